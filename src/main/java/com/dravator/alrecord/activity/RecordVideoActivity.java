/*
 * Runs a video-recording screen on the Aliyun short-video recorder: it records clips, lets the
 * user pick a gallery video to crop instead, and builds a finished file. initData binds the views,
 * builds the recorder and requests permissions; filter assets load and the preview starts only
 * when the request is granted. The round record button calls back into onStartRecord,
 * onProgressChanged and onRecordStop, which open and close clips through startRecord and
 * stopRecord. Those calls are gated by isRecording, tempIsComplete and isStopToCompleteDuration,
 * which the recorder callbacks reset. The Next button runs FinishRecodingTask behind a loading
 * dialog, and the recorder's onFinish stores videoPath, which the back button then checks to
 * decide what to delete.
 */
package com.dravator.alrecord.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.aliyun.common.httpfinal.QupaiHttpFinal;
import com.aliyun.common.utils.CommonUtil;
import com.aliyun.svideosdk.common.callback.recorder.OnFrameCallback;
import com.aliyun.svideosdk.common.callback.recorder.OnRecordCallback;
import com.aliyun.svideosdk.common.struct.common.VideoDisplayMode;
import com.aliyun.svideosdk.common.struct.common.VideoQuality;
import com.aliyun.svideosdk.common.struct.effect.EffectFilter;
import com.aliyun.svideosdk.common.struct.encoder.VideoCodecs;
import com.aliyun.svideosdk.common.struct.recorder.CameraType;
import com.aliyun.svideosdk.common.struct.recorder.FlashType;
import com.aliyun.svideosdk.common.struct.recorder.MediaInfo;
import com.aliyun.svideosdk.recorder.AliyunIClipManager;
import com.aliyun.svideosdk.recorder.AliyunIRecorder;
import com.aliyun.svideosdk.recorder.impl.AliyunRecorderCreator;
import com.facebook.stetho.common.LogUtil;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.dravator.alrecord.ALRecordManager;
import com.dravator.alrecord.R;
import com.dravator.alrecord.adapter.DialogVisibleListener;
import com.dravator.alrecord.dialog.FilterDialog;
import com.dravator.alrecord.enums.RecordRate;
import com.dravator.alrecord.enums.RecordState;
import com.dravator.alrecord.enums.UploadType;
import com.dravator.alrecord.task.AssetPathInitTask;
import com.dravator.alrecord.task.CopyAssetsTask;
import com.dravator.alrecord.task.FinishRecodingTask;
import com.dravator.alrecord.utils.OrientationDetector;
import com.dravator.alrecord.view.CircleProgressImageView;
import com.dravator.basic.common.utils.FastClickUtil;
import com.dravator.basic.common.widget.FileUtil;
import com.dravator.basic.common.widget.LoadingDialog;
import com.dravator.basic.core.base.BaseActivity;
import com.dravator.basic.core.widget.LiveConfirmPopView;
import com.dravator.basic.dao.appConfig.AppThemeInstance;
import com.dravator.luck.picture.lib.PictureSelector;
import com.dravator.luck.picture.lib.config.PictureMimeType;
import com.dravator.luck.picture.lib.entity.LocalMedia;
import com.dravator.luck.picture.lib.tools.PictureFileUtils;
import com.blankj.utilcode.util.Utils;
import com.dravator.xinhuasdk.utils.PermissionTUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 录视频
 */
