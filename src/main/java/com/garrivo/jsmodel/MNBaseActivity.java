/*
 * Base activity for the hybrid pages: it locks portrait orientation, manages one reusable progress
 * dialog, colours the status bar, and routes permission and payment results to callbacks. The
 * permission and Pingpp payment callbacks are static, so whichever caller set them last receives
 * results for every activity. The JD payment callback belongs to one instance and is set only by
 * that instance's jdPay call. Results arrive through onRequestPermissionsResult and
 * onActivityResult, so a callback must be registered before the request or payment starts.
 */
package com.garrivo.jsmodel;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.jdpaysdk.author.JDPayAuthor;
import com.pingplusplus.android.Pingpp;

import java.lang.reflect.Method;

public class MNBaseActivity extends FragmentActivity {

    public ProgressDialog pd;
     protected boolean progressShow;
     private static OnPermissionsCallBack permissionsCallBack;
     /**
      * Set by jdPay and read in onActivityResult when the JD result arrives.
      */
     private JDPayCallBack callBack;
    private static OnPayCallBack payCallBack;

    public static void setPermissionsCallBack(OnPermissionsCallBack permissionsCallBack) {
        MNBaseActivity.permissionsCallBack = permissionsCallBack;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(-1, -1);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public void toastInfo(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showProgressDialog(String msg){
        // progressShow records that this call showed the dialog, and the cancel listener clears it
        // when the user backs out; pd is reused while it exists.
        this.progressShow = true;
        if (pd == null) {
            pd = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
        }
        pd.setCanceledOnTouchOutside(false);
        pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                progressShow = false;
            }
        });
        pd.setMessage(msg);
        pd.show();
    }

    public void dismissProgressDialog(){
        if (pd != null) {
            // Dismisses only when the dialog is showing and was not cancelled, then drops pd so
            // the next showProgressDialog builds a fresh dialog; a cancelled dialog keeps its pd
            // and is reused.
            if (pd.isShowing() && progressShow) {
                pd.dismiss();
                pd = null;
            }
        }
    }

    public void setStatusBarBackgroundColor() {
        //设置状态栏背景状态
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            //取消设置透明状态栏,使 ContentView 内容不再覆盖状态栏
           window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //需要设置这个 flag 才能调用 setStatusBarColor 来设置状态栏颜色
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //设置状态栏颜色
            try {
                // setStatusBarColor is looked up by reflection, and any failure is swallowed,
                // leaving the colour unchanged.
                Method setStatusBarColor = window.getClass().getDeclaredMethod("setStatusBarColor", Integer.TYPE);
                setStatusBarColor.invoke(window, Color.parseColor("#FF000000"));
            } catch (Exception e) {}
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // With no static callback set, the result is only passed to super.
        if (permissionsCallBack != null){
            permissionsCallBack.callBack(requestCode,grantResults);
        }
    }


    public void jdPay(String payToken, String key, String merchant, String jdMerchant, JDPayCallBack callBack) {
        // Kept before authorising so the result arriving in onActivityResult can be handed back to
        // this caller.
        this.callBack = callBack;
        JDPayAuthor jdPayAuthor = new JDPayAuthor();
        jdPayAuthor.author(MNBaseActivity.this,payToken,key,merchant,jdMerchant);
    }


    public interface OnPermissionsCallBack {
        void callBack(int requestCode, int[] grantResults);
    }

    public interface JDPayCallBack {
        void onResult(String result);
    }

    public static void setPayBack(OnPayCallBack callBack){
         payCallBack = callBack;
     }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only Pingpp's request code with RESULT_OK reaches payCallBack; other result codes for
        // that request are not reported.
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
            if (resultCode == Activity.RESULT_OK) {
                if (payCallBack == null){
                    // This return also skips the JD result check below.
                    return;
                }
                String result = data.getExtras().getString("pay_result");
                // The checks are separate ifs, but each compares against a different string, so at
                // most one callback fires, and an unknown result string fires none.
                if (TextUtils.equals(result,"success")){
                    payCallBack.onSuccess();
                }if (TextUtils.equals(result,"fail")){
                    String error_msg = data.getExtras().getString("error_msg");
                     String extra_msg = data.getExtras().getString("extra_msg");
                    payCallBack.onFail(error_msg,extra_msg);
                }if (TextUtils.equals(result,"cancel")){
                    payCallBack.onCancel();
                }if (TextUtils.equals(result,"invalid")){
                    payCallBack.onInvalid();
                }
            }
        }

        if (data != null) {
            // This is checked independently of requestCode, so it also runs after the Pingpp
            // branch. Only an instance whose jdPay set callBack delivers the result.
            if (1024 == resultCode && callBack != null) {
                String jdRemark = data.getStringExtra("jdpay_Result");
                callBack.onResult(jdRemark);
            }
        }
    }

    public interface OnPayCallBack{
        void onFail(String errorMsg, String extraMsg);

        void onSuccess();

        void onCancel();

        void onInvalid();
    }

}
