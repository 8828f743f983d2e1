/*
 * Bottom-anchored Dialog that shows a custom key panel and keeps typed input in a KeyboardImpl
 * buffer. A static configuration must be set through init before any instance is constructed. The
 * constructor maps the KeyboardType to a view type, picks a money or default buffer, inflates the
 * layout with an optional title head and a panel from KeyboardPanelFactory, and sizes the window.
 * Panel events arrive through keyboardPanelListener: text, delete and clean keys change the buffer
 * and report through notifyKeyInput, layout switch keys rebuild the panel, and OK hides. show and
 * dismiss are routed through showKeyboard and hideKeyboard so the state listener hears every
 * change, and outside touches are tested against anchorView.
 */
package com.brinevik.android.widget.keyboard;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.brinevik.android.widget.keyboard.impl.DefaultKeyboardImpl;
import com.brinevik.android.widget.keyboard.impl.KeyboardImpl;
import com.brinevik.android.widget.keyboard.impl.MoneyKeyboardImpl;
import com.brinevik.android.widget.keyboard.assist.KeyboardEncryptor;
import com.brinevik.android.widget.keyboard.assist.KeyboardHideState;
import com.brinevik.android.widget.keyboard.assist.KeyboardType;
import com.brinevik.android.widget.keyboard.assist.KeyboardViewType;
import com.brinevik.android.widget.keyboard.util.KeyboardLogger;
import com.brinevik.android.widget.keyboard.panel.KeyboardPanel;
import com.brinevik.android.widget.keyboard.panel.KeyboardPanel.KeyboardPanelBuilder;
import com.brinevik.android.widget.keyboard.panel.KeyboardPanel.KeyboardPanelListener;
import com.brinevik.android.widget.keyboard.panel.KeyboardPanel.PanelChangeType;
import com.brinevik.android.widget.keyboard.panel.KeyboardPanel.PanelKeyType;
import com.brinevik.android.widget.keyboard.head.IKeyboardHeadView;
import com.brinevik.android.widget.keyboard.head.TitleHeadView;
import com.brinevik.android.widget.keyboard.listener.KeyboardInputListener;
import com.brinevik.android.widget.keyboard.listener.KeyboardStateListener;

/**
 * 安全键盘实现类
 *
 * 使用方法：
 * 1、在布局文件中定义{@link YTSafeEditText}
 * 2、使用键盘前调用{@link YTSafeKeyboard#init(YTKeyboardConfiguration)}初始化配置参数
 * 3、键盘的输入值读取通过{@link YTSafeEditText#getInputText()}获取
 */
public class YTSafeKeyboard extends Dialog {

	public static final String TAG = "YTSafeKeyboard";

	/**
	 * Static and shared by every instance; only the first configuration passed to init is kept.
	 */
	private static YTKeyboardConfiguration config;

	protected KeyboardViewType keyboardViewType;
	protected KeyboardType keyboardType;
	protected boolean modalMode;
	protected boolean encrypt;
	@Deprecated
	protected boolean showEnlargeView;
	protected boolean keyRandom;
	@Deprecated
	protected boolean keyHighlight;

	/**
	 * Used as the length limit by the constructors that take no maxInputLen.
	 */
	public static final int DEFUALT_MAX_LEN = 18;// 键盘默认的输入限制长度

	private Context context;
	protected KeyboardInputListener keyboardInputListener;
	protected KeyboardStateListener keyboardStateListener;

	private IKeyboardHeadView headView;// 键盘标题头的View
	private FrameLayout titleContainer;
	private FrameLayout keyboardContainer;
	private View contentView;
	/**
	 * Computed in addHeadView as the panel content height plus the measured title head height;
	 * used as the window height and by YTSafeEditText when scrolling.
	 */
	private float keyboardHeight;

	private KeyboardImpl keyboardImpl;
	/**
	 * Stays null if the factory returns no panel, and showKeyboard then does nothing.
	 */
	private KeyboardPanel keyboardPanel;
	private int keyPressTip;// 按键提示
	/**
	 * When set, outside touches that land inside this view keep the keyboard open.
	 */
	protected View anchorView;


