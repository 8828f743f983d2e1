/*
 * Sets up the shared app object the H5 SDK builds on: image loading, title bar defaults, HTTP
 * clients with platform TLS trust, per-request parameter providers, the loading-dialog animation
 * and the H5 cache switch. getInstance creates the single instance and stores the first Context in
 * the static H5BaseApp.mContext, which getContext and the parameter builders read later. Callers
 * set the debug and cache flags and then call init, which sets up the image loader and title bar
 * before initExtend wires the network clients and the dialog. Body and header parameter maps are
 * rebuilt for every request through listeners registered here. TIMELOCK holds a server timestamp
 * that is written from outside the class.
 */
package com.brinevik.mbank.sdk;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.brinevik.mbank.app.R;
import com.brinevik.mbank.sdk.ipv6test.APPRestIpv6Client;
import com.brinevik.mobile.biz.h5.plugin.util.PermissionHelper;
import com.brinevik.mobile.framework.utils.StringUtil;
import com.brinevik.mobile.biz.h5.sdk.ZjnxConfig;
import com.brinevik.mobile.biz.h5.util.DeviceUtil;
import com.brinevik.mobile.biz.h5.util.H5BaseApp;
import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.component.spstore.SharedPreferenceUtil;
import com.brinevik.mobile.framework.utils.AndroidUtil;
import com.brinevik.mobile.h5core.h5container.YTWebViewManage;
import com.brinevik.mobile.network.SysDateManager;
import com.brinevik.mobile.network.http.APPRestClient;
import com.brinevik.mobile.network.param.YTBaseRequestParams;
import com.brinevik.mobile.network.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.brinevik.mobile.network.universalimageloader.core.DisplayImageOptions;
import com.brinevik.mobile.network.universalimageloader.core.ImageLoader;
import com.brinevik.mobile.network.universalimageloader.core.ImageLoaderConfiguration;
import com.brinevik.mobile.network.universalimageloader.core.assist.ImageScaleType;
import com.brinevik.mobile.network.universalimageloader.core.download.BaseImageDownloader;
import com.brinevik.mobile.ytui.widget.shapeloading.YTLoadingDialog;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ssl.StrictHostnameVerifier;

public class ZjnxApp extends H5BaseApp {
    private final String TAG = "ZjnxApp";

    /**
     * Created lazily by getInstance; the private constructor leaves no other way to get one.
     */
    private static ZjnxApp instance;
    /**
     * Server timestamp written by ZjnxSdk after a successful sysdate request; it stays empty until
     * then.
     */
    public static String TIMELOCK = "";
    /**
     * Read only in initExtend, so setUseH5Cache must be called before init or initExtend to have
     * any effect.
     */
    private boolean useH5Cache = false;

    private ZjnxApp(Context context) {
        super();
        // The context goes into a static field of the base class, so mContext and getContext
        // return this first context from then on.
        H5BaseApp.mContext = context;
    }

    public static Context getContext() {
        return mContext;
    }

