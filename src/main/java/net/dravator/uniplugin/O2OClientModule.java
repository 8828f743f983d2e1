/*
 * Exposes uni-app JavaScript methods that show a toast, pass a login URL or user ID to listeners
 * held in the shared JsCallbackHolder singleton, and open one of two activities with options read
 * from a JSON object. The two show-methods store the caller's JS callback in the holder before
 * anything else. callbackError reports validation failures through whichever callback is stored
 * there, so errors reach JavaScript only after such a callback exists. Every method returns
 * silently when options are null or empty.
 */
package net.dravator.uniplugin;

import app.uniapp.JsCallbackHolder;
import app.uniapp.RyLoginCallback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.taobao.weex.WXEnvironment;
import com.dravator.client.callback.O2OAsyncUIDCallback;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;
import io.dcloud.feature.uniapp.utils.UniLogUtils;

import java.util.ArrayList;
import java.util.List;

import net.dravator.uniplugin.o2o.ActivityLinkActivity;
import net.dravator.uniplugin.o2o.O2OClientActivity;

public class O2OClientModule extends UniModule {

	/**
	 * Sends {type: "error", msg} through the last stored JS callback. invokeAndKeepAlive keeps
	 * that callback usable for later messages. Nothing is sent when no callback is stored or the
	 * message is empty.
	 */
	private void callbackError(String errorStr){
		UniJSCallback jsCallback =  JsCallbackHolder.SharedHolder.instance.jsCallback;
		if (jsCallback!=null&&!TextUtils.isEmpty(errorStr)){
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("type","error");
			jsonObject.put("msg",errorStr);
			jsCallback.invokeAndKeepAlive(jsonObject);
		}
	}

	@UniJSMethod(uiThread = true)
	public void xycm_showToast(JSONObject options) {
		if(options != null && !options.isEmpty()){
			// The toast needs an Activity context; any other context makes the call a no-op.
			if (mUniSDKInstance!=null&&mUniSDKInstance.getContext() instanceof Activity){
				Toast.makeText(mUniSDKInstance.getContext(),options.getString("toast"), Toast.LENGTH_SHORT).show();
			}
		}
	}

	@UniJSMethod(uiThread = true)
	public void xycm_bindRyloginUrlWithOptions(JSONObject options) {
		if(options != null && !options.isEmpty()){
			UniLogUtils.e(this.getClass().getSimpleName(),options.toJSONString());
			RyLoginCallback loginCallback = JsCallbackHolder.SharedHolder.instance.loginListener;
			// Returns before the URL is checked, so with no login listener a bad ryLoginUrl
			// produces no error either.
			if (loginCallback==null){
				return;
			}
			if (options.containsKey("ryLoginUrl")){
				String ryLoginUrl = options.getString("ryLoginUrl");
				if (!TextUtils.isEmpty(ryLoginUrl)){
					loginCallback.ryLogin(ryLoginUrl);
					return;
				}
			}
			// Reached when the ryLoginUrl key is missing or its value is empty.
			callbackError("请传入正确的ryLoginUrl");
		}
	}

	@UniJSMethod(uiThread = true)
	public void xycm_bindCurrentUserIdWithOptions(JSONObject options) {
		if(options != null && !options.isEmpty()){
			UniLogUtils.e(this.getClass().getSimpleName(),options.toJSONString());
			O2OAsyncUIDCallback UIDCallback = JsCallbackHolder.SharedHolder.instance.uidCallback;
			if (UIDCallback==null){
				return;
			}
			// A missing userId key leaves the callback untouched.
			if (options.containsKey("userId")){
				UIDCallback.setUserId(options.getString("userId"));
			}
		}
	}

