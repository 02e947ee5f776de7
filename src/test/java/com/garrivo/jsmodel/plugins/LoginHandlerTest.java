/*
 * Tests LoginHandler's qqLogin and weChatLogin through the page bridge. pageCalls opens an
 * MNWebViewActivity and calls the handler as callback "1"; the answer is the last script the web
 * view evaluated. qqLogin is answered directly with a result intent carrying the login response.
 * weChatLogin uses a local HTTP server that answers the token and user-info requests, a URL
 * handler that sends https requests to it, FakeWeChat to build the reply intent, and
 * WXEntryActivity to take that reply. The test then polls the looper until a callback script
 * appears.
 */
package com.garrivo.jsmodel.plugins;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import cc.drarevel.cfm.R;
import cc.drarevel.cfm.wechat.FakeWeChat;
import cc.drarevel.cfm.wxapi.WXEntryActivity;

import com.garrivo.jsmodel.BridgeWebView;
import com.garrivo.jsmodel.MNWebViewActivity;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class LoginHandlerTest {
    private MNWebViewActivity activity;
    private BridgeWebView webView;

    private void pageCalls(String method) {
        // Each call builds a fresh page, so activity and webView always refer to the latest one.
        activity = Robolectric.buildActivity(MNWebViewActivity.class,
                new Intent().putExtra("data", "{\"url\":\"x.html\"}")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The JavascriptInterface registered as MNBridge on this view is what a page script calls;
        // callHandler is invoked on it directly.
        webView = (BridgeWebView) activity.findViewById(R.id.webView);
        ((BridgeWebView.JsBridge) shadowOf(webView).getJavascriptInterface("MNBridge"))
                .callHandler("LoginHandler", method, "{}", "1");
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String lastJs() {
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    @Test
    public void qqLogin() {
        pageCalls("qqLogin");
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(11101, login.requestCode);
        // The result intent carries the login JSON under key_response; the page's answer reports
        // ret 0 and the same openid.
        shadowOf(activity).receiveResult(login.intent, Activity.RESULT_OK, new Intent().putExtra("key_response",
                "{\"access_token\":\"QT\",\"expires_in\":\"7776000\",\"openid\":\"OPEN1234\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("window.mnBridgeCallback(\"1\", {\"success\":true,\"data\":{\"userInfo\":"
                + "{\"ret\":0,\"nickname\":\"QQ user 1234\",\"openid\":\"OPEN1234\"}}})", lastJs());
    }

    /** WeChat's sign-in server on 127.0.0.1: https URLs are sent to it. */
    private static HttpServer startSignInServer() throws IOException {
        // Port 0 lets the system pick a free port; it is read back after start and stored in the
        // signin.port property.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/sns/", exchange -> {
            String asked = exchange.getRequestURI().toString();
            // Only the exact token request for code C9 and the exact user-info request for token
            // T9 and openid O9 get a body. Any other URI, such as the token request for code OLD,
            // gets an empty body.
            String body = asked.equals("/sns/oauth2/access_token?appid=" + LoginHandler.APP_ID_WE_CHAT + "&secret="
                    + LoginHandler.APP_SECRET_WE_CHAT + "&code=C9&grant_type=authorization_code")
                    ? "{\"access_token\":\"T9\",\"openid\":\"O9\",\"expires_in\":7200}"
                    : asked.equals("/sns/userinfo?access_token=T9&openid=O9") ? "{\"openid\":\"O9\",\"nickname\":\"Wei\"}" : "";
            // An empty body is sent as status 400 with length -1, which for HttpServer means no
            // response body; otherwise status 200 with the body's length.
            exchange.sendResponseHeaders(body.isEmpty() ? 400 : 200, body.isEmpty() ? -1 : body.length());
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body.getBytes("UTF-8"));
            }
        });
        server.start();
        // The port goes into a property because the stream handler factory outlives this server:
        // each sign-in starts a server on a new port, and the handler reads the current port at
        // connection time.
        System.setProperty("signin.port", "" + server.getAddress().getPort());
        try {
            // URL.setURLStreamHandlerFactory may be set only once per JVM and throws an Error
            // after that. Returning null for protocols other than https keeps the default handlers
            // for them.
            URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL u) throws IOException {
                    // The https URL's path and query (getFile) are kept and sent over plain http
                    // to 127.0.0.1.
                    return new URL("http", "127.0.0.1", Integer.getInteger("signin.port"), u.getFile()).openConnection();
                }
            });
        } catch (Error alreadySetInThisJvm) {
            // the factory set earlier reads the port from the property
        }
        return server;
    }

    /** Signs in with WeChat, whose reply carries code, and returns the page's answer. */
    private String weChatSignIn(String code) throws Exception {
        HttpServer server = startSignInServer();
        // Installed before the page calls weChatLogin; the launch that call causes is then read
        // back as the next started activity.
        FakeWeChat.install(RuntimeEnvironment.getApplication());
        pageCalls("weChatLogin");
        Intent toWeChat = shadowOf(activity).getNextStartedActivity();
        // The request intent's extras are read back into a SendAuth.Req to check the scope asked
        // for.
        assertEquals("snsapi_userinfo", new SendAuth.Req(toWeChat.getExtras()).scope);
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        // The reply must target WXEntryActivity; building that activity with it passes resp.code
        // to the login flow, and the activity finishes itself.
        Intent reply = FakeWeChat.reply(activity, LoginHandler.APP_ID_WE_CHAT, resp);
        assertEquals(WXEntryActivity.class.getName(), reply.getComponent().getClassName());
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, reply).setup().get();
        assertEquals(true, entry.isFinishing());
        // The answer comes only after the HTTP requests, so the loop alternates looper idling with
        // 10 ms sleeps, up to 300 rounds (about 3 s), until a callback script appears.
        for (int i = 0; i < 300 && !lastJs().contains("mnBridgeCallback"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The server is stopped at the end of each sign-in; the port property points at a closed
        // port until the next sign-in sets a new one.
        server.stop(0);
        return lastJs();
    }

    @Test
    public void weChatLogin() throws Exception {
        assertEquals("window.mnBridgeCallback(\"1\", {\"success\":true,\"data\":{\"userInfo\":"
                + "{\"openid\":\"O9\",\"nickname\":\"Wei\"}}})", weChatSignIn("C9"));
    }

    /** The sign-in server refuses an unknown code (HTTP 400): the page is told. */
    @Test
    public void weChatLoginFailsWhenTheTokenIsRefused() throws Exception {
        // For code OLD the token request gets status 400, and the page receives success false with
        // code 1 and errorCode 0.
        assertEquals("window.mnBridgeCallback(\"1\", {\"success\":false,\"code\":1,\"errorCode\":0,"
                + "\"message\":\"微信登录失败\"})", weChatSignIn("OLD"));
    }
}
