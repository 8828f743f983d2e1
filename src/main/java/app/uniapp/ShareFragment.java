/*
 * Client fragment that handles sharing and login for a hosted page by turning native requests into
 * JSON messages for the uni-app JS callback kept in JsCallbackHolder. share builds a ShareDialog
 * once from the filtered share types. On every call it rebinds a ShareDialogListener that carries
 * the current share data. A chosen type is copied to the clipboard, turned into a poster request,
 * or sent to JS through sendShare. sharePostImage shows the poster in a ShareSheet whose choices
 * either save it or send it to JS. Login and user-id requests reach JS the same way.
 */
package app.uniapp;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.dravator.client.auto.AutoLoginParams;
import com.dravator.client.bridge.data.ShareData;
import com.dravator.client.callback.O2OAsyncUIDCallback;
import com.dravator.client.callback.O2OLocationCallback;
import com.dravator.client.callback.O2OPostImageCallback;
import com.dravator.client.ui.fragment.AbsClientFragment;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.utils.UniLogUtils;

import java.util.ArrayList;
import java.util.Iterator;

import net.dravator.uniplugin.R;

import share.ShareAdapter;
import share.ShareDialog;
import share.ShareListener;
import share.ShareSheet;

import statusbar.DisplayUtils;

public class ShareFragment extends AbsClientFragment {
    public ShareDialog shareDialog;
    public ShareDialogListener shareListener;
    /**
     * Comes from the fragment arguments and is edited in place by share: unsupported entries are
     * removed, and poster and copy are placed at the ends.
     */
    public ArrayList<String> shareTypes;
    public String userAgent;
    public String clientUrl;
    public String themeColor;
    private RyLoginCallback registeredLoginListener;

    @Override
    public void share(ShareData shareData, O2OPostImageCallback postImageCallback) {
        // With no configured types, no dialog is shown at all.
        if (shareTypes == null || shareTypes.isEmpty()) { return; }
        // Filtering runs only while the dialog is first built, so whether wechatMiniProgress
        // survives depends on the share data of that first call.
        if (shareDialog == null) {
            Iterator<String> iterator = shareTypes.iterator();
            while (iterator.hasNext()) {
                String shareType = iterator.next();
                boolean canSelected = true;
                switch (shareType) {
                    case "poster":
                    case "wechat":
                    case "wechatMoment":
                    case "copy":
                    case "download":
                    case "sina":
                    case "QQ":
                    case "qZone":
                        canSelected = true;
                        break;
                    case "wechatMiniProgress":
                        // 小程序分享需要 minId 和 minPath
                        if (TextUtils.isEmpty(shareData.getMinId()) || TextUtils.isEmpty(shareData.getMinPath())) {
                            canSelected = false;
                        }
                        break;
                    default:
                        canSelected = false;
                        break;
                }
                // Example: ["copy","wechat","foo","poster"] leaves ["wechat"] here, which the next
                // lines turn into ["poster","wechat","copy"].
                if (!canSelected || "poster".equals(shareType) || "copy".equals(shareType)) { iterator.remove(); }
            }
            // Poster is always added first and copy always last, after filtering. Any existing
            // poster or copy entries are dropped above, so each appears once.
            shareTypes.add(0, "poster");
            shareTypes.add("copy");
            shareDialog = new ShareDialog();
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("shareTypes", shareTypes);
            shareDialog.setArguments(bundle);
        }
        // A fresh listener on each call makes the dialog's buttons act on this call's share data
        // and image callback; the adapter is also updated if the dialog has already created it.
        shareListener = new ShareDialogListener(shareData, postImageCallback);
        shareDialog.listener = shareListener;
        ShareAdapter adapter = shareDialog.adapter;
        if (adapter != null) {
            adapter.listener = shareListener;
        }
        shareDialog.showSafely(getFragmentManager());
    }

    @Override
    public void sharePostImage(String posterBase64, Bitmap bitmap) {
        // The sheet shows the poster bitmap. download saves the image on the device; any other
        // choice sends the base64 poster and the chosen type to JS as sharePoster.
        ShareSheet sheet = new ShareSheet();
        sheet.bitmap = bitmap;
        ShareListener shareListener = new ShareListener() {
            @Override
            public void onShareSelected(final String type) {
                sheet.dismiss();
                switch (type) {
                    case "download":
                        DisplayUtils.saveImage(context, bitmap);
                        break;
                    default:
                        UniJSCallback jsCallback = JsCallbackHolder.SharedHolder.instance.jsCallback;
                        if (jsCallback != null) {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("type", "sharePoster");
                            jsonObject.put("posterBase64", posterBase64);
                            jsonObject.put("shareType", type);
                            jsCallback.invokeAndKeepAlive(jsonObject);
                        }
                        break;
                }
            }
        };
        sheet.listener = shareListener;
        sheet.show(getFragmentManager(), ShareSheet.class.getSimpleName());
    }

