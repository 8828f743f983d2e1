/*
 * Dialog that shows a poster bitmap and lets a tap on the preview save a framed copy through
 * ScreenshotShareListener. It also offers a fixed grid of six channels and closes from its close
 * icon. The bitmap and listener are read only when the view is created, so both must be assigned
 * before that.
 */
package share;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;

import app.share.dialog.BaseDialog;

import net.dravator.uniplugin.R;

public class ShareSheet extends BaseDialog {

    public RecyclerView recyclerView;
    public ShareListener listener;
    public Bitmap bitmap;
    public ImageView previewView;
    public ImageView iconView;

    /**
     * The poster's preview (a tap saves it as a card image), the channels to send it to, and a
     * close button.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_share_sheet, container, false);
        previewView = view.findViewById(R.id.iv_share_preview);
        // A null bitmap leaves the preview empty.
        previewView.setImageBitmap(bitmap);
        previewView.setOnClickListener(new ScreenshotShareListener(this));
        iconView = view.findViewById(R.id.iv_share_close);
        iconView.setOnClickListener(new SheetDismissListener(this));
        // The copy, poster and wechatMiniProgress keys are left out of this fixed list.
        ShareAdapter adapter = new ShareAdapter(new ArrayList<>(Arrays.asList("wechat", "wechatMoment", "QQ", "qZone", "sina", "download")));
        adapter.listener = listener;
        recyclerView = view.findViewById(R.id.rv_share);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        recyclerView.setAdapter(adapter);
        return view;
    }
}
