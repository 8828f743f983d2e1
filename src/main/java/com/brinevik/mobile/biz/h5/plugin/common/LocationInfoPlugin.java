/*
 * Answers a web page's request for the device location by replying with coordinates and, when the
 * geocoder finds one, a postal address. execute stores the response callback and the callback
 * name, then calls showGPSContacts. If GPS is off, the location settings screen opens, and
 * onResult repeats the check when the user comes back. If GPS is on, getLocation asks for
 * fine-location permission and reads a last known fix. updateLocation turns that fix, or its
 * absence, into the JSON reply.
 */
package com.brinevik.mobile.biz.h5.plugin.common;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.RequiresPermission;
import androidx.core.content.ContextCompat;

import com.brinevik.mobile.biz.h5.plugin.util.LocationUtil;
import com.brinevik.mobile.biz.h5.plugin.util.PermissionHelper;
import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.h5core.h5container.H5PluginResultManager;
import com.brinevik.mobile.h5core.h5container.OnH5PluginResult;
import com.brinevik.mobile.h5core.jsbridge.WVJBResponseCallback;
import com.brinevik.mobile.h5core.jsbridge.WebViewJavascriptBridgeClient;
import com.brinevik.mobile.h5core.jsbridge.plugin.YTBasePlugin;

import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取用户位置信息
 *
 * locationInfo: {
 * 'Latitude':'获取'纬度
 * ‘Longitude’:'经度'
 * ‘City’:'市'
 * ‘Country’:'国家'
 * ‘CountryCode’:'国家代号'
 * ‘Name’:'详细地址'
 * ‘Street’:'街道地址'
 * ‘State’:'省/州（canada state）'
 * ‘SubLocality’:'地区/区'
 * }
 *
 */
public class LocationInfoPlugin extends YTBasePlugin implements OnH5PluginResult {

	/**
	 * Request code for the location-settings screen; onResult re-checks GPS only when the returned
	 * request code equals this value.
	 */
	private static final int PRIVATE_CODE = 1315;
	private static final int BAIDU_READ_PHONE_STATE = 100;
	/**
	 * Set by execute and read by updateLocation, so execute must run before any location work
	 * starts.
	 */
	private WVJBResponseCallback wvjbResponseCallback;
	private String func;

	private final String PLUGIN_NAME = "locationInfo";

	public LocationInfoPlugin(Activity activity, WebViewJavascriptBridgeClient bridge) {
		super(activity, bridge);
	}

	@Override
	public String pluginName() {
		return PLUGIN_NAME;
	}

	/**
	 * 获取GPS
	 *
	 */
	public void showGPSContacts() {
		LocationManager locationManager = (LocationManager) activity.getSystemService(activity.LOCATION_SERVICE);
		// Only the GPS provider decides this branch, although getLocation may later read a fix
		// from another provider.
		boolean ok = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		if (ok) {
			getLocation();
		} else {
			Toast.makeText(activity, "系统检测到未开启GPS定位服务,请开启", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent();
			intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			// Registering lets the container route the settings screen's result to onResult, which
			// unregisters again; if GPS is still off on return, the toast and the settings screen
			// appear once more.
			H5PluginResultManager.getInstance().put(this);
			activity.startActivityForResult(intent, PRIVATE_CODE);
		}
	}

	private void getLocation() {
		final LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		// The first Runnable runs once permission is granted and the second on denial; every
		// branch of both ends in updateLocation, so the page gets a reply on each of these paths.
		PermissionHelper.runOnPermissionGranted(activity, new Runnable() {
			@SuppressLint("MissingPermission")
			@Override
			public void run() {
				// Both fine and coarse permission are checked again before touching
				// LocationManager; if either is missing, the reply carries the error object.
				if (ContextCompat.checkSelfPermission(activity
						, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
						&&
						ContextCompat.checkSelfPermission(activity
								, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
					String location_provider = LocationUtil.getLocationProvider(activity);
					if (TextUtils.isEmpty(location_provider)) {
						updateLocation(null);
						return;
					}

					Location location = locationManager.getLastKnownLocation(location_provider);
					// With no cached fix from the preferred provider, fall back to scanning every
					// enabled provider.
					if (location == null) {
						location = getLocationInfo(locationManager);
					}
					updateLocation(location);
				} else {
					//没权限
					updateLocation(null);
				}
			}
		}, new Runnable() {//用户拒绝权限请求
			@Override
			public void run() {
				updateLocation(null);
			}
		},Manifest.permission.ACCESS_FINE_LOCATION);
	}

	@RequiresPermission(Manifest.permission.ACCESS_FINE_LOCATION)
	private Location getLocationInfo(LocationManager locationManager) {
		List<String> providers = locationManager.getProviders(true);
		Location l = null;
		for (String provider : providers
		) {
			l = locationManager.getLastKnownLocation(provider);
			if (l != null) {
				break;
			}
		}
		return l;
	}

	private void updateLocation(Location location) {
		JSONObject jsonObject = new JSONObject();
		// A missing fix produces a reply of just {"error": ...} under func, with no coordinates.
		if (location == null) {
			try {
				jsonObject.put("error", "无法获取经纬度");
				wvjbResponseCallback.onCallback(func, jsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return;
		}
		double latitude = location.getLatitude();// 纬度
		double longitude = location.getLongitude();// 经度
		Geocoder gcd = new Geocoder(activity, Locale.getDefault());
		try {
			jsonObject.put("Latitude", latitude);
			jsonObject.put("Longitude", longitude);
			// Asks for at most one address; if none comes back, the reply holds only coordinates,
			// e.g. {"Latitude":31.2,"Longitude":121.4}.
			List<Address> addresses = gcd.getFromLocation(latitude, longitude, 1); //得到的具体地址（上面都是字符串，这里是对象）
			if (addresses != null && addresses.size() > 0) {
				Address address = addresses.get(0);
				jsonObject.put("City", address.getLocality());
				jsonObject.put("Country", address.getCountryName());
				jsonObject.put("CountryCode", address.getCountryCode());
				jsonObject.put("Name", address.getFeatureName());
				jsonObject.put("Street", address.getThoroughfare());
				jsonObject.put("State", address.getAdminArea());
				jsonObject.put("SubLocality", address.getSubLocality());
			}
			wvjbResponseCallback.onCallback(func, jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Throwable e) {
			Logs.e(PLUGIN_NAME, e.getMessage());
			wvjbResponseCallback.onCallback(func, jsonObject);
		}
	}

	@Override
	public void onResult(int requestCode, int resultCode, Intent data) {
		H5PluginResultManager.getInstance().remove(this);
		if (requestCode == PRIVATE_CODE) {
			showGPSContacts();
		}
	}

	@Override
	public void execute(String params, WVJBResponseCallback callback) {
		wvjbResponseCallback = callback;
		try {
			JSONObject jsonObject = new JSONObject(params);
			// optString gives "" when LocationCallBack is absent; unparsable params are only
			// printed, and no location work or reply follows.
			func = jsonObject.optString("LocationCallBack");
			showGPSContacts();
		} catch (JSONException e) {
			e.printStackTrace();
		}


	}
}
