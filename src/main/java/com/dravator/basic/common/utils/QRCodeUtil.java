package com.dravator.basic.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.FileUtils;
import com.dravator.basic.common.service.ScanService;
import com.dravator.luck.picture.lib.tools.ScreenUtils;

import java.io.File;

public class QRCodeUtil {


    /**
     * 本地缓存图片或者生成二维码并返回
     *
     * @param context 应用上下文
     * @param logo logo
     * @param qrContent 二维码内容
     * @return 本地二维码图片或者生成的二维码图片
     */
    @Nullable
    public static Bitmap loadOrCreateQRCode(Context context, Bitmap logo, @NonNull String qrContent) {
        // 根据屏幕大小计算二维码尺寸生成二维码
        int reqWidth = ScreenUtils.getScreenWidth(context) * 3 / 4; // 这里的宽依然是 按设计稿为基准，以手机宽度的3/4为基准设置二维码大小
        int reqHeight = reqWidth;
        // 生成本地缓存二维码图片路径（手机端）
        StringBuilder path = new StringBuilder();
        File filePath = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        path.append(filePath);
        path.append(File.separator);
        // The file name is the MD5 of the content only. The same content always maps to the same
        // file, whatever the logo or size.
        path.append(MD5Utils.md5(qrContent)); // 缓存文件名，由二维码内容生成
        Bitmap icon;
        String filePathStr = path.toString();
        // When the file exists, it is decoded. decodeFile returns null if the file
        // cannot be decoded.
        if (FileUtils.isFileExists(filePathStr)) {
            icon = BitmapFactory.decodeFile(filePathStr);
        } else {
            // reqHeight is used for both sides, and it equals reqWidth.
            icon = createQRCode(context, qrContent, reqHeight, reqHeight, logo);
        }
        return icon;
    }

    /**
     * 通过 ScanService 生成二维码。
     *
     * @param context    上下文
     * @param content    二维码内容
     * @param width      期望宽度（像素）
     * @param height     期望高度（像素）
     * @param logo       位图 Logo
     * @return Bitmap 生成的二维码位图
     */
    public static Bitmap createQRCode(Context context, String content, int width, int height, Bitmap logo) {
        // Generation is delegated to the ScanService found at run time through ARouter.
        ScanService scanService = ARouter.getInstance().navigation(ScanService.class);
        return scanService.build(context, content, width, height, logo);
    }
}
