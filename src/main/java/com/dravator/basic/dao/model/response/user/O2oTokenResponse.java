/*
 * Holds the local-services token. It is Parcelable so it can travel as a request parameter or
 * between screens. When parcelled, it keeps the inherited code and msg along with the token, so a
 * copy still answers isSuccess the same way.
 */
package com.dravator.basic.dao.model.response.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.dravator.basic.common.base.BaseResponse;

/**
 * The local-services (O2O) token of the signed-in user; the O2O requests send it back.
 */
public class O2oTokenResponse extends BaseResponse implements Parcelable {

    private String token;

    public String getToken() {
        return token;
    }

    /**
     * Reads code, msg and token in writeToParcel's order. code and msg are the fields inherited
     * from BaseResponse.
     */
    protected O2oTokenResponse(Parcel in) {
        code = in.readInt();
        msg = in.readString();
        token = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(msg);
        dest.writeString(token);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<O2oTokenResponse> CREATOR = new Creator<O2oTokenResponse>() {
        @Override
        public O2oTokenResponse createFromParcel(Parcel in) {
            return new O2oTokenResponse(in);
        }

        @Override
        public O2oTokenResponse[] newArray(int size) {
            return new O2oTokenResponse[size];
        }
    };
}
