/*
 * Holds the keyboard's display settings (title visibility, title text and logo, space key image
 * and label) and an optional encryptor, built through the nested Builder. The Builder turns string
 * resource ids into text through the application context as each setter is called. build() then
 * fills any empty title or space label from the library's string resources, sets the global logger
 * level from writeLogs, and copies everything into the private constructor. createDefault is a
 * Builder with no setters called.
 */
package com.brinevik.android.widget.keyboard;

import android.content.Context;
import android.text.TextUtils;

import com.brinevik.android.widget.keyboard.assist.KeyboardEncryptor;
import com.brinevik.android.widget.keyboard.util.KeyboardLogger;

/**
 * 安全键盘配置参数类
 */
public final class YTKeyboardConfiguration {

	/**
	 * Package-private so YTSafeKeyboard, in the same package, reads these fields directly from its
	 * static configuration.
	 */
	final boolean isShowTitle;
	final int titleLogo;
	final String titleName;
	final int spaceImage;
	final String spaceName;
	/**
	 * When null, YTSafeKeyboard.getInputText returns the buffer text unchanged; otherwise every
	 * read goes through encrypt.
	 */
	final KeyboardEncryptor encryptor;

	public static class Builder {
		private boolean isShowTitle = true;
		private int titleLogo = 0;
		/**
		 * Null until set; build() replaces null or empty with the keyboard_title_name resource.
		 */
		private String titleName;
		private int spaceImage = 0;
		private String spaceName;
		private Context context;
		private KeyboardEncryptor encryptor = null;
		/**
		 * Only switched on by writeLogs(); there is no setter that turns it back off on the same
		 * Builder.
		 */
		private boolean writeLogs = false;

		@Deprecated
		public Builder titleNameResId(int titleNameResId) {
			return titleName(titleNameResId);
		}

		@Deprecated
		public Builder titleLogoResId(int titleLogoResId) {
			return titleLogo(titleLogoResId);
		}

		/**
		 * The id is resolved at once through the stored context; an id of zero or below leaves the
		 * previous value, so build() may still apply the default.
		 */
		public Builder spaceName(int spaceName) {
			if (spaceName > 0)
				this.spaceName = context.getResources().getString(spaceName);
			return this;
		}

		/**
		 * Same rule as spaceName(int): ids of zero or below are ignored, and the last title setter
		 * called wins.
		 */
		public Builder titleName(int titleName) {
			if (titleName > 0)
				this.titleName = context.getResources().getString(titleName);
			return this;
		}

		/**
		 * @param spaceName 空格键名称，默认：资源中的空格键名称
		 * @return Builder
		 */
		public Builder spaceName(String spaceName) {
			// A null or empty name here is replaced by the space_name resource when build() runs.
			this.spaceName = spaceName;
			return this;
		}

		public Builder(Context context) {
			// Only the application context is kept, so the Builder never holds on to a passed
			// Activity.
			this.context = context.getApplicationContext();
		}

		/**
		 * 设置是否显示安全键盘标题，默认显示
		 *
		 * @param isShowTitle true，显示；false，不显示
		 * @return Builder 链式调用
		 * @see YTKeyboardConfiguration.Builder
		 */
		public Builder showTitle(boolean isShowTitle) {
			this.isShowTitle = isShowTitle;
			return this;
		}

		/**
		 * 设置安全键盘标题
		 *
		 * @param name 安全键盘标题，默认：资源中的键盘标题
		 * @return Builder 链式调用
		 * @see YTKeyboardConfiguration.Builder
		 */
		public Builder titleName(String name) {
			this.titleName = name;
			return this;
		}

		/**
		 * 设置安全键盘标题Logo
		 *
		 * @param logo 安全键盘标题Logo，默认：（无标题Logo）
		 * @return Builder 链式调用
		 * @see YTKeyboardConfiguration.Builder
		 */
		@Deprecated
		public Builder titleLogo(int logo) {
			this.titleLogo = logo;
			return this;
		}

		/**
		 * 设置空格键图标
		 *
		 * @param image 空格键图标
		 * @return Builder 链式调用
		 * @see YTKeyboardConfiguration.Builder
		 */
		public Builder spaceImage(int image) {
			this.spaceImage = image;
			return this;
		}

		/**
		 * 初始化空值（非必要配置项）为默认值
		 */
		private void initEmptyFieldsWithDefaultValues() {
			// TextUtils.isEmpty treats null and "" alike, so both get the resource title.
			if (TextUtils.isEmpty(titleName)) {
				titleName = context.getResources().getString(R.string.keyboard_title_name);
			}
			if (TextUtils.isEmpty(spaceName)) {
				spaceName = context.getResources().getString(
						R.string.space_name);
			}

			// The logger level is static and global, so each build() sets or resets it; building
			// with writeLogs() and then building again without it resets logging.
			if (writeLogs) {
				KeyboardLogger.setLogLevel(2);
			} else {
				KeyboardLogger.resetLogLevel();
			}

		}

		/**
		 * 构建安全键盘配置设置
		 *
		 * @return 键盘配置
		 * @see YTKeyboardConfiguration
		 */
		public YTKeyboardConfiguration build() {
			// Defaults must be filled before the constructor copies the fields, or the
			// configuration could carry a null title or space label.
			initEmptyFieldsWithDefaultValues();
			return new YTKeyboardConfiguration(this);
		}

		public Builder encryptor(KeyboardEncryptor encryptor) {
			this.encryptor = encryptor;
			return this;
		}

		public Builder writeLogs() {
			this.writeLogs = true;
			return this;
		}
	}


	/** 键盘配置 */
	private YTKeyboardConfiguration(final Builder builder) {
		// Copies values out of the Builder, so later setter calls on the same Builder do not
		// change this configuration.
		isShowTitle = builder.isShowTitle;
		titleLogo = builder.titleLogo;
		titleName = builder.titleName;
		spaceImage = builder.spaceImage;
		spaceName = builder.spaceName;
		encryptor=builder.encryptor;
	}

	/**
	 * 创建默认设置
	 *
	 * @return YTKeyboardConfiguration
	 */
	public static YTKeyboardConfiguration createDefault(Context context) {
		// Every setting takes its Builder default: title shown, no logo or space image, resource
		// title and space label, no encryptor, logging reset.
		return new Builder(context).build();
	}


}
