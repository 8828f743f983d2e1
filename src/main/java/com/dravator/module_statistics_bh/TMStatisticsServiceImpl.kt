/*
 * Maps each statistics call of the app's service interface onto TmStatisticUtil. Most calls go
 * through report, which turns a parameter map into a JSONObject and tracks it under a fixed event
 * name. Page, channel and service stays use timed events that a flag opens and closes.
 * reportWithCall first notifies with a code and the item's id. Shared state lives in the
 * TmStatisticUtil singleton: its enabled flag, the user-id listener and the callback list, which
 * initSdk, registerUserIdListener and the add and remove methods set.
 */
package com.dravator.module_statistics_bh

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.dravator.basic.common.service.statistic.TMStatisticsService
import com.dravator.basic.common.utils.TmReadShareCommentPraiseCallback
import com.dravator.basic.common.utils.TmUserIdCallback
import com.dravator.module_statistics_tm.tm.TmConfigBuilder
import com.dravator.module_statistics_tm.tm.TmStatisticUtil
import com.getui.gs.sdk.GsManager
import org.json.JSONObject

/**
 * The statistics provider (/service/statistic/TMStatisticsService): each call is reported through
 * TmStatisticUtil to the analytics SDK as an event named after it, with its parameters; reads,
 * shares, likes and comments also go to the registered callbacks (codes 20002, A0021, A0022,
 * A0023). Nothing is reported before initSdk.
 */
class TMStatisticsServiceImpl : TMStatisticsService {

    /**
     * A getter, so each use fetches the singleton anew instead of holding one captured at
     * construction.
     */
    private val util get() = TmStatisticUtil.getInstance()

    override fun init(context: Context?) {}

    /**
     * Keys become strings through toString. With org.json a null value removes the key, so
     * pageNews("7", null, null) tracks only {"id":"7"}.
     */
    private fun report(event: String, params: Map<*, *>? = null) {
        val json = JSONObject()
        params?.forEach { (key, value) -> json.put(key.toString(), value) }
        util.trackEvent(event, json)
    }

    private fun reportWithCall(code: String, event: String, params: Map<*, *>) {
        // The id is read from the map's "id" entry, and an empty string is passed when it is
        // missing. The event is still reported afterwards.
        util.notifyCall(code, params["id"]?.toString() ?: "")
        report(event, params)
    }

    override fun isInitSdk(): Boolean = util.enabled

    /**
     * The push SDK is initialised and enabled is set before the initSdk event itself is tracked.
     * isInitSdk and getGtcInfo read the same flag.
     */
    override fun initSdk(context: Context, params: HashMap<*, *>) {
        GsManager.getInstance().init(context)
        util.enabled = true
        report("initSdk", params)
    }

    /**
     * pageStart and pageEnd share the event name "page": true opens the timed event and false
     * closes it, and pageEnd adds the measured duration to the parameters.
     */
    override fun pageStart(params: HashMap<*, *>) = util.trackTimedEvent("page", JSONObject(params as Map<*, *>), true)

    override fun pageEnd(duration: Long, params: HashMap<*, *>) =
        util.trackTimedEvent("page", JSONObject(params as Map<*, *>).put("duration", duration), false)

    override fun submitBurst(params: HashMap<*, *>) = report("submitBurst", params)
    override fun setBaseInfo(params: HashMap<*, *>) = report("setBaseInfo", params)
    override fun sendUserInfo(userId: String, userName: String) = report("sendUserInfo", mapOf("userId" to userId, "userName" to userName))
    override fun pageLogin() = report("pageLogin")
    override fun login(context: Context) = report("login")
    override fun pageIntegral() = report("pageIntegral")
    override fun addIntegral(params: HashMap<*, *>) = report("addIntegral", params)
    override fun pageNews(newsId: String, newsType: String?, title: String?) =
        report("pageNews", mapOf("id" to newsId, "type" to newsType, "title" to title))

    override fun readNews(context: Context, owner: LifecycleOwner, newsInfo: HashMap<*, *>) = reportWithCall("20002", "readNews", newsInfo)
    override fun applicationVisitIntegral(context: Context, owner: LifecycleOwner, newsInfo: HashMap<*, *>) = report("applicationVisitIntegral", newsInfo)
    override fun delayAddIntegral(context: Context, owner: LifecycleOwner, newsInfo: HashMap<*, *>) = report("delayAddIntegral", newsInfo)
    override fun clickListNews(params: HashMap<*, *>) = report("clickListNews", params)
    override fun clickHomeNavigation(params: HashMap<String, String>) = report("clickHomeNavigation", params)
    override fun pageMainColumn(tabTitle: String?, tabId: String?) = report("pageMainColumn", mapOf("title" to tabTitle, "id" to tabId))
    override fun switchChannel(params: HashMap<*, *>) = report("switchChannel", params)
    /**
     * Map plus yields a new map, so analyticsType overrides any "analyticsType" already in params
     * without changing the caller's map.
     */
    override fun switchMainNavigation(params: HashMap<*, *>, analyticsType: String?) =
        report("switchMainNavigation", params + mapOf("analyticsType" to analyticsType))

    override fun pageCustomColumn(tabTitle: String?, tabId: String?, tabType: String?) =
        report("pageCustomColumn", mapOf("title" to tabTitle, "id" to tabId, "type" to tabType))

