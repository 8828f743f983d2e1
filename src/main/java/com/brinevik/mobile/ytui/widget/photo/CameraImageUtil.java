/*
 * Static helpers that start the system album, camera and crop screens from either a
 * FragmentActivity or a Fragment, and that shrink, rotate and re-encode the returned images as
 * JPEG files. Decoding goes through decodeBitmapFromUri, which reads the image bounds first and
 * picks a power-of-two sample size with calculateInSampleSize. changePhotoSize and
 * changePictureSize add the EXIF rotation and then hand the bitmap to saveCompressedBitmap for
 * writing. The request codes let the caller's onActivityResult tell which screen returned.
 */
package com.brinevik.mobile.ytui.widget.photo;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.content.CursorLoader;

import com.brinevik.mobile.framework.utils.SafeCloseUtils;
import com.brinevik.mobile.framework.utils.ScreenUtils;
import com.brinevik.mobile.framework.utils.UriFromFileUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;


public class CameraImageUtil  {
	/**
	 * Request codes for the album, camera and crop screens; the caller's onActivityResult switches
	 * on them.
	 */
	public static final int REQUEST_CODE_TAKE_PICTRUE = 17;
	public static final int REQUEST_CODE_TAKE_PHOTO = 18;
	public static final int REQUEST_CODE_TAKE_CROP = 19;
	
	/**
	 * 启动对应的相册页面
	 * @param systemObj
	 */
	public static <T> void takePicture(T systemObj ){
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("vnd.android.cursor.dir/image");
		// Only a FragmentActivity or an androidx Fragment starts the screen; for any other object
		// the call does nothing.
		if (systemObj instanceof FragmentActivity) {
			((Activity)systemObj).startActivityForResult(intent, REQUEST_CODE_TAKE_PICTRUE);
		}else if (systemObj instanceof Fragment) {
			((Fragment)systemObj).startActivityForResult(intent, REQUEST_CODE_TAKE_PICTRUE);
		}
		
	}
	
