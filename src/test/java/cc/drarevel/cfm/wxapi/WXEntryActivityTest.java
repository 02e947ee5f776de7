/*
 * Checks that WXEntryActivity passes on no login code from a reply it must not act on, while still
 * closing itself in each case.
 */
package cc.drarevel.cfm.wxapi;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;

import cc.drarevel.cfm.wechat.FakeWeChat;

import com.garrivo.jsmodel.plugins.LoginHandler;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    @Test
    public void refusedOrForeignRepliesGiveNoCode() {
        List<String> codes = new ArrayList<>();
        // Every code the activity hands to the listener lands in this list, which must stay empty.
        WXEntryActivity.setListener(codes::add);
        SendAuth.Resp refused = new SendAuth.Resp();
        refused.code = "C1";
        refused.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        // This reply goes through the SDK's real channel, so it carries WeChat's signing extras,
        // but it says the user refused the login.
        Intent fromWeChat = FakeWeChat.reply(RuntimeEnvironment.getApplication(), LoginHandler.APP_ID_WE_CHAT, refused);
        SendAuth.Resp forged = new SendAuth.Resp();
        forged.code = "C2";
        Bundle bundle = new Bundle();
        forged.toBundle(bundle);
        // This intent carries a code but none of the channel's signing extras, as if any other app
        // had started the activity.
        Intent notFromWeChat = new Intent().putExtras(bundle);
        for (Intent intent : new Intent[]{fromWeChat, notFromWeChat}) {
            assertEquals(true, Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get().isFinishing());
        }
        assertEquals(0, codes.size());
    }
}
