/*
 * One e-paper issue. A parcel copies its name and page image list. The Parcel constructor and
 * writeToParcel copy the fields in the same order.
 */
package com.dravator.basic.dao.model.response.paper;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.ArrayList;

/**
 * An issue of the e-paper: its name and the images of its pages.
 */
public class LastPeriodBean implements Parcelable {

    private String periodName;
    private ArrayList<String> pages;

    public String getPeriodName() {
        return periodName;
    }

    /**
     * Returns the bean's own list, not a copy, so a caller's changes alter this issue.
     */
    public ArrayList<String> getPages() {
        return pages;
    }

    public LastPeriodBean() {
    }

    protected LastPeriodBean(Parcel in) {
        periodName = in.readString();
        // This pairs with writeStringList. A null page list is written as a count of -1 and comes
        // back as null, not as an empty list.
        pages = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(periodName);
        dest.writeStringList(pages);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LastPeriodBean> CREATOR = new Creator<LastPeriodBean>() {
        @Override
        public LastPeriodBean createFromParcel(Parcel in) {
            return new LastPeriodBean(in);
        }

        @Override
        public LastPeriodBean[] newArray(int size) {
            return new LastPeriodBean[size];
        }
    };
}
