/*
 * Measures how far the server clock is from the device clock. syncDate posts to common/sysDate.do
 * under the service base URL and parses the TIMESTAMP field as milliseconds. It stores server time
 * minus local time as a decimal string in the static H_TIME_OFFSET, so adding that value to
 * System.currentTimeMillis() gives server time. The listener hears true whenever a response
 * arrives, even one whose timestamp could not be used, and false only when the request fails.
 */
package com.brinevik.mobile.network;

import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.network.entity.SysDateVo;
import com.brinevik.mobile.network.http.APPResponseHandler;
import com.brinevik.mobile.network.http.APPRestClient;

/**
 * Description :处理同步取服务器时间
 */
public class SysDateManager {

    /**
     * Starts at "0" and keeps its last value when a sync fails or the timestamp is unusable. For
     * example, server 1000 and local 400 give "600".
     */
    public static String H_TIME_OFFSET = "0";

    private static SysDateManager instance;

    private SysDateManager() {
    }

    public static SysDateManager getInstance() {
        if (instance == null) {
            synchronized (SysDateManager.class) {
                if (instance == null) {
                    instance = new SysDateManager();
                }
            }
        }
        return instance;
    }

    public void syncDate(final ISyncDateListener dateListener) {
        // Needs setServiceBaseUrl to have been called first; otherwise the request goes to the
        // relative "/common/sysDate.do".
        String url = ServiceUrlManager.getServiceAbsUrl("common/sysDate.do");
        APPRestClient.post(url, "", new APPResponseHandler<SysDateVo>(SysDateVo.class) {
            @Override
            public void onSuccess(SysDateVo result) {
                String timestamp = result.getTIMESTAMP();
                // -1 marks "no usable time"; a null timestamp also ends here, because
                // Long.parseLong(null) throws NumberFormatException.
                long mdate = -1;
                try {
                    mdate = Long.parseLong(timestamp);
                } catch (NumberFormatException exception) {
                    Logs.e("Exception", exception.getMessage(), exception);
                }
                if (mdate > 0) {
                    // Negative when the device clock is ahead of the server.
                    long l = mdate - System.currentTimeMillis();
                    StringBuffer hTimeOffset = new StringBuffer();
                    hTimeOffset.append(l);
                    if (hTimeOffset.length() > 0) {
                        H_TIME_OFFSET = hTimeOffset.toString();
                    }
                }
                if (dateListener != null) {
                    // Reports success even when the offset was not updated.
                    dateListener.onFinish(true);
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                if (dateListener != null) {
                    dateListener.onFinish(false);
                }
            }
        }, null);
    }

    public interface ISyncDateListener {
        void onFinish(boolean isSuccess);
    }

}
