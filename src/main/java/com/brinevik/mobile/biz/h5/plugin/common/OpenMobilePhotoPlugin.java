/*
 * Lets a web page take or pick a photo and get it back as a base64 string. execute subscribes this
 * plugin to the default EventBus, stores the reply target and starts OpenMobilePhotoActivity in
 * one of three modes. The image arrives later as an ImageDataEvent. onImageDataEvent then replies
 * with {"img": ...} and unsubscribes until the next execute.
 */
package com.brinevik.mobile.biz.h5.plugin.common;

import android.app.Activity;

import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.h5core.jsbridge.WVJBResponseCallback;
import com.brinevik.mobile.h5core.jsbridge.WebViewJavascriptBridgeClient;
import com.brinevik.mobile.h5core.jsbridge.plugin.YTBasePlugin;
import com.brinevik.mobile.ytui.widget.photo.OpenMobilePhotoActivity;
import com.brinevik.mobile.ytui.widget.photo.event.ImageDataEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Action：相机拍照组件，返回图片base64数据[{"type":"camera(相机),photo(相册选择),both(支持在拍照时进入相册选择)"}]
 * <p>
 * Params: { callback: string }
 * <p>
 * 组件预留参数:
 * COMP_RATE : 图片压缩比例
 * HEIGHT ： 图片压缩指定高度
 * WIDTH ： 图片压缩指定宽度
 * <p>
 * Result:
 * img: string（图片base64串）
 */


public class OpenMobilePhotoPlugin extends YTBasePlugin {

	private final String PLUGIN_NAME = "openMobileCamera";

	public OpenMobilePhotoPlugin(Activity activity, WebViewJavascriptBridgeClient bridge) {
		super(activity, bridge);
	}

	@Override
	public String pluginName() {
		return PLUGIN_NAME;
	}

	private WVJBResponseCallback responseCallback;
	private String calllbackFunc;

	@Override
	public void execute(String params, WVJBResponseCallback callback) {

		try {
			// Subscribing before the activity starts keeps the result event from being missed; the
			// isRegistered check avoids the exception EventBus throws on a second register.
			if (!EventBus.getDefault().isRegistered(this)) {
				EventBus.getDefault().register(this);
			}
			JSONObject jsonObject = new JSONObject(params);
			calllbackFunc = jsonObject.optString("callback");
			JSONObject data = jsonObject.optJSONObject("data");
			// Without a data object all four stay null; keys missing inside data become "".
			String type = null, COMP_RATE = null, height = null, weight = null;
			if (data != null) {
				type = data.optString("type");
				COMP_RATE = data.optString("COMP_RATE");
				height = data.optString("HEIGHT");
				weight = data.optString("WIDTH");
			}
			responseCallback = callback;

			// Mode 1 is "photo", 2 is "camera", and any other value, null included, is 3; width is
			// passed before height.
			if ("photo".equals(type)) {
				OpenMobilePhotoActivity.startOpenMobilePhotoActivity(activity, 1, COMP_RATE, weight, height);
			} else if ("camera".equals(type)) {
				OpenMobilePhotoActivity.startOpenMobilePhotoActivity(activity, 2, COMP_RATE, weight, height);
			} else {
				OpenMobilePhotoActivity.startOpenMobilePhotoActivity(activity, 3, COMP_RATE, weight, height);
			}
		} catch (JSONException e) {
			com.brinevik.mobile.component.logging.Logs.e("Exception", e.getMessage(), e);
		}
	}

	@Subscribe
	public void onImageDataEvent(ImageDataEvent imageDataEvent) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("img", imageDataEvent.imageData);
		} catch (JSONException e) {
			com.brinevik.mobile.component.logging.Logs.e("Exception", e.getMessage(), e);
		}
		responseCallback.onCallback(calllbackFunc, jsonObject);
		// Unsubscribing after the reply means a later execute must register again to receive its
		// own event.
		EventBus.getDefault().unregister(this);
	}
}
