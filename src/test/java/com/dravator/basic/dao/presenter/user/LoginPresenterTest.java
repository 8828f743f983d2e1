/*
 * Tests of LoginPresenter against the stub portal, with a dynamic-proxy view that records every
 * callback as an array: the method name, then its arguments. next waits for the first recorded
 * call of a name and removes it, so repeated callbacks are taken in order and calls with other
 * names are left alone. signIn runs the phone-code login: it requests a code, reads it from the
 * stub, logs in, fetches the profile and stores it in UserCache, which later requests read.
 * UserCache and the stub's state are shared by all requests in a test.
 */
package com.dravator.basic.dao.presenter.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.branotor.cn.AppTestRunner;
import com.branotor.cn.Waits;
import com.branotor.stubs.StubServers;
import com.dravator.basic.common.base.CommonResponse;
import com.dravator.basic.dao.appConfig.UserCache;
import com.dravator.basic.dao.logic.user.LoginByCodeLogic;
import com.dravator.basic.dao.logic.user.O2oUserInfoLogic;
import com.dravator.basic.dao.logic.user.SendLoginCodeLogic;
import com.dravator.basic.dao.model.params.BaseParam;
import com.dravator.basic.dao.model.params.user.MyAccountParams;
import com.dravator.basic.dao.model.params.user.O2OBaseParams;
import com.dravator.basic.dao.model.params.user.PersonalIntegralParams;
import com.dravator.basic.dao.model.params.user.UserInfoParams;
import com.dravator.basic.dao.model.response.ChannelListResult;
import com.dravator.basic.dao.model.response.user.LoginResult;
import com.dravator.basic.dao.model.response.user.MyAccountResponse;
import com.dravator.basic.dao.model.response.user.O2OIsAdminResponse;
import com.dravator.basic.dao.model.response.user.O2oTokenResponse;
import com.dravator.basic.dao.model.response.user.PersonalIntegralResponse;
import com.dravator.basic.dao.model.response.user.UserInfoBean;
import com.dravator.basic.dao.utils.ConfigUtils;
import com.dravator.basic.dao.wrapper.user.LoginWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The user centre's presenter: each request reaches the portal and its answer the view callback.
 */
@RunWith(AppTestRunner.class)
public class LoginPresenterTest {

