/*
 * Answers site-specific questions for one build by comparing the constant SITE_ID with known id
 * strings, and reads server-driven switches through ConfigValues, ConfigFlags and
 * BooleanConfigOverrides. Some predicates combine others, so changing one id check also changes
 * isSiteKindD, isSiteKindS or isSiteKindTConfigured. requestSiteInfo fetches the site description,
 * caches the raw text and the parsed object, and falls back to the cached object on error.
 * loadSiteInfo runs that request off the main thread and reports the outcome to a callback on the
 * main thread. getVodDetailPath picks a detail-screen route from a media type code, and a setting
 * takes priority over the site id list.
 */
package com.dravator.basic.dao.utils;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.dravator.basic.common.http.RetrofitManager;
import com.dravator.basic.common.http.dao.ACache;
import com.dravator.basic.dao.BooleanConfigOverrides;
import com.dravator.basic.dao.ConfigFlags;
import com.dravator.basic.dao.ConfigValues;
import com.dravator.basic.dao.manager.LocalDataManager;
import com.dravator.basic.dao.model.response.main.RequestSiteInfoResult;
import com.dravator.basic.dao.services.MainService;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * The id predicates depend only on the constant SITE_ID, so each returns the same answer for the
 * whole run. Only the methods that read ConfigValues, ConfigFlags or BooleanConfigOverrides can
 * change between calls.
 */
public class SiteUtil {

    // id of the site this build belongs to
    private static final String SITE_ID = "6683259530d14fc28cc6a4a98759ea62";

    /**
     * TextUtils.equals treats two nulls as equal and null against non-null as unequal. Because
     * SITE_ID is a non-null constant, each check reduces to an exact, case-sensitive string match
     * against one literal.
     */
    public static boolean isSiteA() {
        return TextUtils.equals(SITE_ID, "5c859ea5c1474691b2e40684f381a4ea");
    }

    /**
     * Two ids map to this predicate, so a build with either one makes it true. The same two-id
     * pattern recurs in several checks below.
     */
    public static boolean isSiteB() {
        return TextUtils.equals(SITE_ID, "3b578cc971ac4a229a8b0e4935f6be4c")
                || TextUtils.equals(SITE_ID, "9eaf8b1d81354ad5928961f7dac85829");
    }

    public static boolean isSiteC() {
        return TextUtils.equals(SITE_ID, "a494bb8ce5734957a03479e4a804f48d");
    }

    public static boolean isSiteD() {
        return TextUtils.equals(SITE_ID, "cc3ff2e2961248cc956bb7bf173be4a0");
    }

    public static boolean isSiteE() {
        return TextUtils.equals(SITE_ID, "a61ea98e0d9e4b18bba8c2bb0dfed49d")
                || TextUtils.equals(SITE_ID, "8512408cff50417498970739537d1a32");
    }

    public static boolean isSiteF() {
        return TextUtils.equals(SITE_ID, "b006cdc006294833891c11ebd09d30c9");
    }

    public static boolean isSiteG() {
        return TextUtils.equals(SITE_ID, "362e384990ab4a728a9acb226fb5f7fa")
                || TextUtils.equals(SITE_ID, "362e384990ab4a728a9acb226fb5f711");
    }

    public static boolean isSiteH() {
        return TextUtils.equals(SITE_ID, "4262364c63594b75a9db345be7f9bf61");
    }

    public static boolean isSiteI() {
        return TextUtils.equals(SITE_ID, "dff015b89cd7476a99479bac52e0c108");
    }

    public static boolean isSiteJ() {
        return TextUtils.equals(SITE_ID, "c508cfbe9292471d91ddcadb72e58faa")
                || TextUtils.equals(SITE_ID, "61fa97c9116c46478d82d1ff0befec4f");
    }

    public static boolean isSiteK() {
        return TextUtils.equals(SITE_ID, "5fda20a79ba046ae8487bf1c7856ba6a");
    }

    public static boolean isSiteL() {
        return TextUtils.equals(SITE_ID, "6edfb16544f3410195919ec712d1d6fa")
                || TextUtils.equals(SITE_ID, "05d5b449bfc74c8ab631aa58bb5d6736");
    }

