package com.dravator.basic.news.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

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
 * letters are read aloud; more opens the share menu.
 */
@RunWith(AppTestRunner.class)
public class LettersDetailFragmentTest {

    private static NewsItemBean item(String json) {
        return new Gson().fromJson(json, NewsItemBean.class);
    }

    @Test
    public void introThenLettersFromContentIdReadAloudAndShared() throws Exception {
        XYVideoManager.instance().setAudioPlayer(null);
        ArrayList<NewsItemBean> letters = new ArrayList<>();
        letters.add(item("{\"id\":\"a\",\"title\":\"第一封\",\"contentType\":1,\"publishTime\":\"2026-03-05 08:00:00\",\"articleBean\":{\"linkType\":0,\"payAmount\":0}}"));
        letters.add(item("{\"id\":\"b\",\"title\":\"第二封\",\"contentType\":1,\"publishTime\":\"2026-11-20 08:00:00\",\"articleBean\":{\"linkType\":0,\"payAmount\":0,\"title\":\"第二封\",\"shareUrl\":\"http://127.0.0.1:18931/h5/b.html\"}}"));
        letters.add(item("{\"id\":\"c\",\"title\":\"付费信\",\"contentType\":1,\"publishTime\":\"2026-12-01 08:00:00\",\"articleBean\":{\"linkType\":0,\"payAmount\":3}}"));
        Bundle arguments = new Bundle();
        arguments.putParcelableArrayList("KEY_DATA", letters);
        arguments.putString("contentId", "b");
        LettersDetailFragment fragment = new LettersDetailFragment();
        fragment.setArguments(arguments);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        TextView pageNum = activity.findViewById(R.id.tv_num);
        // Robolectric's window never becomes visible, which a GIF waits for before it plays.
        Waits.until(() -> ((ImageView) activity.findViewById(R.id.iv_gif)).getDrawable() != null);
        ((ImageView) activity.findViewById(R.id.iv_gif)).getDrawable().setVisible(true, false);
        Waits.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return pageNum.getText().length() > 0;
        });
        assertEquals("2", pageNum.getText().toString());
        assertEquals("/ 共3封", ((TextView) activity.findViewById(R.id.tv_num_all)).getText().toString());
        assertEquals("11月20日", ((TextView) activity.findViewById(R.id.tv_time_md)).getText().toString());
        assertEquals("2026", ((TextView) activity.findViewById(R.id.tv_time_y)).getText().toString());

        activity.findViewById(R.id.iv_auto_play).performClick();
        Waits.until(() -> XYVideoManager.instance().getAudioPlayer() != null);
        assertEquals("b", XYVideoManager.instance().getAudioPlayer().getPlayNewsId());
        TextToSpeech engine = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(engine).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("第二封", shadowOf(engine).getLastSpokenText());

        fragment.onPageSelected(2);
        assertEquals("3", pageNum.getText().toString());
        assertEquals("b", XYVideoManager.instance().getAudioPlayer().getPlayNewsId());

        fragment.onPageSelected(1);
        activity.findViewById(R.id.iv_more).performClick();
        assertTrue(ShareUtil.getInstance().dialog.isShowing());
        assertEquals(2, ShareUtil.getInstance().viewPager.getAdapter().getItemCount());
        ShareUtil.getInstance().dialog.dismiss();

        activity.findViewById(R.id.iv_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
