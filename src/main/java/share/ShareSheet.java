package share;

import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.share.dialog.BaseDialog;

/**
 * Dialog holding a bitmap with its preview view, an icon view, a channel list and its listener.
 */
public class ShareSheet extends BaseDialog {

    public RecyclerView recyclerView;
    public ShareListener listener;
    public Bitmap bitmap;
    public ImageView previewView;
    public ImageView iconView;
}
