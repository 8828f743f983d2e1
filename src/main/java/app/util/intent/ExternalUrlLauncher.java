/*
 * Opens links that a WebView cannot load itself by turning them into Android intents. openUrl
 * returns false for ordinary web-style URLs and parses everything else as an intent URI. It
 * removes explicit targets and URI-grant flags, then launches the result. When nothing resolves,
 * it tries the store page for the intent's package.
 */
package app.util.intent;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import java.net.URISyntaxException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 处理WebView视图 不识别的外部链接
 */

public class ExternalUrlLauncher {
    /**
     * Case-insensitive. It matches http, https, ftp and file URLs, the inline, data, about and
     * javascript schemes, and any string with a colon followed later by an @, such as
     * user:pass@host.
     */
    public static final Pattern URL_PATTERN = Pattern.compile("(?i)((?:http|https|ftp|file)://|(?:inline|data|about|javascript):|(?:.*:.*@))(.*)");

    public FragmentActivity activity = null;

    public ExternalUrlLauncher(FragmentActivity activity) {
        this.activity = activity;
    }

    public boolean openUrl(String url, boolean defaultAction) {
        // Check for any common URL format
        String lowurl = url.toLowerCase();
        Matcher matcher = URL_PATTERN.matcher(lowurl);
        if (matcher.matches()) {
            return false;
        }
        Intent intent;
        try {
            intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
        } catch (URISyntaxException e) {
            // An unparseable URI falls back to the caller's defaultAction.
            return defaultAction;
        }
        // Clearing component and selector leaves only action, data and package to choose the
        // target. Removing the grant flags means the launched app gets no read or write access to
        // URIs through this intent.
        intent.setComponent(null);
        intent.setSelector(null);
        intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
        if (activity.getPackageManager().resolveActivity(intent, 0) == null) {
            // Not installed, then install
            String packageName = intent.getPackage();
            boolean marketFound = false;
            if (packageName != null) {
                // Show Play Store to download application
                Intent it = new Intent(Intent.ACTION_VIEW);
                it.setData(Uri.parse("market://details?id=" + packageName));
                try {
                    activity.startActivity(it);
                    marketFound = true;
                } catch (ActivityNotFoundException e) {
                }
            }
            // True if the store page opened; otherwise the caller's defaultAction.
            return marketFound
                    || defaultAction;
        }

        try {
            activity.startActivity(intent);
            return true;
        } catch (Exception e) {
            return defaultAction;
        }
    }
}
