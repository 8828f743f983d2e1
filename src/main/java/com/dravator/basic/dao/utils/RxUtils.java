package com.dravator.basic.dao.utils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import io.reactivex.ObservableTransformer;

/**
 * Stream steps shared by the presenters.
 */
public class RxUtils {

    /** Lets answers through only while the view (when it has a lifecycle) is not destroyed. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static ObservableTransformer bindView(Object view) {
        return upstream -> upstream.filter(item -> !(view instanceof LifecycleOwner)
                || ((LifecycleOwner) view).getLifecycle().getCurrentState() != Lifecycle.State.DESTROYED);
    }
}
