/*
 * Shows a two-button alert like showAlert, but its message can also hold clickable text items sent
 * by the page. execute fills the fields from params and calls showAlert. showAlert hands the
 * builder the response callback, the item array and their callback name, so taps on those items
 * can reply from inside the dialog. Each button replies with its own func name and dismisses.
 */
package com.brinevik.mobile.biz.h5.plugin.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;

import com.brinevik.mobile.biz.h5.plugin.view.MyJumpAlertDialog;
import com.brinevik.mobile.h5core.jsbridge.WVJBResponseCallback;
import com.brinevik.mobile.h5core.jsbridge.WebViewJavascriptBridgeClient;
import com.brinevik.mobile.h5core.jsbridge.plugin.YTBasePlugin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowJumpAlertPlugin extends YTBasePlugin {

	private final String PLUGIN_NAME = "showClickAlert";

	public ShowJumpAlertPlugin(Activity activity, WebViewJavascriptBridgeClient bridge) {
		super(activity, bridge);
	}

	@Override
	public String pluginName() {
		return PLUGIN_NAME;
	}

	/**
	 * Set by execute and read by showAlert; each call replaces the previous alert's values.
	 */
	private MyJumpAlertDialog.Builder builder;
	private WVJBResponseCallback wvjbResponseCallback;
	private String title;
	private String message;
	private String sureTitle;
	private String cancelTitle;
	private String titleColor;
	private String messageColor;
	private String buttonColor;
	private String sureFunc;
	private String cancelFunc;
	private float TitleFontSize;
	private float MessageFontSize;
	private float ButtonFontSize;
	private JSONArray jumpMessage;
	private String textCallBack;

	private void showAlert() {
		// The builder gets the response callback itself, so replies for clickable text come from
		// the dialog rather than from this class.
		builder = new MyJumpAlertDialog.Builder(activity,wvjbResponseCallback);
		builder.setTitle(title).setMessage(message)
				.setColor(buttonColor)
				.setSize(ButtonFontSize)
				.setJumpMessage(jumpMessage)
				.setJumpFunc(textCallBack);
		builder.setGravity(Gravity.CENTER);
		builder.setPositiveButton(sureTitle, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Each button sends its func name, "" if none was given, and then dismisses.
				wvjbResponseCallback.onCallback(sureFunc);
				dialog.dismiss();
			}
		});
		builder.setNegativeButton(cancelTitle, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				wvjbResponseCallback.onCallback(cancelFunc);
				dialog.dismiss();
			}
		});
		Dialog alertDialog = builder.create();
		// Taps outside do not close the dialog, so it stays until a button is pressed or another
		// dismissal path runs.
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.show();
	}


	@Override
	public void execute(String params, WVJBResponseCallback callback) {
		wvjbResponseCallback = callback;
		try {
			JSONObject json = new JSONObject(params);
			title = json.optString("Title");
			message = json.optString("Message");
			sureTitle = json.optString("SureTitle");
			cancelTitle = json.optString("CancelTitle");
			buttonColor = json.optString("ButtonColor");
			// Missing or non-numeric ButtonFontSize becomes 0, and fractions are cut off before
			// the value is stored as a float.
			ButtonFontSize = json.optInt("ButtonFontSize");
			sureFunc = json.optString("SureFunc");
			cancelFunc = json.optString("CancelFunc");
			// optJSONArray returns null when ClickTextArray is absent or not an array;
			// TextCallBack becomes "" when absent.
			jumpMessage=json.optJSONArray("ClickTextArray");
			textCallBack=json.optString("TextCallBack");
			showAlert();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
