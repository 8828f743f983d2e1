package com.dravator.basic.dao.presenter;

import android.content.Context;
import android.os.Parcelable;

import com.dravator.basic.common.base.BaseResponse;
import com.dravator.basic.dao.logic.BaseLogic;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * A screen's presenter: sends requests through logic classes and hands their answers, on the main
 * thread, to handleLogicResult (success) or handleError.
 */
public abstract class BasePresenter<V> {

    protected V view;
    protected Context context;
    private final CompositeDisposable disposables = new CompositeDisposable();

    public BasePresenter(Context context, V view) {
        this.context = context;
        this.view = view;
    }

    public V getView() {
        return view;
    }

    /** Sends the request of the logic class with the parameters. */
    public void requestLogic(Parcelable params, Class<?> logicClass) {
        String logic = logicClass.getName();
        BaseLogic request;
        try {
            request = (BaseLogic) logicClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(logic + " is not a request logic", e);
        }
        disposables.add(request.request(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.isSuccess()) {
                        handleLogicResult(logic, response, params);
                    } else {
                        handleError(false, logic, response.code, response.msg);
                    }
                }, error -> handleError(false, logic, -1, error.getMessage())));
    }

    /** Cancels the requests still in flight; the screen calls this when it is destroyed. */
    public void onDestroy() {
        disposables.clear();
    }

    public void handleLogicResult(String logic, BaseResponse response, Parcelable params) {
    }

    public void handleError(boolean isLogin, String logic, int code, String msg) {
    }
}