	/**
	 * 供外部引用初始化配置参数，应在调用Keyboard之前调用一次即可
	 *
	 * @param configuration 键盘配置参数，YTKeyboardConfiguration
	 * @see com.brinevik.android.widget.keyboard.YTKeyboardConfiguration
	 */
	public static void init(YTKeyboardConfiguration configuration) {
		// A null argument throws; a later non-null call after a successful one changes nothing.
		if (null == configuration)
			throw new IllegalArgumentException("安全键盘设置参数为空，请检查参数设置");
		else if (YTSafeKeyboard.config == null) {
			YTSafeKeyboard.config = configuration;
		}
	}

	/**
	 * 非模态
	 * 不显示放大镜
	 * 随机按键
	 * 无按键提示
	 * 默认18位限长
	 *
	 * @see YTSafeKeyboard#YTSafeKeyboard(Context, KeyboardType, boolean, boolean, boolean, boolean, int, int, View)
	 */
	public YTSafeKeyboard(Context context, KeyboardType keyboardType,
						  boolean isEncrypt, View anchorView) {
		// Non-modal, no enlarge view, random keys, no key press tip, with the default 18-character
		// limit.
		this(context, keyboardType, false, isEncrypt, false,
				true, 0, DEFUALT_MAX_LEN,anchorView);
	}

	/**
	 * 带输入限制长度，非模态
	 *
	 * @see YTSafeKeyboard#YTSafeKeyboard(Context, KeyboardType, boolean, boolean, boolean, boolean, int, int, View)
	 */
	public YTSafeKeyboard(Context context, KeyboardType keyboardType,
						  boolean isEncrypt, int maxInputLen,View anchorView) {
		this(context, keyboardType, false, isEncrypt, false,
				true, 0, maxInputLen,anchorView);
	}

	/**
	 * 结合{@linkplain YTSafeEditText 安全键盘视图}使用
	 *
	 * @see YTSafeKeyboard#YTSafeKeyboard(Context, KeyboardType, boolean, boolean, boolean, boolean, int, int, View)
	 */
	@Deprecated
	public YTSafeKeyboard(Context context, KeyboardType keyboardType,
						  boolean isModal, boolean isEncrypt, boolean showEnlargeView,
						  boolean isKeyRandom, boolean isKeyHighlight, int maxInputLen,View anchorView) {
		// Maps the boolean onto the key press tip value: true becomes 1, false becomes 0.
		this(context, keyboardType, isModal, isEncrypt, showEnlargeView,
				isKeyRandom, isKeyHighlight ? 1 : 0, maxInputLen,anchorView);
		this.keyHighlight = isKeyHighlight;
	}

	/**
	 *
	 * @param context 上下文
	 * @param keyboardType 键盘类型
	 * @param isModal 是否为模态对话框，（模态：不可传递键盘外焦点事件）
	 * @param isEncrypt 是否加密
	 * @param showEnlargeView 是否显示按键放大镜
	 * @param isKeyRandom 是否随机显示按键顺序
	 * @param keyPressTip 按键时的提示
	 * @param maxInputLen 输入限制长度
	 * @param anchorView 关联的视图，点击其范围外时隐藏键盘
	 */
	@SuppressLint("InflateParams") 
	@SuppressWarnings("deprecation")
	public YTSafeKeyboard(Context context, KeyboardType keyboardType,
						   boolean isModal, boolean isEncrypt, boolean showEnlargeView,
						   boolean isKeyRandom, int keyPressTip, int maxInputLen,View anchorView) {
		// checkConfig runs before anything reads config, so constructing a keyboard before init
		// throws IllegalStateException.
		super(context, R.style.KeyboardTheme);
		checkConfig();
		this.context = context;
		this.keyboardType = keyboardType;
		this.modalMode = isModal;
		this.encrypt = isEncrypt;
		this.showEnlargeView = showEnlargeView;
		this.keyRandom = isKeyRandom;
		this.keyPressTip = keyPressTip;
		this.anchorView=anchorView;
		// resolveViewType must precede createKeyboardImpl, which switches on keyboardViewType;
		// initViews sets keyboardHeight through addHeadView, so the window parameters applied next
		// use the final height.
		resolveViewType(keyboardType);
		createKeyboardImpl(maxInputLen);
		initViews();
		applyWindowParams();
	}

	private void createKeyboardImpl(int maxInputLen) {
		KeyboardImpl impl;
		// Only MONEY gets MoneyKeyboardImpl; every other view type uses DefaultKeyboardImpl, and
		// setScale's cast depends on this pairing.
		switch (keyboardViewType) {
			case MONEY:
				impl = new MoneyKeyboardImpl(maxInputLen);
				break;
			default:
				impl = new DefaultKeyboardImpl(maxInputLen);
				break;

		}
		keyboardImpl = impl;
	}