    public static boolean isSiteM() {
        return TextUtils.equals(SITE_ID, "0ee084a659134c77bb2d201241d72e4a");
    }

    public static boolean isSiteN() {
        return TextUtils.equals(SITE_ID, "4399a78804af48b285f25614750a77fe");
    }

    public static boolean isSiteO() {
        return TextUtils.equals(SITE_ID, "02fbb9e384034241a4a521e00e1c0737")
                || TextUtils.equals(SITE_ID, "47aac983f442473a8b177440168bc5ba");
    }

    public static boolean isSiteP() {
        return TextUtils.equals(SITE_ID, "4c5cd7e99fff44a7a54a70bd161e18ac");
    }

    public static boolean isSiteQ() {
        return TextUtils.equals(SITE_ID, "08eb4d10c03c4a2390de6ba552d25369");
    }

    public static boolean isSiteR() {
        return TextUtils.equals(SITE_ID, "570a50fba2c146ca9efa552ed8300ec4");
    }

    public static boolean isSiteS() {
        return TextUtils.equals(SITE_ID, "2237f37acd3f4612afaca18e6809cbf2");
    }

    public static boolean isSiteT() {
        return TextUtils.equals(SITE_ID, "3834968e8ab346d0affcba42795abd02");
    }

    public static boolean isSiteU() {
        return TextUtils.equals(SITE_ID, "bcaa79a54ae443d1866513a3178e3f96");
    }

    public static boolean isSiteV() {
        return TextUtils.equals(SITE_ID, "82dcdad6b80b4f2d8a13067e5fce2e7a");
    }

    public static boolean isSiteW() {
        return TextUtils.equals(SITE_ID, "4ef2f0ba5b934ce6bc74eec495eba082")
                || TextUtils.equals(SITE_ID, "d2ba6d8eea06419386b90b8968e16c62");
    }

    public static boolean isSiteX() {
        return TextUtils.equals(SITE_ID, "f62187d80be94f689988c9f10ea30219");
    }

    public static boolean isSiteY() {
        return TextUtils.equals(SITE_ID, "1b256b0f17094c9692adee55ae3000fe");
    }

    public static boolean isSiteZ() {
        return TextUtils.equals(SITE_ID, "dff9cc384b75483882e30e40e6d74279");
    }

    public static boolean isSiteKindAZero() {
        return TextUtils.equals(SITE_ID, "76f434e3927440b9bcd3387bfbf47756");
    }

    public static boolean isSiteKindB() {
        return TextUtils.equals(SITE_ID, "93ed9803e42d43f3be794d00065293a8");
    }

    public static boolean isSiteKindBTwo() {
        return TextUtils.equals(SITE_ID, "0d1a3a8160394a45b447830acbac19a3");
    }

    public static boolean isSiteKindC() {
        return TextUtils.equals(SITE_ID, "b496650d5db94435a690db7326131dc9");
    }

    public static boolean isSiteKindCTwo() {
        return TextUtils.equals(SITE_ID, "aa7438f1043c40b2a946149ca1b3c5db")
                || TextUtils.equals(SITE_ID, "24af2e0108fb4cb787518ae115de8746");
    }

    public static boolean isSiteKindD() {
        // Composite check: it is true for the id that isSiteKindC matches or the id that isSiteR
        // matches, so it follows any change to either of them.
        return isSiteKindC() || isSiteR();
    }

    public static boolean isSiteKindDTwo() {
        return TextUtils.equals(SITE_ID, "26478ff03ef4404e8fb637216376079d")
                || TextUtils.equals(SITE_ID, "16478ff03ef4404e8fb637216376079d");
    }

    public static boolean isSiteKindE() {
        return TextUtils.equals(SITE_ID, "ea1cf11ceacd4d6b914fa9d78e550b91");
    }

    public static boolean isSiteKindETwo() {
        return TextUtils.equals(SITE_ID, "b5b45f34cedf466cae923971c5843b9f");
    }

    public static boolean isSiteKindF() {
        return TextUtils.equals(SITE_ID, "1941f544b4df4b17826797632d21cbb2");
    }

