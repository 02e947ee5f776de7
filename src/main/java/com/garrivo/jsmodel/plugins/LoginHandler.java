/*
 * Connects login requests from the JS bridge to the QQ and WeChat SDKs and answers through a
 * stored callback. qqLogin and weChatLogin each save the callback in currentCallback and call
 * init, which rebuilds both SDK objects. QQ results reach qqListener directly or through
 * onActivityResult; the token is stored and a user-info request then returns {"userInfo": profile
 * with "openid"}. For WeChat, the authorization code arrives at the listener set on
 * WXEntryActivity and is exchanged for a token, then a profile, on background threads. Both
 * callbacks run on the UI thread. A second login before the first answers redirects the first's
 * answer to the newer callback.
 */
package com.garrivo.jsmodel.plugins;

import android.content.Intent;
import android.util.Log;

import cc.drarevel.cfm.wxapi.WXEntryActivity;

import com.garrivo.jsmodel.CallBackFunction;
import com.garrivo.jsmodel.DefaultHandler;
import com.tencent.connect.UserInfo;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginHandler extends DefaultHandler{

    String TAG = "LoginHandler";

    private static final String APP_ID_QQ = "YOUR_QQ_APP_ID";
    public static final String APP_ID_WE_CHAT = "YOUR_WECHAT_APP_ID";
    public static final String APP_SECRET_WE_CHAT = "YOUR_WECHAT_APP_SECRET";

    private IWXAPI api;

    /**
     * Shared by both flows; every success or failure is sent to whichever callback the most recent
     * login call stored.
     */
    private CallBackFunction currentCallback;

    private Tencent tencent;

    /**
     * Runs at the start of each login call, so api and tencent are rebuilt per request and stay
     * null until the first one; qqListener depends on tencent being set here.
     */
    private void init() {
        api = WXAPIFactory.createWXAPI(activity, APP_ID_WE_CHAT, true);

        api.registerApp(APP_ID_WE_CHAT);

        tencent = Tencent.createInstance(APP_ID_QQ, activity);
    }

    public void qqLogin(final JSONObject data, final CallBackFunction callBack) {
        currentCallback = callBack;

        init();

        // With a still-valid QQ session nothing is started and the callback is left unanswered.
        if (!tencent.isSessionValid())
            tencent.login(activity, "all", qqListener);
    }

    /**
     * Gets the QQ login response both from tencent.login and from onActivityResult; it must hold
     * access_token, expires_in and openid, else the JSONException stops the flow.
     */
    public IUiListener qqListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            JSONObject js = (JSONObject) response;
            if (null != js) {
                try {
                    String accessToken = js.getString("access_token");
                    String expiresIn = js.getString("expires_in");
                    final String openid = js.getString("openid");
                    // Token and openid go into tencent first so that getQQToken below hands
                    // UserInfo an authorized token.
                    tencent.setOpenId(openid);
                    tencent.setAccessToken(accessToken, expiresIn);
                    //获取用户信息
                    UserInfo userInfo = new UserInfo(activity, tencent.getQQToken());
                    userInfo.getUserInfo(new IUiListener() {

                        @Override
                        public void onComplete(Object response) {
                            JSONObject js = (JSONObject) response;
                            Log.e("TAG", js.toString());
                            if (null != js) {
                                try {
                                    // The profile response has the openid added, giving the answer
                                    // {"userInfo": {..., "openid": ...}}.
                                    js.put("openid", openid);
                                    JSONObject returnJson = new JSONObject();
                                    returnJson.put("userInfo", js);
                                    callbackSuccess(currentCallback, returnJson);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onError(UiError uiError) {
                        }

                        @Override
                        public void onCancel() {
                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }

        @Override
        public void onError(UiError uiError) {

        }

        @Override
        public void onCancel() {

        }
    };

    public void weChatLogin(final JSONObject data, final CallBackFunction callBack) {
        currentCallback = callBack;

        init();
        // The listener is static on WXEntryActivity and replaced by each call; it receives the
        // authorization code once WeChat returns to the app.
        WXEntryActivity.setListener(new WXEntryActivity.RespListener() {
            @Override
            public void respSuccess(String code) {
                // Token exchange request built from the app id, secret and the one-time code.
                String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + APP_ID_WE_CHAT + "&secret="
                        + APP_SECRET_WE_CHAT
                        + "&code="
                        + code + "&grant_type=authorization_code";
                getOpenId(url);
            }
        });
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "coffee_mall";
        api.sendReq(req);
    }


    /**
     * The blocking fetch runs off the main thread; parsing, and so every callback it leads to, is
     * posted back to the UI thread.
     */
    private void getOpenId(final String url_new) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                // An empty result (a failed fetch) is parsed too, and so answered as a failure.
                final String result = httpGetWithoutThread(url_new);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        parseResult(result);
                    }
                });
            }
        }.start();
    }

    /**
     * Requires both openid and access_token in the token response; a missing field or non-JSON
     * text answers with a failure (codes 1 and 0).
     */
    private void parseResult(String s) {
        try {
            JSONObject jsonObject = new JSONObject(s);
            String openId = jsonObject.getString("openid");
            String access_token = jsonObject.getString("access_token");
            getWeChatInfo(openId, access_token);
        } catch (JSONException e) {
            e.printStackTrace();
            callbackFail(currentCallback, 1, 0, "微信登录失败");
        }

    }

    /**
     * Second network step: the whole profile response, unmodified, becomes the value of
     * "userInfo".
     */
    private void getWeChatInfo(final String openId, final String access_token) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                String url_new = "https://api.weixin.qq.com/sns/userinfo?access_token=" + access_token + "&openid=" + openId;
                String result = httpGetWithoutThread(url_new);
                // An empty result (a failed fetch) is no JSON, and so answered as a failure.
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    final JSONObject returnJson = new JSONObject();
                    returnJson.put("userInfo", jsonObject);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callbackSuccess(currentCallback, returnJson);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callbackFail(currentCallback, 1, 0, "微信登录失败");
                        }
                    });
                }

            }
        }.start();
    }

    /**
     * 用HttpUrlConnection 发送GET请求
     *
     * @param urlStr
     */
    private String httpGetWithoutThread(String urlStr) {
        // Returns the body only for status 200; any other status or an IOException leaves the
        // initial empty string.
        HttpURLConnection urlConn = null;
        String result = "";
        try {
            URL url = new URL(urlStr);
            urlConn = (HttpURLConnection) url.openConnection();
            urlConn.setRequestMethod("GET");
            urlConn.setRequestProperty("Charset", "UTF-8");
            urlConn.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
            int responseCode = urlConn.getResponseCode();
            if (responseCode == 200) {
                result = inputStream2String(urlConn.getInputStream());
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (urlConn != null) {
                urlConn.disconnect();
            }
        }
        return result;
    }

    /**
     * Buffers every chunk and decodes once at the end, so a multi-byte UTF-8 character split
     * across two 4096-byte reads is still decoded whole.
     */
    public String inputStream2String(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) != -1; ) {
            out.write(b, 0, n);
        }
        return out.toString("UTF-8");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the two QQ request codes are forwarded, so the SDK delivers the login result to
        // qqListener.
        super.onActivityResult(requestCode, resultCode, data);
        // QQ 登录与应用栏的请求码
        if (requestCode == 11101 ||
                requestCode == 10102) {
            Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
        }
    }
}
