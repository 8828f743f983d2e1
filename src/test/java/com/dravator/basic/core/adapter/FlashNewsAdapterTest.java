package com.dravator.basic.core.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.branotor.cn.AppTestRunner;
import com.branotor.cn.Waits;
import com.dravator.basic.core.R;
import com.dravator.basic.dao.model.response.main.RequestSiteInfoResult;
import com.dravator.basic.dao.model.response.news.NewsItemBean;
import com.dravator.basic.dao.utils.ConfigUtils;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.Arrays;

/**
 * Flash-news cards: half the screen after the side margins, the picture in the site's list shape.
 */
@RunWith(AppTestRunner.class)
public class FlashNewsAdapterTest {

    @Test
    public void cardsAreHalfWidthInSiteRatioWithPlainTitleAndTime() throws Exception {
        Waits.until(() -> !ConfigUtils.configList.isEmpty());
        ConfigUtils.configList.add(new Gson().fromJson("{\"key\":\"listviewRatio\",\"value\":\"4:3\"}", RequestSiteInfoResult.ConfigBean.class));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        FlashNewsAdapter adapter = new FlashNewsAdapter(activity);
        list.setAdapter(adapter);
        activity.setContentView(list);
        adapter.setList(Arrays.asList(new Gson().fromJson(
                "{\"title\":\"<em>快讯</em>标题\",\"publishTime\":\"2026-12-16 08:00\",\"mCoverImg_s\":\"http://127.0.0.1:18931/h5/a.png\"}",
                NewsItemBean.class)));
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);

        View card = list.getChildAt(0);
        int dp10 = (int) (10 * activity.getResources().getDisplayMetrics().density);
        assertEquals((activity.getResources().getDisplayMetrics().widthPixels - dp10 * 2) / 2, card.getLayoutParams().width);
        assertEquals("4:3", ((ConstraintLayout.LayoutParams) card.findViewById(R.id.iv_pic).getLayoutParams()).dimensionRatio);
        assertEquals("快讯标题", ((TextView) card.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("2026-12-16 08:00", ((TextView) card.findViewById(R.id.tv_time)).getText().toString());
    }
}
