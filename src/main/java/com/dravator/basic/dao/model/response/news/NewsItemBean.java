/*
 * One list entry. Only the part that matches contentType is expected to be filled. getTitle(true)
 * strips HTML markup for plain display. setState tracks the reading-aloud state on the item
 * itself. Parcelling copies the flat fields and then the three nested parts, each with its own
 * CREATOR.
 */
package com.dravator.basic.dao.model.response.news;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;
import com.dravator.basic.dao.model.response.subscribe.MediaBean;
import com.dravator.basic.dao.model.response.topic.NewsTopicBean;

/**
 * One item of a news list: article (content type 1), audio or video (11), or topic.
 */
public class NewsItemBean implements Parcelable {

    private String id;
    private String title;
    private int contentType;
    private String publishTime;
    private String mCoverImg_s;
    private NewsArticleBean articleBean;
    private MediaBean mediaBean;
    private NewsTopicBean topicBean;
    /**
     * Stays 0, which is none of 1 to 3, until setState is called.
     */
    private int state;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    /** The title, with its markup (search highlights) taken out when plain. */
    public String getTitle(boolean plain) {
        // For example, "<em>Flood</em> warning" becomes "Flood warning". A null title is returned
        // as null without parsing, and plain=false returns the raw markup. Html.fromHtml with a
        // flags argument needs API level 24.
        return plain && title != null ? Html.fromHtml(title, Html.FROM_HTML_MODE_LEGACY).toString() : title;
    }

    public int getContentType() {
        return contentType;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public String getMCoverImg_s() {
        return mCoverImg_s;
    }

    public NewsArticleBean getArticleBean() {
        return articleBean;
    }

    public MediaBean getMediaBean() {
        return mediaBean;
    }

    public NewsTopicBean getTopicBean() {
        return topicBean;
    }

    /** The reading-aloud state in a list: 1 reading, 2 paused, 3 stopped. */
    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public NewsItemBean() {
    }

    /**
     * The order must match writeToParcel. Each nested part is read with its own class's loader. A
     * part written as null comes back as null, so items missing two of the three parts survive the
     * round trip.
     */
    protected NewsItemBean(Parcel in) {
        id = in.readString();
        title = in.readString();
        contentType = in.readInt();
        publishTime = in.readString();
        mCoverImg_s = in.readString();
        articleBean = in.readParcelable(NewsArticleBean.class.getClassLoader());
        mediaBean = in.readParcelable(MediaBean.class.getClassLoader());
        topicBean = in.readParcelable(NewsTopicBean.class.getClassLoader());
        state = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeInt(contentType);
        dest.writeString(publishTime);
        dest.writeString(mCoverImg_s);
        // flags are passed on, so each nested part gets the same writing context as this item.
        dest.writeParcelable(articleBean, flags);
        dest.writeParcelable(mediaBean, flags);
        dest.writeParcelable(topicBean, flags);
        dest.writeInt(state);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NewsItemBean> CREATOR = new Creator<NewsItemBean>() {
        @Override
        public NewsItemBean createFromParcel(Parcel in) {
            return new NewsItemBean(in);
        }

        @Override
        public NewsItemBean[] newArray(int size) {
            return new NewsItemBean[size];
        }
    };
}
