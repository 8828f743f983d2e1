/*
 * Runs a short-lived screen that gets one image from the album or camera and hands it back as
 * Base64 text on EventBus. startOpenMobilePhotoActivity passes the source type plus the
 * compression rate and size as strings. onCreate parses them, fixes the cache file path and opens
 * the picker, the camera after a permission check answered through PermissonResultEvent, or a
 * bottom dialog offering both. onActivityResult compresses the returned image into that file,
 * finishWithResult posts an ImageDataEvent and finishes, and onDestroy deletes the file.
 */
package com.brinevik.mobile.ytui.widget.photo;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;

import androidx.fragment.app.FragmentActivity;

import com.brinevik.mobile.component.permission.PermissionActivity;
import com.brinevik.mobile.component.permission.PermissonResultEvent;
import com.brinevik.mobile.framework.utils.FileUtil;
import com.brinevik.mobile.framework.utils.StringUtil;
import com.brinevik.mobile.security.codec.Base64Util;
import com.brinevik.mobile.security.codec.Md5Util;
import com.brinevik.mobile.ui.R;
import com.brinevik.mobile.ytui.widget.operatedialog.OperatorDialog;
import com.brinevik.mobile.ytui.widget.operatedialog.WebOperatorVo;
import com.brinevik.mobile.ytui.widget.photo.event.ImageDataEvent;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class OpenMobilePhotoActivity extends FragmentActivity {
	
	private String photoPath;
	/**
	 * maxHeight and maxWidth are -1 when not given, which makes CameraImageUtil size the image
	 * from the screen width.
	 */
	private int maxHeight;
	private int maxWidth;
	/**
	 * -1 when absent, which CameraImageUtil turns into JPEG quality 90.
	 */
	private float compressRate;
	/** The picker or camera is open; a screen recreated meanwhile keeps the file and waits for its result. */
	private boolean awaitingResult;
	
	public static final int TYPE_ALBUM = 1;
	public static final int TYPE_CAMERA = 2;
	/**
	 * Values for the type extra; any other value is handled like TYPE_BOTH_CHOOSE.
	 */
	public static final int TYPE_BOTH_CHOOSE = 3;
	
	private void launchPicturePicker(){
		// Set before launching, so onSaveInstanceState records it if the screen is destroyed while
		// the picker is in front.
		awaitingResult = true;
		CameraImageUtil.takePicture(OpenMobilePhotoActivity.this);
	}
	
	private void showOperatorDialog(){
		ArrayList<WebOperatorVo> vos = new ArrayList<>();
		vos.add(new WebOperatorVo("相机拍摄", "camera"));
		vos.add(new WebOperatorVo("手机相册", "album"));
		OperatorDialog operatorDialog = new OperatorDialog<WebOperatorVo>(this, vos, new OperatorDialog.OperatorListener<WebOperatorVo>() {
			@Override
			public void onSelectOperator(WebOperatorVo operatorVo) {
				String operator = operatorVo.getFunc();
				// 从相册选取
				if ("album".equals(operator)) {
					launchPicturePicker();
				} else {
					checkCameraPermission();
				}
			}
			
			@Override
			public void onCancel() {
				// The cancel button, back and an outside touch all finish the screen, so no event
				// is posted for them.
				finish();
			}
		});
		operatorDialog.setDialogancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
				finish();
			}
		});
		operatorDialog.showDialog();
	}
	
	private void finishWithResult(boolean success){
		if(success) {
			File outputFile = new File(photoPath);
			ImageDataEvent imageDataEvent = new ImageDataEvent();
			// The whole file is read and encoded in memory; subscribers receive the Base64 string,
			// not the path.
			imageDataEvent.imageData = Base64Util.encode(FileUtil.getFileByte(outputFile));
			EventBus.getDefault().post(imageDataEvent);
		}
		finish();
	}
	
	/**
	 * 启动拍摄页面
	 */
	private void launchCameraCapture(){
		awaitingResult = true;
		CameraImageUtil.takePhoto(OpenMobilePhotoActivity.this, photoPath);
	}
	
	private static final String[] permissions = new String[] { Manifest.permission.CAMERA };
	private void checkCameraPermission(){
		if(PermissionActivity.hasPermissions(this, permissions)) {
			launchCameraCapture();
		} else {//没有权限时，请求权限
			// Request code 1 and this instance's hashCode come back in PermissonResultEvent, where
			// they pick out this request.
			PermissionActivity.requestPermissionForActivity(this,
					true, 1, permissions,
					getString(R.string.permissions_rc_camera_perm), hashCode());
		}
	}
	
	/**
	 * 权限监听
	 * 
	 * @param event
	 */
	@Subscribe
	public void onPermissonResultEvent(PermissonResultEvent event) {
		// EventBus delivers the event to every registered subscriber, so results for other
		// requests are dropped here.
		if (event.mHashcode != this.hashCode()) {
			return;
		}
		// Any other result code is ignored and the screen stays open.
		switch (event.mResutCode) {
		case 2433: // 已授权
			if (1 == event.mRequsetCode) {
				launchCameraCapture();
			}
			break;
		case 2434: // 未授权
			if (1 == event.mRequsetCode) {
				finish();
			}
			break;
		}
	}

	/**
	 * @param type 选择类型
	 * @param compRate 压缩比例
	 * @param height 图片最大高度
	 * @param width 图片最大宽度
	 */
	public static void startOpenMobilePhotoActivity(Activity activity, int type, String compRate, String width, String height){
		Intent intent = new Intent(activity, OpenMobilePhotoActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("compRate", compRate);
		intent.putExtra("height",height);
		intent.putExtra("width",width);
		activity.startActivity(intent);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancel or failure from the launched screen finishes without posting an event.
		if (resultCode != Activity.RESULT_OK) {
			finish();
			return;
		}
		
		boolean success = false;
		switch (requestCode) {
		case CameraImageUtil.REQUEST_CODE_TAKE_PICTRUE:
			// 相册选取图片
			if (data != null) {
				Uri imageUri = data.getData();
				success = CameraImageUtil.changePictureSize(this,
						imageUri, photoPath, compressRate,maxWidth,maxHeight);
				finishWithResult(success);
			} else {
				finish();
			}
			break;
		// The camera wrote the full image to photoPath, which is then decoded, rotated and
		// overwritten in place.
		case CameraImageUtil.REQUEST_CODE_TAKE_PHOTO:
			// 相机拍摄的照片，需要修复照片的旋转角度
			success = CameraImageUtil.changePhotoSize(this, photoPath,
					photoPath,compressRate,maxWidth,maxHeight);
			finishWithResult(success);
			break;
		case CameraImageUtil.REQUEST_CODE_TAKE_CROP:
			// The crop output is used as written, with no further resizing.
			success = true;
			finishWithResult(success);
			break;
		default:
			finish();
			break;
		}
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Requested before super.onCreate so the window has no title bar when its content is
		// added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		// True only when the screen is rebuilt from saved state while the picker or camera was
		// open.
		awaitingResult = savedInstanceState != null && savedInstanceState.getBoolean("awaitingResult");
		// The name is fixed, so every instance uses the same file. It is deleted first, unless a
		// result is awaited, so a file left from an earlier run is never returned.
		File file = new File(FileUtil.getDiskCachePath(this),Md5Util.encode("openmobilephoto_temp")+".jpg");
		if (file.exists() && !awaitingResult) {
			file.delete();
		}
		photoPath = file.getPath();
		// A missing type falls back to the combined dialog.
		int type = getIntent().getIntExtra("type", TYPE_BOTH_CHOOSE);
		String compRate = getIntent().getStringExtra("compRate");
		String height_str = getIntent().getStringExtra("height");
		String width_str = getIntent().getStringExtra("width");
		compressRate = parseFloat(compRate);
		maxHeight = (int) parseFloat(height_str);
		maxWidth = (int) parseFloat(width_str);
		// A recreated screen does not launch anything again; the pending result arrives through
		// onActivityResult.
		if (awaitingResult) {
			return;
		}
		switch (type) {
		case TYPE_ALBUM:
			launchPicturePicker();
			break;
		case TYPE_CAMERA:
			checkCameraPermission();
			break;
		case TYPE_BOTH_CHOOSE:
		default:
			showOperatorDialog();
			break;
		}
	}
	
	/**
	 * Returns -1 for null, empty or unparsable text: "0.8" gives 0.8, and "abc" gives -1 after
	 * logging. The int casts in onCreate truncate, so "720.9" becomes 720.
	 */
	public float parseFloat(String float_str) {
		if (!TextUtils.isEmpty(float_str)) {
			try {
				return Float.parseFloat(float_str);
			} catch (NumberFormatException e) {
				com.brinevik.mobile.component.logging.Logs.e("NumberFormatException", e.getMessage(), e);
			}
		} 
		return -1;
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved so that onCreate of a recreated screen skips both the file deletion and the
		// launch.
		outState.putBoolean("awaitingResult", awaitingResult);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			EventBus.getDefault().unregister(this);
			// The event already carries a Base64 copy, so the file can be deleted here; a screen
			// destroyed only to be recreated keeps it for the awaited result.
			if (!StringUtil.isBlank(photoPath) && isFinishing()) {
				File file = new File(photoPath);
				if (file.exists()) {
					file.delete();
				}
			}
		} catch (Exception e) {
			com.brinevik.mobile.component.logging.Logs.e("Exception", e.toString(), e);
		}
		
	}

}
