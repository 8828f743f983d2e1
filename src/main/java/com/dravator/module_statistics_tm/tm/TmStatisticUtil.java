/*
 * Sends analytics events through GsManager and passes each event code, turned into a numeric type,
 * to registered callbacks. buildEventJson fills a TmConfigBuilder into event JSON. reportEvent and
 * reportCommentPublished build that JSON and hand it to trackEvent, which adds the account id from
 * userIdCallback and forwards it to GsManager. The shared singleton holds the enabled switch, the
 * user id source and the callback list; nothing is tracked while enabled is false, though
 * notifyCall still runs.
 */
package com.dravator.module_statistics_tm.tm;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.getui.gs.sdk.GsManager;
import com.dravator.basic.common.utils.TmReadShareCommentPraiseCallback;
import com.dravator.basic.common.utils.TmUserIdCallback;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 事件统计
 */
public class TmStatisticUtil {

    public static TmStatisticUtil instance;
    public SharedPreferences preferences;
    public TmUserIdCallback userIdCallback;
    /**
     * notifyCall iterates this list directly, so a callback must not add or remove entries from
     * inside call.
     */
    public final ArrayList<TmReadShareCommentPraiseCallback> callbacks = new ArrayList<>();
    /**
     * Starts false, so trackEvent and trackTimedEvent send nothing until a caller sets it.
     */
    public boolean enabled;

    /**
     * 获取实例
     */
    public static TmStatisticUtil getInstance() {
        // The second null check inside the lock stops two threads that both saw null from each
        // creating an instance.
        if (instance == null) {
            synchronized (TmStatisticUtil.class) {
                if (instance == null) {
                    instance = new TmStatisticUtil();
                }
            }
        }
        return instance;
    }


    /**
     * Works out the same type for every registered callback and passes it along with keys; with no
     * callbacks it does nothing.
     */
    public final void notifyCall(@TmEventCode String code, String keys) {
        for (TmReadShareCommentPraiseCallback c : callbacks) {
            int type;
            // Codes map to fixed types, e.g. "A0023" gives 3 and "20002" gives 1; any unlisted
            // code gives 0.
            switch (code) {
                case "A0021":
                    type = 2;
                    break;
                case "A0022":
                    type = 4;
                    break;
                case "A0023":
                    type = 3;
                    break;
                case "20002":
                    type = 1;
                    break;
                default:
                    type = 0;
            }
            c.call(type, keys);
        }
    }


    /**
     * 构建普通事件 json，事件对象类型固定为C01
     *
     * @param eventName             事件名称
     * @param pageType              页面类型
     * @param selfObjectId          文章ID
     * @param eventSearchWord       稿件名称，可空
     * @param eventLinkUrl          稿件链接url
     * @param eventChannelClassId   稿件栏目id
     * @param eventChannelClassName 稿件栏目name
     * @param eventAction           行为类型
     * @param eventPagePercent      浏览进度，小于0时不会传递上去
     */
    public static JSONObject buildEventJson(
            String eventName, String pageType, String selfObjectId, String eventSearchWord, String eventLinkUrl,
            String eventChannelClassId, String eventChannelClassName, String eventAction,
            double eventPagePercent
    ) {
        // A fresh builder is filled on each call, so no keys carry over between calls. toJson then
        // skips null arguments and leaves out a negative percentage.
        TmConfigBuilder builder = new TmConfigBuilder();
        builder.eventName = eventName;
        builder.pageType = pageType;
        builder.eventAction = eventAction;
        builder.selfObjectId = selfObjectId;
        // The eventSearchWord argument goes out under EventObjectName, not EventSearchWord.
        builder.eventObjectName = eventSearchWord;
        builder.eventObjectType = "C01";
        builder.eventChannelClassId = eventChannelClassId;
        builder.eventChannelClassName = eventChannelClassName;
        builder.eventLinkUrl = eventLinkUrl;
        builder.eventPagePercent = eventPagePercent;
        return builder.toJson();
    }


    /**
     * 普通事件发送.
     *
     * @param eventId 事件ID, 即Code或不变的常量
     * @param json    事件详情参数配置,Json格式，建议使用{@link TmConfigBuilder}
     */
    public final void trackEvent(String eventId, JSONObject json) {
        // An empty or null eventId is dropped here, before any JSON is touched.
        if (!enabled || TextUtils.isEmpty(eventId)) {
            return;
        } else {
            // account_id is put into the caller's object itself, so the caller's JSON changes; a
            // failing put is printed and the event is still sent.
            if (json != null && userIdCallback != null) {
                try {
                    json.put("account_id", userIdCallback.getUserId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            GsManager.getInstance().onEvent(eventId, json);
        }
    }

    /**
     * 计时事件上报
     *
     * @param eventId    事件ID, 即Code
     * @param json       事件详情参数配置,Json格式，建议使用{@link TmConfigBuilder}
     * @param startTimed true为开始计时，false为结束计时
     */
    public final void trackTimedEvent(String eventId, JSONObject json, boolean startTimed) {
        // Unlike trackEvent, an empty eventId is not filtered here.
        if (!enabled) {
            return;
        } else {
            if (json != null && userIdCallback != null) {
                try {
                    json.put("account_id", userIdCallback.getUserId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Starting a timing sends only the id; the JSON, with its account_id, is passed only
            // with the end call.
            if (startTimed) {
                GsManager.getInstance().onBeginEvent(eventId);
            } else {
                GsManager.getInstance().onEndEvent(eventId, json);
            }
        }
    }


    public final void reportCommentPublished(String articleId, String eventChannelClassId, String eventChannelClassName,
                                             String eventObjectName, String eventLinkUrl, String commentType) {
        // Callbacks are told first, with the article id as keys, so they fire even when enabled is
        // false or the id is empty.
        notifyCall("A0023", articleId);
        // Without an article id only the name and page type are sent, with no object type.
        if (TextUtils.isEmpty(articleId)) {
            TmConfigBuilder builder = new TmConfigBuilder();
            builder.eventName = "发表评论成功";
            builder.pageType = "评论页";
            trackEvent("A0023", builder.toJson());
            return;
        } else {
            String object_type;
            // An empty commentType picks the article comment name; any other value picks the
            // general one.
            if (TextUtils.isEmpty(commentType)) {
                object_type = "文章评论成功";
            } else {
                object_type = "发表评论成功";
            }

            // The last argument is the action type, passed as null so EventAction is left out.
            this.reportEvent("A0023", object_type, "新闻详情页",
                    articleId, eventObjectName, eventLinkUrl, eventChannelClassId, eventChannelClassName, null);
        }
    }


    /**
     * 发送自定义事件
     *
     * @param eventId 事件ID
     */
    public final void reportEvent(String eventId, String eventName, String pageType,
                                  String selfObjectId, String eventObjectName, String eventLinkUrl,
                                  String eventChannelClassId, String eventChannelClassName,
                                  String type
    ) {
        // Passing -1 keeps EventPagePercent out, and the type argument becomes EventAction.
        trackEvent(eventId, buildEventJson(
                eventName, pageType, selfObjectId, eventObjectName, eventLinkUrl,
                eventChannelClassId, eventChannelClassName, type, -1d
        ));
    }

}
