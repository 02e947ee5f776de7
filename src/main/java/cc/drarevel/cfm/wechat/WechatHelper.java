/*
 * Shares web-page links to WeChat through its open SDK. getInstance hands out one lazily created
 * shared instance. init must be called with a Context before sendWebPage, because it stores that
 * context and creates and registers the IWXAPI that sendWebPage depends on. sendWebPage builds a
 * webpage message with a title, a description and a thumbnail decoded from a drawable resource,
 * then picks the chat or moments scene from the entity's share type.
 */
package cc.drarevel.cfm.wechat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * des：微信发送 api
 */
public class WechatHelper {
    private static WechatHelper instance;
    public Context context;
    public IWXAPI api;
    public static final int TYPE_SESSION = 0;//分享到对话
    public static final int TYPE_TIMELINE = 1;//分享到朋友圈

    //获取微信分享的单例
    public static WechatHelper getInstance() {
        // The instance is created on the first call and the same object is returned afterward.
        if (instance == null) {
            instance = new WechatHelper();
        }
        return instance;
    }

    //若想使用微信，则需先调用 该方法初始化 wx
    public void init(Context context){
        this.context = context;
        api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
// 将应用的appid注册到微信
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    //发送web 页面链接的分享信息
    public void sendWebPage(WechatShareEntity entity){
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = entity.getShareUrl();
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = entity.getTitle();
        msg.description = entity.getContent();
        // The thumbnail comes from a resource id, so getImgRes must name a drawable that
        // BitmapFactory can decode.
        Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), entity.getImgRes());
        byte[] bitmapByte = Util.bmpToByteArray(thumb, true);
// 设置缩略图
        msg.thumbData = bitmapByte;
// 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        // A share type other than 0 or 1 hits default and leaves req.scene as the request object
        // set it.
        switch (entity.getShareType()){
            // 设置发送到朋友圈
            case TYPE_TIMELINE:
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
                break;
            // 发送到对话
            case TYPE_SESSION:
                req.scene = SendMessageToWX.Req.WXSceneSession;
                break;
            default:
                break;
        }
// 调用api接口发送分享数据到微信
        api.sendReq(req);
    }

    // 用于区分不同的请求
    private String buildTransaction(final String type) {
        // For example, type "webpage" at time 12345 gives "webpage12345", and a null type gives
        // "12345".
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

}
