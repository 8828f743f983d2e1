/*
 * Collects optional event attributes in public fields and turns them into a JSONObject for the
 * statistics calls. Callers set whichever fields apply and may put extra keys straight into
 * params. They then call toJson, which copies each non-null field under its capitalized key. It
 * adds a rounded, capped page percentage only when that value is zero or more.
 */
package com.dravator.module_statistics_tm.tm;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 事件参数构建者，返回JSONObject
 */
public class TmConfigBuilder {

    public String eventName;
    public String eventAction;
    public String pageType;
    public String eventObjectId;
    public String selfObjectId;
    public String eventChannelClassId;
    public String eventChannelClassName;
    public String eventObjectName;
    public String eventObjectType;
    public String eventLinkUrl;
    /**
     * Negative means not set: toJson leaves EventPagePercent out while this stays at its default
     * of -1.
     */
    public double eventPagePercent = -1d;
    public String serviceId;
    public String serviceName;
    public String eventSearchWord;

    /**
     * toJson writes into this same object and returns it rather than a new one. Keys put here
     * beforehand are kept, and a second toJson call starts from the earlier values instead of from
     * an empty object.
     */
    public final JSONObject params = new JSONObject();


    public final JSONObject toJson() {
        JSONObject jsonObject = params;
        try {
            if (eventName != null)
                jsonObject.put("EventName", eventName);
            if (eventAction != null)
                jsonObject.put("EventAction", eventAction);
            if (pageType != null)
                jsonObject.put("PageType", pageType);
            if (eventObjectId != null)
                jsonObject.put("EventObjectId", eventObjectId);
            if (selfObjectId != null)
                jsonObject.put("SelfObjectId", selfObjectId);
            if (eventChannelClassId != null)
                jsonObject.put("EventChannelClassId", eventChannelClassId);
            if (eventChannelClassName != null)
                jsonObject.put("EventChannelClassName", eventChannelClassName);
            if (eventLinkUrl != null)
                jsonObject.put("EventLinkUrl", eventLinkUrl);
            if (eventObjectType != null)
                jsonObject.put("EventObjectType", eventObjectType);
            if (eventObjectName != null)
                jsonObject.put("EventObjectName", eventObjectName);
            if (serviceId != null)
                jsonObject.put("ServiceId", serviceId);
            if (serviceName != null)
                jsonObject.put("ServiceName", serviceName);
            if (eventSearchWord != null)
                jsonObject.put("EventSearchWord", eventSearchWord);
            // Rounds half up to four decimals from the exact binary value of the double, then maps
            // anything above 0.99 to 1. For example, 0.12346 is sent as 0.1235, while 0.995 and
            // 1.5 are both sent as 1.
            if (eventPagePercent >= 0) {
                //保留4位小数,四舍五入
                float i = new BigDecimal(eventPagePercent).setScale(4, BigDecimal.ROUND_HALF_UP).floatValue();
                if (i > 0.99)
                    i = 1;
                jsonObject.put("EventPagePercent", i);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }


}
