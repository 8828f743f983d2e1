/*
 * Defines the contract between the user-centre and login screens and their presenter. Each
 * Presenter method starts one request, and its answer reaches the View through a matching handle
 * method. LoginObserver sends failures and answers with a code other than 200 to the presenter's
 * error handling, under the request's name. Channel tables come through ChannelUtil, which passes
 * null when a table could not be loaded or was unsuccessful. The view's handleUserChannel and
 * handleDailyTask must therefore accept a null result.
 */
package com.dravator.basic.dao.wrapper.user;

import com.dravator.basic.common.base.CommonResponse;
import com.dravator.basic.dao.model.params.user.MyAccountParams;
import com.dravator.basic.dao.model.params.user.O2OBaseParams;
import com.dravator.basic.dao.model.params.user.PersonalIntegralParams;
import com.dravator.basic.dao.model.params.user.UserInfoParams;
import com.dravator.basic.dao.model.response.ChannelListResult;
import com.dravator.basic.dao.model.response.user.LoginResult;
import com.dravator.basic.dao.model.response.user.MyAccountResponse;
import com.dravator.basic.dao.model.response.user.O2OIsAdminResponse;
import com.dravator.basic.dao.model.response.user.O2OObjResponse;
import com.dravator.basic.dao.model.response.user.O2oTokenResponse;
import com.dravator.basic.dao.model.response.user.PersonalIntegralResponse;
import com.dravator.basic.dao.model.response.user.ThirdLoginResult;
import com.dravator.basic.dao.model.response.user.UserInfoBean;

import java.util.List;
import java.util.Map;

/**
 * The user centre and login screens and their presenter.
 */
public interface LoginWrapper {

    interface View {

        void handleLoginResult(LoginResult result);

        void handleThirdLoginResult(ThirdLoginResult result);

        void handleUserInfo(UserInfoBean userInfo);

        void handlePersonalIntegral(PersonalIntegralResponse response);

        void handleQueryMyAccount(MyAccountResponse response);

        void handleSendCodeResult(CommonResponse response);

        void handleO2oToken(O2oTokenResponse response);

        void handleO2oUserInfo(O2OObjResponse response);

        void handleIsO2OAdmin(O2OIsAdminResponse response);

        /**
         * LoginObserver reports failures to the presenter with the same four values. It passes
         * false, the request's name, the answer's code or -1 when the request itself failed, and
         * the message.
         */
        void handleError(boolean isLogin, String logic, int code, String msg);

        void handleDailyTask(ChannelListResult result);

        void handleEedsEnterList(List<String> entries);

        /** A channel table of the user centre: 0 common functions, 1 slides, 2 header, 3 more services. */
        void handleUserChannel(int kind, ChannelListResult result);

        /**
         * This also receives a failed sign-in. In that case ActivitySignInUtil hands over a
         * CommonResponse with code -1 and the error's message.
         */
        void handleSignIn(CommonResponse response);

        void handleChannelList(ChannelListResult result);

        void handleUnReadMessage(int count);

        void handleUnAuditNum(int count);

        void handleTranslatorStatus(boolean translator, boolean needDraft, boolean needCurrentDraft, String phone, String logic);

        void handleTranslatorStatusList(boolean translator, List<String> reporterList);

        void handleCanPunchTheClock(boolean canPunch);

        void handleReporterLiveStatus(boolean reporter);

        void handleReporterLive(Object reporterEntry);

        /**
         * The two flags have the shape PhoneMappingCheck returns, department first and inquiry
         * second.
         */
        void handleUserPermission(boolean department, boolean inquiry);

        void handleLeader(String lesseeId, Object leader);

        void handleMobileMediaToken(String token);

        void handleGovSwitch(Map<String, Object> switches);

        void handleLiveControl(ChannelListResult result, boolean canLive);

        void handleDraftLibCurrentUser(Map<String, Object> user);
    }

    interface Presenter {

        void requestUnReadMessage();

        void loadUserHeaderChannel();

        void loadUserCommonChannel();

        void loadUserTaskChannel();

        void loadUserSlide();

        void loadUserMoreService();

        void requestChannelList();

        /**
         * The answer arrives through handleSignIn, including when the request fails.
         */
        void signIn(String type);

        void requestPersonalIntegral(PersonalIntegralParams params);

        void queryMyAccount(MyAccountParams params);

        void checkTranslatorStatus(String phone, String logic, boolean needDraft, boolean needCurrentDraft);

        void checkPunchTheClock();

        void checkReporterLiveStatus();

        void checkUserPermission();

        void uploadReporterInfo(String latitude, String longitude, String address);

        void requestUserInfo(UserInfoParams params);

        void requestO2oToken(O2OBaseParams params);

        /**
         * This needs the token answer that handleO2oToken delivers, so call it only after
         * requestO2oToken has answered.
         */
        void requestO2oUserInfo(O2oTokenResponse bean);

        /**
         * Like requestO2oUserInfo, this depends on an earlier token answer from requestO2oToken.
         */
        void requestO2oIsAdmin(O2oTokenResponse bean);

        void requestLeader(String lesseeId);

        void requestMobileMediaToken();

        void requestGovSwitch();

        void checkLiveControl(ChannelListResult result, boolean hasIn, boolean hasPhone);

        void checkReporterLive();

        void requestDraftLibCurrentUser();

        void requestUnAuditNum();

        void requestEedsEnterList();

        void checkTranslatorStatusList(List<String> reporterList);
    }
}