	/**
	 * 启动对应的相机页面
	 * @param systemObj 系统fragment 或 activity 类型
	 * @param photoPath
	 */
	public static <T> void takePhoto(T systemObj  , String photoPath){
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		//授予读取权限
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		// The camera writes the full-size image to the file behind photoPath instead of returning
		// a thumbnail, so the caller reads the result from that path.
		intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT,
				UriFromFileUtil.fromFile(photoPath));
		if (systemObj instanceof FragmentActivity) {
			((Activity)systemObj).startActivityForResult(intent, REQUEST_CODE_TAKE_PHOTO);
		}else if (systemObj instanceof Fragment) {
			((Fragment)systemObj).startActivityForResult(intent, REQUEST_CODE_TAKE_PHOTO);
		}
		
	}
	
	/**
	 * 启动对应的裁剪页面
	 * @param systemObj 系统fragment 或 activity 类型
	 * @param orginalPath 源图片的路径
	 * @param destPath 裁剪后的目标路径
	 */
	public static <T> void takeCrop(T systemObj,Uri orginalPath ,String destPath){
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(orginalPath, "image/*");
        // The cropped image goes to destPath; the 1:1 aspect together with the 800 by 800 output
        // gives a square result.
        intent.putExtra("output", Uri.fromFile(new File(destPath)));
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);//裁剪框比例，需要和outputX，outputY成比例否则显示比例不对
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX",800);//输出图片的大小
        intent.putExtra("outputY",800);
        // Wrapped in a chooser with an empty title, so the user picks among the apps that handle
        // the crop action.
        if (systemObj instanceof FragmentActivity) {
			((Activity)systemObj).startActivityForResult(Intent.createChooser(intent, ""), REQUEST_CODE_TAKE_CROP);
		}else if (systemObj instanceof Fragment) {
			((Fragment)systemObj).startActivityForResult(Intent.createChooser(intent, ""), REQUEST_CODE_TAKE_CROP);
		}
    }
	
	/**
	 * 根据图片路径，计算inSampleSize，用于压缩图片
	 * 
	 * @param options
	 * @param reqWidth
	 * @param reqHeight
	 * @return
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// 源图片的高度和宽度
		final int height = options.outHeight;
		final int width = options.outWidth;
		// Stays 1 when the image already fits inside the requested box.
		int inSampleSize = 1;
		if (height > reqHeight || width > reqWidth) {
			// 取原图宽高的一半进行比较
			final int heightRatio = height / 2;
			final int widthRatio = width / 2;
			// 选择宽和高比率小的作为inSampleSize的值，这样可以保证最终图片的宽和高
			// 一定都会大于等于目标的宽和高。
			while (heightRatio / inSampleSize > reqHeight
					&& widthRatio / inSampleSize > reqWidth) {
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}
	
	/**
	 * 根据Uri,宽和高比例，获取缩略图
	 * @param context 上下文环境
	 * @param uri 给定的Uri
	 * @param reqWidth 目标宽度
	 * @param reqHeight 目标高度
	 * @return Bitmap 缩略图
	 */
	public static Bitmap decodeBitmapFromUri(Context context,Uri uri,int reqWidth,int reqHeight) {
		ContentResolver contentResolver = context.getContentResolver();
		// 先获取原大小
		try {
			final BitmapFactory.Options options = new BitmapFactory.Options();
			// Bounds-only pass: fills outWidth and outHeight without allocating pixels.
			options.inJustDecodeBounds = true;
			InputStream boundsIn = contentResolver.openInputStream(uri);
			try {
				BitmapFactory.decodeStream(boundsIn,null, options);
			} finally {
				SafeCloseUtils.close(boundsIn);
			}
			
			BitmapFactory.Options newOpts = new BitmapFactory.Options();
			newOpts.inJustDecodeBounds = false;
			newOpts.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
			// A second stream is opened because the bounds pass consumed the first one.
			InputStream decodeIn = contentResolver.openInputStream(uri);
			try {
				return BitmapFactory.decodeStream(decodeIn,null, newOpts);
			} finally {
				SafeCloseUtils.close(decodeIn);
			}
		} catch (Exception e) {
			com.brinevik.mobile.component.logging.Logs.e("Exception", e.getMessage(), e);
		}
		return null;
	}
	
	/**
	 * Rotates the bitmap by rotateDegree if that is nonzero, writes it as JPEG to outputPath and
	 * returns whether the write succeeded. The bitmap that was written is recycled whatever
	 * happens. With rotateDegree 0 that is the caller's own bitmap, so callers must not use it
	 * afterwards.
	 */
	private static boolean saveCompressedBitmap(Bitmap bitmap,String outputPath,float compressRate,int rotateDegree){
		if (bitmap == null) {
			return false;
		}
		OutputStream output = null;
		Bitmap rotaBitmap = bitmap;
		try {
			Matrix m = new Matrix();
	        if (rotateDegree != 0) {
	        	m.postRotate(rotateDegree); 
		        int width = bitmap.getWidth(); 
		        int height = bitmap.getHeight(); 
		        // filter true smooths the rotated pixels; for 90 or 270 degrees the rotated copy
		        // has width and height swapped.
		        rotaBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, m, true);
	        }else {
	        	rotaBitmap = bitmap;
	        }
			File file = new File(outputPath);
			if (!file.exists() || file.isDirectory()) {
				file.createNewFile();
			}
			output = new FileOutputStream(file);
			
			//进行比例压缩
			int rate = compressRate>0?(int)(compressRate*100):90;
			rotaBitmap.compress(Bitmap.CompressFormat.JPEG, rate, output);
			
			output.flush();
			output.close();
			
			if (!rotaBitmap.isRecycled()) {
				rotaBitmap.recycle();
			}
			return true;
		} catch (FileNotFoundException e) {
			com.brinevik.mobile.component.logging.Logs.e("Exception", e.getMessage(), e);
		} catch (IOException e) {
			com.brinevik.mobile.component.logging.Logs.e("Exception", e.getMessage(), e);
		}finally{
			// 最后对于Bitmap和流进行释放。
			if(rotaBitmap != null && !rotaBitmap.isRecycled()){
				rotaBitmap.recycle();
			}
			SafeCloseUtils.close(output);
		}
		return false;
	}
	
	/**
	 * 根据文件路径,宽和高比例，压缩图片
	 * @param context 上下文环境
	 * @param filePath 给定的图片路径
	 * @param outputPath 输出图片的路径
	 * @param compressRate 压缩比例[0,1.0]
	 * @return
	 */
	public static boolean changePhotoSize(Context context,String filePath,String outputPath,float compressRate ,int reqWidth,int reqHeight){
		int degree = 0;
		if (TextUtils.isEmpty(filePath)) {
			return false;
		}
		try {
			// EXIF is read from the file itself. Only the three plain rotation tags map to
			// degrees, so mirrored orientations and any read error leave 0 and the image is
			// written unrotated.
			ExifInterface exif = new ExifInterface(filePath);
			//获取图片的旋转角度
	        int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
	        switch (ori) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (Exception e) {
			degree = 0;
		}
		//先判断手机的宽度，如果宽度大于720则使用720的分辨率，如果小于720则使用手机最大分辨率
		if (reqWidth <= 0 || reqHeight <=0 ) {
			reqWidth =  ScreenUtils.getScreenWidth(context);
			if (reqWidth >= 720) {
				reqWidth = 720;
				reqHeight = 720;
			}else {
				reqHeight = reqWidth;
			}
		}
		// A Uri built from the path lets this share decodeBitmapFromUri with the album flow.
		Uri uri = UriFromFileUtil.fromFile(filePath);
		Bitmap bitmap = decodeBitmapFromUri(context, uri, reqWidth, reqHeight);
		if (bitmap == null) {
			return false;
		}else{
			return saveCompressedBitmap(bitmap, outputPath, compressRate, degree);
		}
	}
	
	/**
	 * 根据Uri,宽和高比例，压缩图片
	 * @param context 上下文环境
	 * @param fileUri 给定的fileUri
	 * @param outputPath 输出图片的路径
	 * @param compressRate 压缩比例[0,1.0]
	 * @return
	 */
	public static boolean changePictureSize(Context context,Uri fileUri,String outputPath,float compressRate ,int reqWidth,int reqHeight){
		String filePath = null;
		int degree = 0;
		try {
			//获取图片的真实压缩图（Uri转换成真实路径，然后获取真实路径的旋转角度）
			String[] filePathColumn = {MediaStore.Images.Media.DATA};
			CursorLoader loader = new CursorLoader(context,fileUri, filePathColumn, null, null, null);
			// loadInBackground runs the query on the calling thread.
			Cursor cursor = loader.loadInBackground();
			if (cursor != null) {
				try {
					cursor.moveToFirst();
					int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
					// An empty cursor or a Uri without this column can make this throw or return
					// null; both cases end with degree 0, through the catch or the isEmpty check.
					filePath = cursor.getString(columnIndex);
				} finally {
					cursor.close();
				}
			}
			if (!TextUtils.isEmpty(filePath)) {
				ExifInterface exif = new ExifInterface(filePath);
			 	//获取图片的旋转(针对拍照后的图片旋转，需要获取图片的旋转角度进行修复)
		        int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
		        switch (ori) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					degree = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					degree = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					degree = 270;
					break;
				}
			}
		} catch (Exception e) {
			degree = 0;
		}
		//先判断手机的宽度，如果宽度大于720则使用720的分辨率，如果小于720则使用手机最大分辨率
		if (reqWidth <= 0 || reqHeight <=0 ) {
			reqWidth =  ScreenUtils.getScreenWidth(context);
			if (reqWidth >= 720) {
				reqWidth = 720;
				reqHeight = 720;
			}else {
				reqHeight = reqWidth;
			}
		}
		Bitmap bitmap = decodeBitmapFromUri(context, fileUri, reqWidth, reqHeight);
		if (bitmap == null) {
			return false;
		}else{
			return saveCompressedBitmap(bitmap, outputPath, compressRate, degree);
		}
	}
	
	/**
	 * 添加拍摄时间水印，
	 * @param src 原图，绘制后会被回收
	 * @return 添加水印样式后的Bitmap图
	 */
	private static Bitmap addShootTimeWatermark(Bitmap src) {
		// Copies src into a new bitmap of the same size and config so text can be drawn on it,
		// then recycles src; callers must not use the source bitmap after this call.
		Bitmap bm = Bitmap.createBitmap(src.getWidth(), src.getHeight(),src.getConfig());
		Canvas cv = new Canvas(bm);
		// 在 0，0坐标开始画入 bitmap
		cv.drawBitmap(src, 0, 0, null);
		// 回收内存
		if (!src.isRecycled()) {
			src.recycle();
		}
		// 创建一个画笔
		Paint p = new Paint();
		p.setAntiAlias(true);
		//设置文字大小
		p.setTextSize(30);
		// 设置字体的颜色
		p.setColor(Color.RED);
		// 设置字体
		p.setTypeface(Typeface.DEFAULT_BOLD);
		// 设置加入的文字及其位置
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Red bold 30px text with its baseline at (20, 50); the time shown is the device clock
		// when this runs, not a time read from the image.
		cv.drawText("拍摄时间：" + formatter.format(new Date()), 20, 50, p);
		cv.save();
		return bm; 
	}
	
	/**
	 * 压缩图片并添加拍摄时间水印后保存，
	 * @param context
	 * @param uri 源图片的Uri
	 * @param outputPath 输出图片的路径
	 * @return 是否保存成功
	 */
	public static boolean saveWaterMarkCompressBitmap(Activity context,Uri uri,String outputPath) {
		OutputStream output = null;
		try {
			//得到一定大小的压缩图
			Bitmap bitmap = decodeBitmapFromUri(context, uri, 600, 600);
			if (bitmap == null) {
				return false;
			}
			//添加上水印，得到水印图片
			Bitmap waterMarkBm = addShootTimeWatermark(bitmap);
			if (waterMarkBm == null) {
				return false;
			}
			File file = new File(outputPath);
			if (!file.exists() || file.isDirectory()) {
				file.createNewFile();
			}
			output = new FileOutputStream(file);
			// Quality is fixed at 90 here, and no EXIF rotation is applied, unlike the
			// changePhotoSize and changePictureSize paths.
			waterMarkBm.compress(Bitmap.CompressFormat.JPEG, 90, output);
			output.flush();
			output.close();
			if (!bitmap.isRecycled()) {
				bitmap.recycle();
			}
			return true;
		} catch (FileNotFoundException e) {
			com.brinevik.mobile.component.logging.Logs.e("Exception", e.getMessage(), e);
		} catch (IOException e) {
			com.brinevik.mobile.component.logging.Logs.e("Exception", e.getMessage(), e);
		}finally{
			SafeCloseUtils.close(output);
		}
		return false;
	}
	
}