    @Override
    public void doLogin(AutoLoginParams autoLoginParams) {
        // Same flow as in LoginFragment: this fragment becomes the shared login listener, and the
        // remembered reference lets onDestroy clear it safely.
        JsCallbackHolder.SharedHolder.instance.loginListener = activityUrl -> loadUrl(activityUrl);
        registeredLoginListener = JsCallbackHolder.SharedHolder.instance.loginListener;
        UniJSCallback jsCallback = JsCallbackHolder.SharedHolder.instance.jsCallback;
        if (jsCallback != null) {
            UniLogUtils.e("开始免登陆逻辑");
            JSONObject jsonObject = JSONObject.parseObject(JSONObject.toJSONString(autoLoginParams));
            jsonObject.put("type", "ryLogin");
            jsCallback.invokeAndKeepAlive(jsonObject);
        }
    }

    @Override
    public void getUserId(O2OAsyncUIDCallback uidCallback) {
        UniLogUtils.e(ShareFragment.class.getSimpleName(), "获取userId");
        // Only a type tag crosses to JS, so the callback waiting for the id is kept in the shared
        // holder after this method returns.
        JsCallbackHolder.SharedHolder.instance.uidCallback = uidCallback;
        UniJSCallback jsCallback = JsCallbackHolder.SharedHolder.instance.jsCallback;
        if (jsCallback != null) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", "userId");
            jsCallback.invokeAndKeepAlive(jsonObject);
        }
    }

    @Override
    public void getLocation(O2OLocationCallback locationCallback) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The client URL is read under the o2oUrl argument key.
            clientUrl = getArguments().getString("o2oUrl");
            themeColor = getArguments().getString("themeColor");
            userAgent = getArguments().getString("userAgent");
            shareTypes = getArguments().getStringArrayList("shareTypes");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (shareListener != null) {
            shareListener = null;
        }
        // Cleared only if no other fragment has replaced the listener in the meantime.
        if (registeredLoginListener != null && JsCallbackHolder.SharedHolder.instance.loginListener == registeredLoginListener) {
            JsCallbackHolder.SharedHolder.instance.loginListener = null;
        }
        registeredLoginListener = null;
        if (shareDialog != null) {
            // The dialog is dismissed only when its Dialog exists and is showing; the reference is
            // dropped in either case.
            if (shareDialog.getDialog() != null && shareDialog.getDialog().isShowing()) {
                shareDialog.dismiss();
            }
            shareDialog = null;
        }
    }

    @Override
    public String getClientUrl() { return clientUrl; }

    @Override
    public String getThemeColor() {
        try {
            // Used only as a check. A null or unparseable value throws, and the superclass colour
            // is used instead; "#FF0000" is returned unchanged.
            Color.parseColor(themeColor);
            return themeColor;
        } catch (Exception e) {
            return super.getThemeColor();
        }
    }

    @Override
    public String getUserAgent() { return userAgent; }

    /**
     * 多个分享按钮点击回调
     */
    public class ShareDialogListener implements ShareListener {
        public ShareData shareData;
        public O2OPostImageCallback postImageCallback;

        public ShareDialogListener(ShareData shareData, O2OPostImageCallback postImageCallback) {
            this.shareData = shareData;
            this.postImageCallback = postImageCallback;
        }

        @Override
        public void onShareSelected(final String type) {
            // The dialog closes before any action, including the poster request.
            shareDialog.dismiss();
            switch (type) {
                case "copy":
                    // Puts the share URL on the clipboard as plain text and confirms it with a
                    // toast.
                    ClipboardManager clipboardManager = (ClipboardManager) ((Activity) context).getSystemService(context.CLIPBOARD_SERVICE);
                    clipboardManager.setPrimaryClip(ClipData.newPlainText("text", shareData.getUrl()));
                    Toast.makeText(context, R.string.copied, Toast.LENGTH_SHORT).show();
                    break;
                case "poster":
                    postImageCallback.getPostImage();
                    break;
                case "wechat":
                    // A plain WeChat share is upgraded to a mini-program share when both minId and
                    // minPath are set.
                    if (!TextUtils.isEmpty(shareData.getMinId()) && !TextUtils.isEmpty(shareData.getMinPath())) {
                        sendShare(ShareFragment.this, shareData, "wechatMiniProgress");
                    } else {
                        sendShare(ShareFragment.this, shareData, type);
                    }
                    break;
                case "qZone":
                case "QQ":
                case "sina":
                case "wechatMoment":
                // The named cases and any other type are forwarded to JS unchanged.
                default:
                    sendShare(ShareFragment.this, shareData, type);
                    break;
            }
        }
    }

    /**
     * Sends a share message carrying the share data and type. It does nothing while no JS callback
     * is registered, and invokeAndKeepAlive keeps that callback usable for later messages.
     */
    public static void sendShare(ShareFragment fragment, ShareData data, String type) {
        UniJSCallback jsCallback = JsCallbackHolder.SharedHolder.instance.jsCallback;
        if (jsCallback != null) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", "share");
            jsonObject.put("shareData", data);
            jsonObject.put("shareType", type);
            jsCallback.invokeAndKeepAlive(jsonObject);
        }
    }
}