    /**
     * Builds a new TLS context that trusts only what the platform trust manager trusts; each call
     * yields a separate factory. Returns null, after logging, when the context cannot be created
     * or initialised.
     */
    private SSLSocketFactory getDefaultSslFactory() {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new X509TrustManager[]{trustManager}, new SecureRandom());
            return sslContext.getSocketFactory();
        } catch (KeyManagementException | NoSuchAlgorithmException e) {
            Logs.e(TAG, e.getMessage(), e);
        }
        return null;
    }

    /**
     * Only the first call creates the instance; its context is kept, and the context passed to any
     * later call is ignored. Preference storage is initialised once, with the application context
     * rather than the caller's.
     */
    public static synchronized ZjnxApp getInstance(Context context) {
        if (instance == null) {
            synchronized (ZjnxApp.class) {
                if (instance == null) {
                    instance = new ZjnxApp(context);
                    SharedPreferenceUtil.init(context.getApplicationContext());

                }

            }

        }
        return instance;

    }

    /**
     * Memory cache is 2 * 1024 * 1024 = 2,097,152 bytes and the disk cache is 52,428,800 bytes,
     * capped at 100 files with MD5 names; RGB_565 bitmaps and power-of-two downsampling keep
     * decoded images small.
     */
    private void initImageLoaderConfig() {
        DisplayImageOptions.Builder imageOptions = new DisplayImageOptions.Builder();
        imageOptions.resetViewBeforeLoading(false);
        imageOptions.cacheInMemory(true);
        imageOptions.cacheOnDisk(true);
        imageOptions.considerExifParams(true);
        imageOptions.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2);
        imageOptions.bitmapConfig(Bitmap.Config.RGB_565);
        DisplayImageOptions options = imageOptions.build();
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(mContext);
        config.memoryCacheSize(2 * 1024 * 1024);// 2M
        config.diskCacheSize(50 * 1024 * 1024); // 50 Mb sd卡(本地)缓存的最大大小
        config.diskCacheFileCount(100);// 缓存的最大文件个数
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        config.imageDownloader(new BaseImageDownloader(mContext));
        config.defaultDisplayImageOptions(options);

        // Verbose loader logs are written only when setDebug(true) ran before init.
        if (isDebug) {
            config.writeDebugLogs();
        }

        // Relies on mContext already being set, which getInstance does before init can be called.
        ImageLoader.getInstance().init(config.build());

    }

    private void initTitleBar() {
        ZjnxConfig.getInstance().setShowBackIcon(true);
        ZjnxConfig.getInstance().setShowCloseIcon(false);
    }

    private void initRequestConfig() {
        // The three values are 30000, 20000 and 20000, written as seconds times 1000.
        APPRestIpv6Client.initDefaultClient(30 * 1000, 20 * 1000, 20 * 1000);
        // Each client gets its own factory from a separate call but both share one trust manager;
        // only the IPv6 client also gets strict hostname checking.
        APPRestIpv6Client.setSSLSocketFactory(getDefaultSslFactory(), trustManager);
        APPRestClient.setSSLSocketFactory(getDefaultSslFactory(), trustManager);
        APPRestIpv6Client.setHostnameVerifier(new StrictHostnameVerifier());
        // The listener defers to getCommonParams, so the parameters are built again for each
        // request instead of being captured once.
        YTBaseRequestParams.setParamsInitListener(new YTBaseRequestParams.OnParamsInitListener() {
            public Map<String, Object> onAddCommonParams() {
                return getCommonParams();
            }
        });
        // Channel "1000" matches the H_CHNL_ID value that getHeadParams sends in every header.
        APPRestIpv6Client.setGatewayInfo("1000", new String[0], new String[]{"common/connect.do"}, true);
        APPRestIpv6Client.setHeadParamsInitListener(new APPRestIpv6Client.OnHeadParamsInitListener() {
            @Override
            public Map<String, Object> onAddHeadParams() {
                return getHeadParams();
            }
        });
        APPRestIpv6Client.setEncryptionAlgorithm("NULL");
    }

    private void initLoadingDialog() {
        YTLoadingDialog.setDefalutBg(R.drawable.loading_img_bg_shape);
        YTLoadingDialog.setDefalutLoadingImgRes(R.drawable.ui_loading_img);
        YTLoadingDialog.setDefalutTipInfo(R.string.ui_loading_msg);
        YTLoadingDialog.setDefalutTipInfoColor(R.color.black);
        YTLoadingDialog.setLoadingInitListener(new YTLoadingDialog.ILoadingInitAnimator() {
            public Animator createAnimator(ImageView loadingImg) {
                return createAnimParam(loadingImg);
            }
        });

    }

    /**
     * Animates a level-list image: imageLevel goes from 1 to 64 in 2000 ms, about 31.7 ms per
     * level (2000 / 63), and restarts forever at a constant rate. Returns null when loadingImg is
     * null or when creating the animator fails; a failure after creation returns the partly
     * configured animator.
     */
    public Animator createAnimParam(ImageView loadingImg) {
        ObjectAnimator animator = null;
        if (loadingImg != null) {
            try {
                loadingImg.setImageResource(R.drawable.loading_level_imges);
                loadingImg.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                animator = ObjectAnimator.ofInt(loadingImg,
                        "imageLevel",
                        1, 64);
                animator.setRepeatCount(ValueAnimator.INFINITE);
                animator.setInterpolator(new LinearInterpolator());
                animator.setRepeatMode(ValueAnimator.RESTART);
                // The listener only forwards to the adapter and adds no behaviour of its own.
                animator.addListener(new AnimatorListenerAdapter() {
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                    }
                });
                animator.setDuration(2000);
            } catch (Exception e) {
                Logs.e("Exception", e.getMessage(), e);
            }
        }
        return animator;

    }

    /**
     * Builds the body parameters that the listener set in initRequestConfig attaches to each
     * request.
     */
    public Map<String, Object> getCommonParams() {
        Map<String, Object> param = new HashMap<String, Object>();
        // Gives a 14-digit local time string running from the year down to seconds, with a new
        // formatter on each call.
        SimpleDateFormat simpleDate = new SimpleDateFormat("yyyyMMddHHmmss");
        param.put("REQ_TIME", simpleDate.format(new Date(System.currentTimeMillis())));
        boolean isPermission = false;
        // On API 29 and above only the two storage permissions are checked; older versions also
        // require phone-state permission.
        if (Build.VERSION.SDK_INT > 28) {
            isPermission = PermissionHelper.isPermissionGranted(ZjnxApp.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        } else {
            isPermission = PermissionHelper.isPermissionGranted(ZjnxApp.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        }
        if (isPermission) {
            // CLIENT_NO is left out when a permission is missing or reading the device id throws;
            // the error is swallowed so the request still goes out.
            try {
                param.put("CLIENT_NO", DeviceUtil.getDeviceUUID(ZjnxApp.getContext()));
            } catch (Throwable e) {
            }
        }

        param.put("CLIENT_TYPE", "A");
        param.put("CLIENT_OS", "A");
        // Brand and model joined by one space.
        param.put("CLIENT_INFO", "" + Build.BRAND + " " + Build.MODEL);
        param.put("CLIENT_VER_NO", AndroidUtil.getAppVersion(mContext));
        return param;
    }

    /**
     * Header values: current epoch milliseconds as text, the fixed channel, the offset
     * SysDateManager holds at that moment, and a random UUID so each request carries its own
     * nonce.
     */
    public Map<String, Object> getHeadParams() {
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("H_TIME", "" + System.currentTimeMillis());
        param.put("H_CHNL_ID", "1000");
        param.put("H_TIME_OFFSET", SysDateManager.H_TIME_OFFSET);
        param.put("H_NONCE", UUID.randomUUID().toString());
        return param;
    }

    /**
     * Initialised while the instance is constructed, before any init method runs; null if no X509
     * trust manager was found.
     */
    final X509TrustManager trustManager = getPlatformTrustManager();

    // Default X509 trust manager backed by the system key store
    private static X509TrustManager getPlatformTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            // Returns the first X509 manager among those the factory offers, or null after logging
            // if there is none or if setup fails.
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (NoSuchAlgorithmException | KeyStoreException e) {
            Logs.e("ZjnxApp", e.getMessage(), e);
        }
        return null;
    }

    /**
     * setDebug must come before this call: debug sets log level 2, otherwise logging is closed.
     */
    public void init() {
        if (isDebug) {
            Logs.setLogLevel(2);
        } else {
            Logs.closeLogs();
        }
        this.initImageLoaderConfig();
        this.initTitleBar();
        // initExtend is public and can also be called alone; it redoes only the network, dialog
        // and cache setup.
        this.initExtend();
    }

    public void initExtend() {
        this.initRequestConfig();
        this.initLoadingDialog();
        YTWebViewManage.h5CacheSwitch(useH5Cache);
    }

    public void setDebug(boolean isDebug) {
        // Writes the static base-class flag, so it changes isDebug for every reader and not just
        // this instance.
        H5BaseApp.isDebug = isDebug;
    }

    public void setThirdScheme(String thirdScheme) {
        // Schemes that StringUtil judges empty are ignored, so any earlier setting is kept.
        if (StringUtil.isEmpty(thirdScheme))
            return;
        ZjnxConfig.getInstance().setThirdScheme(thirdScheme);
    }

    public void setUseH5Cache(boolean useH5Cache) {
        this.useH5Cache = useH5Cache;
    }
}