    public static boolean isSiteKindFTwo() {
        return TextUtils.equals(SITE_ID, "cb6599948d264871a6509442d45fc11b");
    }

    public static boolean isSiteKindG() {
        return TextUtils.equals(SITE_ID, "fa3da18567ff4eebbb2f3b50603f3125");
    }

    public static boolean isSiteKindGTwo() {
        return TextUtils.equals(SITE_ID, "3355241c1a554a7abd60c885710f6cd9");
    }

    public static boolean isSiteKindH() {
        return TextUtils.equals(SITE_ID, "c510269b15014be4aaf5aa6d2b92c629")
                || TextUtils.equals(SITE_ID, "5647cd95dada4c05b43534b3ea3904ad");
    }

    public static boolean isSiteKindHTwo() {
        return TextUtils.equals(SITE_ID, "de16bed5030e402f9e5d3d33ce35e4de")
                || TextUtils.equals(SITE_ID, "5bf5d100ca5f4bc8a91f1fd2b13b4a5d");
    }

    public static boolean isSiteKindI() {
        return TextUtils.equals(SITE_ID, "3f5a0e54f3094f489092406fd826d6b5");
    }

    public static boolean isSiteKindJ() {
        return TextUtils.equals(SITE_ID, "fc9e2e398aca4b7da83d7ffe9c5c954b")
                || TextUtils.equals(SITE_ID, "2b0cbbb1d563414393513f147f7e9799");
    }

    public static boolean isSiteKindK() {
        return TextUtils.equals(SITE_ID, "4655186097324fc6910a09ead339d89a")
                || TextUtils.equals(SITE_ID, "b19c48f2b94344bb9fe358af48bb7461");
    }

    public static boolean isSiteKindL() {
        return TextUtils.equals(SITE_ID, "9ebaa93f73a34624b30b548271ec559f");
    }

    public static boolean isSiteKindM() {
        return TextUtils.equals(SITE_ID, "1849dcab3c4e4c3daf6cbf982cfdd341");
    }

    public static boolean isSiteKindN() {
        return TextUtils.equals(SITE_ID, "899911efddc94d60bef5d19124362220");
    }

    public static boolean isSiteKindO() {
        return TextUtils.equals(SITE_ID, "b32c133d41ba441da71758dcaa4f1a0f");
    }

    public static boolean isSiteKindP() {
        return TextUtils.equals(SITE_ID, "a42bf9ee9c224a44a393aafc33990c78");
    }

    public static boolean isSiteKindQ() {
        return TextUtils.equals(SITE_ID, "a9a124ee5c544a07b0d776753b6a761b")
                || TextUtils.equals(SITE_ID, "ee5e92ed238644368bd76f8adfe34401");
    }

    public static boolean isSiteKindR() {
        return TextUtils.equals(SITE_ID, "e180ae32e3e04641a9c76823d9e4a73b")
                || TextUtils.equals(SITE_ID, "3f59377a30414bbb98c9db5e5d9bf103");
    }

    public static boolean isSiteKindS() {
        // This is the union of many single-site checks plus one id compared inline. It never
        // consults server settings. Its list equals the built-in list in isSiteKindTConfigured
        // plus isSiteP, so the two methods differ for a site-P build.
        return isSiteKindGTwo() || isSiteE() || isSiteKindBTwo() || isSiteKindR() || isSiteD() || isSiteC()
                || TextUtils.equals(SITE_ID, "a151dfc1190c4499b2ceee72c5f1fa41") || isSiteKindW()
                || isSiteY() || isSiteQ() || isSiteKindV() || isSiteKindU() || isSiteP();
    }

    public static boolean isSiteKindTConfigured() {
        List configList = ConfigUtils.configList;
        // a server-side value overrides the built-in site list
        if (ConfigFlags.hasKey("fetchAppSiteType")) {
            return BooleanConfigOverrides.getBoolean("fetchAppSiteType");
        }
        // This list is reached only when the flag store lacks the key. It omits isSiteP, so a
        // site-P build gets false here while isSiteKindS returns true.
        return isSiteKindGTwo() || isSiteE() || isSiteKindBTwo() || isSiteKindR() || isSiteD() || isSiteC()
                || TextUtils.equals(SITE_ID, "a151dfc1190c4499b2ceee72c5f1fa41") || isSiteKindW()
                || isSiteY() || isSiteQ() || isSiteKindV() || isSiteKindU();
    }