 	@UniJSMethod(uiThread = true)
	public void xycm_showO2OModuleWithOptions(JSONObject options,UniJSCallback jSCallback) {
		//检查jsCallback是否有值，并且赋值
		if (jSCallback==null){
			return;
		}
		// Stored before options are checked, so later errors from this and the other methods go to
		// this callback even when this call does nothing more.
		JsCallbackHolder.SharedHolder.instance.jsCallback = jSCallback;
		String errorStr;
		if(options != null && !options.isEmpty()){
			//取消arr的打印信息
			WXEnvironment.setApkDebugable(false);
			UniLogUtils.e(this.getClass().getSimpleName(),options.toJSONString());
			String userAgent = options.getString("userAgent");
			// userAgent is validated before the URL, so a call missing both reports only the
			// userAgent error.
			if (TextUtils.isEmpty(userAgent)){
				errorStr = "请传入正确的userAgent";
				callbackError(errorStr);
				return;
			}
			String url = options.getString("o2oUrl");
			if (TextUtils.isEmpty(url)){
				errorStr = "请传入正确的o2oUrl";
				callbackError(errorStr);
				return;
			}
			String themeColor = options.getString("themeColor");
			JSONArray jsonArray = options.getJSONArray("shareTypes");
			ArrayList<String> shareTypes = null;
			if(jsonArray != null && !jsonArray.isEmpty()){
				// Round-trips the array through JSON text so parseArray yields a List<String>. For
				// example, ["a","b"] becomes a two-element list. An absent or empty array leaves
				// shareTypes null, and null is then put as the extra.
				String jsonString = JSONObject.toJSONString(jsonArray,SerializerFeature.WriteClassName);
				List<String> list = JSONObject.parseArray(jsonString, String.class);
				shareTypes = new ArrayList(list);
			}
			// Once validation has passed, a non-Activity context means no screen opens and no
			// error is reported.
			if (mUniSDKInstance!=null&&mUniSDKInstance.getContext() instanceof Activity){
				Context context = mUniSDKInstance.getContext();
				Intent intent = new Intent(context,O2OClientActivity.class);
				intent.putExtra("o2oUrl",url);
				intent.putExtra("themeColor",themeColor);
				intent.putExtra("userAgent",userAgent);
				intent.putStringArrayListExtra("shareTypes",shareTypes);
				context.startActivity(intent);
			}
		}
	}

	@UniJSMethod(uiThread = true)
	public void xycm_showPublicCloudActivityWithOptions(JSONObject options,UniJSCallback jSCallback) {
		//检查jsCallback是否有值，并且赋值
		if (jSCallback==null){
			return;
		}
		JsCallbackHolder.SharedHolder.instance.jsCallback = jSCallback;
		String errorStr;
		if(options != null && !options.isEmpty()){
			//取消arr的打印信息
			WXEnvironment.setApkDebugable(false);
			UniLogUtils.e(this.getClass().getSimpleName(),options.toJSONString());
			String userAgent = options.getString("userAgent");
			if (TextUtils.isEmpty(userAgent)){
				errorStr = "请传入正确的userAgent";
				callbackError(errorStr);
				return;
			}
			String url = options.getString("activityUrl");
			if (TextUtils.isEmpty(url)){
				errorStr = "请传入正确的活动链接";
				callbackError(errorStr);
				return;
			}
			String themeColor = options.getString("themeColor");
			JSONArray jsonArray = options.getJSONArray("shareTypes");
			ArrayList<String> shareTypes = null;
			if(jsonArray != null && !jsonArray.isEmpty()){
				String jsonString = JSONObject.toJSONString(jsonArray,SerializerFeature.WriteClassName);
				List<String> list = JSONObject.parseArray(jsonString, String.class);
				shareTypes = new ArrayList(list);
			}
			if (mUniSDKInstance!=null&&mUniSDKInstance.getContext() instanceof Activity){
				Context context = mUniSDKInstance.getContext();
				Intent intent = new Intent(context,ActivityLinkActivity.class);
				intent.putExtra("activityUrl",url);
				intent.putExtra("themeColor",themeColor);
				intent.putExtra("userAgent",userAgent);
				intent.putStringArrayListExtra("shareTypes",shareTypes);
				context.startActivity(intent);
			}
		}
	}

}
