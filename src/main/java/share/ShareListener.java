package share;

/**
 * Hears the share channel chosen (its key: "wechat", "QQ", "copy", "poster", ...).
 */
public interface ShareListener {

    void onShareSelected(String shareType);
}
