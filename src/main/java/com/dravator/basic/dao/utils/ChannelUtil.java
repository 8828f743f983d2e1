package com.dravator.basic.dao.utils;

import android.content.Context;

import com.dravator.basic.common.http.RetrofitManager;
import com.dravator.basic.dao.model.params.main.ChannelListParams;
import com.dravator.basic.dao.model.response.ChannelListResult;
import com.dravator.basic.dao.services.UserService;

import java.util.HashMap;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Channel tables from the portal: one table by its code, or the site's whole channel list.
 */
public class ChannelUtil {

    /** Takes a channel table, or null when it could not be had. */
    public interface ChannelListener {
        void onResult(ChannelListResult result);
    }

    /** Loads the table of the params' code from the portal's API. */
    public static void loadChannels(Context context, ChannelListParams params, ChannelListener listener) {
        deliver(service().getChannels(params.getMapNotNull()), listener);
    }

    /** Loads the table of the params' code from its file on the content host. */
    public static void loadChannelsAlt(Context context, ChannelListParams params, ChannelListener listener) {
        deliver(service().getChannelsFile("https://content.example/json/channel/" + params.getMap().get("code") + "/table.json"), listener);
    }

    public static Observable<ChannelListResult> getChannelList() {
        return service().getChannels(new HashMap<>());
    }

    private static UserService service() {
        return RetrofitManager.getInstance().retrofit.create(UserService.class);
    }

    private static void deliver(Observable<ChannelListResult> request, ChannelListener listener) {
        request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> listener.onResult(result.isSuccess() ? result : null), error -> listener.onResult(null));
    }
}
