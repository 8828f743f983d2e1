/*
 * Tests the letters carousel fragment hosted in a visible FragmentActivity. open() passes the
 * letter list and the requested id, forces the intro GIF to play, and returns once the page number
 * is filled in, which happens after the intro. Tests then drive pages through onPageSelected and
 * read-aloud through XYVideoManager's shared audio player and Robolectric's TextToSpeech shadow.
 * They drive sharing through ShareUtil's singleton dialog and pager. The audio player is global,
 * so the read-aloud test clears it first.
 */
package com.dravator.basic.news.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.branotor.cn.AppTestRunner;
import com.branotor.cn.Waits;
import com.dravator.basic.core.utils.ShareUtil;
import com.dravator.basic.core.widget.media.XYVideoManager;
import com.dravator.basic.dao.model.response.news.NewsItemBean;
import com.dravator.basic.news.R;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.time.Duration;
import java.util.ArrayList;

/**
 * The letters carousel: the intro plays once, then the letters show from the one asked for; free
 * letters are read aloud; the share button opens the share menu.
 */
@RunWith(AppTestRunner.class)
public class LettersDetailFragmentTest {

    /**
     * Letters are built from JSON with Gson, so each test states only the fields it needs.
     */
    private static NewsItemBean item(String json) {
        return new Gson().fromJson(json, NewsItemBean.class);
    }

