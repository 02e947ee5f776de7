package com.tencent.connect.auth;

/**
 * Stand-in for the QQ SDK's QQToken (the QQ SDK is not served; sign-in is not rebuilt): the app
 * id, open id and access token of a QQ session.
 */
public class QQToken {
    private final String appId;
    private final String openId;
    private final String accessToken;

    public QQToken(String appId, String openId, String accessToken) {
        this.appId = appId;
        this.openId = openId;
        this.accessToken = accessToken;
    }

    public String getOpenId() {
        return openId;
    }
}
