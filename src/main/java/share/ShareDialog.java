/*
 * Bottom-sheet dialog that lays out the share channels named in its arguments as a four-column
 * grid and passes its listener to the adapter.
 */
package share;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.share.dialog.BaseBottomSheetDialog;

import net.dravator.uniplugin.R;

public class ShareDialog extends BaseBottomSheetDialog {

    public RecyclerView recyclerView;
    public ShareAdapter adapter;
    /**
     * Copied into the adapter when the view is created, so it must be set beforehand; later
     * assignments do not reach the adapter.
     */
    public ShareListener listener;
    public ArrayList<String> items;

    /** The channels of the "shareTypes" argument, four to a row, and a cancel button. */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_share, container, false);
        // requireArguments throws if no arguments were set. A missing key yields null, which the
        // adapter shows as an empty grid.
        items = requireArguments().getStringArrayList("shareTypes");
        adapter = new ShareAdapter(items);
        adapter.listener = listener;
        recyclerView = view.findViewById(R.id.rv_share);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        recyclerView.setAdapter(adapter);
        view.findViewById(R.id.tv_share_cancel).setOnClickListener(new ShareDialogDismissListener(this));
        return view;
    }
}
