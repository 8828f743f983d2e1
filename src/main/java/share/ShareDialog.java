package share;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.share.dialog.BaseBottomSheetDialog;

/**
 * Bottom sheet holding the share channel list, its adapter, the click listener and the channel
 * keys.
 */
public class ShareDialog extends BaseBottomSheetDialog {

    public RecyclerView recyclerView;
    public ShareAdapter adapter;
    public ShareListener listener;
    public ArrayList<String> items;
}
