package com.tencent.connect.auth;

/**
 * SKELETON stand-in for the QQ SDK's QQToken.
 */
public class QQToken {
}
