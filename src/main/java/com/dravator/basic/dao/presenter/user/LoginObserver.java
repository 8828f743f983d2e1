package com.dravator.basic.dao.presenter.user;

import com.dravator.basic.common.base.BaseResponse;
import com.dravator.basic.dao.wrapper.user.LoginWrapper;

import java.util.Map;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * An observer of one of LoginPresenter's requests: a subclass hands the answer to the view; a
 * failure, or an answer whose code is not 200, goes to the presenter's error handling under the
 * request's name.
 */
abstract class LoginObserver<T> implements Observer<T> {

    protected final LoginPresenter presenter;
    private final String request;

    LoginObserver(LoginPresenter presenter, String request) {
        this.presenter = presenter;
        this.request = request;
    }

    abstract void deliver(T result);

    @Override
    public void onNext(T result) {
        Object code = result instanceof Map ? ((Map<?, ?>) result).get("code") : null;
        if (code instanceof Number && ((Number) code).intValue() != 200) {
            presenter.handleError(false, request, ((Number) code).intValue(), String.valueOf(((Map<?, ?>) result).get("msg")));
        } else if (result instanceof BaseResponse && !((BaseResponse) result).isSuccess()) {
            presenter.handleError(false, request, ((BaseResponse) result).code, ((BaseResponse) result).msg);
        } else {
            deliver(result);
        }
    }

    LoginWrapper.View view() {
        return presenter.getView();
    }

    /** The answer's "count" as a number; 0 when it has none. */
    static int count(Map<String, Object> answer) {
        Object count = answer.get("count");
        return count instanceof Number ? ((Number) count).intValue() : 0;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onError(Throwable e) {
        presenter.handleError(false, request, -1, e.getMessage());
    }

    @Override
    public void onComplete() {
    }
}
