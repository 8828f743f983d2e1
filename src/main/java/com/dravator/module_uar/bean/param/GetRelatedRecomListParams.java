/*
 * Holds the arguments of a related recommendation request and parcels them. The base class writes
 * first in writeToParcel and is handed the parcel first by the Parcel constructor. Five strings,
 * pageSize and the exclusion list then follow in one fixed order that CREATOR repeats.
 */
package com.dravator.module_uar.bean.param;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GetRelatedRecomListParams extends UarBaseParams {
    public String userId;
    public String appKey;
    public String channelId;
    public String newsId;
    public String tagId;
    public int pageSize;
    public List<ExcludeIdsBean> excludeIds;

    public static class ExcludeIdsBean implements Serializable {
    }

    public static final Parcelable.Creator<GetRelatedRecomListParams> CREATOR = new Parcelable.Creator<GetRelatedRecomListParams>() {
        @Override
        public GetRelatedRecomListParams createFromParcel(Parcel source) {
            GetRelatedRecomListParams params = new GetRelatedRecomListParams(source);
            params.userId = source.readString();
            params.appKey = source.readString();
            params.channelId = source.readString();
            params.newsId = source.readString();
            params.tagId = source.readString();
            params.pageSize = source.readInt();
            // Assigning a fresh list before readList means excludeIds is never null after
            // unparceling.
            params.excludeIds = new ArrayList<ExcludeIdsBean>();
            source.readList(params.excludeIds,
                    ExcludeIdsBean.class.getClassLoader());
            return params;
        }

        @Override
        public GetRelatedRecomListParams[] newArray(int size) {
            return new GetRelatedRecomListParams[size];
        }
    };

    public GetRelatedRecomListParams(Parcel in) {
        super(in);
    }

    /**
     * Fields start null and pageSize at 0 until set.
     */
    public GetRelatedRecomListParams() {
        super();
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
        dest.writeInt(this.pageSize);
        // The list goes last, matching the final readList in CREATOR.
        dest.writeList(this.excludeIds);
    }
}
