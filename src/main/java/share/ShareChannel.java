/*
 * Maps each share channel to the drawable and string resources that ShareAdapter shows for it.
 */
package share;

import net.dravator.uniplugin.R;

public enum ShareChannel {
    COPY("copy", R.drawable.ic_share_copyurl, R.string.share_copy),
    POSTER("poster", R.drawable.ic_share_poster, R.string.share_poster),
    DOWNLOAD("download", R.drawable.ic_share_download, R.string.share_download),
    WECHAT("wechat", R.drawable.ic_share_wechat, R.string.share_wx),
    WECHAT_CIRCLE("wechatMoment", R.drawable.ic_share_wxcircle, R.string.share_wx_circle),
    /**
     * Uses the same icon as WECHAT; only the label tells them apart.
     */
    WECHAT_MINI("wechatMiniProgress", R.drawable.ic_share_wechat, R.string.share_wx_mini),
    QQ("QQ", R.drawable.ic_share_qq,R.string.share_qq),
    QZONE("qZone", R.drawable.ic_share_qzone,R.string.share_qzone),
    SINA("sina", R.drawable.ic_share_sina, R.string.share_sina);

    public final int iconRes;
    public final int labelRes;

    /**
     * The key is accepted but not stored; ShareAdapter compares raw strings instead of looking
     * channels up by key.
     */
    ShareChannel(String key, int icon, int label) {
        iconRes = icon;
        labelRes = label;
    }

}
