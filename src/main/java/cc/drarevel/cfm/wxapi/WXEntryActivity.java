/*
 * Every intent WeChat delivers goes through handleIntent, whether it arrives at creation or to a
 * running instance. handleIntent then calls onReq or onResp, and both of those finish the
 * activity; an intent the API cannot handle finishes it too. The listener is static, so it
 * outlives this short-lived screen and must be set before sign-in starts.
 */
package cc.drarevel.cfm.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.garrivo.jsmodel.plugins.LoginHandler;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat's callback activity: WeChat starts it with its answer to a request. A successful
 * sign-in (SendAuth) hands its code to the listener; then it finishes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private static RespListener listener;
    private IWXAPI api;

    public static void setListener(RespListener respListener) {
        listener = respListener;
    }

    public interface RespListener {
        void respSuccess(String code);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, LoginHandler.APP_ID_WE_CHAT, true);
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent on a reused instance instead of the one
        // that first created it.
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // The code is passed on only for a successful sign-in reply with a listener set. Other
        // reply types, error codes, or a null listener just close the screen and drop the reply.
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK && listener != null) {
            listener.respSuccess(((SendAuth.Resp) resp).code);
        }
        finish();
    }
}
