/*
 * Shows a list of news items as a swipeable carousel that appears only after a one-shot splash
 * animation ends, and refreshes the blurred background, publish date and page counter for each
 * selected page. Page selection also drives text-to-speech: while auto-play is on, each newly
 * selected item is queued alone on the shared audio player held by XYVideoManager, and otherwise
 * this page's speech is stopped. The player counts as this fragment's own when its stored page
 * hash equals hashCode(). Its state callbacks come back through updatePlayState, which redraws
 * every item's play state. initBundle must fill newsList and currentPosition before the animation
 * ends, because bindCarousel reads both.
 */
package com.dravator.basic.news.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.dravator.basic.common.service.TtsService;
import com.dravator.basic.common.utils.FastClickUtil;
import com.dravator.basic.core.base.BaseViewBindingFragment;
import com.dravator.basic.core.utils.ARouterUtils;
import com.dravator.basic.core.utils.DateUtil;
import com.dravator.basic.core.utils.ShareUtil;
import com.dravator.basic.core.widget.media.ListAudioPlayer;
import com.dravator.basic.core.widget.media.MediaType;
import com.dravator.basic.core.widget.media.XYVideoManager;
import com.dravator.basic.dao.model.others.ShareInfo;
import com.dravator.basic.dao.model.response.news.NewsArticleBean;
import com.dravator.basic.dao.model.response.news.NewsItemBean;
import com.dravator.basic.dao.model.response.subscribe.MediaBean;
import com.dravator.basic.news.R;
import com.dravator.basic.news.adapter.LettersDetailListAdapter;
import com.dravator.basic.news.databinding.FragmentLettersDetailBinding;
import com.dravator.carousel.CarouselAdapter;
import com.dravator.carousel.CarouselView;
import com.dravator.carousel.OnPageChangeListener;
import com.dravator.carousel.layoutmanager.ViewPagerLayoutManager;
import com.dravator.xinhuasdk.transformations.BlurTransformation;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own listener for carousel page changes and for the back, share and auto-play
 * buttons.
 */
public class LettersDetailFragment extends BaseViewBindingFragment<FragmentLettersDetailBinding> implements OnPageChangeListener, LettersDetailListAdapter.OnPlayListener, LettersDetailListAdapter.OnItemClickListener, View.OnClickListener {

    /**
     * Raw list whose elements are cast to NewsItemBean on every read; stays null when no arguments
     * arrive, and bindCarousel then returns early.
     */
    public List newsList;

    /**
     * onPageSelected assigns this only as its last step, so during that call it still names the
     * previously shown page.
     */
    public int currentPosition;
    // 指定进入时显示的新闻id
    public String contentId;

    public CarouselView carouselView;

    public ImageView moreIcon;
    public ImageView gifView;
    public ImageView backgroundView;
    public ImageView autoPlayView;

    public TextView timeMdView;
    public TextView timeYearView;
    public TextView pageNumView;
    public TextView pageTotalView;

    /**
     * Taken from the carousel's inner RecyclerView in bindCarousel; null until then, which is why
     * updatePlayState and onResume test it.
     */
    public CarouselAdapter carouselAdapter;
    /**
     * 当前页面是否正在自动播放
     */
    public boolean autoPlaying;
    /**
     * 是否点击过自动播放, 为true时在onPageSelected中开始朗读当前页
     */
    public boolean autoPlayStarted;

    /**
     * Parses the full timestamp, reformats just the requested part and drops one leading zero, so
     * a month of 03 becomes 3 while a day of 10 stays 10; empty or null input returns an empty
     * string.
     */
    public static String formatDatePart(String dateString, String format) {
        if (TextUtils.isEmpty(dateString)) return "";
        String resultDate = DateUtil.formatDate(format, DateUtil.parseDate(dateString, "yyyy-MM-dd HH:mm:ss"));
        if (!TextUtils.isEmpty(resultDate) && resultDate.startsWith("0")) {
            resultDate = resultDate.substring(1); // 处理单位数日期
        }
        return resultDate;
    }


