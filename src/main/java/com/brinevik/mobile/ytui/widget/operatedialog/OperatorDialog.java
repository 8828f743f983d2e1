/*
 * Shows a list of items in a full-width dialog anchored to the bottom of the screen and reports
 * the user's choice to an OperatorListener. showDialog must run first: it inflates the layout,
 * binds the list through an ArrayAdapter and creates the Dialog that onItemClick and the cancel
 * button later dismiss. Tapping an item or the cancel button reaches the listener. Back or an
 * outside touch cancels the dialog and reaches only the separate cancel listener.
 */
package com.brinevik.mobile.ytui.widget.operatedialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.brinevik.mobile.ui.R;

import java.util.List;

/**
 * 从底部弹出的操作项选择对话框
 */
public class OperatorDialog<T extends OperatorVo> implements AdapterView.OnItemClickListener{
	private Activity activity;
	private List<T> items;
	/**
	 * Null until showDialog creates it; each showDialog call replaces it with a new Dialog.
	 */
	private Dialog dialog;
	private DialogInterface.OnCancelListener cancelListener;
	
	private OperatorListener<T> listener;
	
	public OperatorDialog(Activity activity , List<T> items ,OperatorListener<T> listener) {
		this.activity = activity;
		this.items = items;
		this.listener =  listener;
	}

	public interface OperatorListener<Q extends OperatorVo>{
		/**
		 * 选择操作项时
		 * @param operator 选择操作项
		 */
		public void onSelectOperator(Q operator);
		
		/**
		 * 取消操作的时候
		 */
		public void onCancel();
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		// The dialog is dismissed before the callback, so the listener may open another screen or
		// dialog; position indexes the same list the adapter displays.
		dialog.dismiss();
		T item = items.get(position);
		if (listener != null) {
			listener.onSelectOperator(item);
		}
	}
	/**
	 * 对话框取消时的监听
	 * @param listener
	 */
	public void setDialogancelListener(DialogInterface.OnCancelListener listener) {
		// Only read inside showDialog, so it must be set before that call to take effect.
		this.cancelListener = listener;
	}
	
	public void showDialog() {
		View view = activity.getLayoutInflater().inflate(R.layout.operator_dialog,null);
		ListView listView = (ListView) view.findViewById(R.id.listView);
		// ArrayAdapter fills tvOperatorName with each item's toString(), so T decides the label
		// text.
		ArrayAdapter<T> adapter = new ArrayAdapter<T>(activity, R.layout.operator_dialog_item, R.id.tvOperatorName, items);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		
		Button cancelBt = (Button) view.findViewById(R.id.button_cancle_three);
		cancelBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// dismiss does not fire the Dialog's OnCancelListener, so this button reaches only
				// listener.onCancel.
				dialog.dismiss();
				if (listener != null) {
					listener.onCancel();
				}
			}
		});
		dialog = new Dialog(activity, R.style.TranslucentNoFrameDialogStyle);
		dialog.setContentView(view , new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.bottom_show_dialog_anim_style);
		WindowManager.LayoutParams winAtr = window.getAttributes();
		winAtr.width = ViewGroup.LayoutParams.MATCH_PARENT;
		winAtr.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		winAtr.gravity = Gravity.BOTTOM;
		// Bottom gravity with match-parent width and wrap-content height turns the dialog into a
		// full-width sheet at the foot of the screen.
		dialog.onWindowAttributesChanged(winAtr);
		dialog.setCanceledOnTouchOutside(true);
		if (cancelListener != null){
			dialog.setOnCancelListener(cancelListener);
		}
		dialog.show();
	}
}
