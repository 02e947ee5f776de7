package cc.drarevel.cfm.wechat;

/**
 * What WechatHelper.sendWebPage shares: the link, its title and text, the thumbnail resource and
 * the scene (WechatHelper.TYPE_SESSION or TYPE_TIMELINE).
 */
public class WechatShareEntity {
    private String shareUrl;
    private String title;
    private String content;
    private int imgRes;
    private int shareType;

    public WechatShareEntity(String shareUrl, String title, String content, int imgRes, int shareType) {
        this.shareUrl = shareUrl;
        this.title = title;
        this.content = content;
        this.imgRes = imgRes;
        this.shareType = shareType;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getImgRes() {
        return imgRes;
    }

    public int getShareType() {
        return shareType;
    }
}
