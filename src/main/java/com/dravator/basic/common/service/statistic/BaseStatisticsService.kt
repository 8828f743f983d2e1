/*
 * Declares the analytics operations the app reports through: page views and durations, content
 * interactions, playback, pushes, points and coins, and app lifecycle events. Because it extends
 * ARouter's IProvider, callers obtain an implementation through ARouter instead of constructing
 * one. Most events take a loosely typed HashMap whose keys are not checked at compile time, so
 * callers and the implementation must agree on them. Timed events arrive either as paired calls or
 * as start and end values, and the comment-and-praise callback is registered and removed through
 * matching add and remove calls.
 */
package com.dravator.basic.common.service.statistic

import android.content.Context

import androidx.lifecycle.LifecycleOwner

import com.alibaba.android.arouter.facade.template.IProvider
import com.dravator.basic.common.utils.TmReadShareCommentPraiseCallback
import com.dravator.basic.common.utils.TmUserIdCallback

/**
 * IProvider also requires an init(Context) method, which ARouter calls when it creates the
 * provider; that is separate from initSdk below.
 */
interface BaseStatisticsService: IProvider{
    fun isInitSdk(): Boolean
    fun initSdk(context: Context, params: HashMap<*, *>)
    fun pageStart(params: HashMap<*, *>)
    /**
     * Unlike pageStart, the closing page event carries the elapsed duration as a Long alongside
     * its parameter map.
     */
    fun pageEnd(duration: Long,params: HashMap<*, *>)
    fun submitBurst(params: HashMap<*, *>)
    fun setBaseInfo(params: HashMap<*, *>)
    fun sendUserInfo(userId: String, userName: String)
    fun pageLogin()
    fun login(context: Context)
    fun pageIntegral()
    fun addIntegral(params: HashMap<*, *>)
    fun pageNews(newsId: String, newsType: String?, title: String?)
    fun readNews(context: Context, owner: LifecycleOwner, newsInfo: HashMap<*, *>)
    fun applicationVisitIntegral(context: Context, owner: LifecycleOwner, newsInfo: HashMap<*, *>)
    fun delayAddIntegral(context: Context,owner: LifecycleOwner,newsInfo: HashMap<*, *>)
    fun clickListNews(params: HashMap<*, *>)
    /**
     * This is the only event whose map is typed HashMap<String, String>, so callers cannot pass
     * non-string values here.
     */
    fun clickHomeNavigation(params: HashMap<String, String>)
    fun pageMainColumn(tabTitle: String?, tabId: String?)
    fun switchChannel(params: HashMap<*, *>)
    fun switchMainNavigation(
        params: HashMap<*, *>,
        analyticsType: String?
    )

    fun pageCustomColumn(
        tabTitle: String?,
        tabId: String?,
        tabType: String?
    )

    fun live(hashMap: HashMap<*, *>)
    fun videoPlay(videoInfo: HashMap<*, *>)
    fun audioPlayWakeup(wakeupInfo: HashMap<*, *>)
    fun shortVideoPlay(videoInfo: HashMap<*, *>)
    fun pagePaiPaiStart(params: HashMap<*, *>)
    fun share(params: HashMap<*, *>)
    fun like(params: HashMap<*, *>)
    fun cancelLike(params: HashMap<*, *>)
    fun comment(context:Context,params: HashMap<*, *>)
    fun commentPraiseInNewsDetailPage(params: HashMap<*, *>)
    fun commentPraise(params: HashMap<*, *>)
    fun collect(params: HashMap<*, *>)
    fun cancelCollect(params: HashMap<*, *>)
    fun copyLink(params: HashMap<*, *>)
    fun startPlay(params: HashMap<*, *>)
    fun stopPlay(params: HashMap<*, *>)
    fun playBackEnd()
    fun setLocation(latitude: Double?, longitude: Double?)
    fun inviteCode()
    fun actionCustom(actionId:String)
    fun search(label: String)
    fun videoPlayEnd(videoPlayEndInfo: HashMap<*, *>)
    /**
     * The userId listener has no matching removal method in this interface, unlike the callbacks
     * registered below.
     */
    fun registerUserIdListener(listener: TmUserIdCallback)
    /**
     * Pairs with removeReadShareCommentPraiseCallback, which takes the callback to unregister.
     */
    fun addReadShareCommentPraiseCallback(callback: TmReadShareCommentPraiseCallback)
    fun removeReadShareCommentPraiseCallback(callback: TmReadShareCommentPraiseCallback)
    fun openPushMsg(params: HashMap<*, *>)
    fun receivedOnlinePush(params: HashMap<*, *>)
    fun earnCoin(coin: String,params: HashMap<*, *>)
    fun thirdService(params: HashMap<*, *>)
    fun keepOnline()
    fun loginOut()
    fun paipaiUpload()
    fun mediaFollow(params: HashMap<*, *>)
    fun mediaAnswerQuestion()
    fun mediaQuestionDetail()
    fun pageMineAttention()
    fun pageMineHistory()
    fun pageMineCollection()
    fun pageMineComments()
    fun pageNewsComments()
    fun pageMineSecondary(title: String)
    fun openMiniProgram(params: HashMap<*, *>)
    fun getGtcInfo(): Map<*, *>
    fun addReadCount(articleId:String,channelId:String)
    fun onLowMemory()
    /**
     * isStart tells whether this call opens or closes the stay timing for channelId, so a true
     * call pairs with a later false call for the same channel.
     */
    fun channelStayDuration(isStart: Boolean,channelId:String)
    fun serviceStayDuration(isStart: Boolean)
    /**
     * Takes the visit's start and end times directly rather than as separate start and stop calls.
     */
    fun episodehubVisit(startTime:Long,endTime:Long)
    fun onTrimMemory(level: Int)
    fun xhTrackProvincePromoEvent(context: Context, module_name: String, params: Map<*, *>)
    fun appExit()
    /**
     * appStart takes its time as a String, while appEnd takes start and end as Long values, so the
     * two ends of a session are not in the same form.
     */
    fun appStart(time:String,source:String)
    fun appEnd(startTime:Long,endTime:Long)
    fun openSettingPage()


}