	private void resolveViewType(KeyboardType keyboardType) {
		// Each of the five KeyboardType values maps to a view type; a null type throws
		// NullPointerException from the switch.
		switch (keyboardType) {
			case CHARACTER:
				keyboardViewType = KeyboardViewType.ABC_ALL;
				break;
			case NUMBER:
				keyboardViewType = KeyboardViewType.NUMBER;
				break;
			case MONEY:
				keyboardViewType = KeyboardViewType.MONEY;
				break;
			case IDCARD:
				keyboardViewType = KeyboardViewType.IDCARD;
				break;
			case TEL:
				keyboardViewType = KeyboardViewType.TEL;
				break;
			default:
				throw new IllegalArgumentException("暂不支持此键盘类型");
		}
	}

	private void checkConfig() {
		if (config == null)
			throw new IllegalStateException("安全键盘设置参数为空，请初始化参数设置");
	}

	/**
	 * 初始化视图
	 */
	private void initViews() {
		// Inflated with no parent, so the layout params given to setContentView below decide the
		// content size.
		contentView = LayoutInflater.from(context).inflate(R.layout.keyboard_panel, null);
		titleContainer = (FrameLayout) contentView.findViewById(R.id.flayout_keyboard_title);
		keyboardContainer = (FrameLayout) contentView.findViewById(R.id.flayout_keyboard_content);
		setContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		getWindow().setWindowAnimations(R.style.keyboard_show_anim);
		initKeyboardPanel();
		// A shown title adds its measured height to keyboardHeight; with no title the height is
		// the panel dimension alone.
		if (config.isShowTitle) {
			TitleHeadView titleHeadView = new TitleHeadView(context, this);
			titleHeadView.setTitle(config.titleName);
			addHeadView(titleHeadView);
		} else {
			addHeadView(null);// 不显示标题
		}
	}

	/**
	 * Rebuilt from the current fields whenever a key setting or the layout changes; the input
	 * buffer in keyboardImpl is not touched.
	 */
	private void initKeyboardPanel() {
		KeyboardPanelBuilder builder = new KeyboardPanelBuilder(context);
		builder.randomKey(keyRandom);
		builder.keyPressTip(keyPressTip);
		builder.spaceImage(config.spaceImage);
		builder.spaceName(config.spaceName);
		KeyboardPanel panel = KeyboardPanelFactory.createPanel(keyboardViewType, builder);
		// On failure the previous panel, if any, stays in place; during construction keyboardPanel
		// remains null.
		if (panel == null) {
			KeyboardLogger.log(TAG, "指定键盘初始化失败");
			return;
		}
		keyboardPanel = panel;
		panel.setPanelListener(keyboardPanelListener);
		// Removing first keeps exactly one panel view in the container after each rebuild.
		keyboardContainer.removeAllViews();
		keyboardContainer.addView(keyboardPanel.getView());
	}

	/**
	 * 将{@linkplain YTSafeKeyboard 安全键盘视图}显示在窗口上
	 */
	@Override
	public void show() {
		// Routed through showKeyboard so the panel check and the state listener apply to
		// Dialog.show calls too.
		showKeyboard();
	}

	/**
	 * 隐藏键盘，取消键盘输入
	 */
	@Override
	public void dismiss() {
		// Dialog.cancel and outside-touch cancellation also land here, so they report CANCEL to
		// the state listener.
		hideKeyboard();
	}

	/**
	 * 获取已输入位数
	 */
	public int getInputLen() {
		return keyboardImpl.getInputLength();
	}

	/**
	 * 获取输入值，如果配置了加密器，返回加密后的值
	 */
	public String getInputText() {
		// Reads the raw buffer and, when the configuration has an encryptor, encrypts it again on
		// every call.
		String result = keyboardImpl.getInputText(false);
		KeyboardEncryptor encryptor = config.encryptor;
		if (encryptor != null) {
			result = encryptor.encrypt(result);
		}
		return result;
	}

	public float getKeyboardHeight() {
		return keyboardHeight;
	}

