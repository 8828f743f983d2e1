/*
 * Drives the user-centre screen behind a LoginWrapper.View. Each request method either starts a
 * logic class through requestLogic or makes a Retrofit call on UserService or NewsService, and the
 * answer ends in a handle method on the view. Logic answers come back through handleLogicResult
 * and handleError, keyed by the logic class name. Retrofit calls fetch on the io scheduler, are
 * bound to the view with RxUtils.bindView, and are observed on the main thread by one of the
 * nested LoginObserver subclasses. Several checks zip two or three permission lists fetched side
 * by side before one observer reads them, and the phone and token they need come from UserCache.
 */
package com.dravator.basic.dao.presenter.user;

import android.app.Activity;
import android.content.Context;
import android.os.Parcelable;
import android.text.TextUtils;

import com.igexin.sdk.PushManager;
import com.dravator.basic.common.base.BaseResponse;
import com.dravator.basic.common.base.CommonResponse;
import com.dravator.basic.common.http.RetrofitManager;
import com.dravator.basic.common.utils.MD5Utils;
import com.dravator.basic.common.utils.SPUtils;
import com.dravator.basic.common.utils.StringUtils;
import com.dravator.basic.core.js.RequestEndLog;
import com.dravator.basic.dao.appConfig.AppThemeInstance;
import com.dravator.basic.dao.appConfig.UserCache;
import com.dravator.basic.dao.appConfig.UserRequestSteps;
import com.dravator.basic.dao.logic.user.LoginByCodeLogic;
import com.dravator.basic.dao.logic.user.LoginLogic;
import com.dravator.basic.dao.logic.user.O2OIsAdminLogic;
import com.dravator.basic.dao.logic.user.O2oTokenLogic;
import com.dravator.basic.dao.logic.user.O2oUserInfoLogic;
import com.dravator.basic.dao.logic.user.PersonalIntegralLogic;
import com.dravator.basic.dao.logic.user.QueryMyAccountLogic;
import com.dravator.basic.dao.logic.user.ReporterUploadLogic;
import com.dravator.basic.dao.logic.user.SendCodeLogic;
import com.dravator.basic.dao.logic.user.SendLoginCodeLogic;
import com.dravator.basic.dao.logic.user.ThirdLoginLogic;
import com.dravator.basic.dao.logic.user.UserInfoLogic;
import com.dravator.basic.dao.model.params.BaseParam;
import com.dravator.basic.dao.model.params.main.ChannelListParams;
import com.dravator.basic.dao.model.params.user.IsNeedMergeParams;
import com.dravator.basic.dao.model.params.user.MyAccountParams;
import com.dravator.basic.dao.model.params.user.O2OBaseParams;
import com.dravator.basic.dao.model.params.user.PersonalIntegralParams;
import com.dravator.basic.dao.model.params.user.ReporterUploadParams;
import com.dravator.basic.dao.model.params.user.UserInfoParams;
import com.dravator.basic.dao.model.response.ChannelListResult;
import com.dravator.basic.dao.model.response.user.LoginResult;
import com.dravator.basic.dao.model.response.user.MyAccountResponse;
import com.dravator.basic.dao.model.response.user.O2OIsAdminResponse;
import com.dravator.basic.dao.model.response.user.O2OObjResponse;
import com.dravator.basic.dao.model.response.user.O2oTokenResponse;
import com.dravator.basic.dao.model.response.user.PersonalIntegralResponse;
import com.dravator.basic.dao.model.response.user.PhoneListResponse;
import com.dravator.basic.dao.model.response.user.ThirdLoginResult;
import com.dravator.basic.dao.model.response.user.TokenInfoBean;
import com.dravator.basic.dao.model.response.user.UserInfoBean;
import com.dravator.basic.dao.presenter.BasePresenter;
import com.dravator.basic.dao.services.NewsService;
import com.dravator.basic.dao.services.UserService;
import com.dravator.basic.dao.utils.ActivitySignInUtil;
import com.dravator.basic.dao.utils.ChannelUtil;
import com.dravator.basic.dao.utils.ConfigUtils;
import com.dravator.basic.dao.utils.RxUtils;
import com.dravator.basic.dao.utils.SiteUtil;
import com.dravator.basic.dao.wrapper.user.LoginWrapper;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The view field and context come from BasePresenter, and each method casts view to
 * LoginWrapper.View before calling it.
 */
public class LoginPresenter extends BasePresenter<LoginWrapper.View> implements LoginWrapper.Presenter {

