/*
 * Reads a JSON string delivered to a ValueCallback, maps it into a ShareData and sends it to the
 * JS side as a share message, using the share type fixed at construction.
 */
package app.uniapp;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.alibaba.fastjson.JSONObject;
import com.dravator.client.bridge.data.ShareData;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import net.dravator.uniplugin.o2o.ActivityLinkActivity;

public class ShareValueCallback implements ValueCallback {
    public final String shareType;
    public ShareValueCallback(ActivityLinkActivity act, String shareType) { this.shareType = shareType; }
    @Override
    public void onReceiveValue(Object value) {
        // The delivered value must be a String; any other type fails this cast.
        String shareString = (String) value;
        // A null or empty result sends nothing.
        if (TextUtils.isEmpty(shareString)) { return; }
        JSONObject shareJson = JSONObject.parseObject(shareString);
        UniJSCallback jsCallback = JsCallbackHolder.SharedHolder.instance.jsCallback;
        if (jsCallback != null) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", "share");
            ShareData shareData = new ShareData();
            // Maps shareTitle, shareLink, description and shareImage onto title, url, description
            // and imageUrl; a missing key leaves that field null.
            shareData.setTitle(shareJson.getString("shareTitle"));
            shareData.setUrl(shareJson.getString("shareLink"));
            shareData.setDescription(shareJson.getString("description"));
            shareData.setImageUrl(shareJson.getString("shareImage"));
            jsonObject.put("shareData", shareData);
            jsonObject.put("shareType", shareType);
            jsCallback.invokeAndKeepAlive(jsonObject);
        }
    }
}
