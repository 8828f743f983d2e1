/*
 * An Android editing screen that shows a preview surface, a back button, a "next" button, a
 * toggleable bar of five rate items and a filter picker dialog. Every click is sent through one
 * id-based dispatcher, which hands off to rate, filter or video-creation handlers. The filter
 * position is the only state carried between calls: it is passed into the dialog and written back
 * when an item is picked. Editor error callbacks are moved onto the main thread, and most error
 * codes close the screen.
 */
package com.dravator.alrecord.activity;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.aliyun.svideosdk.common.struct.effect.EffectBean;
import com.aliyun.svideosdk.common.struct.effect.EffectFilter;
import com.aliyun.svideosdk.editor.EditorCallBack;
import com.facebook.stetho.common.LogUtil;
import com.dravator.alrecord.R;
import com.dravator.alrecord.dialog.FilterDialog;
import com.dravator.basic.common.utils.FastClickUtil;
import com.dravator.basic.common.utils.HToast;
import com.dravator.basic.common.widget.FileUtil;
import com.dravator.basic.common.widget.LoadingDialog;
import com.dravator.basic.core.base.BaseActivity;
import com.dravator.basic.dao.appConfig.AppThemeInstance;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Registered under this path so that ARouter navigation can open the screen.
 */
@Route(path = "/al/VideoEditActivity")
@Deprecated
public class VideoEditActivity extends BaseActivity {

    /**
     * Tag passed to the fragment manager when the filter dialog is shown.
     */
    private static final String FILTER_TAG = "filter";


    private SurfaceView mSurfaceView;

    /**
     * The five rate choices; updateRateItemView keeps exactly one of them selected at a time.
     */
    private TextView mRateHalf, mRateOrigin, mRateDouble, mRateDoublePoweR, mRateQuarter;

    private View mIvBack, mTvNext, mTvRateSwitch, mTvFilter, mTvSelectCover, mTvShear;
    private LinearLayout llRateBar;

    /**
     * Index of the last filter chosen, starting at 0 by int default; showFilterWindow hands it
     * back to the dialog so a reopened dialog highlights the same item.
     */
    private int currentFilterPosition;

    /**
     * Bound to the same R.id.tv_next view as mTvNext; this reference receives the themed
     * background and is disabled while a video is being created.
     */
    private TextView tvNext;


    /**
     * Must run before any view field is used, which is why initData calls it first; every listener
     * it sets forwards to onViewClicked, which branches on the view id.
     */
    private void bindView(View root) {
        mSurfaceView = root.findViewById(R.id.sv_preview);
        llRateBar = root.findViewById(R.id.ll_rate_bar);
        mRateQuarter = root.findViewById(R.id.rate_quarter);
        mRateHalf = root.findViewById(R.id.rate_half);
        mRateOrigin = root.findViewById(R.id.rate_origin);
        mRateDouble = root.findViewById(R.id.rate_double);
        mRateDoublePoweR = root.findViewById(R.id.rate_double_power2);
        tvNext = root.findViewById(R.id.tv_next);
        mIvBack = root.findViewById(R.id.iv_back);
        mTvNext = root.findViewById(R.id.tv_next);
        mTvRateSwitch = root.findViewById(R.id.tv_rate_switch);
        mTvFilter = root.findViewById(R.id.tv_filter);
        mTvSelectCover = root.findViewById(R.id.tv_select_cover);
        mTvShear = root.findViewById(R.id.tv_shear);

        mIvBack.setOnClickListener(v -> onViewClicked(v));
        mTvNext.setOnClickListener(v -> onViewClicked(v));
        mTvRateSwitch.setOnClickListener(v -> onViewClicked(v));
        mTvFilter.setOnClickListener(v -> onViewClicked(v));
        mTvSelectCover.setOnClickListener(v -> onViewClicked(v));
        mTvShear.setOnClickListener(v -> onViewClicked(v));
        mRateQuarter.setOnClickListener(v -> onViewClicked(v));
        mRateHalf.setOnClickListener(v -> onViewClicked(v));
        mRateOrigin.setOnClickListener(v -> onViewClicked(v));
        mRateDouble.setOnClickListener(v -> onViewClicked(v));
        mRateDoublePoweR.setOnClickListener(v -> onViewClicked(v));
    }


    @Override
    public int getContentView() {
        return R.layout.activity_video_edit;
    }

    @Override
    public void initData() {
        // Bound first because the theme branch below writes to tvNext.
        bindView(rootView);
        // The theme flag picks between the blue and red button drawables for the next button.
        if (AppThemeInstance.getInstance().treadAsBlue()) {
            tvNext.setBackgroundResource(R.drawable.btn_blue);
        } else {
            tvNext.setBackgroundResource(R.drawable.btn_red);
        }
    }

