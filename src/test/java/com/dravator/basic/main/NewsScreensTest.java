/*
 * Drives the news screens through their ARouter routes under Robolectric. route() turns a
 * navigation into a recorded Intent and builds the real activity from it, and showLeader() hosts
 * the routed fragment in a plain FragmentActivity. The search tests type into the field, fire the
 * IME search action and read result titles off the recycler's laid-out rows. They poll with
 * Waits.until because results arrive asynchronously. Search history is read back from SPUtils
 * under the key the screen writes. Parcelable beans are built by writing their fields into a
 * Parcel in the order CREATOR reads them.
 */
package com.dravator.basic.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.branotor.cn.AppTestRunner;
import com.branotor.cn.Waits;
import com.dravator.basic.common.utils.SPUtils;
import com.dravator.basic.common.widget.EmptyLayout;
import com.dravator.basic.dao.model.response.main.LeaderDetailBean;
import com.dravator.basic.dao.model.response.paper.LastPeriodBean;
import com.dravator.basic.main.activity.ReadNewsActivity;
import com.dravator.basic.main.activity.SearchActivity;
import com.dravator.basic.main.fragment.LeaderNewsContentFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The news screens, started by their routes as the app routes to them.
 */
@RunWith(AppTestRunner.class)
public class NewsScreensTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Navigating from the application context only records the start in Robolectric's shadow. The
     * recorded Intent names the target class, which is loaded by name and built with that same
     * Intent so the routed extras arrive; setup() runs the lifecycle through resume.
     */
    private Activity route(String path, Bundle extras) throws Exception {
        ARouter.getInstance().build(path).with(extras).navigation(app);
        Intent started = shadowOf(app).getNextStartedActivity();
        Class<? extends Activity> type = Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, started).setup().get();
    }

    private Activity searchScreen() throws Exception {
        Bundle extras = new Bundle();
        extras.putString("toolType", "news");
        return route("/main/searchActivity", extras);
    }

    /**
     * Sets the text and fires IME_ACTION_SEARCH as the keyboard would, then idles the main looper
     * so work posted by the search handler runs before the caller asserts.
     */
    private static void search(Activity activity, String key) {
        EditText field = activity.findViewById(R.id.searchkey);
        field.setText(key);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads only rows the RecyclerView has currently laid out, and skips rows without a title
     * view; a missing list gives an empty result, so callers poll until the expected titles
     * appear.
     */
    private static List<String> titles(View root) {
        RecyclerView list = root.findViewById(com.dravator.basic.core.R.id.rv_news_list);
        List<String> titles = new ArrayList<>();
        // The null check sits in the loop condition so this can be polled before the list exists.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(com.dravator.basic.core.R.id.tv_news_title);
            if (title != null) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }

    @Test
    public void searchShowsFullTextOrTitleMatchesAndKeepsHistory() throws Exception {
        Activity activity = searchScreen();
        assertTrue(activity instanceof SearchActivity);

        search(activity, "防汛");
        View body = activity.findViewById(R.id.fl_body_search);
        assertEquals(View.VISIBLE, body.getVisibility());
        // Three full-text matches; the title search below narrows them to the two whose titles
        // contain the word.
        Waits.until(() -> titles(body).size() == 3);
        // The stored history is read under this exact key spelling; one search gives a one-entry
        // list.
        assertEquals(List.of("防汛"), SPUtils.getList(app, String.class, "HISTOTY_news"));

        // The type label opens a popup whose first choice switches to title search, and the same
        // word is searched again in that mode.
        activity.findViewById(R.id.tv_search_type).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_type_title).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("标题", ((TextView) activity.findViewById(R.id.tv_search_type)).getText().toString());
        Waits.until(() -> titles(body).equals(List.of("市政府召开常务会议部署防汛工作", "防汛应急演练在滨江举行")));
    }

    @Test
    public void spokenWordsAreSearched() throws Exception {
        Activity activity = searchScreen();
        activity.findViewById(R.id.iv_speech).performClick();
        // Advances the looper 300 ms so the listening dialog from the speech button is up before
        // the latest dialog is fetched.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        android.app.AlertDialog listening = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((EditText) com.branotor.cn.Screens.find(listening.getWindow().getDecorView(), v -> v instanceof EditText)).setText("供暖");
        // Confirming the dialog puts its text into the search field and starts the search, as the
        // next asserts check.
        listening.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("供暖", ((EditText) activity.findViewById(R.id.searchkey)).getText().toString());
        View body = activity.findViewById(R.id.fl_body_search);
        Waits.until(() -> titles(body).equals(List.of("冬季供暖保障工作会议召开")));
    }

    @Test
    public void historyKeepsTenNewestAndClears() throws Exception {
        Activity activity = searchScreen();
        // Eleven distinct keys and then a repeat of k5. The list keeps ten, newest first, so k0
        // drops off, and k5 moves to the front instead of appearing twice.
        for (int i = 0; i < 11; i++) {
            search(activity, "k" + i);
        }
        search(activity, "k5");
        List<String> history = SPUtils.getList(app, String.class, "HISTOTY_news");
        assertEquals(List.of("k5", "k10", "k9", "k8", "k7", "k6", "k4", "k3", "k2", "k1"), history);

        // Clearing empties the stored list and switches the empty view to its no-history state.
        activity.findViewById(R.id.iv_history_clear).performClick();
        assertTrue(SPUtils.getList(app, String.class, "HISTOTY_news").isEmpty());
        assertEquals(EmptyLayout.NO_HISTORY, ((EmptyLayout) activity.findViewById(R.id.empty_view)).getErrorType());
    }

    @Test
    public void offlineSearchShowsNoNetworkAndCancelStaysUsable() throws Exception {
        Activity activity = searchScreen();
        // A null active network makes the device look offline, so the search shows the
        // network-error state instead of results.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        search(activity, "防汛");

        assertEquals(EmptyLayout.NETWORK_ERROR, ((EmptyLayout) activity.findViewById(R.id.empty_view)).getErrorType());
        TextView button = activity.findViewById(R.id.tv_search);
        assertTrue(button.isEnabled());
        assertEquals("搜索", button.getText().toString());
        // With text still in the field, the button acts as a search and the activity stays open;
        // once the field is empty, the same button closes the screen.
        button.performClick();
        assertFalse(activity.isFinishing());
        ((EditText) activity.findViewById(R.id.searchkey)).setText("");
        button.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void epaperShowsIssuePagesAndBackCloses() throws Exception {
        Bundle extras = new Bundle();
        ArrayList<String> pages = new ArrayList<>(List.of("http://127.0.0.1:18931/portal/data/cover.png",
                "http://127.0.0.1:18931/portal/data/cover.png"));
        // The bean comes from its Parcel CREATOR, so the period name and page URLs must be written
        // in the order CREATOR reads them.
        extras.putParcelable("lastPeriod", period("2026-12-16 第1期", pages));
        Activity activity = route("/main/epaperActivity", extras);
        assertTrue(activity instanceof ReadNewsActivity);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("2026-12-16 第1期", ((TextView) activity.findViewById(R.id.tv_period)).getText().toString());
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.rv_pages)).getAdapter().getItemCount());
        activity.findViewById(R.id.iv_back).performClick();
        assertTrue(activity.isFinishing());
    }

    /**
     * setDataPosition(0) rewinds the parcel after writing so CREATOR reads from the start.
     */
    private static LastPeriodBean period(String name, ArrayList<String> pages) {
        android.os.Parcel parcel = android.os.Parcel.obtain();
        parcel.writeString(name);
        parcel.writeStringList(pages);
        parcel.setDataPosition(0);
        return LastPeriodBean.CREATOR.createFromParcel(parcel);
    }

    /**
     * Writes source, code, a fixed third string and the channel code in CREATOR's order; the test
     * uses source 1 with a label code and source 2 with a channel code.
     */
    private static LeaderDetailBean leader(int source, String code, String channelCode) {
        android.os.Parcel parcel = android.os.Parcel.obtain();
        parcel.writeInt(source);
        parcel.writeString(code);
        parcel.writeString("c9");
        parcel.writeString(channelCode);
        parcel.setDataPosition(0);
        return LeaderDetailBean.CREATOR.createFromParcel(parcel);
    }

    private View showLeader(LeaderDetailBean leaderDetail) {
        // Without a context, navigation() on a fragment route returns the fragment instance
        // instead of starting anything.
        Fragment fragment = (Fragment) ARouter.getInstance().build("/main/LeaderNewsContentFragment").navigation();
        assertTrue(fragment instanceof LeaderNewsContentFragment);
        Bundle args = new Bundle();
        args.putParcelable("LEADER_DETAIL", leaderDetail);
        fragment.setArguments(args);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so requireView() returns its view right
        // away.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment.requireView();
    }

    @Test
    public void leaderNewsComeByLabelOrFromTheLeadersChannel() throws Exception {
        // Source 1 with a label code lists three items; source 2 with a channel code lists the two
        // items from that leader's channel.
        View byLabel = showLeader(leader(1, "leader_wang", null));
        Waits.until(() -> titles(byLabel).size() == 3);

        View byChannel = showLeader(leader(2, null, "leader_li"));
        Waits.until(() -> titles(byChannel).equals(List.of("李书记主持召开全会", "李书记会见来访客人")));
    }
}
