package com.dravator.basic.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.branotor.cn.AppTestRunner;
import com.branotor.cn.Waits;
import com.dravator.basic.core.R;
import com.dravator.basic.dao.model.others.ShareInfo;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.io.File;

/**
 * The share menu: posters, a channel hands the link to the system's share sheet, copy link, save
 * video once the storage permission is granted, cancel.
 */
@RunWith(AppTestRunner.class)
public class ShareUtilTest {

    @Test
    public void menuSharesCopiesSavesVideoAndCancels() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShareInfo info = new Gson().fromJson("{\"shareTitle\":\"防汛快讯\",\"shareUrl\":\"http://127.0.0.1:18931/h5/a.html\","
                + "\"pubTime\":\"2026-03-05\",\"sharePoster\":\"http://127.0.0.1:18931/portal/data/cover.png\","
                + "\"coverImg\":\"http://127.0.0.1:18931/portal/data/cover.png\",\"videoUrl\":\"http://127.0.0.1:18931/portal/data/cover.png\"}", ShareInfo.class);
        ShareUtil share = ShareUtil.getInstance();
        share.share(activity, info, true, true);
        View menu = share.dialog.findViewById(R.id.ll_share_menu);
        RecyclerView channels = share.dialog.findViewById(R.id.rv_share_channel);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, share.viewPager.getAdapter().getItemCount());

        share.dialog.findViewById(R.id.tv_share_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://127.0.0.1:18931/h5/a.html", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        share.dialog.findViewById(R.id.tv_share_download).performClick();
        File saved = new File(share.downloadPath, "cover.png");
        Waits.until(saved::isFile);

        channels.getChildAt(1).performClick();
        assertEquals(View.GONE, menu.getVisibility());
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("防汛快讯 http://127.0.0.1:18931/h5/a.html",
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        share.dialog.findViewById(R.id.tv_share_cancel).performClick();
        assertFalse(share.dialog.isShowing());
        share.share(activity, new ShareInfo("t", "u"), false, false);
        assertEquals(View.GONE, share.dialog.findViewById(R.id.tv_share_download).getVisibility());
        share.dialog.findViewById(R.id.iv_share_close).performClick();
        assertFalse(share.dialog.isShowing());
        assertTrue(share.viewPager == null);
    }
}