    public LoginPresenter(Context context, LoginWrapper.View view) {
        super(context, view);
    }

    @Override
    public void handleLogicResult(String logic, BaseResponse response, Parcelable params) {
        // Routes a logic answer to the view by comparing the logic class name with each known
        // logic class. Password login and code login share handleLoginResult, and both
        // code-sending logics share handleSendCodeResult. A null logic matches no branch, because
        // TextUtils.equals and String.equals both return false against a null name. A name that
        // matches no branch, such as ReporterUploadLogic's, passes nothing to the view here.
        if (TextUtils.equals(LoginLogic.class.getName(), logic) || TextUtils.equals(LoginByCodeLogic.class.getName(), logic)) {
            ((LoginWrapper.View) view).handleLoginResult((LoginResult) response);
        } else if (TextUtils.equals(ThirdLoginLogic.class.getName(), logic)) {
            ((LoginWrapper.View) view).handleThirdLoginResult((ThirdLoginResult) response);
        } else if (TextUtils.equals(UserInfoLogic.class.getName(), logic)) {
            // The request params come back with the answer, so the us value sent with the request
            // can be copied onto the result before the view sees it.
            UserInfoParams params2 = (UserInfoParams) params;
            UserInfoBean result = (UserInfoBean) response;
            // Params may be null, in which case the result keeps whatever us it already had.
            if (params2 != null) {
                result.setUs(params2.us);
            }
            ((LoginWrapper.View) view).handleUserInfo(result);
        } else if (TextUtils.equals(logic, PersonalIntegralLogic.class.getName())) {
            ((LoginWrapper.View) view).handlePersonalIntegral((PersonalIntegralResponse) response);
        } else if (QueryMyAccountLogic.class.getName().equalsIgnoreCase(logic)) {
            ((LoginWrapper.View) view).handleQueryMyAccount((MyAccountResponse) response);
        } else if (SendCodeLogic.class.getName().equals(logic) || SendLoginCodeLogic.class.getName().equals(logic)) {
            ((LoginWrapper.View) view).handleSendCodeResult((CommonResponse) response);
        } else if (O2oTokenLogic.class.getName().equals(logic)) {
            ((LoginWrapper.View) view).handleO2oToken((O2oTokenResponse) response);
        } else if (O2oUserInfoLogic.class.getName().equals(logic)) {
            ((LoginWrapper.View) view).handleO2oUserInfo((O2OObjResponse) response);
        } else if (O2OIsAdminLogic.class.getName().equals(logic)) {
            ((LoginWrapper.View) view).handleIsO2OAdmin((O2OIsAdminResponse) response);
        }
    }