    @Override
    public void initBundle(Bundle arguments) {
        super.initBundle(arguments);
        if (null != arguments) {
            // When contentId is present, the passed mPosition is overwritten below: it becomes 0,
            // or the index of the first item whose id matches.
            newsList = arguments.getParcelableArrayList("KEY_DATA");
            currentPosition = arguments.getInt("mPosition");
            contentId = arguments.getString("contentId");
            if (!TextUtils.isEmpty(contentId)) {
                if (newsList != null && !newsList.isEmpty()) {
                    currentPosition = 0;
                    // 最多保留前10条
                    if (newsList.size() > 10) {
                        // subList returns a view backed by the original list, so later reads go
                        // through that list.
                        newsList = newsList.subList(0, 10);
                    }
                    for (Object o : newsList) {
                        NewsItemBean bean = (NewsItemBean) o;
                        if (TextUtils.equals(contentId, bean.getId())) {
                            // The bean was taken from the list itself, so indexOf finds at least
                            // this element and returns its index.
                            currentPosition = newsList.indexOf(bean);
                            break;
                        }
                    }
                }
            }
        }
    }


    @Override
    public void initWidget(Bundle savedInstanceState) {
        super.initWidget(savedInstanceState);
        FragmentLettersDetailBinding b = viewBinding;
        View backView = b.ivBack;
        moreIcon = b.ivMore;
        autoPlayView = b.ivAutoPlay;
        gifView = b.ivGif;
        backgroundView = b.ivBg;
        timeMdView = b.tvTimeMd;
        timeYearView = b.tvTimeY;
        carouselView = b.carouselView;
        pageNumView = b.tvNum;
        pageTotalView = b.tvNumAll;
        backView.setOnClickListener(this);
        moreIcon.setOnClickListener(this);
        autoPlayView.setOnClickListener(this);
        carouselView.setOnPageChangeListener(this);

        // The carousel is bound only from this GIF's end callback; with a loop count of 1 the end
        // callback fires after a single pass.
        Glide.with(context).asGif().load(R.drawable.splash_letters_detail).into(new CustomTarget<GifDrawable>() {

            @Override
            public void onResourceReady(@NonNull GifDrawable resource, @Nullable Transition<? super GifDrawable> transition) {
                gifView.setImageDrawable(resource);
                // 播放一次
                resource.setLoopCount(1);
                resource.start();
                resource.registerAnimationCallback(new Animatable2Compat.AnimationCallback() {
                    @Override
                    public void onAnimationEnd(final Drawable drawable) {
                        // 播放完成后显示列表
                        bindCarousel(newsList);
                    }
                });
            }

            // Nothing is held beyond the drawable already handed to gifView.
            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    /**
     * Returns on null or empty data. The isAdded check guards getString, since the animation
     * callback can arrive after the fragment has detached.
     */
    public void bindCarousel(List data) {
        if (data == null || data.isEmpty()) return;
        if (isAdded()) {
            pageTotalView.setText(getString(R.string.read_letter_order, newsList.size()));
        }
        LettersDetailListAdapter adapter = new LettersDetailListAdapter(context);
        adapter.onPlayListener = this;
        //设置adapter
        carouselView.setAdapter(adapter, data);
        carouselView.setOnItemClickListener(new com.dravator.carousel.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position, long id) {
                openNews((NewsItemBean) newsList.get(position));
            }
        });
        // The adapter kept is whichever one the carousel installed on its inner RecyclerView, cast
        // to CarouselAdapter; the play and redraw methods all refresh through it.
        carouselAdapter = (CarouselAdapter) ((RecyclerView) carouselView.findViewById(R.id.recyclerView_carousel)).getAdapter();
        // After the scroll, onPageSelected is called directly so the first page gets its date,
        // background and counter. Here position equals currentPosition, so any stop branch acts on
        // the same item.
        if (currentPosition >= 0) {
            ViewPagerLayoutManager layoutManager = carouselView.layoutManager;
            if (layoutManager != null) {
                layoutManager.scrollToPosition(currentPosition);
            }
        }
        onPageSelected(currentPosition);
    }

    public void openNews(NewsItemBean item) {
        // Auto-play is switched off and the news detail opens only when the click is not a fast
        // repeat.
        if (!FastClickUtil.isFastClick()) {
            // Only the flag and icon change here; the speech service is left as it is.
            if (autoPlaying) {
                autoPlaying = false;
                autoPlayView.setImageResource(R.drawable.ic_letters_auto_play);
            }
            ARouterUtils.startNewsDetail(context, item, null);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            activity.finish();
        } else if (id == R.id.iv_auto_play) {
            // A service is used only when the shared player was set up by this fragment, matched
            // through the stored page hash.
            ListAudioPlayer audioPlayer = XYVideoManager.instance().getAudioPlayer();
            TtsService service = null;
            if (null != audioPlayer && audioPlayer.getPageIdentityHashCode() == hashCode()) {
                service = audioPlayer.getTtsService();
            }
            if (!autoPlaying) {
                autoPlayStarted = true;
                autoPlaying = true;
                autoPlayView.setImageResource(R.drawable.ic_letters_playing);
                // A service in the paused state 2 is resumed in place. Otherwise onPageSelected
                // runs with both auto-play flags now set, which starts speech for the current item
                // from scratch.
                if (null != service && service.getState() == 2) {
                    resumeVoice((NewsItemBean) newsList.get(currentPosition));
                } else {
                    onPageSelected(currentPosition);
                }
            } else {
                // Turning auto-play off pauses only when the service reports state 1; pauseVoice
                // then sets service and item to 2, the value the resume branch above looks for.
                autoPlaying = false;
                autoPlayView.setImageResource(R.drawable.ic_letters_auto_play);
                if (null != service && service.getState() == 1) {
                    pauseVoice((NewsItemBean) newsList.get(currentPosition));
                }
            }
        } else if (id == R.id.iv_more) {
            // Sharing prefers the media bean and falls back to the article bean when no media bean
            // is set.
            NewsItemBean currentBean = (NewsItemBean) newsList.get(currentPosition);
            if (null != currentBean && null != activity) {
                NewsArticleBean articleBean = currentBean.getArticleBean();
                MediaBean mediaBean = currentBean.getMediaBean();
                if (null != mediaBean) {
                    ShareUtil.getInstance().share(activity, ShareInfo.getShareInfo(mediaBean), true, true);
                } else {
                    ShareUtil.getInstance().share(activity, ShareInfo.getShareInfo(articleBean), true, true);
                }
            }
        }
    }

    /**
     * Repeats the flag and icon reset done in onClick, so it can also be called on its own. When
     * no player belongs to this page, the service of whatever player is registered is paused
     * instead. The item state and refresh change only when some service was found.
     */
    public void pauseVoice(NewsItemBean currentBean) {
        autoPlaying = false;
        autoPlayView.setImageResource(R.drawable.ic_letters_auto_play);
        ListAudioPlayer audioPlayer = XYVideoManager.instance().getAudioPlayer();
        TtsService service = null;
        if (null != audioPlayer && audioPlayer.getPageIdentityHashCode() == hashCode()) {
            service = audioPlayer.getTtsService();
        }
        if (service == null && null != (audioPlayer = XYVideoManager.instance().getAudioPlayer())) {
            service = audioPlayer.getTtsService();
        }
        if (null != service) {
            service.pauseSpeaking();
            service.setState(2);
            currentBean.setState(2);
            carouselAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Uses the same two-step service lookup as pauseVoice. Unlike pauseVoice, it sets the item to
     * 1 and refreshes even when no service exists. It leaves autoPlaying unchanged, so onClick
     * sets it first.
     */
    public void resumeVoice(NewsItemBean currentBean) {
        ListAudioPlayer audioPlayer = XYVideoManager.instance().getAudioPlayer();
        TtsService service = null;
        if (null != audioPlayer && audioPlayer.getPageIdentityHashCode() == hashCode()) {
            service = audioPlayer.getTtsService();
        }
        if (service == null && null != (audioPlayer = XYVideoManager.instance().getAudioPlayer())) {
            service = audioPlayer.getTtsService();
        }
        if (null != service) {
            service.resumeSpeaking();
        }
        currentBean.setState(1);
        carouselAdapter.notifyDataSetChanged();
    }

    /**
     * 开始播放
     */
    public void startVoicePlay(NewsItemBean currentBean) {
        // Only two kinds of item are queued: content type 1 with an article bean, or content type
        // 11 with a media bean, each with link type 0 and a zero pay amount or price. Any other
        // item returns before the player is touched.
        ArrayList<NewsItemBean> voiceList = new ArrayList<>();
        if ((currentBean.getContentType() == 1 && null != currentBean.getArticleBean() && currentBean.getArticleBean().getLinkType() == 0 && currentBean.getArticleBean().getPayAmount() == 0)
                || (currentBean.getContentType() == 11 && null != currentBean.getMediaBean() && currentBean.getMediaBean().getLinkType() == 0 && currentBean.getMediaBean().getPrice() == 0)) {
            voiceList.add(currentBean);
        } else {
            return;
        }
        // The registered player is reused when present. Setting the page hash marks it as this
        // fragment's own for the ownership checks elsewhere. The play list holds only this item,
        // starting at index 0.
        ListAudioPlayer audioPlayer = XYVideoManager.instance().getAudioPlayer();
        if (null == audioPlayer) {
            audioPlayer = new ListAudioPlayer(context);
        }
        audioPlayer.setListener(stateChangeListener);
        audioPlayer.setPageIdentityHashCode(hashCode());
        audioPlayer.setUpVoicePlayList(voiceList, 0);
        audioPlayer.setPlayTag(MediaType.voice, currentBean.getId());
        XYVideoManager.instance().setAudioPlayer(audioPlayer);
    }

    @Override
    public void onPageSelected(int position) {
        // The position comes from the carousel, so it is assumed to index into newsList.
        NewsItemBean currentBean = (NewsItemBean) newsList.get(position);
        pageNumView.setText(String.valueOf(position + 1));
        String publishDate = currentBean.getPublishTime();
        // The read_time string receives month and day as separate, zero-stripped parts, and the
        // year goes to its own view.
        timeMdView.setText(getString(R.string.read_time, formatDatePart(publishDate, "MM"), formatDatePart(publishDate, "dd")));
        timeYearView.setText(formatDatePart(publishDate, "yyyy"));
        String url = currentBean.getMCoverImg_s();
        // An empty cover URL loads the bundled default image, blurred with the same radius of 4
        // used for remote covers.
        if (TextUtils.isEmpty(url)) {
            Glide.with(context).asBitmap().load(R.drawable.default_bg_letters_detail).apply(RequestOptions.bitmapTransform(new BlurTransformation(4))).into(new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    backgroundView.setImageBitmap(resource);
                }

                @Override
                public void onLoadCleared(Drawable placeholder) {

                }
            });
        } else {
            // On failure a separate request puts the blurred default image into backgroundView.
            // Returning false leaves Glide's own failure handling for the main target unchanged.
            Glide.with(context).asBitmap().load(url).apply(RequestOptions.bitmapTransform(new BlurTransformation(4))).addListener(new RequestListener<Bitmap>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                    Glide.with(context).asBitmap().load(R.drawable.default_bg_letters_detail).apply(RequestOptions.bitmapTransform(new BlurTransformation(4))).into(new CustomTarget<Bitmap>() {

                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            backgroundView.setImageBitmap(resource);
                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {

                        }
                    });
                    return false;
                }

                @Override
                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                    // Returning false lets the CustomTarget below receive the bitmap as usual.
                    return false;
                }
            }).into(new CustomTarget<Bitmap>() {

                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    backgroundView.setImageBitmap(resource);
                }

                @Override
                public void onLoadCleared(Drawable placeholder) {

                }
            });
        }
        // Speech starts only when auto-play has been switched on at least once and is on now; the
        // button sets both flags together.
        if (autoPlayStarted && autoPlaying) {
            startVoicePlay(currentBean);
        } else {
            // Otherwise speech is stopped only if this page owns the player and its service
            // reports state 1. The item marked 3 is the one at currentPosition, which is still the
            // previous page at this point.
            ListAudioPlayer audioPlayer = XYVideoManager.instance().getAudioPlayer();
            TtsService service = null;
            if (null != audioPlayer && audioPlayer.getPageIdentityHashCode() == hashCode()) {
                service = audioPlayer.getTtsService();
            }
            if (null != service && service.getState() == 1) {
                service.stopSpeaking();
                NewsItemBean item = (NewsItemBean) carouselAdapter.getItem(currentPosition);
                if (null != item) {
                    item.setState(3);
                    // The redraw is posted 100 ms later instead of running inside the page-change
                    // callback.
                    carouselView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            carouselAdapter.notifyDataSetChanged();
                        }
                    }, 100);
                }
            }

        }
        // Updated last so the stop branch above could still reach the page being left.
        currentPosition = position;
    }

    /**
     * 更新列表中各项的播放状态并刷新
     */
    public void updatePlayState(String id, int state) {
        // Gives the matching id the reported state and sets every other item to 3. For example,
        // with items A, B and C, a call for B with state 2 leaves A at 3, B at 2 and C at 3.
        // Returns without change before bindCarousel has run.
        if (null != carouselAdapter) {
            List<NewsItemBean> data = (List<NewsItemBean>) carouselAdapter.data;
            for (NewsItemBean newsItemBean : data) {
                if (TextUtils.equals(newsItemBean.getId(), id)) {
                    newsItemBean.setState(state);
                } else {
                    newsItemBean.setState(3);
                }
            }
            // Because the redraw is deferred by 100 ms, calls made close together are drawn once
            // their states have all been written.
            carouselView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    carouselAdapter.notifyDataSetChanged();
                }
            }, 100);
        }
    }

    @Override
    public void onDestroyView() {
        // Only the listener is cleared, and only when this page owns the player, so callbacks no
        // longer reach this fragment's views; the player itself keeps running.
        ListAudioPlayer audioPlayer = XYVideoManager.instance().getAudioPlayer();
        if (null != audioPlayer && audioPlayer.getPageIdentityHashCode() == hashCode()) {
            audioPlayer.setListener(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-syncs item states and reattaches the listener only when the player's current news id
        // equals the selected item's id.
        ListAudioPlayer audioPlayer = XYVideoManager.instance().getAudioPlayer();
        if (null != carouselAdapter && null != audioPlayer) {
            NewsItemBean item = (NewsItemBean) carouselAdapter.getItem(currentPosition);
            if (null != item) {
                if (TextUtils.equals(audioPlayer.getPlayNewsId(), item.getId())) {
                    updatePlayState(audioPlayer.getPlayNewsId(), audioPlayer.getTtsService().getState());
                    audioPlayer.setListener(stateChangeListener);
                }
            }
        }
    }

    /**
     * All five callbacks do the same thing: they read the registered player's news id and service
     * state and pass both to updatePlayState, so the list reflects the state after each
     * transition.
     */
    public final ListAudioPlayer.StateChangeListener stateChangeListener = new ListAudioPlayer.StateChangeListener() {

        @Override
        public void onStart() {
            ListAudioPlayer audioPlayer = XYVideoManager.instance().getAudioPlayer();
            if (null != audioPlayer) {
                updatePlayState(audioPlayer.getPlayNewsId(), audioPlayer.getTtsService().getState());
            }
        }

        @Override
        public void onPause() {
            ListAudioPlayer audioPlayer = XYVideoManager.instance().getAudioPlayer();
            if (null != audioPlayer) {
                updatePlayState(audioPlayer.getPlayNewsId(), audioPlayer.getTtsService().getState());
            }
        }

        @Override
        public void onCompleted() {
            ListAudioPlayer audioPlayer = XYVideoManager.instance().getAudioPlayer();
            if (null != audioPlayer) {
                updatePlayState(audioPlayer.getPlayNewsId(), audioPlayer.getTtsService().getState());
            }
        }

        @Override
        public void onBegin() {
            ListAudioPlayer audioPlayer = XYVideoManager.instance().getAudioPlayer();
            if (null != audioPlayer) {
                updatePlayState(audioPlayer.getPlayNewsId(), audioPlayer.getTtsService().getState());
            }
        }

        // A close still goes through updatePlayState, so the items are redrawn with whatever state
        // the service reports after closing.
        @Override
        public void onClose() {
            ListAudioPlayer audioPlayer = XYVideoManager.instance().getAudioPlayer();
            if (null != audioPlayer) {
                updatePlayState(audioPlayer.getPlayNewsId(), audioPlayer.getTtsService().getState());
            }
        }
    };
}
