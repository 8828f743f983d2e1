/*
 * Holds the page number, page size and label code of a request for a leader's news. It implements
 * Parcelable, which is the parameter type that BasePresenter.requestLogic takes, so it can be sent
 * through a presenter as it is. The three setters fill it. The Parcel constructor and
 * writeToParcel copy the same three fields in the same order.
 */
package com.dravator.basic.dao.model.params.main;

import android.os.Parcel;
import android.os.Parcelable;
import com.dravator.basic.dao.model.params.BaseParam;

/**
 * A page of a leader's news, by the leader's label code.
 */
public class LeaderNewsContentParams extends BaseParam implements Parcelable {

    private int pageNum;
    private int pageSize;
    private String labelCode;

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setLabelCode(String labelCode) {
        this.labelCode = labelCode;
    }

    public LeaderNewsContentParams() {
    }

    /**
     * The reads must follow writeToParcel's order: int, int, then string. If one side swaps
     * pageNum and pageSize, each gets the other's value with no error.
     */
    protected LeaderNewsContentParams(Parcel in) {
        pageNum = in.readInt();
        pageSize = in.readInt();
        labelCode = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(pageNum);
        dest.writeInt(pageSize);
        dest.writeString(labelCode);
    }

    @Override
    public int describeContents() {
        // Zero because none of the fields is a file descriptor.
        return 0;
    }

    /**
     * Android looks this field up by its name when it unparcels the type, so it must stay public,
     * static, final and named CREATOR.
     */
    public static final Creator<LeaderNewsContentParams> CREATOR = new Creator<LeaderNewsContentParams>() {
        @Override
        public LeaderNewsContentParams createFromParcel(Parcel in) {
            return new LeaderNewsContentParams(in);
        }

        @Override
        public LeaderNewsContentParams[] newArray(int size) {
            return new LeaderNewsContentParams[size];
        }
    };
}
