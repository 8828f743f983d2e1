/*
 * Feeds a grid of share channels from a list of string keys. Each key becomes a cell whose icon
 * and label come from the matching ShareChannel constant. A tap on the cell reports that key to
 * the adapter's listener through ShareItemClickListener. The listener field is read at tap time,
 * so it may be assigned after the adapter is built and still reach every cell.
 */
package share;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.dravator.uniplugin.R;

public class ShareAdapter extends RecyclerView.Adapter {
    /**
     * May be null, which getItemCount treats as an empty list.
     */
    public ArrayList<String> items;

    public ShareAdapter(ArrayList<String> items) {
        this.items = items;
    }

    public ShareListener listener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // Passing false for attachToRoot lets RecyclerView attach the inflated cell itself.
        View view = layoutInflater.inflate(R.layout.dialog_share_item, parent, false);

        return new ShareItemViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        ShareItemViewHolder shareItemViewHolder = (ShareItemViewHolder) holder;
        // Position is below getItemCount, so items is non-null whenever this runs.
        String item = items.get(position);
        // A new listener is made on each bind, so a recycled cell reports the key at its current
        // position, not the one it showed before.
        shareItemViewHolder.container.setOnClickListener(new ShareItemClickListener(this, item));

        // Keys are matched case-sensitively, for example QQ but qZone. An unrecognized key sets
        // neither icon nor label, yet its cell still reports the key when tapped.
        switch (item) {
            case "poster":
                shareItemViewHolder.logo.setImageResource(ShareChannel.POSTER.iconRes);
                shareItemViewHolder.label.setText(ShareChannel.POSTER.labelRes);
                break;

            case "download":
                shareItemViewHolder.logo.setImageResource(ShareChannel.DOWNLOAD.iconRes);
                shareItemViewHolder.label.setText(ShareChannel.DOWNLOAD.labelRes);
                break;

            case "wechat":
                shareItemViewHolder.logo.setImageResource(ShareChannel.WECHAT.iconRes);
                shareItemViewHolder.label.setText(ShareChannel.WECHAT.labelRes);
                break;

            case "wechatMoment":
                shareItemViewHolder.logo.setImageResource(ShareChannel.WECHAT_CIRCLE.iconRes);
                shareItemViewHolder.label.setText(ShareChannel.WECHAT_CIRCLE.labelRes);
                break;

            case "wechatMiniProgress":
                shareItemViewHolder.logo.setImageResource(ShareChannel.WECHAT_MINI.iconRes);
                shareItemViewHolder.label.setText(ShareChannel.WECHAT_MINI.labelRes);
                break;

            case "QQ":
                shareItemViewHolder.logo.setImageResource(ShareChannel.QQ.iconRes);
                shareItemViewHolder.label.setText(ShareChannel.QQ.labelRes);
                break;

            case "qZone":
                shareItemViewHolder.logo.setImageResource(ShareChannel.QZONE.iconRes);
                shareItemViewHolder.label.setText(ShareChannel.QZONE.labelRes);
                break;

            case "sina":
                shareItemViewHolder.logo.setImageResource(ShareChannel.SINA.iconRes);
                shareItemViewHolder.label.setText(ShareChannel.SINA.labelRes);
                break;

            case "copy":
                shareItemViewHolder.logo.setImageResource(ShareChannel.COPY.iconRes);
                shareItemViewHolder.label.setText(ShareChannel.COPY.labelRes);
                break;

            default:
                break;
        }
    }

    /**
     * Holds the three subviews found once per inflated cell, so binding does not repeat the
     * lookups.
     */
    public static class ShareItemViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout container;
        public ImageView logo;
        public TextView label;

        public ShareItemViewHolder(View view) {
            super(view);
            container = view.findViewById(R.id.share_container);
            logo = view.findViewById(R.id.share_logo);
            label = view.findViewById(R.id.share_name);
        }
    }
}