    @Override
    public String getStatusBarColor() {
        return "#000000";
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 创建视频
     */
    private void createVideo() {
        // A tap that FastClickUtil reports as too soon after the last one returns here, before the
        // loading dialog appears or the button is disabled.
        if (FastClickUtil.isFastClick()) {
            return;
        }
        // The message shown in the loading dialog means "video compositing".
        LoadingDialog.showDialog(this, "视频合成中", false, null);
        // Disabled so the next button cannot start another creation while the dialog is up.
        tvNext.setEnabled(false);
        String outputPath = FileUtil.outputDir;

        long timeMillis = System.currentTimeMillis();
        // The pattern puts milliseconds straight after seconds with no separators, so a time of
        // 09:05:07.042 formats its clock part as 090507042.
        final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HHmmssSSS");
        String time = formatter.format(new Date(timeMillis));
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The playback and lifecycle hooks post their work to the UI thread, so view changes made in
     * them are safe from editor threads.
     */
    private EditorCallBack mEditorCallback = new EditorCallBack() {

        @Override
        public void onDataReady() {
            VideoEditActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }

        @Override
        public void onPlayProgress(final long currentDuration, final long duration) {
            VideoEditActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }

        @Override
        public void onError(final int errorType) {
            //错误处理
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Every branch except -10008007 ends with finish(), so almost any reported
                    // error closes the screen.
                    switch (errorType) {
                        // The toasts in the next two branches read "unsupported audio format" and
                        // "unsupported video format".
                        case -20004002:
                            HToast.showToast("不支持的音频格式");
                            finish();
                            break;
                        case -20004001:
                            HToast.showToast("不支持的视频格式");
                            finish();
                            break;
                        // Both codes share the "unsupported file" toast before closing.
                        case -2000401:
                        case -10008008:
                            HToast.showToast("不支持的文件");
                            finish();
                            break;
                        // The only code that is just logged, leaving the screen open.
                        case -10008007:
                            LogUtil.e("错误码是" + errorType);
                            break;
                        // The toast here reads "decode failed".
                        case -10004008:
                            HToast.showToast("解码失败");
                            finish();
                            break;
                        // The codes in this group are logged without a toast and then close the
                        // screen.
                        case 10004004:
                        case 10004005:
                        case 10006002:
                        case 10006003:
                        case -10008006:
                        case -10008005:
                        case -10008004:
                        case -10008003:
                        case -10008002:
                        case -10008001:
                        case -10006004:
                        case -10006003:
                        case -10006002:
                        case -10006001:
                        case -10004009:
                        case -10004007:
                        case -10004006:
                        case -10004005:
                        case -10004004:
                        case -10004003:
                        case -10004002:
                        case -10004001:
                            LogUtil.e("错误码是" + errorType);
                            finish();
                            break;
                        // Any code not listed shows a generic "this video is an error video" toast
                        // and closes.
                        default:
                            HToast.showToast("该视频为错误视频");
                            finish();
                            break;
                    }
                }
            });
        }

        @Override
        public void onEnd(final int totalDuation) {
            VideoEditActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }

        // Returns the incoming texture id unchanged, so each frame passes through without custom
        // drawing.
        @Override
        public int onCustomRender(int textureId, int width, int height) {
            return textureId;
        }

        @Override
        public int onTextureRender(int i, int width, int height) {
            return 0;
        }
    };

    /**
     * All five items are cleared first so no stale selection remains; index 0 through 4 maps in
     * order from quarter to double-power2, and any other value, such as 7 or -1, selects
     * mRateOrigin.
     */
    private void updateRateItemView(int index) {
        mRateQuarter.setSelected(false);
        mRateHalf.setSelected(false);
        mRateOrigin.setSelected(false);
        mRateDouble.setSelected(false);
        mRateDoublePoweR.setSelected(false);
        switch (index) {
            case 0:
                mRateQuarter.setSelected(true);
                break;
            case 1:
                mRateHalf.setSelected(true);
                break;
            case 2:
                mRateOrigin.setSelected(true);
                break;
            case 3:
                mRateDouble.setSelected(true);
                break;
            case 4:
                mRateDoublePoweR.setSelected(true);
                break;
            default:
                mRateOrigin.setSelected(true);
                break;
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    private void showFilterWindow() {
        FilterDialog filterDialog = new FilterDialog();
        // A picked item comes back through filterSelected, which updates currentFilterPosition.
        filterDialog.itemClickListener = (position, data) -> filterSelected(position, data);
        filterDialog.selectedPosition = currentFilterPosition;
        filterDialog.show(getFragmentManager(), FILTER_TAG);
    }

    /**
     * 滤镜选中处理
     */
    private void filterSelected(int position, EffectFilter data) {
        // Position 0 or a null filter builds no EffectBean, but the position below is still
        // recorded.
        if (data != null && position != 0) {
            EffectBean filter = new EffectBean();
            filter.setPath(data.getPath());
        }
        // Recorded in every case, including 0, so the next dialog opens at this choice.
        currentFilterPosition = position;
    }


    private void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            onBackPressed();
        } else if (id == R.id.tv_next) {
            createVideo();
        } else if (id == R.id.tv_rate_switch) {
            // GONE rather than INVISIBLE, so the hidden bar takes up no layout space.
            if (llRateBar.getVisibility() == View.VISIBLE) {
                llRateBar.setVisibility(View.GONE);
            } else {
                llRateBar.setVisibility(View.VISIBLE);
            }
        } else if (id == R.id.tv_filter) {
            // Same rapid-tap guard as createVideo, which keeps several dialogs from stacking.
            if (FastClickUtil.isFastClick()) {
                return;
            }
            showFilterWindow();
        } else if (id == R.id.tv_select_cover) {
        } else if (id == R.id.tv_shear) {

        } else if (id == R.id.rate_quarter) {
            // Each rate item goes through its own small handler, which passes a fixed index to
            // updateRateItemView.
            onRateQuarterClick();
        } else if (id == R.id.rate_half) {
            onRateHalfClick();

        } else if (id == R.id.rate_origin) {
            onRateOriginClick();

        } else if (id == R.id.rate_double) {
            onRateDoubleClick();

        } else if (id == R.id.rate_double_power2) {
            onRateDoublePowerClick();
        }

    }

    /**
     * Index 4 selects mRateDoublePoweR.
     */
    private void onRateDoublePowerClick() {
        updateRateItemView(4);
    }

    private void onRateDoubleClick() {
        updateRateItemView(3);
    }

    private void onRateOriginClick() {
        updateRateItemView(2);
    }

    private void onRateHalfClick() {
        updateRateItemView(1);
    }

    private void onRateQuarterClick() {
        // Index 0 selects mRateQuarter.
        updateRateItemView(0);
    }
}
