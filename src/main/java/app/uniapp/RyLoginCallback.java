/*
 * Single-method hook through which a login result hands over the URL for the registered fragment
 * to load.
 */
package app.uniapp;

public interface RyLoginCallback {
    void ryLogin(String activityUrl);
}