	public boolean isEncrypt() {
		return encrypt;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 重写onTouchEvent方法的目的是为了拦截键盘外部的点击事件，
		// 点击关联视图范围以外时隐藏键盘
		if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
			if (anchorView != null) {
				int[] l = new int[2];
				anchorView.getLocationOnScreen(l);
				// Edges count as inside; for example an anchor at x 100 with width 200 keeps the
				// keyboard open for raw x from 100 to 300.
				if ((event.getRawX() < l[0])||(event.getRawX()>l[0] + anchorView.getWidth())||(event.getRawY() < l[1])||(event.getRawY() > l[1] + anchorView.getHeight())) {
					hideKeyboard();
				}
			} else {
				// Without an anchor, any outside touch hides the keyboard.
				hideKeyboard();
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 隐藏键盘，取消键盘输入
	 */
	public void hideKeyboard() {
		hideKeyboard(KeyboardHideState.CANCEL);
	}

	public void hideKeyboard(KeyboardHideState whichState) {
		KeyboardLogger.log(TAG, "hideKeyboard");
		// Calls the Dialog's own dismiss, because the overridden dismiss calls back into
		// hideKeyboard; the listener is notified even if the dialog was not showing.
		super.dismiss();
		if (keyboardStateListener != null) {
			keyboardStateListener.onHideKeyboard(YTSafeKeyboard.this, whichState);
		}
	}

	/**
	 * 设置安全键盘按键是否需要高亮显示
	 *
	 * @deprecated 使用{@link #setKeyPressTip(int)}设置按键提醒效果
	 */
	@Deprecated
	public void setKeyHighlight(boolean keyHighlight) {
		this.keyHighlight = keyHighlight;
		if (keyHighlight) {
			// Only bit 0 is changed and other tip bits are kept; for example a tip of 2 becomes 3
			// with highlight on and stays 2 with it off.
			this.keyPressTip |= 1;
		} else {
			this.keyPressTip &= ~1;
		}
		initKeyboardPanel();
	}

	public void setKeyPressTip(int status) {
		this.keyPressTip = status;
		// The panel is rebuilt so the new tip takes effect at once.
		initKeyboardPanel();
	}

	/**
	 * 设置随机排列键位
	 */
	public void setKeyRandom(boolean isRandom) {
		this.keyRandom = isRandom;
		// Rebuilding the panel lays out the keys again with the new setting.
		initKeyboardPanel();
	}

	/**
	 * 设置监听键盘输入状态
	 */
	public void setKeyboardInputListener(KeyboardInputListener l) {
		this.keyboardInputListener = l;
	}

	/**
	 * 设置监听键盘显示和隐藏
	 */
	public void setKeyboardStateListener(KeyboardStateListener l) {
		this.keyboardStateListener = l;
	}

	/**
	 * @param isModal true：模态对话框；false：非模态对话框
	 */
	public void setModalMode(boolean isModal) {
		this.modalMode = isModal;
		// Rewrites the window flags at once; the flags are replaced, not combined with the
		// previous ones.
		applyWindowParams();
	}

	/**
	 * 按键焦点缩放，仅适用于金额键盘
	 */
	public void setScale(int scale) {
		// Other view types ignore the call; the cast holds because MONEY is set only in the
		// constructor, where it is paired with MoneyKeyboardImpl.
		switch (keyboardViewType) {
			case MONEY:
				((MoneyKeyboardImpl) keyboardImpl).setScale(scale);
		}
	}

	@Deprecated
	public void setShowEnlargeView(boolean showEnlargeView) {
		this.showEnlargeView = showEnlargeView;
		initKeyboardPanel();
	}

	public void showKeyboard() {
		KeyboardLogger.log(TAG, "showKeyboard");
		// With no panel the call does nothing, and no show event is sent.
		if (keyboardPanel != null) {
			if (!isShowing()) {
				// Uses the Dialog's own show, because the overridden show calls back into
				// showKeyboard.
				super.show();
				keyboardPanel.show();
				if (keyboardStateListener != null) {
					keyboardStateListener.onShowKeyboard(YTSafeKeyboard.this);
				}
			}
		}
	}

	private void applyWindowParams() {
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.gravity = Gravity.BOTTOM;
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		// keyboardHeight is already set because addHeadView assigns it before calling this method.
		params.height = (int) keyboardHeight;

		// Non-modal: touches outside go to the windows behind, and ACTION_OUTSIDE still reaches
		// onTouchEvent for the anchor test.
		if (!modalMode) {
			// 非模态：键盘外部可接收触摸事件，并监听外部点击；禁止截屏
			params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
					| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
					| WindowManager.LayoutParams.FLAG_SECURE
					| WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
			;

		} else {
			// 模态：背景变暗，点击键盘外部关闭；禁止截屏
			params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND
					| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
					| WindowManager.LayoutParams.FLAG_SECURE
			;
			// Dims the content behind to 30 percent; an outside touch cancels the dialog, which
			// goes through the overridden dismiss.
			params.dimAmount = 0.3f;
			setCanceledOnTouchOutside(true);
		}

		getWindow().setAttributes(params);
	}

	private void notifyKeyInput() {
		if (keyboardInputListener != null) {

			//加密不需要返回值
			String inputText = encrypt ? "" : keyboardImpl.getInputText(encrypt);
			// The length always comes from the buffer, so an encrypting field can still draw one
			// asterisk per character.
			keyboardInputListener.afterKeyInput(this,
					inputText, keyboardImpl.getInputLength());
		}
	}

	public void addHeadView(IKeyboardHeadView view) {
		// Any previous head is removed first, so the title container holds at most one head view.
		if (headView != null) {
			titleContainer.removeView(headView.getView());
			headView = null;
		}
		headView = view;
		int headViewHeight = 0;
		if (view != null) {
			titleContainer.addView(view.getView());
			// Measuring with UNSPECIFIED gives the head's natural height before any layout pass.
			final int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			titleContainer.measure(spec, spec);
			headViewHeight = titleContainer.getMeasuredHeight();
		}
		// For example a 240 px panel dimension plus a 48 px head gives a 288 px window.
		keyboardHeight = context.getResources().getDimension(R.dimen.keyboard_panel_content_height) + headViewHeight;
		applyWindowParams();
	}

	/**
	 * Instance field initializers run before the constructor body, so this listener already exists
	 * when initViews attaches it to the panel.
	 */
	private KeyboardPanelListener keyboardPanelListener = new KeyboardPanelListener() {

		@Override
		public void onTextInput(String text) {
			keyboardImpl.appendInput(text);
			notifyKeyInput();
		}

		@Override
		public void onPanelChange(PanelChangeType changeType) {
			// Switch keys map to ABC_ALL, NUMBER_ABC or SIGN_ABC; any other change type keeps the
			// current view type but still rebuilds the panel.
			switch (changeType) {
				case CHANGE_ABC:
					keyboardViewType = KeyboardViewType.ABC_ALL;
					break;
				case CHANGE_NUMBER:
					keyboardViewType = KeyboardViewType.NUMBER_ABC;
					break;
				case CHANGE_SIGN:
					keyboardViewType = KeyboardViewType.SIGN_ABC;
					break;
				default:
					break;
			}
			// Only the panel is replaced; the typed text stays in keyboardImpl across layout
			// switches.
			initKeyboardPanel();
		}

		@Override
		public void onPanelKey(PanelKeyType type) {
			// DELETE and CLEAN change the buffer and report the new state; OK hides with the OK
			// state; other key types are ignored.
			if (type == PanelKeyType.DELETE) {
				keyboardImpl.deleteLast();
				notifyKeyInput();
			} else if (type == PanelKeyType.CLEAN) {
				keyboardImpl.clear();
				notifyKeyInput();
			} else if (type == PanelKeyType.OK) {
				hideKeyboard(KeyboardHideState.OK);
			}
		}

	};

	/**
	 * 清空所有输入
	 */
	public void clearInputText() {
		// Sends no afterKeyInput, so the caller must refresh its own display, as
		// YTSafeEditText.clearInputText does.
		keyboardImpl.clear();
	}

	/**
	 * 设置当前的输入状态
	 *
	 * @param inputStr 当前已经输入的值
	 * @param num      当前输入的位数
	 */
	public void setInputText(String inputStr, int num) {
		// Replaces the buffer without notifying the input listener; YTSafeEditText.setInputText
		// redraws the field itself.
		keyboardImpl.setInputText(inputStr, num);
	}

	public void setInputText(String inputStr, int num, int maxLen) {
		// Updates the buffer's length limit before loading the new text.
		keyboardImpl.setMaxInputLen(maxLen);
		keyboardImpl.setInputText(inputStr, num);
	}
}
