/*
 * Base for a picker shown as a full-width dialog at the bottom of the screen, with Cancel and OK
 * buttons above a body that each subclass supplies through createPickerView. Construction runs
 * initView, then initData, then initAction: the panel and body are built and the window placed,
 * then the buttons are wired to hidePicker with CANCEL or OK. show is routed through showPicker so
 * the state listener hears every show, while hiding and reporting a selection are left to the
 * subclass. In non-modal mode a touch outside the window hides the picker unless it lands on the
 * anchor view.
 */
package com.brinevik.mobile.ytui.widget.datapicker;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.brinevik.mobile.annotation.KeepNotProguard;
import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.ui.R;

public abstract class YTBasePicker extends Dialog {

    private static final String LOG_TAG = "YTBasePicker";

    /**
     * Read by applyWindowParams. Its initializer runs before the constructor body, so the first
     * call from initView always applies the modal settings.
     */
    protected boolean modal = true;

    @KeepNotProguard
    protected Context mContext;

    private View contentView;

    private FrameLayout titleLayout;
    private FrameLayout contentLayout;

    private Button cancelButton;
    private Button okButton;

    protected EditText anchorView;

    protected PickerSelectedListener selectedListener;
    protected PickerStateListener stateListener;

    public enum PickerHideState {OK, CANCEL}

    public interface PickerSelectedListener {
        public void selected(YTBasePicker datePicker, String selectedDate);
    }

    public interface PickerStateListener {
        public void onShowPicker(YTBasePicker datePicker);

        public void onHidePicker(YTBasePicker datePicker, PickerHideState hideState);
    }

    public YTBasePicker(@NonNull Context context) {
        this(context, R.style.TranslucentNoFrameDialogStyle);
    }

    /**
     * mContext must be set before initView, because subclass createPickerView implementations
     * inflate through it.
     */
    public YTBasePicker(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
        initView();
        initData();
        initAction();
    }

    private void applyWindowParams() {
        WindowManager.LayoutParams p = getWindow().getAttributes();

        p.gravity = Gravity.BOTTOM;
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // 非模态时：可触摸对话框外区域，并接收外部点击事件
        if (!modal) {
            // Flags are assigned, not combined, so any earlier flags are replaced. NOT_TOUCH_MODAL
            // lets touches outside reach the windows behind, and WATCH_OUTSIDE_TOUCH delivers them
            // here as ACTION_OUTSIDE for onTouchEvent.
            p.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        } else {
            p.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
            // The non-modal branch never resets this, so switching to non-modal later leaves it
            // set.
            setCanceledOnTouchOutside(true);
        }

        getWindow().setAttributes(p);
    }

    public abstract View createPickerView();
    public abstract void hidePicker(PickerHideState hideState);
    public abstract String getSelectedDate();

    @Override
    public void show() {
        showPicker();
    }

    public void showPicker() {
        Logs.d(LOG_TAG, "showKeyboard");

        super.show();

        if (null != stateListener) {
            stateListener.onShowPicker(YTBasePicker.this);
        }
    }

    /**
     * Cancel path shared by the Cancel button and outside touches. The subclass's
     * hidePicker(CANCEL) decides how the picker closes.
     */
    public void hidePicker() {
        Logs.d(LOG_TAG, "hideKeyboard");

        hidePicker(PickerHideState.CANCEL);
    }

    public void setModalMode(boolean modal) {
        this.modal = modal;
        applyWindowParams();
    }

    public void setPickerSelectedListener(PickerSelectedListener listener) {
        this.selectedListener = listener;
    }

    public void setPickerStateListener(PickerStateListener listener) {
        this.stateListener = listener;
    }

    public void initView(){
        contentView = LayoutInflater.from(mContext).inflate(R.layout.datepicker_panel, null);
        titleLayout = (FrameLayout)contentView.findViewById(R.id.flayout_datepicker_title);
        contentLayout = (FrameLayout)contentView.findViewById(R.id.flayout_datepicker_content);

        cancelButton = (Button)titleLayout.findViewById(R.id.btnPickerCancel);
        okButton = (Button)titleLayout.findViewById(R.id.btnPickerOK);
        setContentView(contentView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // createPickerView is a subclass override called from this constructor chain. It therefore
        // runs before the subclass's own constructor body.
        contentLayout.addView(createPickerView());

        //设置弹出动画
        getWindow().setWindowAnimations(R.style.bottom_show_dialog_anim_style);
        applyWindowParams();
    }

    public void initData() {
    }

    public void initAction(){

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                hidePicker();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                hidePicker(PickerHideState.OK);
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // ACTION_OUTSIDE only arrives when FLAG_WATCH_OUTSIDE_TOUCH is set, which happens only in
        // non-modal mode.
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            // 点击在anchor区域外时隐藏选择器

            if (anchorView == null) {
                hidePicker();
            } else {
                int anchorLoaction[] = new int[2];
                anchorView.getLocationOnScreen(anchorLoaction);

                // Raw screen coordinates are compared with the anchor's on-screen box, and the
                // edges count as inside. For an anchor at (100, 200) sized 300 by 50, a touch at
                // (150, 220) keeps the picker open, while a touch at (50, 220) fails x >= 100 and
                // hides it.
                if (event.getRawX() < anchorLoaction[0] || event.getRawX() > anchorLoaction[0] + anchorView.getWidth()
                        || event.getRawY() < anchorLoaction[1] || event.getRawY() > anchorLoaction[1] + anchorView.getHeight()) {
                    hidePicker();
                }
            }
        }

        // Passed on to Dialog in every case. In modal mode, Dialog handles the
        // cancel-on-touch-outside behavior.
        return super.onTouchEvent(event);
    }
}