    public static boolean isSiteKindU() {
        return TextUtils.equals(SITE_ID, "4621212cc8da4537bff0e333b86ebdb6");
    }

    public static boolean isSiteKindV() {
        return TextUtils.equals(SITE_ID, "d10f290c82794cba8253a9854f9bfc85");
    }

    public static boolean isSiteKindW() {
        return TextUtils.equals(SITE_ID, "70eb35ec9e3745908db27dcd88536011");
    }

    public static boolean isSiteKindX() {
        return TextUtils.equals(SITE_ID, "8a592b59fae04b5180d9324670ebc21c");
    }

    public static boolean isSiteKindY() {
        return TextUtils.equals(SITE_ID, "fc86237fb0064383829c1b4c4274efdd");
    }

    public static boolean isSiteKindZ() {
        return TextUtils.equals(SITE_ID, "13790e805d76441c8b7392cebb12ba18");
    }

    /** Setting "wideBanner": 1 shows activity banners in a wide 7:1 box. */
    public static boolean isWideBannerSite() {
        // The setting must equal 1 exactly, so any other value, such as 0 or 2, leaves the
        // standard banner layout in place.
        return ConfigValues.getInt("wideBanner") == 1;
    }

    /** Setting "compactPoster": 1 makes share posters compact (no slogans, a small QR code). */
    public static boolean isCompactPosterSite() {
        return ConfigValues.getInt("compactPoster") == 1;
    }

    /** Setting "clientSlogan": 1 writes the app's slogan on share posters. */
    public static boolean isClientSloganSite() {
        return ConfigValues.getInt("clientSlogan") == 1;
    }

    /** The site whose user-centre tables are coded aq_; no site id of this build is it. */
    public static boolean isSiteAq() {
        return false;
    }

    /** The site whose user-centre tables are coded hz_ (site A), which keeps points on its own service. */
    public static boolean isSiteHzIntegral() {
        return isSiteA();
    }

    /**
     * Returns a cold Observable, so nothing is fetched until it is subscribed and the subscriber
     * chooses the threads, as loadSiteInfo does. The declared type is raw, but every item emitted
     * is a RequestSiteInfoResult.
     */
    public static Observable requestSiteInfo(Context context, Retrofit retrofit) {
        return retrofit.create(MainService.class)
                .requestSiteInfoAsync("https://news.site.example/json/config/site.sitejson")
                .map(new Function<Response<ResponseBody>, RequestSiteInfoResult>() {
                    @Override
                    public RequestSiteInfoResult apply(Response<ResponseBody> responseBodyResponse) throws Exception {
                        Response<ResponseBody> appResponse = responseBodyResponse;
                        // Starts as an empty result, so a non-2xx reply or an absent body still
                        // emits an object rather than nothing.
                        RequestSiteInfoResult requestSiteInfoResult = new RequestSiteInfoResult();
                        if (appResponse.isSuccessful() && appResponse.body() != null) {
                            // string() reads the whole body and closes it, so it can run only
                            // once. The text is kept in siteString and used both for caching and
                            // for parsing.
                            String siteString = appResponse.body().string();
                            ACache aCache = new LocalDataManager(context).aCache;
                            if (siteString != null) {
                                // The raw text is stored before parsing, so it stays cached even
                                // when Gson then throws on malformed JSON. The key is built from
                                // this build's site id.
                                aCache.putString("SiteString-6683259530d14fc28cc6a4a98759ea62", siteString);
                            }

                            // If Gson yields null, for example for an empty body, map returns
                            // null. RxJava 2 turns that into an error, which sends the stream to
                            // the cached fallback below.
                            requestSiteInfoResult = new Gson().fromJson(siteString, RequestSiteInfoResult.class);
                            if (requestSiteInfoResult != null) {
                                // The parsed object is cached under "Site-" plus the id the
                                // response itself reports, not under SITE_ID.
                                aCache.putObject(requestSiteInfoResult, "Site-" + requestSiteInfoResult.getId());
                            }
                        }
                        return requestSiteInfoResult;
                    }
                }).onErrorResumeNext(new Function<Throwable, Observable<? extends RequestSiteInfoResult>>() {
                    // Errors from the network call and from the map step both land here, including
                    // a Gson parse failure. If the cache returns null, Observable.just rejects it
                    // and the stream ends in onError after all.
                    @Override
                    public Observable<? extends RequestSiteInfoResult> apply(Throwable throwable) throws Exception {
                        // fall back to the cached site info
                        return Observable.just(new LocalDataManager(context).getCachedSiteInfo());
                    }
                });
    }