@Route(path = "/al/RecordAudioActivity")
public class RecordVideoActivity extends BaseActivity
        implements CircleProgressImageView.onCallBack {


    private TextView tvRecordTime;
    private SurfaceView mSurfaceView;
    private TextView mTvCamera;
    private TextView mTvFilter;
    private TextView mTvCover;
    private TextView mTvShear;
    private TextView mTvNext;
    private TextView mTvUpload;
    private TextView mRateSwitch;
    private TextView mRateQuarter;
    private TextView mRateHalf;
    private TextView mRateOrigin;
    private TextView mRateDouble;
    private TextView mRateDoublePoweR;

    /**
     * 底部控制
     */
    private View mTvSelectCover;
    private View mIvRecordVideo;
    private View mIvUpload;
    private CircleProgressImageView mRecordBtn;//拍视频按钮
    private View mTvSwitchLightIcon;
    private ImageView mSwitchLightBtn;
    private View mTvRateSwitch;

    /**
     * 显示 隐藏控制
     */
    private LinearLayout mRateBar;
    private LinearLayout mBottomLayout;

    private View mIvBack;
    private LiveConfirmPopView exitPop;
    private AliyunIClipManager clipManager;   //分段视频管理类，用于设置最大最小时长等等
    /**
     * Limit handed to both the clip manager and the record button, and also passed to the gallery
     * picker as its record length; min goes to the same two places.
     */
    private int max = 59000;                      //最长录制时间
    private int min = 3000;                       //最短录制时间
    /**
     * Written by onProgress as the clip manager's stored duration plus the duration of the clip in
     * progress.
     */
    private int recordTime = 0;                   //已经录制的时间
    private int gop = 30;                         //关键帧间隔  GOP是两个关键帧之间的距离
    private int bitrate = 0;                      //视频码率
    private int currentFilterPosition;
    private OrientationDetector mOrientationDetector;


    private int mAspectRatio = 2;

    int beautyLevel = 60;    //美颜等级

    private RecordRate recordRate = RecordRate.STANDARD;
    /**
     * Only RECORDING changes behaviour: while it is set, updateRateItemView hides the rate bar
     * instead of applying a new rate.
     */
    private RecordState recordState = RecordState.STOP;
    /**
     * Kept in sync with the value switchCamera returns; setFlashType, the flash click and
     * getPictureRotation all branch on it.
     */
    private CameraType cameraType = CameraType.BACK;//默认是后置摄像头
    private FlashType mFlashType = FlashType.OFF;
    /**
     * The first icon is shown while the front camera is active, the second while the back camera
     * is active.
     */
    private int mLightDisableRes = R.drawable.aliyun_svideo_icon_light_off;
    private int mLightSwitchRes = R.drawable.aliyun_svideo_switch_light_selector;

    public AliyunIRecorder mRecorder;
    private AsyncTask<Void, Void, Void> copyAssetsTask;

    private AsyncTask<Void, Void, Void> initAssetPath;
    /**
     * Time of the last camera-switch tap, used for the 200 ms debounce in onViewClicked.
     */
    private long mSwitchCameraTime;

    boolean isMaxDuration = false;
    boolean isStopToCompleteDuration;
    /**
     * Starts true so the first press can open a clip; stopRecord clears it and onClipComplete or
     * onError set it again.
     */
    private boolean tempIsComplete = true;
    /**
     * Set by startRecord and cleared by stopRecord and onRecordCancel; onRecordStop acts only
     * while it is true.
     */
    private boolean isRecording = false;

    String videoPath;
    //是否后台
    private boolean mIsBackground;
    private boolean mRateBarVisiable = true;
    public static UploadType type = UploadType.QUICK;

    @Override
    public String getStatusBarColor() {
        return "#000000";
    }

    @Override
    public int getContentView() {
        return R.layout.activity_record_video;
    }

    @Override
    public void initData() {
        // bindView must run first, because initRecorder uses mTvNext and mSurfaceView and the
        // closing lines use mRateOrigin and mRecordBtn.
        bindView(rootView);
        initModule();
        initOrientationDetector();//初始化监听
        initRecorder();
        XXPermissions xxPermissions = new XXPermissions(this);
        xxPermissions.permission(PermissionTUtils.getPermissions(this));
        xxPermissions.request(new OnPermissionCallback() {
            @Override
            public void onGranted(ArrayList arrayList, boolean b) {
                initFilterData();//加载滤镜数据
                // Preview and filter loading start only from onGranted. If onDenied runs
                // instead, only a log line is written and the preview never starts.
                if (mRecorder != null) {
                    mRecorder.startPreview();//开启预览
                }
            }

            @Override
            public void onDenied(ArrayList arrayList) {
                LogUtil.e("暂无权限");
            }
        });

        //初始化控件
        mRateOrigin.setSelected(true);
        mRecordBtn.setMaxDuration(max);
        mRecordBtn.setMinDuration(min);
        mRecordBtn.setCallBack(this);
    }

    private void bindView(View rootView) {
        mSurfaceView = (SurfaceView) rootView.findViewById(R.id.sv_preview);
        mTvCamera = (TextView) rootView.findViewById(R.id.tv_camera);
        mTvFilter = (TextView) rootView.findViewById(R.id.tv_filter);
        mTvCover = (TextView) rootView.findViewById(R.id.tv_select_cover);
        mTvShear = (TextView) rootView.findViewById(R.id.tv_shear);
        mTvUpload = (TextView) rootView.findViewById(R.id.iv_upload);
        mTvNext = (TextView) rootView.findViewById(R.id.tv_next);

        tvRecordTime = (TextView) rootView.findViewById(R.id.tv_record_duration);
        mRateSwitch = (TextView) rootView.findViewById(R.id.tv_rate_switch);
        mSwitchLightBtn = (ImageView) rootView.findViewById(R.id.tv_switch_light_icon);
        mRateQuarter = (TextView) rootView.findViewById(R.id.rate_quarter);
        mRateHalf = (TextView) rootView.findViewById(R.id.rate_half);
        mRateOrigin = (TextView) rootView.findViewById(R.id.rate_origin);
        mRateDouble = (TextView) rootView.findViewById(R.id.rate_double);
        mRateDoublePoweR = (TextView) rootView.findViewById(R.id.rate_double_power2);
        mRateBar = (LinearLayout) rootView.findViewById(R.id.ll_rate_bar);
        mBottomLayout = (LinearLayout) rootView.findViewById(R.id.record_layout_bottom);
        mRecordBtn = (CircleProgressImageView) rootView.findViewById(R.id.iv_record_video);

        mIvBack = rootView.findViewById(R.id.iv_back);
        mTvSelectCover = rootView.findViewById(R.id.tv_select_cover);
        mIvRecordVideo = rootView.findViewById(R.id.iv_record_video);
        mTvSwitchLightIcon = rootView.findViewById(R.id.tv_switch_light_icon);
        mIvUpload = rootView.findViewById(R.id.iv_upload);
        mTvRateSwitch = rootView.findViewById(R.id.tv_rate_switch);


        mIvBack.setOnClickListener(v -> onViewClicked(v));
        mTvNext.setOnClickListener(v -> onViewClicked(v));
        mTvCamera.setOnClickListener(v -> onViewClicked(v));
        mTvFilter.setOnClickListener(v -> onViewClicked(v));
        mTvSelectCover.setOnClickListener(v -> onViewClicked(v));
        mTvShear.setOnClickListener(v -> onViewClicked(v));
        mIvRecordVideo.setOnClickListener(v -> onViewClicked(v));
        mTvSwitchLightIcon.setOnClickListener(v -> onViewClicked(v));
        mIvUpload.setOnClickListener(v -> onViewClicked(v));
        mTvRateSwitch.setOnClickListener(v -> onViewClicked(v));
        mRateQuarter.setOnClickListener(v -> onViewClicked(v));
        mRateHalf.setOnClickListener(v -> onViewClicked(v));
        mRateOrigin.setOnClickListener(v -> onViewClicked(v));
        mRateDouble.setOnClickListener(v -> onViewClicked(v));
        mRateDoublePoweR.setOnClickListener(v -> onViewClicked(v));

    }

    private void clickBack() {
        //已生成视频：确认后删除本地视频并返回
        if (videoPath != null && !videoPath.isEmpty() && !"null".equalsIgnoreCase(videoPath)) {
            exitPop = new LiveConfirmPopView(context, new LiveConfirmPopView.OnConfirmClickListener() {
                @Override
                public void onConfirm() {
                    exitPop.dismiss();
                    //删除本地视频
                    File file = new File(videoPath);
                    if (file.isFile() && file.exists()) {
                        file.delete();
                    }
                    onBackPressed();
                }

                @Override
                public void onCancel() {
                    exitPop.dismiss();
                }
            });
            exitPop.show();
        } else if (clipManager != null && clipManager.getPartCount() > 0) {
            //存在已录制的分段：确认后删除所有分段并返回
            exitPop = new LiveConfirmPopView(context, new LiveConfirmPopView.OnConfirmClickListener() {
                @Override
                public void onConfirm() {
                    exitPop.dismiss();
                    clipManager.deleteAllPart();
                    onBackPressed();
                }

                @Override
                public void onCancel() {
                    exitPop.dismiss();
                }
            });
            exitPop.show();
        } else {
            onBackPressed();
        }
    }


    /**
     * 完成录制
     */
    final void finishaRecord() {
        // The dialog is closed by hideLoadingDialog in the recorder's onFinish callback, which
        // also stores videoPath for clickBack.
        LoadingDialog.showDialog(this, "视频生成中", false, null);
        //任务 等待结果
        new FinishRecodingTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 根据设备方向和摄像头朝向计算录制旋转角度
     */
    private int getPictureRotation() {
        int rotation = 90;
        int orientation = mOrientationDetector.orientation;

        // Angle bands in degrees: 0–44 and 315–359 give 90, 45–134 give 180, 135–224 give 270,
        // 225–314 give 0.
        if (orientation < 45 || orientation >= 315) {
            rotation = 90;
        }

        if (orientation >= 45 && orientation < 135) {
            rotation = 180;
        }

        if (orientation >= 135 && orientation < 225) {
            rotation = 270;
        }

        if (orientation >= 225 && orientation < 315) {
            rotation = 0;
        }

        // The camera type's numeric value is used as a camera id; if that id exists and faces
        // front, the result is mirrored, e.g. orientation 170 gives 270 and then 90, while 0 and
        // 180 stay as they are.
        if (Camera.getNumberOfCameras() > cameraType.getType()) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraType.getType(), info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                if (rotation != 0) {
                    rotation = 360 - rotation;
                }
            }
        }
        return rotation;
    }

    /**
     * 选择视频后 跳转视频裁剪
     *
     * @param result
     */
    private void goToVideoCropActivity(LocalMedia result) {
        String path = result.getPath();
        // An empty path ends the flow silently; a content URI from the picker is converted to a
        // file path before it is passed on as a string.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        if (PictureMimeType.isContent(path)) {
            path = PictureFileUtils.getPath(this, Uri.parse(path));
        }
        VideoDisplayMode mode = VideoDisplayMode.FILL;
        //参数
        ARouter.getInstance().build("/al/VideoCropActivity")
                .withString("video_path", path)
                .withSerializable("crop_mode", mode)
                .navigation();
    }


    private void initFilterData() {
        // Both tasks run on the shared thread pool and are kept in fields so onDestroy can cancel
        // them; the asset copy is queued 500 ms after the path task.
        initAssetPath = new AssetPathInitTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        new Handler().postDelayed(() -> copyAssets(), 500);
    }

    /*
    加载模块中的init
     */
    private void initModule() {
        // Once the manager holds an application, later entries skip the HTTP client setup, so it
        // runs only on the first entry.
        if (ALRecordManager.getInstance().application == null) {
            ALRecordManager.getInstance().application = Utils.getApp();
            QupaiHttpFinal.getInstance().initOkHttpFinal();
        }
    }

    /**
     * 初始化 方向检测 当方向改变的时候重新设置rotation
     */
    private void initOrientationDetector() {
        mOrientationDetector = new OrientationDetector(getApplicationContext());
    }

    /*
        初始化视频控制器
     */
    private void initRecorder() {  //下一步按钮设置为不可点击
        // Next stays grey and disabled until onRecordStop ends a clip.
        mTvNext.setBackgroundResource(R.drawable.btn_grey);
        mTvNext.setEnabled(false);
        mRecorder = AliyunRecorderCreator.getRecorderInstance(RecordVideoActivity.this);
        clipManager = mRecorder.getClipManager(); //分段视频管理类，用于设置最大最小时长等等
        // These limits match what initData gives the record button.
        clipManager.setMaxDuration(max);
        clipManager.setMinDuration(min);
        MediaInfo mediaInfo = new MediaInfo();    //音视频参数设置  设置时需要注意的是：视频宽与高应为偶数
        mediaInfo.setVideoCodec(VideoCodecs.H264_SOFT_OPENH264);
        mediaInfo.setVideoWidth(720);
        mediaInfo.setVideoHeight(1280);
        mRecorder.setMediaInfo(mediaInfo);

        mRecorder.setGop(gop);//关键帧间隔
        mRecorder.setDisplayView(mSurfaceView);//设置预览窗口
        mRecorder.setVideoQuality(VideoQuality.HD);//画面质量
        mRecorder.setFocusMode(0);//聚焦模式
        // Rate is applied again on each rate change made while idle, and the beauty level again in
        // onInitReady.
        mRecorder.setRate(recordRate.value);
        mRecorder.setBeautyLevel(beautyLevel);

        mRecorder.setOnRecordCallback(new OnRecordCallback() {//录制回调
            @Override
            public void onFinish(final String outputPath) {
                // clickBack checks videoPath to decide whether a finished file must be deleted;
                // the dialog from finishaRecord is closed here on the UI thread.
                videoPath = outputPath;
                //合成视频成功
                runOnUiThread(() -> hideLoadingDialog());
            }

            @Override
            public void onProgress(final long duration) {
                //录制进度回调
                recordTime = (int) (clipManager.getDuration() + duration);
                if (recordTime > clipManager.getMaxDuration()) {
                } else if (recordTime >= clipManager.getMinDuration()) {
                }
            }

            @Override
            public void onMaxDuration() {//完成最大时长的录制回调
                // Once this is set, startRecord returns before opening another clip.
                isMaxDuration = true;

            }

            @Override
            public void onError(int errorCode) {
                // A failure reopens the gate that stopRecord closed, so the next press can start a
                // clip.
                tempIsComplete = true;

            }

            @Override
            public void onInitReady() {//初始化完成的回调
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //设置完初始化之后才有效果
                        mRecorder.setBeautyLevel(beautyLevel);
                    }
                });
            }

            @Override
            public void onClipComplete(final boolean validClip, long clipDuration) {
                // A finished clip, valid or not, reopens the gate so startRecordVideo can start
                // the next one.
                tempIsComplete = true;
                runOnUiThread(() -> {

                });
            }

        });

        mRecorder.setOnFrameCallback(new OnFrameCallback() {//对每一帧图像数据进行回调
            @Override
            public void openFailed() {//打开失败回调。
            }

            @Override
            public void onFrameBack(byte[] bytes, int width, int height, Camera.CameraInfo cameraInfo) {
            }

            @Override
            public Camera.Size onChoosePreviewSize(List<Camera.Size> list, Camera.Size size) {
                return null;
            }
        });
    }

    /**
     * 录制时隐藏滤镜、上传和倍速栏，否则显示
     *
     * @param isStartRecord
     */
    private void isHideView(boolean isStartRecord) {
        // The duration label stays visible in both states.
        tvRecordTime.setVisibility(View.VISIBLE);
        if (isStartRecord) {
            mTvFilter.setVisibility(View.GONE);
            mTvUpload.setVisibility(View.GONE);
            mRateBar.setVisibility(View.GONE);
        } else {
            mTvFilter.setVisibility(View.VISIBLE);
            mTvUpload.setVisibility(View.VISIBLE);
            mRateBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRecordStop() {
        isHideView(false);
        // Acts only while a clip is open; once a clip is stopped, Next takes the theme colour
        // (blue or red) and becomes enabled.
        if (isRecording) {
            stopRecord();
            if (AppThemeInstance.getInstance().treadAsBlue()) {
                mTvNext.setBackgroundResource(R.drawable.btn_blue);
            } else {
                mTvNext.setBackgroundResource(R.drawable.btn_red);
            }
            mTvNext.setEnabled(true);
        }
    }

    private void copyAssets() {
        copyAssetsTask = new CopyAssetsTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onResume() {
        super.onResume();
        mIsBackground = false;
        // Enabled only when the device can detect orientation, and disabled again in onStop;
        // getPictureRotation reads its angle when a clip starts.
        if (mOrientationDetector != null && mOrientationDetector.canDetectOrientation()) {
            mOrientationDetector.enable();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mIsBackground = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mOrientationDetector != null) {
            mOrientationDetector.disable();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending asset tasks are cancelled with interruption and dropped before the recorder is
        // released.
        if (copyAssetsTask != null) {
            copyAssetsTask.cancel(true);
            copyAssetsTask = null;
        }

        if (initAssetPath != null) {
            initAssetPath.cancel(true);
            initAssetPath = null;
        }

        if (mRecorder != null) {
            mRecorder.release();//销毁SDK实例
        }
    }


    /**
     * 应用滤镜
     *
     * @param position
     * @param effectFilter
     */
    private void applyFilter(int position, EffectFilter effectFilter) {
        // Position 0 removes any filter; a null filter leaves the recorder unchanged, but the
        // position is still stored so the dialog opens on it next time.
        if (effectFilter != null) {
            if (position == 0) {
                mRecorder.removeFilter();
            } else {
                mRecorder.applyFilter(effectFilter);
            }
        }
        currentFilterPosition = position;
    }

    /**
     * @param view
     */
    private void onViewClicked(View view) {
        int vId = view.getId();
        if (vId == R.id.iv_back) {//返回
            clickBack();
        } else if (vId == R.id.tv_next) {//下一步录制完成
            if (!FastClickUtil.isFastClick()) {
                // FastClickUtil drops rapid repeats; the flash is turned off before generation
                // starts.
                setFlashType(FlashType.OFF);
                finishaRecord();
            }
        } else if (vId == R.id.tv_camera) {//切换摄像头
            // A tap within 200 ms of the previous tap is ignored but still refreshes the
            // timestamp, so taps that keep coming less than 200 ms apart never switch the camera.
            if (System.currentTimeMillis() - mSwitchCameraTime <= 200) {
                mSwitchCameraTime = System.currentTimeMillis();
                return;
            }
            mSwitchCameraTime = System.currentTimeMillis();
            if (mRecorder != null) {
                final int facing = mRecorder.switchCamera();
                // cameraType is synced to the facing value the recorder returns first, since
                // setFlashType and getPictureRotation depend on it; the flash button follows.
                for (CameraType cameraType : CameraType.values()) {
                    if (cameraType.getType() == facing) {
                        this.cameraType = cameraType;
                    }
                }
                // On the back camera the button is disabled here and then enabled again by
                // setFlashType, which also reapplies the remembered flash mode; on the front
                // camera only the icon changes and the light is left alone.
                if (facing == CameraType.BACK.getType()) {
                    mSwitchLightBtn.setEnabled(false);
                    mSwitchLightBtn.setImageResource(mLightSwitchRes);

                    setFlashType(mFlashType);
                } else if (facing == CameraType.FRONT.getType()) {
                    mSwitchLightBtn.setEnabled(true);
                    mSwitchLightBtn.setImageResource(mLightDisableRes);
                }
            }
        } else if (vId == R.id.tv_filter) {//滤镜
            if (!FastClickUtil.isFastClick()) {
                showFilterWindow();
            }
        } else if (vId == R.id.tv_switch_light_icon) {//切换闪光灯 前置摄像头不可用
            // The flash toggles between TORCH and OFF only on the back camera; OFF shows the
            // button selected and activated, TORCH selected but not activated, the same states
            // setFlashType uses.
            if (cameraType == CameraType.FRONT) {
                return;
            }
            if (mFlashType == FlashType.TORCH) {
                mFlashType = FlashType.OFF;
            } else {
                mFlashType = FlashType.TORCH;
            }

            switch (mFlashType) {
                case TORCH:
                    mSwitchLightBtn.setSelected(true);
                    mSwitchLightBtn.setActivated(false);
                    break;
                case OFF:
                    mSwitchLightBtn.setSelected(true);
                    mSwitchLightBtn.setActivated(true);
                    break;
                default:
                    break;
            }
            mRecorder.setLight(mFlashType);
        } else if (vId == R.id.tv_select_cover) {//选择封面
        } else if (vId == R.id.tv_shear) {//剪切
        } else if (vId == R.id.iv_upload) {//上传已录好的视频
            if (!FastClickUtil.isFastClick()) {
                openPictureSelector(2);
            }
        } else if (vId == R.id.tv_rate_switch) {//录像倍速隐藏与显示
            // The flag tracks this toggle only: isHideView and updateRateItemView change the bar's
            // visibility without updating it.
            if (mRateBarVisiable) {
                mRateBar.setVisibility(View.GONE);
                mRateSwitch.setCompoundDrawablesWithIntrinsicBounds(null,
                        context.getDrawable(R.drawable.ic_rate_on), null, null);
            } else {
                mRateBar.setVisibility(View.VISIBLE);
                mRateSwitch.setCompoundDrawablesWithIntrinsicBounds(null,
                        context.getDrawable(R.drawable.ic_rate_off), null, null);
            }
            mRateBarVisiable = !mRateBarVisiable;
        } else if (vId == R.id.rate_quarter) {
            // Each rate item only sets recordRate; updateRateItemView applies it to the recorder
            // unless a clip is being recorded.
            recordRate = RecordRate.VERY_FLOW;
            updateRateItemView();
        } else if (vId == R.id.rate_half) {
            recordRate = RecordRate.FLOW;
            updateRateItemView();
        } else if (vId == R.id.rate_origin) {//正常
            recordRate = RecordRate.STANDARD;
            updateRateItemView();
        } else if (vId == R.id.rate_double) {
            recordRate = RecordRate.FAST;
            updateRateItemView();
        } else if (vId == R.id.rate_double_power2) {
            recordRate = RecordRate.VERY_FAST;
            updateRateItemView();
        }
    }

    /**
     * 打开图片选择器
     */
    private void openPictureSelector(int type) {
        // Request code 188 must match the case in onActivityResult; exactly one item must be
        // picked, with cropping and compression off.
        PictureSelector.create(this)
                .openGallery(type)
                .theme(R.style.picture_default_style)
                .maxSelectNum(1)
                .minSelectNum(1)
                .imageSpanCount(4)
                .selectionMode(2)
                .previewImage(true)
                .previewVideo(true)
                .isCamera(false)
                .isZoomAnim(true)
                .enableCrop(false)
                .compress(false)
                .synOrAsy(true)
                .glideOverride(160, 160)
                .hideBottomControls(true)
                .isGif(false)
                .freeStyleCropEnabled(true)
                .previewEggs(true)
                .minimumCompressSize(1000)
                .recordVideoSecond(max)         //录制时长
                .videoMaxSecond(60) //显示多少秒以内的视频
                .forResult(188);
    }

    @TargetApi(26)
    private void showFilterWindow() {
        // Picks go to applyFilter, the bottom controls are hidden while the dialog is open, and
        // the dialog opens on the last applied position.
        FilterDialog filterDialog = new FilterDialog();
        filterDialog.itemClickListener = (position, effectFilter) -> applyFilter(position, effectFilter);
        filterDialog.visibleListener = new DialogVisibleListener() {
            @Override
            public void onShow() {
                mBottomLayout.setVisibility(View.GONE);
            }

            @Override
            public void onDismiss() {
                mBottomLayout.setVisibility(View.VISIBLE);
            }
        };
        filterDialog.selectedPosition = currentFilterPosition;
        filterDialog.show(getFragmentManager(), "filter");

    }

    @Override
    public void onStartRecord() {
        startRecordVideo();//开始拍视频
    }

    @Override
    public void onProgressChanged(int progress) {
        // Integer division truncates, e.g. 2999 shows "2s".
        tvRecordTime.setText(progress / 1000 + "s");
    }

    public void onRecordCancel() {
        // The views come back only if the button no longer reports recording; isRecording is
        // cleared in either case.
        mRecorder.cancelRecording();
        if (!mRecordBtn.recording) {
            isHideView(false);
        }
        isRecording = false;

    }

    private void startRecordVideo() {
        // The controls hide as soon as the button is recording, but a clip opens only if the
        // previous clip has completed and no clip is open.
        if (mRecordBtn.recording) {
            isHideView(true);
        }
        if (tempIsComplete && !isRecording) {
            startRecord();
        }
    }

    private void stopRecord() {
        // isStopToCompleteDuration is set here and cleared when the next clip starts, so each
        // clip is stopped once. tempIsComplete stays false
        // until onClipComplete or onError sets it back, which keeps startRecordVideo from opening
        // a new clip while this one is still being written.
        if (mRecorder != null && !isStopToCompleteDuration && isRecording) {
            isStopToCompleteDuration = true;
            tempIsComplete = false;
            mRecorder.stopRecording();
            isRecording = false;
            recordState = RecordState.STOP;
        }
    }

    /*
    开始录制
     */
    private void startRecord() {
        // Checks run in order: a free-space value from CommonUtil.SDFreeSize below 50000000 shows
        // a toast, then a reached max duration, a missing recorder or a backgrounded screen each
        // return silently.
        if (CommonUtil.SDFreeSize() < 50000000) { //50000 * 1000
            Toast.makeText(RecordVideoActivity.this, "剩余磁盘空间不足", Toast.LENGTH_SHORT).show();
            return;
        }
        if (isMaxDuration) { //达到最大时间就不去录了

            return;
        }
        if (mRecorder == null) {

            return;
        }
        if (mIsBackground) {

            return;
        }
        isRecording = true;
        // Each clip gets its own file under FileUtil.videoPath, named from the current time in
        // milliseconds plus "-record.mp4".
        String tempFilePath = FileUtil.videoPath + File.separator + System.currentTimeMillis() + "-record.mp4";
        mRecorder.setOutputPath(tempFilePath);
        // Rotation is taken from the device orientation at the moment this clip starts.
        int pictureRotation = getPictureRotation();
        mRecorder.setRotation(pictureRotation);
        mRecorder.startRecording();
        isRecording = true;
        isStopToCompleteDuration = false;
        recordState = RecordState.RECORDING;
    }

    /**
     * 修改倍速选项布局
     */
    private void updateRateItemView() {
        // While recording, the bar is hidden and the rate is not applied, though recordRate
        // already holds the new choice.
        if (recordState == RecordState.RECORDING) {
            mRateBar.setVisibility(View.INVISIBLE);
            return;
        }
        mRecorder.setRate(recordRate.value);

        mRateBar.setVisibility(View.VISIBLE);
        // All five items are cleared and only the matching one is selected; any other value falls
        // back to the standard item.
        mRateQuarter.setSelected(false);
        mRateHalf.setSelected(false);
        mRateOrigin.setSelected(false);
        mRateDouble.setSelected(false);
        mRateDoublePoweR.setSelected(false);

        switch (recordRate) {
            case VERY_FLOW:
                mRateQuarter.setSelected(true);
                break;
            case FLOW:
                mRateHalf.setSelected(true);
                break;
            case STANDARD:
                mRateOrigin.setSelected(true);
                break;
            case FAST:
                mRateDouble.setSelected(true);
                break;
            case VERY_FAST:
                mRateDoublePoweR.setSelected(true);
                break;
            default:
                mRateOrigin.setSelected(true);
                break;
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent; a flag of 1001 closes this screen, and
        // other values are ignored.
        setIntent(intent);
        if (getIntent() != null) {
            int flag = getIntent().getIntExtra("flag", 0);
            if (flag == 1001) {
                finish();//成功退出当前编辑
            }
        }
    }

    public void setFlashType(FlashType flashType) {
        if (flashType == null) {
            return;
        }

        // On the front camera the button gets the front icon and the call returns without storing
        // flashType or changing the recorder's light.
        if (cameraType == CameraType.FRONT) {
            mSwitchLightBtn.setEnabled(true);
            mSwitchLightBtn.setImageResource(mLightDisableRes);
            return;
        }

        if (cameraType == CameraType.BACK) {
            mSwitchLightBtn.setEnabled(true);
            mSwitchLightBtn.setImageResource(mLightSwitchRes);

        }
        // On the back camera the mode is stored and then applied to both the button state and the
        // recorder.
        this.mFlashType = flashType;
        switch (mFlashType) {
            case TORCH:
                mSwitchLightBtn.setSelected(true);
                mSwitchLightBtn.setActivated(false);
                break;
            case OFF:
                mSwitchLightBtn.setSelected(true);
                mSwitchLightBtn.setActivated(true);
                break;
            default:
                break;
        }
        mRecorder.setLight(mFlashType);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request 188 is handled, and an empty selection is ignored.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 188:
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                if (!selectList.isEmpty()) {
                    goToVideoCropActivity(selectList.get(0));//只取第一个
                }
                break;
        }
    }
}
