/*
 * Shows a two-button alert dialog whose text, button color and button font size come from the web
 * page. execute copies the params into fields, then showAlert builds and shows the dialog. Each
 * button replies with its own func name and closes the dialog.
 */
package com.brinevik.mobile.biz.h5.plugin.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;

import com.brinevik.mobile.biz.h5.plugin.view.MyAlertDialog;
import com.brinevik.mobile.h5core.jsbridge.WVJBResponseCallback;
import com.brinevik.mobile.h5core.jsbridge.WebViewJavascriptBridgeClient;
import com.brinevik.mobile.h5core.jsbridge.plugin.YTBasePlugin;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowAlertPlugin extends YTBasePlugin {

	private final String PLUGIN_NAME = "showAlert";

	public ShowAlertPlugin(Activity activity, WebViewJavascriptBridgeClient bridge) {
		super(activity, bridge);
	}

	@Override
	public String pluginName() {
		return PLUGIN_NAME;
	}

	/**
	 * Filled by execute and read by showAlert, so every call overwrites the values of the previous
	 * alert.
	 */
	private MyAlertDialog.Builder builder;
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

	private void showAlert() {
		builder = new MyAlertDialog.Builder(activity);
		builder.setTitle(title)
				.setMessage(message)
				.setColor(buttonColor)
				.setSize(ButtonFontSize);
		builder.setGravity(Gravity.CENTER);
		// Each button sends its configured func name, "" if none was given, before dismissing.
		builder.setPositiveButton(sureTitle, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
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
		// Taps outside the dialog cannot close it, so a stray touch never dismisses it without a
		// button reply.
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
			// optInt yields 0 when ButtonFontSize is absent or not numeric, and truncates
			// fractions, so 14.5 is stored as 14.0.
			ButtonFontSize = json.optInt("ButtonFontSize");
			sureFunc = json.optString("SureFunc");
			cancelFunc = json.optString("CancelFunc");
			showAlert();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
