/*
 * Runs the login flow: onCreate forwards to NfcManagerActivity when a login answer is already
 * stored, and otherwise shows a form whose button posts the user name and password through
 * MyHttpClient while a LoadingDialog covers the wait. A success status, in any letter case, stores
 * the raw answer and the company id in LoginManager and opens the list; any other status, a parse
 * error or an HTTP failure turns the dialog into an error alert and keeps the form open.
 */
package com.galbevo.sbasdpm.sbasoneportalcamera;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.galbevo.sbasdpm.sbasoneportalcamera.Manager.LoginManager;
import com.galbevo.sbasdpm.sbasoneportalcamera.models.LoginModel;
import com.galbevo.sbasdpm.sbasoneportalcamera.utils.LoadingDialog;
import com.galbevo.sbasdpm.sbasoneportalcamera.utils.MyHttpClient;
import com.galbevo.sbasdpm.sbasoneportalcamera.utils.MyUtils;
import com.galbevo.sbasdpm.sbasoneportalcamera.utils.ToastMode;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

/**
 * The launcher: signs the operator in, or goes straight to the list when already signed in.
 */
public class LoginActivity extends AppCompatActivity {

    /**
     * These views and the dialog are set only when the form is shown; on the already-signed-in
     * path they stay null.
     */
    EditText username, password;
    LoginManager loginManager;
    LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loginManager = new LoginManager(this);
        // Any non-empty stored answer counts as signed in; the return skips inflating the layout
        // because openCardList finishes this activity right away.
        if (!loginManager.getLoginDetails().equalsIgnoreCase("")) {
            openCardList();
            return;
        }
        setContentView(R.layout.activity_login);
        loadingDialog = new LoadingDialog(this);
        username = findViewById(R.id.username);
        password = findViewById(R.id.password);
        findViewById(R.id.login_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the user name is trimmed, so spaces around the password are sent as typed.
                login(username.getText().toString().trim(), password.getText().toString());
            }
        });
    }

    private void login(String user, String pass) {
        if (user.isEmpty() || pass.isEmpty()) {
            MyUtils.showToast(this, "Please enter user name and password", Toast.LENGTH_LONG, true, ToastMode.WARNING);
            return;
        }
        RequestParams params = new RequestParams();
        params.put("username", user);
        params.put("password", pass);
        MyHttpClient.post(this, getResources().getString(R.string.url) + "login", params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                loadingDialog.showDialog();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String response = new String(responseBody);
                try {
                    LoginModel loginModel = LoginModel.parseJson(response);
                    // A missing status makes this call throw, which the catch below reports as a
                    // parse error.
                    if (loginModel.getStatus().equalsIgnoreCase("success")) {
                        loadingDialog.hideDialog();
                        // The whole answer is kept, so the next launch finds a non-empty value in
                        // onCreate and skips the form.
                        loginManager.setLoginDetails(response);
                        // Kept apart because ResultActivity sends it with every photo upload.
                        loginManager.setCompanyId(loginModel.getCompany_id());
                        openCardList();
                    } else {
                        loadingDialog.setError("Sorry", loginModel.getMessage());
                    }
                } catch (Exception e) {
                    loadingDialog.setError("Sorry", "Login Response Parse Error: " + e.getMessage());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                loadingDialog.setError("Sorry", "Error occurred please try again");
            }
        });
    }

    private void openCardList() {
        startActivity(new Intent(this, NfcManagerActivity.class));
        // Finishing removes the sign-in screen, so Back from the list does not return to the form.
        finish();
    }
}
