/*
 * Binds news items into a single-layout grid cell. Each cell is sized to half the screen width
 * after 10dp side margins. The cover image takes its aspect ratio and corner rounding from the app
 * theme, and the title and publish time are set as text. Every position reports view type 0 and
 * inflates item_flash_list.
 */
package com.dravator.basic.core.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.blankj.utilcode.util.SizeUtils;
import com.dravator.basic.common.utils.DeviceUtils;
import com.dravator.basic.core.R;
import com.dravator.basic.core.holder.XYBaseViewHolder;
import com.dravator.basic.core.utils.ImageDisplayUtil;
import com.dravator.basic.dao.appConfig.AppThemeInstance;
import com.dravator.basic.dao.model.response.news.NewsItemBean;
import com.dravator.basic.dao.utils.ConfigUtils;
import com.dravator.xinhuasdk.widget.rclayout.RCImageView;

public class FlashNewsAdapter extends BaseRecyclerAdapter<NewsItemBean, XYBaseViewHolder> {

    public FlashNewsAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public final void convert(XYBaseViewHolder helper, Object o, int position) {
        NewsItemBean item = (NewsItemBean) o;
        //item宽度设置为屏幕宽度减去两侧边距后的一半
        ViewGroup.LayoutParams layoutParams = helper.itemView.getLayoutParams();
        int screenWidth = DeviceUtils.getScreenWidth(helper.getContext());
        int dp10 = (int) DeviceUtils.dp2px(helper.getContext(), 10);
        // On a 1080px screen at density 3, dp10 is 30, so each cell gets (1080 - 60) / 2 = 510px.
        layoutParams.width = (screenWidth - dp10 * 2) / 2;
        helper.itemView.setLayoutParams(layoutParams);
        RCImageView img = (RCImageView) helper.getView(R.id.iv_pic);
        String listviewRatio = AppThemeInstance.getInstance().getAppTheme().getListviewRatio();
        ConstraintLayout.LayoutParams mLayoutParams = (ConstraintLayout.LayoutParams) img.getLayoutParams();
        // The theme's ratio string becomes the ConstraintLayout dimensionRatio, so the image
        // height follows its width. The same ratio picks the matching placeholder below.
        mLayoutParams.dimensionRatio = listviewRatio;
        img.setLayoutParams(mLayoutParams);
        // Corners are rounded only when the theme asks for round images; otherwise the radius is
        // 0.
        img.setRadius(AppThemeInstance.getInstance().isRoundImg() ? SizeUtils.dp2px(ConfigUtils
                .getNavColumnCount()) : 0);
        helper.setImgView(R.id.iv_pic, item.getMCoverImg_s(), ImageDisplayUtil.getInstance().getPlaceholder(listviewRatio));
        helper.setText(R.id.tv_title, item.getTitle(true));
        helper.setText(R.id.tv_time, item.getPublishTime());
    }

    @Override
    public final int getViewType(int position) {
        // There is one view type, so getLayoutId returns the same layout for any argument.
        return 0;
    }

    @Override
    public final int getLayoutId(int viewType) {
        return R.layout.item_flash_list;
    }
}
