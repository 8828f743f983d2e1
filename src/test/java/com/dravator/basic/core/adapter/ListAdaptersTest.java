/*
 * Robolectric tests of list adapters hosted in real RecyclerViews under a plain Activity. Each
 * test measures and lays out the list at 1080×1920 so that holders are created and bound, then
 * reads the bound child views. The cards covered are flash news, activity countdowns, three
 * share-poster adapters and the activity pick list. Two tests add entries to the shared
 * ConfigUtils.configList after start-up has filled it, and the poster test also writes a SPUtils
 * value that the adapters read.
 */
package com.dravator.basic.core.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.branotor.cn.AppTestRunner;
import com.branotor.cn.Waits;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dravator.basic.common.utils.SPUtils;
import com.dravator.basic.core.R;
import com.dravator.basic.dao.model.others.ShareInfo;
import com.dravator.basic.dao.model.others.SharePosterBean;
import com.dravator.basic.dao.model.response.main.RequestSiteInfoResult;
import com.dravator.basic.dao.model.response.news.ActivityCountdownResult;
import com.dravator.basic.dao.model.response.rtf.RftActivityListResult;
import com.dravator.basic.dao.model.response.news.NewsItemBean;
import com.dravator.basic.dao.utils.DateUtils;
import com.dravator.basic.dao.utils.ConfigUtils;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import net.dravator.uniplugin.o2o.ActivityLinkActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * List cards: flash news (half the screen after the side margins, the picture in the site's list
 * shape) and activity countdowns (days left digit by digit, or the start text; a tap opens the
 * activity's page).
 */
@RunWith(AppTestRunner.class)
public class ListAdaptersTest {

    @Test
    public void cardsAreHalfWidthInSiteRatioWithPlainTitleAndTime() throws Exception {
        // Start-up fills the list asynchronously, so the added ratio entry is appended only after
        // that has happened.
        Waits.until(() -> !ConfigUtils.configList.isEmpty());
        ConfigUtils.configList.add(new Gson().fromJson("{\"key\":\"listviewRatio\",\"value\":\"4:3\"}", RequestSiteInfoResult.ConfigBean.class));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        // A horizontal list, so the card's width comes from the adapter rather than from filling
        // the parent.
        list.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        FlashNewsAdapter adapter = new FlashNewsAdapter(activity);
        list.setAdapter(adapter);
        activity.setContentView(list);
        // The title carries inline markup; the test later expects only its plain text.
        adapter.setList(Arrays.asList(new Gson().fromJson(
                "{\"title\":\"<em>快讯</em>标题\",\"publishTime\":\"2026-12-16 08:00\",\"mCoverImg_s\":\"http://127.0.0.1:18931/h5/a.png\"}",
                NewsItemBean.class)));
        // Without measure and layout the RecyclerView has no children, and getChildAt(0) would
        // return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);

        View card = list.getChildAt(0);
        int dp10 = (int) (10 * activity.getResources().getDisplayMetrics().density);
        // Width is taken from the display metrics, not the 1080 measure: for example, width 1080
        // at density 3 gives (1080 − 60) / 2 = 510 pixels.
        assertEquals((activity.getResources().getDisplayMetrics().widthPixels - dp10 * 2) / 2, card.getLayoutParams().width);
        // The site's listviewRatio value is copied as the picture's constraint dimension ratio.
        assertEquals("4:3", ((ConstraintLayout.LayoutParams) card.findViewById(R.id.iv_pic).getLayoutParams()).dimensionRatio);
        assertEquals("快讯标题", ((TextView) card.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("2026-12-16 08:00", ((TextView) card.findViewById(R.id.tv_time)).getText().toString());
    }

    @Test
    public void countdownCardsShowDaysLeftOrStartTextAndOpenTheActivity() throws Exception {
        // An end date five days from now, in the same date format the items use.
        String inFiveDays = DateUtils.millisToString(System.currentTimeMillis() + 5L * 24 * 3600 * 1000, "yyyy-MM-dd");
        List<ActivityCountdownResult.ActivityBean> activities = new Gson().fromJson("{\"list\":["
                + "{\"time\":\"" + inFiveDays + "\",\"url\":\"http://127.0.0.1:18931/portal/data/cover.png\",\"linkUrl\":\"http://127.0.0.1:18931/h5/index.html\"},"
                + "{\"time\":\"2020-01-01\",\"hddjsend\":\"火热进行中\"},{}]}", ActivityCountdownResult.class).getList();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new ActivityCountdownAdapter(R.layout.item_activity_countdown, activities));
        activity.setContentView(list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);

        // Days left are shown one digit per cell; five days gives the cells 0, 0 and 5, joined
        // here as 005.
        assertEquals("005", cells(list.getChildAt(0)));
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.tv_day).getVisibility());
        // For a past date the cells hold the start text, and the countdown label is hidden.
        assertEquals("火热进行中", cells(list.getChildAt(1)));
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.tv_countdown).getVisibility());
        // An item with neither date nor text hides its whole cell row.
        assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.rv_content).getVisibility());

        ((RecyclerView) list.getChildAt(0).findViewById(R.id.rv_content)).getChildAt(2).performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ActivityLinkActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("http://127.0.0.1:18931/h5/index.html", opened.getStringExtra("activityUrl"));
    }

    /**
     * Lays out the nested row so its cells exist, then joins their text in order; every cell is
     * cast to TextView.
     */
    private static String cells(View card) {
        RecyclerView row = card.findViewById(R.id.rv_content);
        // AT_MOST lets the row size itself to its cells, up to 1080×200.
        row.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.AT_MOST));
        row.layout(0, 0, 1080, 200);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < row.getChildCount(); i++) {
            text.append(((TextView) row.getChildAt(i)).getText());
        }
        return text.toString();
    }

    @Test
    public void sharePostersShowTitleAndQrCodeOfTheCleanLink() throws Exception {
        Waits.until(() -> !ConfigUtils.configList.isEmpty());
        // Appends compactPoster = 1 to the configuration before the poster adapters are built.
        ConfigUtils.configList.add(new Gson().fromJson("{\"key\":\"compactPoster\",\"value\":\"1\"}", RequestSiteInfoResult.ConfigBean.class));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The stored JSON holds the slogan the Eeds adapter is expected to show.
        SPUtils.putString(activity, "app_mode_last", "{\"appSlogan\":\"看新闻 上客户端\"}");
        ShareInfo info = new ShareInfo("防汛快讯", "http://127.0.0.1:18931/h5/a.html?id=7&detail=1");
        // Only the detail parameter is dropped: ?id=7&detail=1 becomes ?id=7.
        assertEquals("http://127.0.0.1:18931/h5/a.html?id=7", info.getRemoveDetailParamShareUrl());
        // Two posters for the same share, built with 1/true and 2/false, so both item types are
        // bound by each adapter.
        List<SharePosterBean> posters = Arrays.asList(new SharePosterBean(info, 1, true), new SharePosterBean(info, 2, false));
        // The same two posters run through all three adapters; each gets a fresh list set as the
        // content view.
        for (BaseMultiItemQuickAdapter adapter : Arrays.asList(new AqPosterShareAdapter(activity), new DgPosterShareAdapter(activity), new EedsPosterShareAdapter(activity))) {
            RecyclerView list = new RecyclerView(activity);
            list.setLayoutManager(new LinearLayoutManager(activity));
            list.setAdapter(adapter);
            activity.setContentView(list);
            adapter.setList(posters);
            List<View> views = new ArrayList<>();
            for (int i = 0; i < 2; i++) {
                // Holders are created and bound by hand for positions 0 and 1, so both bind
                // whatever the layout would fit.
                BaseViewHolder holder = (BaseViewHolder) adapter.createViewHolder(list, adapter.getItemViewType(i));
                adapter.bindViewHolder(holder, i);
                View poster = holder.itemView;
                views.add(poster);
                assertEquals("防汛快讯", ((TextView) poster.findViewById(R.id.poster_title)).getText().toString());
                // A drawable in er_img shows that the QR image was set for both poster types.
                assertTrue(((ImageView) poster.findViewById(R.id.er_img)).getDrawable() != null);
            }
            // Slogan handling differs: the Aq adapter hides it, the Eeds adapter shows the stored
            // slogan, and the Dg adapter is not checked here.
            if (adapter instanceof AqPosterShareAdapter) {
                assertEquals(View.GONE, views.get(0).findViewById(R.id.tv_slogan).getVisibility());
            } else if (adapter instanceof EedsPosterShareAdapter) {
                assertEquals("看新闻 上客户端", ((TextView) views.get(0).findViewById(R.id.tv_slogan)).getText().toString());
            }
        }
    }

    @Test
    public void activityPickListMarksTheTappedActivityOfTheListsType() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityListAdapter<Object> adapter = new ActivityListAdapter<>(activity);
        adapter.activityType = 2;
        // Wrapped in an ArrayList so the adapter gets a resizable list rather than the fixed-size
        // view from Arrays.asList.
        List<Object> activities = new ArrayList<>(Arrays.asList(new Gson().fromJson(
                "[{\"activityId\":\"r1\",\"title\":\"融媒活动一\"},{\"activityId\":\"r2\",\"title\":\"融媒活动二\"}]", RftActivityListResult[].class)));
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        adapter.setList(activities);
        List<String> chosen = new ArrayList<>();
        // The listener records each chosen activity id.
        adapter.listener = chosen::add;
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals("融媒活动二", ((TextView) list.getChildAt(1).findViewById(R.id.tv_activity_title)).getText().toString());

        list.getChildAt(1).performClick();
        // A second measure and layout rebinds the rows, so the chosen marker reflects the click.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals(List.of("r2"), chosen);
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.iv_activity_chosen).getVisibility());
        // Only the tapped row is marked; the other row's marker stays gone.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.iv_activity_chosen).getVisibility());
    }
}