    override fun live(hashMap: HashMap<*, *>) = report("live", hashMap)
    override fun videoPlay(videoInfo: HashMap<*, *>) = report("videoPlay", videoInfo)
    override fun audioPlayWakeup(wakeupInfo: HashMap<*, *>) = report("audioPlayWakeup", wakeupInfo)
    override fun shortVideoPlay(videoInfo: HashMap<*, *>) = report("shortVideoPlay", videoInfo)
    override fun pagePaiPaiStart(params: HashMap<*, *>) = report("pagePaiPaiStart", params)
    override fun share(params: HashMap<*, *>) = reportWithCall("A0021", "share", params)
    override fun like(params: HashMap<*, *>) = reportWithCall("A0022", "like", params)
    override fun cancelLike(params: HashMap<*, *>) = report("cancelLike", params)
    override fun comment(context: Context, params: HashMap<*, *>) = reportWithCall("A0023", "comment", params)
    override fun commentPraiseInNewsDetailPage(params: HashMap<*, *>) = report("commentPraiseInNewsDetailPage", params)
    override fun commentPraise(params: HashMap<*, *>) = report("commentPraise", params)
    override fun collect(params: HashMap<*, *>) = report("collect", params)
    override fun cancelCollect(params: HashMap<*, *>) = report("cancelCollect", params)
    override fun copyLink(params: HashMap<*, *>) = report("copyLink", params)
    override fun startPlay(params: HashMap<*, *>) = report("startPlay", params)
    override fun stopPlay(params: HashMap<*, *>) = report("stopPlay", params)
    override fun playBackEnd() = report("playBackEnd")
    override fun setLocation(latitude: Double?, longitude: Double?) = report("setLocation", mapOf("latitude" to latitude, "longitude" to longitude))
    override fun inviteCode() = report("inviteCode")
    /**
     * The caller's id is itself the event name, and no parameters are sent.
     */
    override fun actionCustom(actionId: String) = report(actionId)

    /**
     * Unlike the other calls, the payload comes from TmConfigBuilder's fields rather than a
     * parameter map. The event name and page type are fixed strings, and the search word is the
     * label.
     */
    override fun search(label: String) {
        val builder = TmConfigBuilder()
        builder.eventName = "搜索"
        builder.pageType = "搜索页"
        builder.eventSearchWord = label
        util.trackEvent("search", builder.toJson())
    }

    override fun videoPlayEnd(videoPlayEndInfo: HashMap<*, *>) = report("videoPlayEnd", videoPlayEndInfo)

    override fun registerUserIdListener(listener: TmUserIdCallback) {
        // Only one user-id listener is held: a new registration replaces the previous one, and
        // getGtcInfo reads its userId.
        util.userIdCallback = listener
    }

    override fun addReadShareCommentPraiseCallback(callback: TmReadShareCommentPraiseCallback) {
        util.callbacks.add(callback)
    }

    override fun removeReadShareCommentPraiseCallback(callback: TmReadShareCommentPraiseCallback) {
        // Removal needs the same instance that was added; other callbacks stay in the shared list.
        util.callbacks.remove(callback)
    }

    override fun openPushMsg(params: HashMap<*, *>) = report("openPushMsg", params)
    override fun receivedOnlinePush(params: HashMap<*, *>) = report("receivedOnlinePush", params)
    /**
     * coin is added last, so it replaces any "coin" already in params.
     */
    override fun earnCoin(coin: String, params: HashMap<*, *>) = report("earnCoin", params + mapOf("coin" to coin))
    override fun thirdService(params: HashMap<*, *>) = report("thirdService", params)
    override fun keepOnline() = report("keepOnline")
    override fun loginOut() = report("loginOut")
    override fun paipaiUpload() = report("paipaiUpload")
    override fun mediaFollow(params: HashMap<*, *>) = report("mediaFollow", params)
    override fun mediaAnswerQuestion() = report("mediaAnswerQuestion")
    override fun mediaQuestionDetail() = report("mediaQuestionDetail")
    override fun pageMineAttention() = report("pageMineAttention")
    override fun pageMineHistory() = report("pageMineHistory")
    override fun pageMineCollection() = report("pageMineCollection")
    override fun pageMineComments() = report("pageMineComments")
    override fun pageNewsComments() = report("pageNewsComments")
    override fun pageMineSecondary(title: String) = report("pageMineSecondary", mapOf("title" to title))
    override fun openMiniProgram(params: HashMap<*, *>) = report("openMiniProgram", params)
    /**
     * userId is null when no listener is registered.
     */
    override fun getGtcInfo(): Map<*, *> = mapOf("enabled" to util.enabled, "userId" to util.userIdCallback?.userId)
    override fun addReadCount(articleId: String, channelId: String) = report("addReadCount", mapOf("id" to articleId, "channelId" to channelId))
    override fun onLowMemory() {}
    /**
     * Channel stays are timed by call pairs: isStart true opens the "channelStay" event with the
     * channel id, and false closes it.
     */
    override fun channelStayDuration(isStart: Boolean, channelId: String) =
        util.trackTimedEvent("channelStay", JSONObject().put("channelId", channelId), isStart)

    override fun serviceStayDuration(isStart: Boolean) = util.trackTimedEvent("serviceStay", JSONObject(), isStart)
    override fun episodehubVisit(startTime: Long, endTime: Long) = report("episodehubVisit", mapOf("start" to startTime, "end" to endTime))
    override fun onTrimMemory(level: Int) {}
    /**
     * The module name becomes the event name, as in actionCustom.
     */
    override fun xhTrackProvincePromoEvent(context: Context, module_name: String, params: Map<*, *>) =
        report(module_name, params)

    override fun appExit() = report("appExit")
    override fun appStart(time: String, source: String) = report("appStart", mapOf("time" to time, "source" to source))
    override fun appEnd(startTime: Long, endTime: Long) = report("appEnd", mapOf("start" to startTime, "end" to endTime))
    override fun openSettingPage() = report("openSettingPage")
}
