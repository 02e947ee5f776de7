package com.tencent.tauth;

/**
 * SKELETON stand-in for the QQ SDK's UiError.
 */
public class UiError {
}
