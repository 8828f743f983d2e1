/*
 * Carries the arguments of a recommendation list request and moves them across a Parcel.
 * writeToParcel lets the base class write first and then appends this class's fields. CREATOR
 * reads them back in the same order, after the Parcel constructor has handed the parcel to the
 * base class. Adding, removing or reordering a field means changing both sides together.
 */
package com.dravator.module_uar.bean.param;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GetRecomListParams extends UarBaseParams {
    public String userId;
    public String appKey;
    public String channelId;
    public String newsId;
    public String tagId;
    public String requestId;
    public String sessionId;
    public int pageSize;
    public boolean hasMore;
    public boolean refresh;
    public List<ExcludeIdsBean> excludeIds;

    public static class ExcludeIdsBean implements Serializable {
    }

    /**
     * Reads must match writeToParcel one for one; e.g. pageSize is the eighth value after the base
     * fields, so swapping two reads shifts every value after them.
     */
    public static final Parcelable.Creator<GetRecomListParams> CREATOR = new Parcelable.Creator<GetRecomListParams>() {
        @Override
        public GetRecomListParams createFromParcel(Parcel source) {
            GetRecomListParams params = new GetRecomListParams(source);
            params.userId = source.readString();
            params.appKey = source.readString();
            params.channelId = source.readString();
            params.newsId = source.readString();
            params.tagId = source.readString();
            params.requestId = source.readString();
            params.sessionId = source.readString();
            params.pageSize = source.readInt();
            // Each boolean travels as one byte, 1 or 0, and any non-zero byte reads back as true.
            params.hasMore = source.readByte() != 0;
            params.refresh = source.readByte() != 0;
            // A new list is always assigned before readList fills it, so excludeIds is never null
            // after unparceling.
            params.excludeIds = new ArrayList<ExcludeIdsBean>();
            source.readList(params.excludeIds,
                    ExcludeIdsBean.class.getClassLoader());
            return params;
        }

        @Override
        public GetRecomListParams[] newArray(int size) {
            return new GetRecomListParams[size];
        }
    };

    public GetRecomListParams(Parcel in) {
        super(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.userId);
        dest.writeString(this.appKey);
        dest.writeString(this.channelId);
        dest.writeString(this.newsId);
        dest.writeString(this.tagId);
        dest.writeString(this.requestId);
        dest.writeString(this.sessionId);
        dest.writeInt(this.pageSize);
        dest.writeByte(this.hasMore ? (byte) 1 : (byte) 0);
        dest.writeByte(this.refresh ? (byte) 1 : (byte) 0);
        dest.writeList(this.excludeIds);
    }
}
