package com.dravator.basic.core.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.dravator.basic.common.utils.HToast;
import com.dravator.basic.dao.model.others.ShareInfo;

import java.util.ArrayList;
import java.util.Arrays;

import share.ShareDialog;
import share.ShareListener;

/**
 * The share menu of news items: the social channels, and the copy-link row when asked for. A
 * social channel hands the title and link to the system's share sheet (the social SDKs are not
 * part of this program); copy puts the link on the clipboard.
 */
public class ShareUtil {

    private static final ShareUtil INSTANCE = new ShareUtil();

    public ShareDialog dialog;

    public static ShareUtil getInstance() {
        return INSTANCE;
    }

    /**
     * Shows the menu for the item. The poster row needs the poster makers, which this program
     * leaves out, so withPoster adds nothing; withCopyLink adds the copy-link row.
     */
    public void share(Activity activity, ShareInfo shareInfo, boolean withPoster, boolean withCopyLink) {
        ArrayList<String> channels = new ArrayList<>(Arrays.asList("wechat", "wechatMoment", "QQ", "qZone", "sina"));
        if (withCopyLink) {
            channels.add("copy");
        }
        ShareDialog menu = new ShareDialog();
        Bundle arguments = new Bundle();
        arguments.putStringArrayList("shareTypes", channels);
        menu.setArguments(arguments);
        menu.listener = new ChannelListener(activity, shareInfo);
        dialog = menu;
        menu.showSafely(((FragmentActivity) activity).getSupportFragmentManager());
    }

    private class ChannelListener implements ShareListener {

        private final Activity activity;
        private final ShareInfo shareInfo;

        ChannelListener(Activity activity, ShareInfo shareInfo) {
            this.activity = activity;
            this.shareInfo = shareInfo;
        }

        @Override
        public void onShareSelected(String shareType) {
            dialog.dismiss();
            String text = shareInfo.getShareTitle() == null ? String.valueOf(shareInfo.getShareUrl()) : shareInfo.getShareTitle() + " " + shareInfo.getShareUrl();
            if ("copy".equals(shareType)) {
                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText(shareInfo.getShareTitle(), shareInfo.getShareUrl()));
                HToast.showToast("链接已复制");
            } else {
                Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
                activity.startActivity(Intent.createChooser(send, shareInfo.getShareTitle()));
            }
        }
    }
}
