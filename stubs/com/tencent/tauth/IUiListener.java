package com.tencent.tauth;

/**
 * Stand-in for the QQ SDK's IUiListener (the QQ SDK is not served; sign-in is not rebuilt).
 */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError uiError);

    void onCancel();
}
