/*
 * Manages one modal spinner ProgressDialog for the activity given at construction, letting callers
 * show it, change its text, ask whether it is showing and dismiss it. Each display call builds a
 * new dialog and the field keeps only the newest one. Errors are logged at error level rather than
 * thrown.
 */
package com.mitevel.intensify.managers;

import android.app.Activity;
import android.app.ProgressDialog;

import com.mitevel.intensify.IntensifyApp;
import com.mitevel.intensify.R;
import com.mitevel.intensify.utils.LogUtil;

public class ProgressBarManager {
    private static final String TAG = ProgressBarManager.class.getSimpleName();
    private Activity activity;
    private ProgressDialog progressDialog;

    public ProgressBarManager(Activity activity) {
        this.activity = activity;
    }

    public void displayProgressDialogMessage(String messageProgress) {

        try {
            // The field is reset first, so with a null activity it stays null and the later calls
            // do nothing.
            progressDialog = null;
            if (activity != null) {
                progressDialog = new ProgressDialog(activity, R.style.Dialog_Alert);
                progressDialog.setMessage(messageProgress);
                progressDialog.setIndeterminate(true);
                // Back presses and outside touches do not close the dialog; only
                // dismissProgressDialog does.
                progressDialog.setCancelable(false);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.show();
            }

        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.ERROR, TAG, "displayProgressDialogMessage " + e.getMessage(), e);
        }
    }

    public void setMessage(String msg){
        if(progressDialog != null){
            progressDialog.setMessage(msg);
        }
    }

    /**
     * Before any dialog has been displayed the field is null; the resulting exception is logged
     * and false is returned.
     */
    public boolean isAlreadyDisplayed(){
        try{
            return progressDialog.isShowing();
        }catch (Exception e){
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.ERROR, TAG, "isAlreadyDisplayed " + e.getMessage(),e);
            return false;
        }
    }

    /**
     * The field stays set after dismissal, so isAlreadyDisplayed then returns false through
     * isShowing.
     */
    public void dismissProgressDialog() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.ERROR, TAG, "dismissProgressDialog " + e.getMessage(),e);
        }
    }

}
