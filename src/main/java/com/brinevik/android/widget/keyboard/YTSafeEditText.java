/*
 * EditText that replaces the system input method with a YTSafeKeyboard dialog. It reads XML
 * attributes once to create its own keyboard, registers itself as that keyboard's input and state
 * listener, hides the system soft input, and shows the keyboard on focus or touch. Typed text
 * lives in the keyboard's buffer; the field only displays it, as asterisks when encryption is on,
 * and getInputText reads back from the keyboard. While the keyboard is shown the window's decor
 * view may be scrolled up so the field stays visible, and that scroll is undone on hide.
 * YTSafeKeyboard.init must run before construction, and the context must be an Activity when
 * attached.
 */
package com.brinevik.android.widget.keyboard;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.Selection;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.brinevik.android.widget.keyboard.assist.KeyboardHideState;
import com.brinevik.android.widget.keyboard.assist.KeyboardType;
import com.brinevik.android.widget.keyboard.listener.EditTextKeyboardListener;
import com.brinevik.android.widget.keyboard.listener.KeyboardInputListener;
import com.brinevik.android.widget.keyboard.listener.KeyboardStateListener;
import com.brinevik.mobile.framework.utils.ScreenUtils;

/**
 * 封装了键盘接口的EditText，实现软键盘输入及输入内容的掩码显示
 * <p>
 * 使用方法：同普通EditText的使用
 */
public class YTSafeEditText extends EditText implements KeyboardInputListener, KeyboardStateListener {

	private KeyboardType keyboardType;
	private YTSafeKeyboard keyboard;
	private boolean isModal;
	private boolean isEncrypt;
	@Deprecated
	private boolean showEnlargeView;
	private boolean isKeyRandom;
	@Deprecated
	private boolean isKeyHighlight;
	private boolean isCleanInput;
	private int keyPressTip;
	/**
	 * Defaults to 18 from the attributes and is passed to the keyboard's buffer as its length
	 * limit.
	 */
	private int maxInputLen;
	/**
	 * Last string put on screen: the real text when not encrypting, otherwise one asterisk per
	 * typed character.
	 */
	private String maskedText;

	/**
	 * Set in onAttachedToWindow and cleared on detach; onShowKeyboard and onHideKeyboard scroll
	 * decorView, so they rely on the view being attached.
	 */
	private Window window;
	private View decorView;

	private EditTextKeyboardListener editTextListener;

	public YTSafeEditText(Context context) {
		this(context, null);
	}