    /** Opens the carousel at the letter asked for and waits until the intro has played. */
    private static FragmentActivity open(ArrayList<NewsItemBean> letters, String contentId) throws Exception {
        // The list goes under KEY_DATA and the id of the letter to show first goes under
        // contentId.
        Bundle arguments = new Bundle();
        arguments.putParcelableArrayList("KEY_DATA", letters);
        arguments.putString("contentId", contentId);
        LettersDetailFragment fragment = new LettersDetailFragment();
        fragment.setArguments(arguments);
        // visible() attaches the window; setup() alone leaves the activity unshown.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        TextView pageNum = activity.findViewById(R.id.tv_num);
        // Robolectric's window never becomes visible, which a GIF waits for before it plays.
        Waits.until(() -> ((ImageView) activity.findViewById(R.id.iv_gif)).getDrawable() != null);
        ((ImageView) activity.findViewById(R.id.iv_gif)).getDrawable().setVisible(true, false);
        // Each poll advances the main looper 100 ms so the intro can finish; an empty page number
        // means the intro is still showing.
        Waits.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return pageNum.getText().length() > 0;
        });
        return activity;
    }

    @Test
    public void introThenLettersFromContentIdReadAloud() throws Exception {
        // Cleared so the later wait sees the player created by this test's tap, not one left over
        // from an earlier test.
        XYVideoManager.instance().setAudioPlayer(null);
        ArrayList<NewsItemBean> letters = new ArrayList<>();
        letters.add(item("{\"id\":\"a\",\"title\":\"第一封\",\"contentType\":1,\"publishTime\":\"2026-03-05 08:00:00\",\"articleBean\":{\"linkType\":0,\"payAmount\":0}}"));
        letters.add(item("{\"id\":\"b\",\"title\":\"第二封\",\"contentType\":1,\"publishTime\":\"2026-11-20 08:00:00\",\"articleBean\":{\"linkType\":0,\"payAmount\":0}}"));
        letters.add(item("{\"id\":\"c\",\"title\":\"付费信\",\"contentType\":1,\"publishTime\":\"2026-12-01 08:00:00\",\"articleBean\":{\"linkType\":0,\"payAmount\":3}}"));
        // Opening at id b selects the second of three letters, hence page "2" of "3". The date
        // fields come from b's publishTime, split into month-day and year.
        FragmentActivity activity = open(letters, "b");
        LettersDetailFragment fragment = (LettersDetailFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);

        TextView pageNum = activity.findViewById(R.id.tv_num);
        assertEquals("2", pageNum.getText().toString());
        assertEquals("/ 共3封", ((TextView) activity.findViewById(R.id.tv_num_all)).getText().toString());
        assertEquals("11月20日", ((TextView) activity.findViewById(R.id.tv_time_md)).getText().toString());
        assertEquals("2026", ((TextView) activity.findViewById(R.id.tv_time_y)).getText().toString());

        activity.findViewById(R.id.iv_auto_play).performClick();
        Waits.until(() -> XYVideoManager.instance().getAudioPlayer() != null);
        assertEquals("b", XYVideoManager.instance().getAudioPlayer().getPlayNewsId());
        TextToSpeech engine = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // The shadow engine does not initialise on its own; firing SUCCESS by hand lets the queued
        // title be spoken.
        shadowOf(engine).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("第二封", shadowOf(engine).getLastSpokenText());

        // Index 2 is the paid letter (payAmount 3): the page number moves to 3 while the player
        // still reports b.
        fragment.onPageSelected(2);
        assertEquals("3", pageNum.getText().toString());
        assertEquals("b", XYVideoManager.instance().getAudioPlayer().getPlayNewsId());

        activity.findViewById(R.id.iv_back).performClick();
        assertTrue(activity.isFinishing());
    }

    /**
     * The share button opens the share menu for an article and for a media item that have only a
     * title and a link: two posters with the title and the link's QR code, the channels, which hand
     * the title and link to the system's share sheet, and copy link.
     */
    @Test
    public void shareButtonOpensPostersChannelsAndCopyLink() throws Exception {
        ArrayList<NewsItemBean> letters = new ArrayList<>();
        letters.add(item("{\"id\":\"a\",\"title\":\"防汛快讯\",\"contentType\":1,\"articleBean\":{\"title\":\"防汛快讯\",\"shareUrl\":\"http://127.0.0.1:18931/h5/a.html\"}}"));
        letters.add(item("{\"id\":\"m\",\"title\":\"应急演练\",\"contentType\":11,\"mediaBean\":{\"title\":\"应急演练\",\"shareUrl\":\"http://127.0.0.1:18931/h5/m.html\"}}"));
        FragmentActivity activity = open(letters, "a");
        LettersDetailFragment fragment = (LettersDetailFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        ShareUtil share = ShareUtil.getInstance();
        // For each page: the title expected on the poster and in the share text, and the link
        // expected to be copied and shared.
        String[][] expected = {{"防汛快讯", "http://127.0.0.1:18931/h5/a.html"}, {"应急演练", "http://127.0.0.1:18931/h5/m.html"}};
        for (int page = 0; page < 2; page++) {
            // Page 0 is the article, whose title and link come from articleBean; page 1 is the
            // contentType 11 item, which takes them from mediaBean.
            fragment.onPageSelected(page);
            activity.findViewById(R.id.iv_more).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(share.dialog.isShowing());
            // Two posters per item.
            assertEquals(2, share.viewPager.getAdapter().getItemCount());
            // The ViewPager2's first child is its internal RecyclerView, and that view's first
            // child is the first poster page.
            View poster = ((RecyclerView) share.viewPager.getChildAt(0)).getChildAt(0);
            assertEquals(expected[page][0], ((TextView) poster.findViewById(R.id.poster_title)).getText().toString());
            // A drawable on er_img shows that the QR image for the link was made.
            assertNotNull(((ImageView) poster.findViewById(R.id.er_img)).getDrawable());

            share.dialog.findViewById(R.id.tv_share_copy).performClick();
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            assertEquals(expected[page][1], clipboard.getPrimaryClip().getItemAt(0).getText().toString());

            ((RecyclerView) share.dialog.findViewById(R.id.rv_share_channel)).getChildAt(1).performClick();
            // Tapping the second channel hides the menu and starts a chooser wrapping an Intent
            // whose text is the title, a space and the link.
            assertEquals(View.GONE, share.dialog.findViewById(R.id.ll_share_menu).getVisibility());
            Intent chooser = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            assertEquals(expected[page][0] + " " + expected[page][1],
                    ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
            // Both ways of closing get exercised: cancel on the first page, the close icon on the
            // second.
            share.dialog.findViewById(page == 0 ? R.id.tv_share_cancel : R.id.iv_share_close).performClick();
            assertFalse(share.dialog.isShowing());
        }
    }

    /** A video letter's share shows its day on the posters and offers to save its video. */
    @Test
    public void videoLetterShareShowsItsDayAndSaveVideo() throws Exception {
        ArrayList<NewsItemBean> letters = new ArrayList<>();
        // The video letter carries publishTime and videoUrl in mediaBean. The poster shows the day
        // part of publishTime zero-padded, and the dialog shows the download option.
        letters.add(item("{\"id\":\"m\",\"title\":\"应急演练\",\"contentType\":11,\"mediaBean\":{\"title\":\"应急演练\","
                + "\"shareUrl\":\"http://127.0.0.1:18931/h5/m.html\",\"publishTime\":\"2026-12-05 15:00:00\",\"videoUrl\":\"http://127.0.0.1:18931/h5/m.mp4\"}}"));
        FragmentActivity activity = open(letters, "m");
        activity.findViewById(R.id.iv_more).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShareUtil share = ShareUtil.getInstance();
        View poster = ((RecyclerView) share.viewPager.getChildAt(0)).getChildAt(0);
        assertEquals("05", ((TextView) poster.findViewById(R.id.tv_poster_time_day)).getText().toString());
        assertEquals(View.VISIBLE, share.dialog.findViewById(R.id.tv_share_download).getVisibility());
    }
}
