package com.brinevik.mobile.network;

import com.brinevik.mobile.framework.utils.StringUtil;

import java.io.File;
import java.util.HashMap;

/**
 * Description :访问服务器地址管理类
 */
public class ServiceUrlManager {

    private static String serviceBaseUrl = "";
    private static String resourceBaseUrl = "";
    private static String collectBaseUrl = "";
    private static HashMap<String, String> otherServiceBaseUrls = new HashMap<String, String>();

    public static String getCollectAbsUrl(String url) {
        if (url.startsWith("/")) {
            return collectBaseUrl + url;
        }
        // File.separator is "/" on Android.
        return collectBaseUrl + File.separator + url;
    }

    public static String getOtherServiceAbsUrl(String serviceName, String url) {
        String otherServiceBaseUrl = getOtherServiceBaseUrl(serviceName);
        if (!StringUtil.isBlank(otherServiceBaseUrl)) {
            if (url.startsWith("/")) {
                return otherServiceBaseUrl + url;
            }
            return otherServiceBaseUrl + File.separator + url;
        }
        // "" rather than a relative path when the service has no usable base URL.
        return "";
    }

    public static String getResourceAbsUrl(String url) {
        // Only this joiner accepts null or empty input; the others throw NullPointerException on a
        // null path.
        if (StringUtil.isEmpty(url)) {
            return "";
        }
        url = url.trim();
        // Any trimmed value starting with "http", including "https", is treated as already
        // absolute.
        if (url.startsWith("http")) {
            return url;
        }
        if (url.startsWith("/")) {
            return resourceBaseUrl + url;
        }
        return resourceBaseUrl + File.separator + url;
    }

    public static String getServiceAbsUrl(String url) {
        if (url.startsWith("/")) {
            return serviceBaseUrl + url;
        }
        return serviceBaseUrl + File.separator + url;
    }

    public static void setCollectBaseUrl(String c) {
        if (c.endsWith("/")) {
            collectBaseUrl = c.substring(0, c.length() - 1);
        } else {
            collectBaseUrl = c;
        }
    }

    public static void setResourceBaseUrl(String r) {
        if (r.endsWith("/")) {
            resourceBaseUrl = r.substring(0, r.length() - 1);
        } else {
            resourceBaseUrl = r;
        }
    }

    public static void setServiceBaseUrl(String s) {
        if (s.endsWith("/")) {
            serviceBaseUrl = s.substring(0, s.length() - 1);
        } else {
            serviceBaseUrl = s;
        }
    }

    public static String getCollectBaseUrl() {
        return collectBaseUrl;
    }

    public static String getOtherServiceBaseUrl(String serviceName) {
        if (otherServiceBaseUrls != null && serviceName != null) {
            String baseUrl = otherServiceBaseUrls.get(serviceName);
            if (!StringUtil.isBlank(baseUrl)) {
                return baseUrl;
            }
        }
        return "";
    }

    public static String getResourceBaseUrl() {
        return resourceBaseUrl;
    }

    public static String getServiceBaseUrl() {
        return serviceBaseUrl;
    }

    public static void setOtherServiceBaseUrl(String serviceName, String serviceBaseUrl) {
        if (otherServiceBaseUrls == null) {
            otherServiceBaseUrls = new HashMap<String, String>();
        }
        // Null names or URLs are ignored, and the URL is stored unchanged, without the
        // trailing-slash trimming the other setters apply.
        if (serviceName != null && serviceBaseUrl != null) {
            otherServiceBaseUrls.put(serviceName, serviceBaseUrl);
        }
    }

}
