/*
 * Uploads one cropped photo: startWithUri passes the photo's Uri as intent data, and onCreate
 * shows it and starts the upload at once, with no confirm step. The request carries the company
 * and unit ids from LoginManager, the student id from NfcManagerActivity's static imagestudentId,
 * and the file as image/jpeg. The server's answer becomes a success or error alert whose OK
 * finishes the activity.
 */
package com.galbevo.sbasdpm.sbasoneportalcamera;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.Toast;

import com.galbevo.sbasdpm.sbasoneportalcamera.Manager.LoginManager;
import com.galbevo.sbasdpm.sbasoneportalcamera.models.JSONResponse;
import com.galbevo.sbasdpm.sbasoneportalcamera.utils.LoadingDialog;
import com.galbevo.sbasdpm.sbasoneportalcamera.utils.MyHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Shows the cropped photo and uploads it for the student picked on the list screen.
 */
public class ResultActivity extends AppCompatActivity {

    LoadingDialog loadingDialog;

    public static void startWithUri(Context context, Uri uri) {
        context.startActivity(new Intent(context, ResultActivity.class).setData(uri));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);
        Uri uri = getIntent().getData();
        ((ImageView) findViewById(R.id.result_image)).setImageURI(uri);
        loadingDialog = new LoadingDialog(this);
        // The Uri's path is used as a file path, so the data has to be a file Uri naming the JPEG
        // on disk.
        upload(new File(uri.getPath()));
    }

    private void upload(File photo) {
        LoginManager loginManager = new LoginManager(this);
        RequestParams params = new RequestParams();
        params.put("company_id", loginManager.getCompanyId());
        params.put("unit_id", loginManager.getUnitId());
        // This is a static field on the list screen, so it has to be set there before this
        // activity starts.
        params.put("student_id", NfcManagerActivity.imagestudentId);
        try {
            // Attaching the file throws when it does not exist; the toast and finish then end the
            // screen before any request is sent.
            params.put("image", photo, "image/jpeg");
        } catch (FileNotFoundException e) {
            Toast.makeText(this, R.string.toast_cannot_retrieve_cropped_image, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        MyHttpClient.post(this, getResources().getString(R.string.url) + "upload_student_image", params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                loadingDialog.showDialog();
                // OK on either outcome returns to the list.
                loadingDialog.setConfirmListner(sDialog -> {
                    loadingDialog.hideDialog();
                    finish();
                });
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    JSONResponse response = JSONResponse.parseJson(new String(responseBody));
                    // The status is compared without regard to letter case; a missing status
                    // throws and falls through to the parse-error alert.
                    if (response.getStatus().equalsIgnoreCase("success")) {
                        loadingDialog.setSuccess("Success", response.getMessage());
                    } else {
                        loadingDialog.setError("Sorry", response.getMessage());
                    }
                } catch (Exception e) {
                    loadingDialog.setError("Sorry", "Upload Response Parse Error: " + e.getMessage());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Every transport failure shows the same alert, and its OK also finishes the
                // activity.
                loadingDialog.setError("Sorry", "Error occurred please try again");
            }
        });
    }
}