	public YTSafeEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributes(context, attrs);
	}

	public YTSafeEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initAttributes(context, attrs);
	}

	//可以写在xml中的部分属性
	private void initAttributes(Context context, AttributeSet attrs) {
		// The keyboard and listeners are always created. With null attrs, as from the one-argument
		// constructor, obtainStyledAttributes returns the defaults below.
		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.SafeEditText);
		// Attribute values outside 0 to 4 match no case below and keep CHARACTER; for example a
		// keyboardType of 7 gives a character keyboard.
		keyboardType = KeyboardType.CHARACTER;//默认字符键盘
		int type = ta.getInt(R.styleable.SafeEditText_keyboardType, 0);
		switch (type) {
			case 0:
				keyboardType = KeyboardType.CHARACTER;
				break;
			case 1:
				keyboardType = KeyboardType.NUMBER;
				break;
			case 2:
				keyboardType = KeyboardType.MONEY;
				break;
			case 3:
				keyboardType = KeyboardType.IDCARD;
				break;
			case 4:
				keyboardType = KeyboardType.TEL;
				break;
		}

		isModal = ta.getBoolean(R.styleable.SafeEditText_isModal, false);//非模态
		isEncrypt = ta.getBoolean(R.styleable.SafeEditText_isEncrypt, true);//加密输入
		showEnlargeView = ta.getBoolean(R.styleable.SafeEditText_isShowEnlargeView, false);// 是否显示按键放大镜
		isKeyRandom = ta.getBoolean(R.styleable.SafeEditText_isKeyRandom, true);//随机排列键位
		isCleanInput = ta.getBoolean(R.styleable.SafeEditText_isCleanInput, false);//键盘显示时，是否清空输入框
		keyPressTip = ta.getInt(R.styleable.SafeEditText_keyPressTip, 0);//按键提示
		isKeyHighlight = ta.getBoolean(R.styleable.SafeEditText_isKeyHighlight, true);//按键高亮显示
		maxInputLen = ta.getInt(R.styleable.SafeEditText_maxInputLen, 18);//输入限长，默认18位
		// Recycling must come after every read, since a recycled TypedArray can no longer be
		// queried.
		ta.recycle();

		// The field itself is passed as anchorView, so an outside touch that lands on this field
		// does not hide the keyboard.
		keyboard = new YTSafeKeyboard(getContext(), keyboardType, isModal,
				isEncrypt, showEnlargeView, isKeyRandom, keyPressTip, maxInputLen ,this);
		// The keyboard reports input and show/hide events back here, which drives
		// displayMaskedText and the scroll logic.
		keyboard.setKeyboardInputListener(this);
		keyboard.setKeyboardStateListener(this);

		setupListeners();
	}

	private void setupListeners() {

		setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Hides any system soft input for this window first, so the safe keyboard and the
				// system keyboard never show together.
				if (v == YTSafeEditText.this && hasFocus) {
					InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getWindowToken(), 0);
					if (!keyboard.isShowing()) {
						keyboard.showKeyboard();// 显示键盘
					}
				}
			}
		});

		setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only ACTION_DOWN opens the keyboard; returning true for every event consumes it,
				// so EditText's own touch handling (cursor placement, selection, system keyboard)
				// never runs.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getWindowToken(), 0);
					// Gaining focus can also fire the focus listener; the second showKeyboard is
					// then a no-op because showKeyboard checks isShowing.
					requestFocus();
					keyboard.showKeyboard();
				}
				return true;
			}
		});
	}

	private void setKeyboardInputText(String inputText, int inputLen) {
		keyboard.setInputText(inputText, inputLen);
	}

	/**
	 * 在键盘输入内容发生改变后，更新输入框显示的内容
	 */
	private void displayMaskedText(String text, int len) {
		// When encrypting, the keyboard sends an empty text, so len alone builds the display; for
		// example len 3 shows "***".
		if (isEncrypt) {
			text = "";
			for (int i = 0; i < len; i++) {
				text += "*";
			}
		}
		maskedText = text;
		setText(maskedText);
		// Puts the cursor after the last character so the field reads like ordinary typing.
		Selection.setSelection(getText(), getText().length());
	}

	@Override
	public void afterKeyInput(YTSafeKeyboard keyboard, String inputText, int len) {
		// Called by the keyboard after each character input, delete and clean key.
		displayMaskedText(inputText, len);
	}

	/**
	 * keyboard.clearInputText does not send afterKeyInput, so the displayed text is cleared here
	 * directly.
	 */
	public void clearInputText() {
		keyboard.clearInputText();
		setText("");
	}

	/** 获取软键盘的输入字符 */
	public String getInputText() {
		// Returns the encryptor's output instead of the raw text when the static configuration has
		// one.
		return keyboard.getInputText();
	}

	/**
	 * Includes the measured title head height, not only the key panel.
	 */
	public float getKeyboardHeight() {
		return keyboard.getKeyboardHeight();
	}

	/**
	 * @deprecated 建议使用 {@linkplain YTSafeEditText#getInputText()}
	 */
	@Deprecated
	public String getRealText() {
		return getInputText();
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Casts the context to Activity; a field created with any other context throws
		// ClassCastException on attach.
		window = ((Activity) getContext()).getWindow();
		decorView = window.getDecorView();
	}

	@Override
	public void onDetachedFromWindow() {
		decorView = null;
		window = null;
		super.onDetachedFromWindow();
	}

	@Override
	public void onHideKeyboard(YTSafeKeyboard keyboard, KeyboardHideState state) {
		// Undoes exactly the scroll applied in onShowKeyboard, and resetting scrollOffset stops a
		// second hide from scrolling again.
		if (scrollEnable && scrollOffset != 0) {
			decorView.scrollBy(0, -scrollOffset);
			scrollOffset = 0;
		}

		if (editTextListener != null) {
			editTextListener.onHideKeyboard(this, state);
		}
	}

	@Override
	public void onShowKeyboard(YTSafeKeyboard keyboard) {
		if (scrollEnable) {
			int[] viewPos = new int[2];
			getLocationInWindow(viewPos);
			// Free space below the field once the keyboard covers the bottom; for example screen
			// 1920, field bottom 1500, keyboard 600 gives -180, so the window scrolls up 180.
			int shouldDy = ScreenUtils.getScreenHeight(getContext())
					- (viewPos[1] + getHeight())
					- (int) this.keyboard.getKeyboardHeight();
			if (shouldDy < 0) {
				// Remembered so onHideKeyboard can scroll back by the same amount.
				scrollOffset = -shouldDy;
				decorView.scrollBy(0, -shouldDy);
			}
		}

		// Clearing happens after the keyboard is already on screen and before the listener is
		// told.
		if (isCleanInput) {//是否清空输入值
			clearInputText();
		}
		if (editTextListener != null) {
			editTextListener.onShowKeyboard(this);
		}
	}

	/**
	 * Scrolling is on by default; scrollOffset is nonzero only between a show that scrolled and
	 * the matching hide.
	 */
	private boolean scrollEnable = true;
	private int scrollOffset = 0;

	public void setScrollEnable(boolean flag) {
		scrollEnable = flag;
	}

	public void setInputText(String inputText, int inputLen) {
		// The keyboard's buffer is updated first so that getInputText below reads the new value.
		setKeyboardInputText(inputText, inputLen);
		String text = getInputText();
		// The mask length comes from inputLen, since getInputText may return the encryptor output.
		displayMaskedText(text, inputLen);
	}

	/**
	 * Despite its name, this takes the EditText-level listener, which receives show and hide
	 * events with this field as the source.
	 */
	public void setKeyboardStateListener(EditTextKeyboardListener l) {
		editTextListener = l;
	}

	/**
	 * @param scale 按键缩放，仅金额键盘有效
	 */
	public void setScale(int scale) {
		// Forwarded to the keyboard, where only the money keyboard reacts.
		keyboard.setScale(scale);
	}

}
