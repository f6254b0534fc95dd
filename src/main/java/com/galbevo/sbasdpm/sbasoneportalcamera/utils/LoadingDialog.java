/*
 * Wraps one progress-style SweetAlertDialog that can later be turned in place into a success or
 * error alert. Each showDialog call builds a new dialog and stores it in pDialog, which every
 * other method acts on. So showDialog must run before setConfirmListner, hideDialog or any set
 * method; before it, pDialog is null and they throw.
 */
package com.galbevo.sbasdpm.sbasoneportalcamera.utils;

import android.content.Context;
import android.content.DialogInterface;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.galbevo.sbasdpm.sbasoneportalcamera.R;

public class LoadingDialog
{
    private Context mContext;
    private SweetAlertDialog pDialog;

    public LoadingDialog(Context ctx)
    {
        mContext = ctx;
    }

    /**
     * The no-argument showDialog passes a null listener and makes the dialog non-cancelable; the
     * other passes its listener and makes it cancelable. The bar color is read from resources on
     * each build.
     */
    private SweetAlertDialog createDialog(DialogInterface.OnCancelListener listener, boolean cancelable)
    {
        pDialog = new SweetAlertDialog(mContext, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.setTitleText("Please Wait");
        pDialog.getProgressHelper().setBarColor(mContext.getResources().getColor(R.color.blue_btn_bg_color));

        pDialog.setCancelable(cancelable);
        pDialog.setOnCancelListener(listener);

        pDialog.getAlerType();

        return pDialog;
    }

    public void showDialog() {
        createDialog(null, false).show();
    }


    public void showDialog(DialogInterface.OnCancelListener cancelListener) {
        createDialog(cancelListener, true).show();
    }

    public void setConfirmListner(SweetAlertDialog.OnSweetClickListener listener){
        pDialog.setConfirmClickListener(listener);
    }

    /**
     * Dismisses only while showing, so a repeated call does nothing.
     */
    public void hideDialog()
    {
        if(pDialog.isShowing()){
            pDialog.dismiss();
        }
    }

    /**
     * Each set method keeps the same dialog and only changes its look with changeAlertType. The
     * Title variants leave the earlier content text in place, and the Message variants keep the
     * earlier title, such as the initial "Please Wait".
     */
    public void setSuccess(String tite, String msg) {

        pDialog.setTitleText(tite)
                .setConfirmText("OK")
                .setContentText(msg)
                .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);

    }

    public void setSuccessTitle(String tite) {

        pDialog.setTitleText(tite)
                .setConfirmText("OK")
                .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);

    }

    public void setSuccessMessage(String msg) {

        pDialog.setConfirmText("OK")
                .setContentText(msg)
                .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);

    }

    public void setError(String tite, String msg) {

        pDialog.setTitleText(tite)
                .setContentText(msg)
                .setConfirmText("OK")
                .changeAlertType(SweetAlertDialog.ERROR_TYPE);

    }

    public void setErrorTitle(String msg) {

        pDialog.setTitleText(msg)

                .setConfirmText("OK")
                .changeAlertType(SweetAlertDialog.ERROR_TYPE);

    }

    public void setErrorMessage(String msg) {

        pDialog.setContentText(msg)
                .setConfirmText("OK")
                .changeAlertType(SweetAlertDialog.ERROR_TYPE);

    }
}
