/*
 * Checks that WechatHelper's web-page share reaches WeChat with the right chat scene. A fake
 * WeChat package is installed so the SDK accepts the target app. Each share type is then sent
 * once, and the intent that would open WeChat is decoded back into a request.
 */
package cc.drarevel.cfm.wechat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import cc.drarevel.cfm.R;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WechatHelperTest {
    @Test
    public void sharesWebPageToChatAndTimeline() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FakeWeChat.install(app);
        WechatHelper.getInstance().init(app);
        // The two arrays are paired by index: TYPE_SESSION must become WXSceneSession, and
        // TYPE_TIMELINE must become WXSceneTimeline.
        int[] types = {WechatHelper.TYPE_SESSION, WechatHelper.TYPE_TIMELINE};
        int[] scenes = {SendMessageToWX.Req.WXSceneSession, SendMessageToWX.Req.WXSceneTimeline};
        for (int i = 0; i < 2; i++) {
            WechatHelper.getInstance().sendWebPage(new WechatShareEntity("https://shop/p" + i, "T" + i, "C",
                    R.mipmap.garrivo_photo_defeat, types[i]));
            Intent sent = shadowOf(app).getNextStartedActivity();
            assertEquals("com.tencent.mm.plugin.base.stub.WXEntryActivity", sent.getComponent().getClassName());
            // Rebuilds the request from the intent extras the way WeChat would read it, so that
            // the scene, title and page URL can be compared.
            SendMessageToWX.Req req = new SendMessageToWX.Req(sent.getExtras());
            assertEquals(scenes[i], req.scene);
            assertEquals("T" + i, req.message.title);
            assertEquals("https://shop/p" + i, ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        }
    }
}