    /**
     * 获取待读记录
     */
    @Override
    public void requestUnReadMessage() {
        // Builds the query from a fresh BaseParam map. The fetch runs on io and the answer is
        // observed on the main thread, where UnReadMessageObserver can touch the view.
        RetrofitManager.getInstance().retrofit
                .create(UserService.class)
                .getUnReadMessage(new BaseParam().getMapNotNull())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxUtils.bindView(view))
                .doFinally(new RequestEndLog(1))
                .subscribe(new UnReadMessageObserver(this));
    }

    /**
     * Returns the un-subscribed department mapping when isDepartment is true, otherwise the
     * inquiry permission mapping. It stays on io because checkUserPermission zips both copies
     * before switching to the main thread. If the fetch fails, the stream goes on with what
     * UserRequestSteps(18) returns in place of the error.
     */
    public Observable queryUserMapping(boolean isDepartment) {
        return RetrofitManager.getInstance().retrofit.create(UserService.class)
                .requestGongDanBanLi("https://portal.example/".concat(isDepartment
                        ? "json/inquiry/department_user_mapping.json" : "json/rbacuser/inquiry_permission_user.json"))
                .subscribeOn(Schedulers.io())//被观察者在io线程发射数据
                .observeOn(Schedulers.io())
                .compose(RxUtils.bindView(view))
                .onErrorResumeNext(new UserRequestSteps(18));
    }

    @Override
    public void handleError(boolean isLogin, String logic, int code, String msg) {
        // A 406 from the O2O user-info logic starts a fresh O2O token request with default params
        // before the error still goes to the view. The view therefore sees the error and, later,
        // the new token through handleO2oToken.
        if(O2oUserInfoLogic.class.getName().equals(logic) && code == 406){
            requestO2oToken(new O2OBaseParams());
        }
        ((LoginWrapper.View) view).handleError(isLogin, logic, code, msg);
    }

    @Override
    public void loadUserHeaderChannel() {
        ChannelListParams params = new ChannelListParams();
        List domains = ConfigUtils.DEFAULT_DOMAINS;
        // The two literals compared here are equal, so TextUtils.equals returns true and the code
        // becomes "xc_user_header_". The site checks below are only reached when that comparison
        // is false.
        String code = TextUtils.equals("667cce0c4e14590721bf97272bd6eb50", "667cce0c4e14590721bf97272bd6eb50") ? "xc_user_header_" :
                SiteUtil.isSiteAq() ? "aq_user_header_" :
                SiteUtil.isSiteE() ? "jiaxiu_user_header_" :
                SiteUtil.isSiteL() ? "dg_user_header_" :
                SiteUtil.isSiteP() ? "sgy_user_header_" :
                SiteUtil.isSiteKindZ() ? "hj_user_header_" :
                SiteUtil.isSiteA() ? "hz_user_header_" :
                "";
        params.setCode(code);
        // The loaded header channels go to a LoginChannelListener with the number 2. The common,
        // slide, more-service and sign-in loaders pass 0, 1, 3 and 4 to the same listener class.
        ChannelUtil.loadChannels(context, params, new LoginChannelListener(this, 2));
    }

    @Override
    public void loadUserCommonChannel() {
        ChannelListParams params = new ChannelListParams();
        params.setCode(ConfigUtils.getUserCommonTable());
        // Sites L and P load the common channel table through loadChannelsAlt, while every other
        // site uses loadChannels with the same params.
        if (SiteUtil.isSiteL() || SiteUtil.isSiteP()) {
            ChannelUtil.loadChannelsAlt(context, params, new LoginChannelListener(this, 0));
        } else {
            ChannelUtil.loadChannels(context, params, new LoginChannelListener(this, 0));
        }
    }

    @Override
    public void loadUserTaskChannel() {
        List domains = ConfigUtils.DEFAULT_DOMAINS;
        String code;
        // As in loadUserHeaderChannel, the compared literals are equal, so the code here is
        // "xc_user_task".
        if (TextUtils.equals("667cce0c4e14590721bf97272bd6eb50", "667cce0c4e14590721bf97272bd6eb50")) {
            code = "xc_user_task";
        } else {
            code = "";
        }

        // An empty code skips the request entirely, and the view then gets no handleDailyTask call
        // at all.
        if (!TextUtils.isEmpty(code)) {
            ChannelListParams params = new ChannelListParams();
            params.setCode(code);
            // The result arrives in a callback, so the view is checked for null before
            // handleDailyTask is called.
            ChannelUtil.loadChannels(context, params, result -> {
                if (view != null) {
                    ((LoginWrapper.View) view).handleDailyTask(result);
                }
            });
        }
    }

    @Override
    public void loadUserSlide() {
        ChannelListParams params = new ChannelListParams();
        // Unlike the other channel loaders, the slide channel uses a fixed table code instead of
        // one taken from the site or ConfigUtils.
        params.setCode("aq_user_slide");
        ChannelUtil.loadChannels(context, params, new LoginChannelListener(this, 1));
    }

    @Override
    public void loadUserMoreService() {
        ChannelListParams params = new ChannelListParams();
        params.setCode(ConfigUtils.getUserMoreServiceTable());
        ChannelUtil.loadChannels(context, params, new LoginChannelListener(this, 3));
    }

    @Override
    public void requestChannelList() {
        // ChannelUtil supplies the observable; this method only sets threads, binds it to the view
        // and hands the answer to ChannelListObserver.
        ChannelUtil.getChannelList()
                .subscribeOn(Schedulers.io())//被观察者在io线程发射数据
                .observeOn(AndroidSchedulers.mainThread())//消费者在主线程进行消费
                .compose(RxUtils.bindView(view))
                .subscribe(new ChannelListObserver(this));
    }

    @Override
    public void signIn(String type) {
        // Sign-in runs only when the context is an Activity; with any other context nothing
        // happens and the listener is never called.
        if (context instanceof Activity)
            ActivitySignInUtil.signIn(context, type, "personalCenter", new LoginChannelListener(this, 4));
    }

    @Override
    public void requestPersonalIntegral(PersonalIntegralParams params){
        // On the HZ points site the score comes straight from the points service URL, and the
        // passed params are not used. Other sites go through PersonalIntegralLogic. Either way the
        // view receives handlePersonalIntegral, through PersonalIntegralObserver here or through
        // handleLogicResult for the logic path.
        if(SiteUtil.isSiteHzIntegral()){
            // The two literals compared differ, so TextUtils.equals is false and the base URL is
            // the points-staging host, joined to the getUserScore path.
            RetrofitManager.getInstance().retrofit.create(NewsService.class).requestUserIntegralHZ((TextUtils.equals("667cce0c4e14590721bf97272bd6eb50",
                            "6ea2ff495ef741f13c3bdca3b6597473") ? "https://points.example/"
                            : "http://points-staging.example/").concat("integral_system/task/getUserScore"))
                    .subscribeOn(Schedulers.io())//被观察者在io线程发射数据
                    .observeOn(AndroidSchedulers.mainThread())//消费者在主线程进行消费
                    .compose(RxUtils.bindView(view)).subscribe(new PersonalIntegralObserver(this));
        }else {
            requestLogic(params, PersonalIntegralLogic.class);
        }
    }

    @Override
    public void queryMyAccount(MyAccountParams params){
        requestLogic(params, QueryMyAccountLogic.class);
    }

    @Override
    public void checkTranslatorStatus(String phone, String logic, boolean needDraft, boolean needCurrentDraft) {
        // The request uses the cached user phone, not the phone argument. The argument only
        // travels on to the view with the result. With no cached phone the method returns and the
        // view gets no callback.
        String _phone = UserCache.getInstance().getUserPhone();
        if (TextUtils.isEmpty(_phone)) {
            return;
        }
        IsNeedMergeParams params = new IsNeedMergeParams();
        params.setPhone(_phone);
        // needDraft, needCurrentDraft, phone and logic are held by the observer so the view
        // receives them unchanged next to the translator flag.
        RetrofitManager.getInstance().retrofit.create(UserService.class).requestTranslatorStatus(params.getMapNotNull())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(RxUtils.bindView(view))
                .subscribe(new TranslatorStatusObserver(this, needDraft, needCurrentDraft, phone, logic));
    }

    @Override
    public void checkPunchTheClock() {
        // Fetches the punch-the-clock permission list. PunchTheClockObserver then looks for the
        // MD5 of the cached phone in it on the main thread.
        RetrofitManager.getInstance().retrofit.create(UserService.class).checkUserCanPunchTheClock("https://portal.example/json/data/operation/permission2.json")
                .subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).compose(RxUtils.bindView(view))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(RxUtils.bindView(view))
                .subscribe(new PunchTheClockObserver(this));
    }

    public Observable getReporterLiveStatus(){
        // Every site except R fetches the reporters' file, and if the fetch fails the stream goes
        // on with what UserRequestSteps(20) returns. The chain stays on io because
        // requestEedsEnterList zips it with other sources.
        if (!SiteUtil.isSiteR()) {
            return RetrofitManager.getInstance().retrofit.create(UserService.class)
                    .checkUserCanLive("https://portal.example/json/reporter/unique/reporter.json")
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .compose(RxUtils.bindView(view))
                    .onErrorResumeNext(new UserRequestSteps(20));
        }else{
            // Site R skips the request and emits one empty map. Any phone lookup on it therefore
            // finds nothing, so checkReporterLiveStatus reports false.
            return Observable.just(new HashMap<>());
        }
    }

    @Override
    public void checkReporterLiveStatus(){
        // Reuses getReporterLiveStatus and only adds the switch to the main thread for the
        // observer.
        getReporterLiveStatus().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxUtils.bindView(view))
                .subscribe(new ReporterLiveStatusObserver(this));
    }

    @Override
    public void checkUserPermission() {
        // Both mapping lists are checked against the MD5 of the cached phone, not the phone
        // itself.
        String phoneMd5 = MD5Utils.md5(UserCache.getInstance().getUserPhone());
        // zip waits for one item from each mapping fetch. Because the department source is passed
        // first, PhoneMappingCheck sees it before the inquiry list.
        Observable.zip(queryUserMapping(true),
                queryUserMapping(false),
                new PhoneMappingCheck(phoneMd5, 6))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxUtils.bindView(view))
                .subscribe(new UserPermissionObserver(this));
    }

    @Override
    public void uploadReporterInfo(String latitude, String longitude, String address) {
        ReporterUploadParams params = new ReporterUploadParams();
        params.setLatitude(latitude);
        params.setLongitude(longitude);
        params.setAddress(address);
        params.setLesseeId(AppThemeInstance.getInstance().getLesseeId());
        // The push client id from the Getui PushManager is sent as the device token with the
        // position.
        params.setDeviceToken(PushManager.getInstance().getClientid(context));
        // The token is set only when the cached user has token info; otherwise the upload goes out
        // without one.
        TokenInfoBean tokenInfoBean = UserCache.getInstance().getUserInfo().getTokenInfo();
        if (tokenInfoBean != null)
            params.setToken(tokenInfoBean.getToken());
        requestLogic(params, ReporterUploadLogic.class);

    }

    @Override
    public void requestUserInfo(UserInfoParams params) {
        requestLogic(params, UserInfoLogic.class);
    }

    @Override
    public void requestO2oToken(O2OBaseParams params) {
        requestLogic(params, O2oTokenLogic.class);
    }

    @Override
    public void requestO2oUserInfo(O2oTokenResponse bean) {
        requestLogic(bean, O2oUserInfoLogic.class);
    }

    @Override
    public void requestO2oIsAdmin(O2oTokenResponse bean) {
        requestLogic(bean, O2OIsAdminLogic.class);
    }

    @Override
    public void requestLeader(String lesseeId) {
        RetrofitManager.getInstance().retrofit.create(UserService.class)
                .requestLeader("https://portal.example/json/inquiry/leader_mapping.json")
                .subscribeOn(Schedulers.io())//被观察者在io线程发射数据
                .observeOn(AndroidSchedulers.mainThread())//消费者在主线程进行消费
                .compose(RxUtils.bindView(view))
                .subscribe(new LeaderObserver(this, lesseeId));
    }

    @Override
    public void requestMobileMediaToken() {
        // Unlike most calls here, the params come from getMap rather than getMapNotNull.
        RetrofitManager.getInstance().retrofit.create(UserService.class).requestMobileMediaToken(new BaseParam().getMap())
                .subscribeOn(Schedulers.io())//被观察者在io线程发射数据
                .observeOn(AndroidSchedulers.mainThread())//消费者在主线程进行消费
                .flatMap(new UserRequestSteps(22))
                .compose(RxUtils.bindView(view))
                .subscribe(new MobileMediaTokenObserver(this));
    }

    @Override
    public void requestGovSwitch() {
        RetrofitManager.getInstance().retrofit.create(UserService.class).govSwitch("https://portal.example/json/switch.json")
                .subscribeOn(Schedulers.io())//被观察者在io线程发射数据
                .observeOn(AndroidSchedulers.mainThread())//消费者在主线程进行消费
                .compose(RxUtils.bindView(view))
                .subscribe(new GovSwitchObserver(this));
    }

    @Override
    public void checkLiveControl(ChannelListResult result, boolean hasIn, boolean hasPhone) {
        // Each side starts as one empty list, so a list that is not asked for still gives zip the
        // single item it needs.
        Observable observable1 = Observable.just(new ArrayList<String>());
        Observable observable2 = Observable.just(new ArrayList<String>());
        // hasIn swaps in the live permission list; on failure the stream goes on with what
        // UserRequestSteps(15) returns.
        if (hasIn)
            observable1 = RetrofitManager.getInstance().retrofit.create(UserService.class)
                    .checkUserLiveControl("https://portal.example/json/rbacuser/live_permission_user.json")
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .compose(RxUtils.bindView(view))
                    .onErrorResumeNext(new UserRequestSteps(15));
        // hasPhone swaps in the phone list; on failure it goes on with what UserRequestSteps(16)
        // returns.
        if (hasPhone)
            observable2 = RetrofitManager.getInstance().retrofit.create(UserService.class)
                    .checkUserLiveControl("https://portal.example/json/rbacuser/phone.json")
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .compose(RxUtils.bindView(view))
                    .onErrorResumeNext(new UserRequestSteps(16));

        // UserRequestSteps(21) joins the two lists into the one List<String> that
        // LiveControlObserver searches for the cached phone.
        Observable.zip(observable1,
                observable2,
                new UserRequestSteps(21))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxUtils.bindView(view))
                .subscribe(new LiveControlObserver(this, result));
    }

    @Override
    public void checkReporterLive() {
        // Fetches the same reporters' file as getReporterLiveStatus, but without the site R
        // shortcut or the error step. The observer then receives the phone's own entry rather than
        // a yes/no answer.
        RetrofitManager.getInstance().retrofit.create(UserService.class)
                .checkUserCanLive("https://portal.example/json/reporter/unique/reporter.json")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxUtils.bindView(view))
                .subscribe(new ReporterLiveObserver(this));
    }

    @Override
    public void requestDraftLibCurrentUser() {
        UserService service = RetrofitManager.getInstance().retrofit.create(UserService.class);
        BaseParam param = new BaseParam();
        // 优先使用云编辑租户，没有时取当前租户
        String lesseeId = StringUtils.isEmpty(SPUtils.getString(context, "KEY_CLOUD_EDIT_LESSEE_ID"))
                ? AppThemeInstance.getInstance().getLesseeId() : SPUtils.getString(context, "KEY_CLOUD_EDIT_LESSEE_ID");
        // lesseeId is added to the base map before the call, so the draft library answers for the
        // chosen lessee.
        HashMap<String, String> map = param.getMap();
        map.put("lesseeId", lesseeId);
        service.getDraftLibCurrentUser("https://editor.example/", map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxUtils.bindView(view))
                .subscribe(new DraftLibCurrentUserObserver(this));
    }

    @Override
    public void requestUnAuditNum() {
        UserService service = RetrofitManager.getInstance().retrofit.create(UserService.class);
        BaseParam param = new BaseParam();
        // The same lessee choice as in requestDraftLibCurrentUser: the stored cloud-edit lessee
        // when non-empty, otherwise the current theme lessee.
        String lesseeId = StringUtils.isEmpty(SPUtils.getString(context, "KEY_CLOUD_EDIT_LESSEE_ID"))
                ? AppThemeInstance.getInstance().getLesseeId() : SPUtils.getString(context, "KEY_CLOUD_EDIT_LESSEE_ID");
        HashMap<String, String> map = param.getMap();
        map.put("lesseeId", lesseeId);
        service.getUnAuditNum(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxUtils.bindView(view))
                .subscribe(new UnAuditNumObserver(this));
    }

    @Override
    public void requestEedsEnterList() {
        // The phone comes from the cached user info, and its entry list is only built for a
        // logged-in user on one of the listed sites.
        String phone = UserCache.getInstance().getUserInfo().getPhone();
        if (UserCache.getInstance().isLogin() && !TextUtils.isEmpty(phone)
                && (SiteUtil.isSiteKindO() || SiteUtil.isSiteKindETwo() || SiteUtil.isSiteZ() || SiteUtil.isSiteKindAZero() || SiteUtil.isSiteJ())) {
            // For site R this source is the single empty map from getReporterLiveStatus.
            Observable canLiveOb = getReporterLiveStatus();

            // Site J uses one empty PhoneListResponse instead of fetching the phone list, so zip
            // still gets its item. A failed fetch goes on with what UserRequestSteps(19) returns.
            Observable phoneOb = SiteUtil.isSiteJ() ?
                    Observable.just(new PhoneListResponse()) :  RetrofitManager.getInstance().retrofit
                    .create(UserService.class)
                    .getPhoneList("https://portal.example/erdsBrain/pcc/phone/userPhone.json")
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .compose(RxUtils.bindView(view))
                    .onErrorResumeNext(new UserRequestSteps(19));

            // Site J likewise uses one empty map in place of the user file. A failed fetch goes on
            // with what UserRequestSteps(17) returns.
            Observable inOb = SiteUtil.isSiteJ() ? Observable.just(new HashMap()) :  RetrofitManager.getInstance().retrofit
                    .create(UserService.class)
                    .checkUserCanLive("https://portal.example/json/rbacuser/user.json")
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .compose(RxUtils.bindView(view))
                    .onErrorResumeNext(new UserRequestSteps(17));

            // PhoneEntriesJoin gets all three answers plus the presenter and phone, and produces
            // the entry list handed to EedsEnterListObserver.
            Observable.zip(canLiveOb,
                    phoneOb,
                    inOb,
                    new PhoneEntriesJoin(28, this, phone))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(RxUtils.bindView(view))
                    .subscribe(new EedsEnterListObserver(this));
            // Returning here keeps the fallback below from also sending null to the view.
            return;
        }
        // When the user or site does not qualify, the view still gets an answer, a null list, as
        // long as the view is there.
        if (view != null)
            ((LoginWrapper.View) view).handleEedsEnterList(null);
    }

    @Override
    public void checkTranslatorStatusList(List<String> reporterList) {
        // As in checkTranslatorStatus, the request uses the cached phone and returns without any
        // callback when that phone is empty.
        String phone = UserCache.getInstance().getUserPhone();
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        IsNeedMergeParams params = new IsNeedMergeParams();
        params.setPhone(phone);
        // The reporter list is not sent to the server; the observer only carries it through to the
        // view.
        RetrofitManager.getInstance().retrofit.create(UserService.class).requestTranslatorStatus(params.getMapNotNull())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(RxUtils.bindView(view))
                .subscribe(new TranslatorStatusListObserver(this, reporterList));
    }

    /**
     * requestPersonalIntegral: The site's points service answers the user's points.
     */
    static final class PersonalIntegralObserver extends LoginObserver<PersonalIntegralResponse> {

        PersonalIntegralObserver(LoginPresenter presenter) {
            super(presenter, "requestPersonalIntegral");
        }

        @Override
        void deliver(PersonalIntegralResponse result) {
            // Receives the same response type that the logic path passes through
            // handleLogicResult, so the view handles both paths in one method.
            view().handlePersonalIntegral(result);
        }
    }

    /**
     * requestUnReadMessage: The number of unread messages.
     */
    static final class UnReadMessageObserver extends LoginObserver<Map<String, Object>> {

        UnReadMessageObserver(LoginPresenter presenter) {
            super(presenter, "requestUnReadMessage");
        }

        @Override
        void deliver(Map<String, Object> result) {
            // LoginObserver.count turns the answer map into the number the view shows.
            view().handleUnReadMessage(LoginObserver.count(result));
        }
    }

    /**
     * requestMobileMediaToken: The media token taken out of the answer.
     */
    static final class MobileMediaTokenObserver extends LoginObserver<String> {

        MobileMediaTokenObserver(LoginPresenter presenter) {
            super(presenter, "requestMobileMediaToken");
        }

        @Override
        void deliver(String result) {
            view().handleMobileMediaToken(result);
        }
    }

    /**
     * requestLeader: The leader that the leader mapping gives the site (lesseeId).
     */
    static final class LeaderObserver extends LoginObserver<Map<String, Object>> {

        private final String lesseeId;

        LeaderObserver(LoginPresenter presenter, String lesseeId) {
            super(presenter, "requestLeader");
            this.lesseeId = lesseeId;
        }

        @Override
        void deliver(Map<String, Object> result) {
            // Looks up only the entry keyed by the requested lesseeId; when the mapping has no
            // such key, the view receives null.
            view().handleLeader(lesseeId, result.get(lesseeId));
        }
    }

    /**
     * requestGovSwitch: The site's government-service switches.
     */
    static final class GovSwitchObserver extends LoginObserver<Map<String, Object>> {

        GovSwitchObserver(LoginPresenter presenter) {
            super(presenter, "requestGovSwitch");
        }

        @Override
        void deliver(Map<String, Object> result) {
            view().handleGovSwitch(result);
        }
    }

    /**
     * checkTranslatorStatus: Whether the user is a translator, with what the caller asked to go with it.
     */
    static final class TranslatorStatusObserver extends LoginObserver<Map<String, Object>> {

        private final boolean needDraft;
        private final boolean needCurrentDraft;
        private final String phone;
        private final String logic;

        TranslatorStatusObserver(LoginPresenter presenter, boolean needDraft, boolean needCurrentDraft, String phone, String logic) {
            super(presenter, "checkTranslatorStatus");
            this.needDraft = needDraft;
            this.needCurrentDraft = needCurrentDraft;
            this.phone = phone;
            this.logic = logic;
        }

        @Override
        void deliver(Map<String, Object> result) {
            // Boolean.TRUE.equals makes a missing, null or non-Boolean "translator" value count as
            // false.
            view().handleTranslatorStatus(Boolean.TRUE.equals(result.get("translator")), needDraft, needCurrentDraft, phone, logic);
        }
    }

    /**
     * checkTranslatorStatusList: Whether the user is a translator, with the reporters asked about.
     */
    static final class TranslatorStatusListObserver extends LoginObserver<Map<String, Object>> {

        private final List<String> reporterList;

        TranslatorStatusListObserver(LoginPresenter presenter, List<String> reporterList) {
            super(presenter, "checkTranslatorStatusList");
            this.reporterList = reporterList;
        }

        @Override
        void deliver(Map<String, Object> result) {
            // A missing or non-Boolean "translator" value counts as false here too.
            view().handleTranslatorStatusList(Boolean.TRUE.equals(result.get("translator")), reporterList);
        }
    }

    /**
     * checkUserPermission: Whether the user is on the department mapping and on the inquiry permission mapping.
     */
    static final class UserPermissionObserver extends LoginObserver<boolean[]> {

        UserPermissionObserver(LoginPresenter presenter) {
            super(presenter, "checkUserPermission");
        }

        @Override
        void deliver(boolean[] result) {
            // Index 0 answers the department mapping and index 1 the inquiry permission mapping,
            // following the order the two sources were zipped in checkUserPermission.
            view().handleUserPermission(result[0], result[1]);
        }
    }

    /**
     * checkReporterLiveStatus: Whether the user's phone is on the reporters' file.
     */
    static final class ReporterLiveStatusObserver extends LoginObserver<Map<String, Object>> {

        ReporterLiveStatusObserver(LoginPresenter presenter) {
            super(presenter, "checkReporterLiveStatus");
        }

        @Override
        void deliver(Map<String, Object> result) {
            // The answer is keyed by phone number, so only the key's presence is checked. An empty
            // map, such as the site R one, gives false.
            view().handleReporterLiveStatus(result.containsKey(UserCache.getInstance().getUserPhone()));
        }
    }

    /**
     * requestEedsEnterList: The entries that the user's phone may enter.
     */
    static final class EedsEnterListObserver extends LoginObserver<List<String>> {

        EedsEnterListObserver(LoginPresenter presenter) {
            super(presenter, "requestEedsEnterList");
        }

        @Override
        void deliver(List<String> result) {
            view().handleEedsEnterList(result);
        }
    }

    /**
     * requestDraftLibCurrentUser: The user as the draft library knows them.
     */
    static final class DraftLibCurrentUserObserver extends LoginObserver<Map<String, Object>> {

        DraftLibCurrentUserObserver(LoginPresenter presenter) {
            super(presenter, "requestDraftLibCurrentUser");
        }

        @Override
        void deliver(Map<String, Object> result) {
            view().handleDraftLibCurrentUser(result);
        }
    }

    /**
     * checkPunchTheClock: Whether the MD5 of the user's phone is on the punch-the-clock list.
     */
    static final class PunchTheClockObserver extends LoginObserver<List<String>> {

        PunchTheClockObserver(LoginPresenter presenter) {
            super(presenter, "checkPunchTheClock");
        }

        @Override
        void deliver(List<String> result) {
            // The list holds MD5 hashes, so the cached phone is hashed the same way before the
            // lookup.
            view().handleCanPunchTheClock(result.contains(MD5Utils.md5(UserCache.getInstance().getUserPhone())));
        }
    }

    /**
     * requestChannelList: The site's whole channel list.
     */
    static final class ChannelListObserver extends LoginObserver<ChannelListResult> {

        ChannelListObserver(LoginPresenter presenter) {
            super(presenter, "requestChannelList");
        }

        @Override
        void deliver(ChannelListResult result) {
            view().handleChannelList(result);
        }
    }

    /**
     * checkReporterLive: The reporters' file entry of the user's phone, null when the phone has none.
     */
    static final class ReporterLiveObserver extends LoginObserver<Map<String, Object>> {

        ReporterLiveObserver(LoginPresenter presenter) {
            super(presenter, "checkReporterLive");
        }

        @Override
        void deliver(Map<String, Object> result) {
            // Map.get returns null when the cached phone has no entry, which is what the view
            // receives in that case.
            view().handleReporterLive(result.get(UserCache.getInstance().getUserPhone()));
        }
    }

    /**
     * checkLiveControl: Whether the user's phone is on the joined live-streaming permission lists; the channels asked about go with it.
     */
    static final class LiveControlObserver extends LoginObserver<List<String>> {

        private final ChannelListResult channels;

        LiveControlObserver(LoginPresenter presenter, ChannelListResult channels) {
            super(presenter, "checkLiveControl");
            this.channels = channels;
        }

        @Override
        void deliver(List<String> result) {
            // The channel result passed to checkLiveControl comes back with a flag telling whether
            // the cached phone appears in the joined list.
            view().handleLiveControl(channels, result.contains(UserCache.getInstance().getUserPhone()));
        }
    }

    /**
     * requestUnAuditNum: The number of drafts waiting for review.
     */
    static final class UnAuditNumObserver extends LoginObserver<Map<String, Object>> {

        UnAuditNumObserver(LoginPresenter presenter) {
            super(presenter, "requestUnAuditNum");
        }

        @Override
        void deliver(Map<String, Object> result) {
            // Uses the same LoginObserver.count step as the unread-message count to turn the
            // answer map into a number.
            view().handleUnAuditNum(LoginObserver.count(result));
        }
    }
}
