/*
 * A text banner that cycles through a list of notices by sliding one TextView out upward while the
 * other slides in. A Runnable posted on a Handler runs each step. It writes the next item's text
 * and tag into the view that is about to enter, animates both views' translationY over 1000 ms,
 * and reposts itself after scrollInterval ms. setList supplies the items and preloads the second
 * view with the first one, while startScroll and stopScroll post and remove the task. A click on
 * either view hands the item kept in its tag to the registered listener.
 */
package com.brinevik.mobile.ytui.widget.scrollbanner;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.ui.R;

import java.util.List;

/**
 * 视图滚动
 */
public class ScrollBanner<T extends BaseNoticeVo> extends LinearLayout {

    /**
     * Created in the constructor with no Looper argument, so scrollTask runs on the thread that
     * built the view.
     */
    private Handler handler;

    /**
     * Delay in milliseconds between steps, replaced by each startScroll call.
     */
    private int scrollInterval = 3000;// 等待时间
    // 显示的控件
    private TextView firstText;
    private TextView secondText;

    /**
     * Flipped at the start of every step. When true the second view receives the new item and
     * slides in; when false the first view does.
     */
    private boolean firstShowing;// 当前显示的是哪个控件

    /**
     * Index of the next item to show. Once it reaches the list size it is reset to 0 before the
     * next read.
     */
    private int itemIndex = 0;// 数据索引

    private List<T> items;// 数据集合
    private int offsetY = 100;// y轴上移的距离
    private int inStartY, inEndY, outStartY, outEndY;// 控件移上移下的Y轴起始位置

    private IScrollOnItemClickListene itemClickListener;//控件项的点击监听

    private Runnable scrollTask;// 定时任务

    public ScrollBanner(Context context) {
        this(context, null);
    }

    public ScrollBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this as root attaches both TextViews directly to the banner, and the
        // returned view is the banner itself.
        View itemView = inflater.inflate(R.layout.view_scroll_banner, this);
        firstText = (TextView) itemView.findViewById(R.id.tv_banner1);
        secondText = (TextView) itemView.findViewById(R.id.tv_banner2);

        firstText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tags are set only by setList and scrollTask, so a view that has no item tag
                // ignores clicks.
                if (itemClickListener!=null&&v.getTag()!=null&&v.getTag() instanceof BaseNoticeVo){
                    itemClickListener.onitemClick((BaseNoticeVo) v.getTag());
                }
            }
        });
        secondText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener!=null&&v.getTag()!=null&&v.getTag() instanceof BaseNoticeVo){
                    itemClickListener.onitemClick((BaseNoticeVo) v.getTag());
                }
            }
        });
        handler = new Handler();

        scrollTask = new Runnable() {
            @Override
            public void run() {
                // With a null or empty list the step does nothing and does not repost, which ends
                // the cycle until startScroll is called again.
                if (items != null && items.size() > 0) {
                    firstShowing = !firstShowing;
                    BaseNoticeVo item = null;
                    // Example with 3 items: successive steps read indices 0, 1 and 2, then index 3
                    // is reset to 0 here before reading.
                    if (itemIndex >= items.size()) {
                        itemIndex = 0;
                    }
                    if (firstShowing) {
                        item = items.get(itemIndex++);
                        secondText.setText(item.getNoticeText());
                        secondText.setTag(item);
                    } else {
                        item = items.get(itemIndex++);
                        firstText.setText(item.getNoticeText());
                        firstText.setTag(item);
                    }
                    // When firstShowing is true the first view moves from 0 to -offsetY (out) and
                    // the second from offsetY to 0 (in). When it is false the first view moves
                    // from offsetY to 0 and the second from 0 to -offsetY.
                    inStartY = firstShowing ? 0 : offsetY;
                    inEndY = firstShowing ? -offsetY : 0;
                    ObjectAnimator.ofFloat(firstText, "translationY", inStartY, inEndY).setDuration(1000).start();
                    outStartY = firstShowing ? offsetY : 0;
                    outEndY = firstShowing ? 0 : -offsetY;
                    ObjectAnimator.ofFloat(secondText, "translationY", outStartY, outEndY).setDuration(1000).start();
                    // The self-repost keeps the loop going; the delay counts from the start of the
                    // 1000 ms animations, so the interval includes the animation time.
                    handler.postDelayed(scrollTask, scrollInterval);
                }
            }
        };
    }

    public void setOnItemClickListener(IScrollOnItemClickListene listener) {
        itemClickListener = listener;
    }

    /**
     * itemIndex is not reset here, so a new list continues from the current index, wrapping to 0
     * if that is beyond its size.
     */
    public void setList(List<T> list) {
        items = list;
        if (items != null && items.size() > 0) {
            // Item 0 is preloaded only when both the item and its text are non-null.
            if (secondText != null && (items.get(0) != null && items.get(0).getNoticeText() != null)) {
                secondText.setText(items.get(0).getNoticeText());
                secondText.setTag(items.get(0));
            }
        }
    }

    public List<T> getList() {
        return items;
    }

    /**
     * 开始滚动
     */
    public void startScroll() {
        startScroll(3000);
    }

    /**
     * 开始滚动
     */
    public void startScroll(int interval) {
        scrollInterval = interval;
        // Removing first keeps repeated calls from running two step chains at once, and the first
        // step runs as soon as the handler reaches it.
        handler.removeCallbacks(scrollTask);
        handler.post(scrollTask);
    }

    /**
     * 停止滚动
     */
    public void stopScroll() {
        // Only pending posts are removed; animations already started run to their end.
        handler.removeCallbacks(scrollTask);
    }

    public void setScrollViewTextColor(int color){
        try {
            if (firstText!=null){
                firstText.setTextColor(color);
            }
            if (secondText!=null){
                secondText.setTextColor(color);
            }
        }catch (Exception e){
            Logs.e("Exception",e.getMessage(),e);
        }

    }

    public void setScrollViewTextSize(float size){
        try {
            if (firstText!=null){
                firstText.setTextSize(size);
            }
            if (secondText!=null){
                secondText.setTextSize(size);
            }
        }catch (Exception e){
            Logs.e("Exception",e.getMessage(),e);
        }
    }

    /**
     * The listener is declared generic, but the banner holds it as a raw type and passes items
     * typed as BaseNoticeVo.
     */
    public interface IScrollOnItemClickListene<T extends BaseNoticeVo>{
        /**
         * adapter条目的点击监听接口
         * @param item  数据item
         */
        void onitemClick(T item);
    }
}
