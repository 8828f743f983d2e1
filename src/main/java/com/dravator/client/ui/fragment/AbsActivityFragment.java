/*
 * Supplies AbsBaseFragment's URL from getActivityUrl, which each concrete subclass implements.
 */
package com.dravator.client.ui.fragment;

public abstract class AbsActivityFragment extends AbsBaseFragment {

    @Override
    public String getUrl() {
        return getActivityUrl();
    }

    public abstract String getActivityUrl();

}
