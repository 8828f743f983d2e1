package com.dravator.basic.dao.logic;

import android.os.Parcelable;

import com.dravator.basic.common.base.BaseResponse;

import io.reactivex.Observable;

/**
 * One portal request: BasePresenter.requestLogic makes the named logic send it with the given
 * parameters and hands on its answer.
 */
public abstract class BaseLogic {

    public abstract Observable<? extends BaseResponse> request(Parcelable params);
}
