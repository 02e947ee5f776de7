package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the QQ SDK's UserInfo (the QQ SDK and QQ's profile service are not served;
 * sign-in is not rebuilt): answers with a small profile for the token's open id.
 */
public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    /**
     * Answers onComplete on the main thread with {"ret":0,"nickname":"QQ user <last 4 of the open id>"}.
     */
    public void getUserInfo(final IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String openId = token.getOpenId();
                try {
                    listener.onComplete(new JSONObject().put("ret", 0)
                            .put("nickname", "QQ user " + openId.substring(Math.max(0, openId.length() - 4))));
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }
}