    /**
     * The Disposable is not kept, so the request cannot be cancelled and runs to the end even if
     * the caller is gone. The callback gets TRUE whenever an item arrives, including the cached
     * fallback, and gets FALSE only when the fallback also fails.
     */
    public static void loadSiteInfo(Context context, Function1<Boolean, Unit> loadSuccess) {
        // The request and parsing run on the io scheduler. observeOn moves delivery to the main
        // thread, so loadSuccess may touch views.
        requestSiteInfo(context, RetrofitManager.getInstance().retrofit)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<RequestSiteInfoResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(RequestSiteInfoResult requestSiteInfoResult) {
                        loadSuccess.invoke(Boolean.TRUE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        loadSuccess.invoke(Boolean.FALSE);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Code 1 can route to the commented VOD detail screen and code 2 can route to the radio detail
     * screen. Any other code, or a 1 or 2 whose style is off, gets the default route. For example,
     * code 2 on a site-J build with no RFTRadioVodDetailStyle key returns the radio route, while
     * the same build with the key set to 0 returns the default.
     */
    public static String getVodDetailPath(int mediaTypeCode) {
        boolean usesRadioDetail = false;
        if (mediaTypeCode == 1) {
            List configList = ConfigUtils.configList;
            // A setting that is present wins over the site list, so a value of 0 turns this style
            // off even for a build where isSiteKindO is true.
            if (ConfigFlags.hasKey("RFTTelevisionVodDetailStyle")) {
                usesRadioDetail = ConfigValues.getInt("RFTTelevisionVodDetailStyle") == 1;
            } else {
                usesRadioDetail = isSiteKindO();
            }
            if (usesRadioDetail) {
                return "/rft/RftVodDetailHaveCommentActivity";
            }
        } else if (mediaTypeCode == 2) {
            List configList = ConfigUtils.configList;
            if (ConfigFlags.hasKey("RFTRadioVodDetailStyle")) {
                usesRadioDetail = ConfigValues.getInt("RFTRadioVodDetailStyle") == 1;
            } else {
                // Without the setting, builds matching isSiteKindC, isSiteJ or isSiteN use the
                // radio detail screen.
                usesRadioDetail = isSiteKindC() || isSiteJ() ||
                        isSiteN();
            }
            if (usesRadioDetail) {
                return "/rft/RftRadioVodDetailActivity";
            }
        }
        return "/rft/RftVodDetailActivity";
    }

    /** Site switch "searchTypeHidden": the search screen hides the title/full-text choice. */
    public static boolean isSearchTypeHidden() {
        return BooleanConfigOverrides.getBoolean("searchTypeHidden");
    }

    /** Site switch "speechSearchHidden": the search screen hides speech input. */
    public static boolean isSpeechSearchHidden() {
        return BooleanConfigOverrides.getBoolean("speechSearchHidden");
    }

    /** Site switch "speechSearchDisabled": speech input is off for the site. */
    public static boolean isSpeechSearchDisabled() {
        return BooleanConfigOverrides.getBoolean("speechSearchDisabled");
    }

    /** Site switch "bannerAdEnabled": screens with a banner slot show an ad. */
    public static boolean isBannerAdEnabled() {
        return BooleanConfigOverrides.getBoolean("bannerAdEnabled");
    }

    /** Site switch "inviteEnabled": new users are asked to invite friends. */
    public static boolean isInviteEnabled() {
        return BooleanConfigOverrides.getBoolean("inviteEnabled");
    }
}
