/*
 * Gets the statistics service through ARouter as the app's start installs it, and checks what
 * reaches the analytics SDK's report list and the registered callbacks. The user-id listener
 * supplies the account_id added to an event's payload. Read/share/comment/praise callbacks receive
 * a type code and the item id until they are removed.
 */
package com.dravator.module_statistics_bh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.android.arouter.launcher.ARouter;
import com.branotor.cn.AppTestRunner;
import com.dravator.basic.common.service.statistic.TMStatisticsService;
import com.dravator.basic.common.utils.AppStatisticUtils;
import com.dravator.basic.common.utils.TmReadShareCommentPraiseCallback;
import com.getui.gs.sdk.GsManager;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The statistics provider as the start installs it, reporting to the analytics SDK.
 */
@RunWith(AppTestRunner.class)
public class StatisticsTest {

    private static String lastReported() {
        // Each event appends to this list, so its last entry is the event just sent.
        List<String> reported = GsManager.getInstance().reported();
        return reported.get(reported.size() - 1);
    }

    @Test
    public void eventsCarryTheUserAndReachTheCallbacks() {
        TMStatisticsService service = ARouter.getInstance().navigation(TMStatisticsService.class);
        assertTrue(service.isInitSdk());
        service.registerUserIdListener(() -> "u-1");
        List<String> calls = new ArrayList<>();
        TmReadShareCommentPraiseCallback callback = (type, keys) -> calls.add(type + ":" + keys);
        service.addReadShareCommentPraiseCallback(callback);

        HashMap<String, String> item = new HashMap<>();
        item.put("id", "n1");
        service.share(item);
        // The share payload is the item map with account_id from the registered listener added.
        assertEquals("event share {\"id\":\"n1\",\"account_id\":\"u-1\"}", lastReported());
        service.like(item);
        // Share arrives as type 2 and like as type 4, each with the item's id.
        assertEquals(List.of("2:n1", "4:n1"), calls);

        service.removeReadShareCommentPraiseCallback(callback);
        // After removal the search event still reaches the SDK, but the callback list stays at two
        // calls.
        AppStatisticUtils.getInstance().search("防汛");
        assertTrue(lastReported(), lastReported().startsWith("event search {") && lastReported().contains("\"EventSearchWord\":\"防汛\""));
        assertEquals(2, calls.size());
    }
}
