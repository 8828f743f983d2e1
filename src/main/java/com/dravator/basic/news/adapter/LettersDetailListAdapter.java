/*
 * Fills the letters carousel's pages from item_letters_detail: it binds title and cover and wires
 * the play button to onPlayListener. The button's icon is fixed when a page is bound, but its
 * click reads the item's state afresh. So after the listener changes a state, the next tap already
 * picks the new action, while the icon catches up only when the page is bound again.
 */
package com.dravator.basic.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.dravator.basic.common.utils.ImageLoaderUtils;
import com.dravator.basic.core.holder.XYBaseViewHolder;
import com.dravator.basic.dao.model.response.news.NewsItemBean;
import com.dravator.basic.news.R;
import com.dravator.carousel.CarouselAdapter;

/**
 * The letters carousel's pages: cover, title, and a button that reads the letter aloud, pauses or
 * resumes it by its play state (1 reading, 2 paused, else stopped).
 */
public class LettersDetailListAdapter extends CarouselAdapter<NewsItemBean, XYBaseViewHolder> {

    /** Reads a letter aloud, pauses or resumes it. */
    public interface OnPlayListener {
        void startVoicePlay(NewsItemBean item);

        void pauseVoice(NewsItemBean item);

        void resumeVoice(NewsItemBean item);
    }

    /** Opens a letter. */
    public interface OnItemClickListener {
        void openNews(NewsItemBean item);
    }

    private final Context context;
    /**
     * Left null, taps on the play button are ignored.
     */
    public OnPlayListener onPlayListener;

    public LettersDetailListAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public XYBaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new XYBaseViewHolder(LayoutInflater.from(context).inflate(R.layout.item_letters_detail, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull XYBaseViewHolder holder, int position) {
        NewsItemBean item = getItem(position);
        holder.setText(R.id.tv_letter_title, item.getTitle(true));
        ImageLoaderUtils.loadImage(0, context, holder.getView(R.id.iv_letter_cover), item.getMCoverImg_s());
        ImageView play = holder.getView(R.id.iv_letter_play);
        // Only state 1 gets the playing icon; paused (2) and every other state share the auto-play
        // icon.
        play.setImageResource(item.getState() == 1 ? R.drawable.ic_letters_playing : R.drawable.ic_letters_auto_play);
        play.setOnClickListener(v -> {
            if (onPlayListener == null) {
                return;
            }
            // The state is read at tap time, not taken from the bound value: 1 pauses, 2 resumes,
            // and any other value starts playback.
            if (item.getState() == 1) {
                onPlayListener.pauseVoice(item);
            } else if (item.getState() == 2) {
                onPlayListener.resumeVoice(item);
            } else {
                onPlayListener.startVoicePlay(item);
            }
        });
    }
}