    /**
     * Each entry: index 0 the callback name, then its arguments in order, so index 1 is the first
     * argument.
     */
    private final List<Object[]> calls = new ArrayList<>();
    /**
     * The handler returns null for every method, so a view method with a primitive return type
     * would throw here.
     */
    private final LoginWrapper.View view = (LoginWrapper.View) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[]{LoginWrapper.View.class}, (proxy, method, args) -> {
                List<Object> call = new ArrayList<>();
                call.add(method.getName());
                // A method without parameters gets null args, recorded as the name alone.
                call.addAll(args == null ? List.of() : Arrays.asList(args));
                calls.add(call.toArray());
                return null;
            });
    /**
     * JUnit makes a new instance for each test, so each test gets its own activity, presenter and
     * call list.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final LoginPresenter presenter = new LoginPresenter(activity, view);

    /** A phone login's parameters, as a login screen sends them. */
    static class PhoneParams extends BaseParam {
        String phone;
        String code;

        PhoneParams(String phone, String code) {
            this.phone = phone;
            this.code = code;
        }
    }

    private Object[] next(String callback) throws InterruptedException {
        // Polls the shared list until a call with that name has been recorded.
        Waits.until(() -> calls.stream().anyMatch(call -> call[0].equals(callback)));
        Object[] call = calls.stream().filter(c -> c[0].equals(callback)).findFirst().get();
        // Removal lets a second identical callback, such as the two handleSignIn calls, be found
        // by the next wait.
        calls.remove(call);
        return call;
    }

    private String signIn(String phone) throws InterruptedException {
        presenter.requestLogic(new PhoneParams(phone, null), SendLoginCodeLogic.class);
        // The send-code answer must be a CommonResponse with code 200 before the code is read from
        // the stub.
        assertEquals(200, ((CommonResponse) next("handleSendCodeResult")[1]).code);
        // The stub gives back the code it sent to this phone, so the login uses a valid code.
        presenter.requestLogic(new PhoneParams(phone, StubServers.PORTAL.sentCode(phone)), LoginByCodeLogic.class);
        LoginResult login = (LoginResult) next("handleLoginResult")[1];
        UserInfoParams params = new UserInfoParams();
        params.userId = login.getId();
        // The login's id and us fields become the profile request's parameters.
        params.us = login.getUs();
        presenter.requestUserInfo(params);
        UserInfoBean user = (UserInfoBean) next("handleUserInfo")[1];
        // The profile must belong to the session that just logged in.
        assertEquals(login.getUs(), user.getUs());
        UserCache.getInstance().setUserInfo(user);
        return login.getId();
    }

    @Test
    public void codeLoginThenProfileAndUserCentreRequests() throws Exception {
        Waits.until(() -> !ConfigUtils.configList.isEmpty());
        // A code the stub never sent is refused: the error carries the logic class name at index 2
        // and 401 at index 3.
        presenter.requestLogic(new PhoneParams("13800000001", "000000"), LoginByCodeLogic.class);
        Object[] refused = next("handleError");
        assertEquals(LoginByCodeLogic.class.getName(), refused[2]);
        assertEquals(401, refused[3]);
        signIn("13800000001");

        presenter.requestUnReadMessage();
        assertEquals(1, next("handleUnReadMessage")[1]);
        presenter.signIn("daily");
        assertEquals(200, ((CommonResponse) next("handleSignIn")[1]).code);
        // A second daily sign-in is answered with a message instead of a fresh success.
        presenter.signIn("daily");
        assertEquals("今日已签到", ((CommonResponse) next("handleSignIn")[1]).msg);
        presenter.requestPersonalIntegral(new PersonalIntegralParams());
        assertEquals(10, ((PersonalIntegralResponse) next("handlePersonalIntegral")[1]).getIntegral());
        presenter.queryMyAccount(new MyAccountParams());
        assertEquals("0.10", ((MyAccountResponse) next("handleQueryMyAccount")[1]).getBalance());
        presenter.requestMobileMediaToken();
        assertTrue(((String) next("handleMobileMediaToken")[1]).startsWith("mm-"));
        presenter.requestUnAuditNum();
        assertEquals(2, next("handleUnAuditNum")[1]);
        presenter.requestDraftLibCurrentUser();
        assertEquals("编辑部值班", ((Map<?, ?>) next("handleDraftLibCurrentUser")[1]).get("name"));
        presenter.checkTranslatorStatus("13800000001", "draft", true, false);
        // Whole call compared: a leading true, the two booleans as passed, then the phone and the
        // string passed with it.
        assertEquals(Arrays.asList("handleTranslatorStatus", true, true, false, "13800000001", "draft"), Arrays.asList(next("handleTranslatorStatus")));
        presenter.uploadReporterInfo("30.27", "120.15", "西湖");
        // The upload has no callback to wait on, so the stub's recorded position
        // "latitude,longitude place" is polled instead.
        Waits.until(() -> StubServers.PORTAL.CENTRE.positions().contains("30.27,120.15 西湖"));
    }

    @Test
    public void permissionFilesAreJoinedForTheUsersPhone() throws Exception {
        signIn("13800000001");
        presenter.checkUserPermission();
        assertEquals(Arrays.asList("handleUserPermission", true, false), Arrays.asList(next("handleUserPermission")));
        presenter.checkPunchTheClock();
        assertEquals(true, next("handleCanPunchTheClock")[1]);
        presenter.checkReporterLiveStatus();
        assertEquals(true, next("handleReporterLiveStatus")[1]);
        presenter.checkReporterLive();
        assertEquals("记者一", ((Map<?, ?>) next("handleReporterLive")[1]).get("name"));
        presenter.requestLeader("L1001");
        // The leader's name arrives as the second argument, at index 2.
        assertEquals("leader_li", next("handleLeader")[2]);
        presenter.requestGovSwitch();
        assertEquals(true, ((Map<?, ?>) next("handleGovSwitch")[1]).get("gov"));
        ChannelListResult channels = new ChannelListResult();
        presenter.checkLiveControl(channels, true, true);
        // The same ChannelListResult instance comes back together with the flag.
        assertEquals(Arrays.asList("handleLiveControl", channels, true), Arrays.asList(next("handleLiveControl")));
        presenter.checkLiveControl(channels, true, false);
        // With the last argument false, the flag passed to the view is false.
        assertEquals(false, next("handleLiveControl")[2]);
        presenter.requestEedsEnterList();
        assertNull(next("handleEedsEnterList")[1]);
    }

    @Test
    public void userCentreChannelTablesReachTheirCallbacks() throws Exception {
        Waits.until(() -> !ConfigUtils.configList.isEmpty());
        presenter.loadUserHeaderChannel();
        presenter.loadUserCommonChannel();
        presenter.loadUserSlide();
        presenter.loadUserMoreService();
        List<Integer> kinds = new ArrayList<>();
        // The four tables may arrive in any order, so their kinds are gathered and checked as a
        // set.
        for (int i = 0; i < 4; i++) {
            Object[] table = next("handleUserChannel");
            kinds.add((Integer) table[1]);
            assertTrue(((ChannelListResult) table[2]).getList().size() > 0);
        }
        assertTrue(kinds.containsAll(List.of(0, 1, 2, 3)));
        presenter.loadUserTaskChannel();
        assertEquals(2, ((ChannelListResult) next("handleDailyTask")[1]).getList().size());
        presenter.requestChannelList();
        assertEquals(7, ((ChannelListResult) next("handleChannelList")[1]).getList().size());
    }

    @Test
    public void expiredO2oTokenIsRenewedAndSignedOutRequestsFail() throws Exception {
        // Clearing the cached user makes the next requests run signed out.
        UserCache.getInstance().setUserInfo(null);
        presenter.requestUnReadMessage();
        // Signed out, the request fails with the presenter method's name at index 2 rather than a
        // logic class.
        assertEquals("requestUnReadMessage", next("handleError")[2]);
        presenter.checkTranslatorStatusList(List.of("r1"));

        String id = signIn("13800000002");
        // The stub marks this user as a shop owner, which the admin check then reports.
        StubServers.PORTAL.CENTRE.addShopOwner(id);
        presenter.requestO2oToken(new O2OBaseParams());
        O2oTokenResponse token = (O2oTokenResponse) next("handleO2oToken")[1];
        presenter.requestO2oIsAdmin(token);
        assertTrue(((O2OIsAdminResponse) next("handleIsO2OAdmin")[1]).isAdmin());
        // After the stub expires the tokens, the user-info request fails with 406 and a renewed
        // token is delivered to handleO2oToken.
        StubServers.PORTAL.CENTRE.expireO2oTokens();
        presenter.requestO2oUserInfo(token);
        Object[] expired = next("handleError");
        assertEquals(Arrays.asList(O2oUserInfoLogic.class.getName(), 406), Arrays.asList(expired[2], expired[3]));
        O2oTokenResponse renewed = (O2oTokenResponse) next("handleO2oToken")[1];
        // The renewed token is what makes the user-info request succeed.
        presenter.requestO2oUserInfo(renewed);
        next("handleO2oUserInfo");
        presenter.checkTranslatorStatusList(List.of("r1"));
        // The status list comes back false together with the ids asked for.
        assertEquals(Arrays.asList("handleTranslatorStatusList", false, List.of("r1")), Arrays.asList(next("handleTranslatorStatusList")));
    }
}
