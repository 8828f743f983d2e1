/*
 * One shared instance holds the menu that is currently open. share fills dialog, viewPager and
 * menu; the dismiss listener clears them; the click listeners receive this instance so they can
 * reach those fields. A new share replaces the fields without closing an earlier dialog.
 */
package com.dravator.basic.core.utils;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dravator.basic.common.utils.HToast;
import com.dravator.basic.core.R;
import com.dravator.basic.core.adapter.AqPosterShareAdapter;
import com.dravator.basic.core.adapter.DgPosterShareAdapter;
import com.dravator.basic.core.adapter.EedsPosterShareAdapter;
import com.dravator.basic.dao.model.others.ShareInfo;
import com.dravator.basic.dao.model.others.SharePosterBean;
import com.dravator.basic.dao.utils.SiteUtil;

import java.util.Arrays;
import java.util.List;

import share.ShareChannel;

/**
 * The share menu of news items: the item's posters in a pager (in the site's poster style), the
 * social channels, copy link, and save video for a video item; cancel and close dismiss it. A
 * channel hides the menu and hands the title and link to the system's share sheet (the social SDKs
 * are not part of this program).
 */
public class ShareUtil {

    private static final ShareUtil INSTANCE = new ShareUtil();
    /**
     * The order here is the order in the five-column grid, so the five channels fill one row.
     */
    private static final List<ShareChannel> CHANNELS = Arrays.asList(ShareChannel.WECHAT, ShareChannel.WECHAT_CIRCLE,
            ShareChannel.QQ, ShareChannel.QZONE, ShareChannel.SINA);

    /**
     * Public so that the click and permission listeners can dismiss the dialog and read the pager
     * and download path. dialog is null while no menu is open.
     */
    public Dialog dialog;
    public ViewPager2 viewPager;
    public String downloadPath;
    private View menu;

    public static ShareUtil getInstance() {
        return INSTANCE;
    }

    /** Shows the menu for the item, with its posters and the copy-link button when asked for. */
    public void share(Activity activity, ShareInfo shareInfo, boolean withPoster, boolean withCopyLink) {
        View content = LayoutInflater.from(activity).inflate(R.layout.share_menu, null);
        menu = content.findViewById(R.id.ll_share_menu);
        // Reset so that a menu without posters does not keep the previous menu's pager.
        viewPager = null;
        if (withPoster) {
            viewPager = content.findViewById(R.id.vp_share_poster);
            viewPager.setVisibility(View.VISIBLE);
            BaseMultiItemQuickAdapter posters = SiteUtil.isSiteAq() ? new AqPosterShareAdapter(activity)
                    : SiteUtil.isSiteL() ? new DgPosterShareAdapter(activity) : new EedsPosterShareAdapter(activity);
            // Always two pages built from the same share info, numbered 1 and 2; only the first
            // gets true.
            posters.setList(Arrays.asList(new SharePosterBean(shareInfo, 1, true), new SharePosterBean(shareInfo, 2, false)));
            viewPager.setAdapter(posters);
        }
        BaseQuickAdapter<ShareChannel, BaseViewHolder> channels = new BaseQuickAdapter<ShareChannel, BaseViewHolder>(R.layout.dialog_share_item, CHANNELS) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, ShareChannel channel) {
                holder.setImageResource(R.id.share_logo, channel.iconRes);
                holder.setText(R.id.share_name, channel.labelRes);
            }
        };
        // Channel taps go to ShareItemClickListener, which receives this instance, the screen and
        // the share info.
        channels.setOnItemClickListener(new ShareItemClickListener(this, activity, shareInfo));
        RecyclerView channelList = content.findViewById(R.id.rv_share_channel);
        channelList.setLayoutManager(new GridLayoutManager(activity, 5));
        channelList.setAdapter(channels);
        View copy = content.findViewById(R.id.tv_share_copy);
        // GONE rather than INVISIBLE, so the hidden button takes no space in the layout.
        copy.setVisibility(withCopyLink ? View.VISIBLE : View.GONE);
        copy.setOnClickListener(v -> {
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText(shareInfo.getShareTitle(), shareInfo.getShareUrl()));
            HToast.showToast("链接已复制");
        });
        View save = content.findViewById(R.id.tv_share_download);
        // The save button shows only for items whose video URL is not null.
        save.setVisibility(shareInfo.getVideoUrl() == null ? View.GONE : View.VISIBLE);
        save.setOnClickListener(v -> {
            // Stored on the shared instance before asking, so ShareVideoPermissionListener can
            // read it when the answer arrives.
            downloadPath = activity.getExternalFilesDir(Environment.DIRECTORY_MOVIES).getPath();
            PermissionsUtils.request(activity, new ShareVideoPermissionListener(this, shareInfo), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        });
        content.findViewById(R.id.tv_share_cancel).setOnClickListener(new ShareCancelClickListener(this));
        content.findViewById(R.id.iv_share_close).setOnClickListener(new ShareCloseClickListener(this));
        final Dialog shown = new Dialog(activity);
        // Clears the fields only if this dialog is still the current one. Otherwise an older
        // dialog dismissed after a newer share would null the newer menu's fields.
        shown.setOnDismissListener(d -> {
            if (dialog == shown) {
                dialog = null;
                viewPager = null;
                menu = null;
            }
        });
        dialog = shown;
        dialog.setContentView(content);
        dialog.show();
    }

    /** Hides the menu rows, leaving the posters. */
    public void hideMenu() {
        // menu is null after the dialog is dismissed, so a late call then does nothing.
        if (menu != null) {
            menu.setVisibility(View.GONE);
        }
    }

    /** Hands the item's title and link to the system's share sheet. */
    public void shareToPlatform(Activity activity, ShareInfo shareInfo) {
        // With title T and link U the text is "T U". Without a title the text is just the link,
        // passed through String.valueOf.
        String text = shareInfo.getShareTitle() == null ? String.valueOf(shareInfo.getShareUrl())
                : shareInfo.getShareTitle() + " " + shareInfo.getShareUrl();
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        // The chooser uses the title as its heading and is started from the given screen.
        activity.startActivity(Intent.createChooser(send, shareInfo.getShareTitle()));
    }
}
