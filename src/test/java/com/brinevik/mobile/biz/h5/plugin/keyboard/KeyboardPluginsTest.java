/*
 * Drives the safe keyboard plugins by pressing keys on the `YTSafeKeyboard` dialog the page
 * opened. It checks each script the page gets back: plain values for the number, ID card and money
 * keyboards, and masked then encrypted values for the password keyboards.
 */
package com.brinevik.mobile.biz.h5.plugin.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.branotor.cn.AppTestRunner;
import com.branotor.cn.H5Page;
import com.branotor.cn.Screens;
import com.brinevik.android.widget.keyboard.YTSafeKeyboard;
import com.brinevik.mobile.security.codec.Md5Util;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The safe keyboard plugins: keys pressed on the panel that the page opened, and what the page
 * hears back.
 */
@RunWith(AppTestRunner.class)
public class KeyboardPluginsTest {

    /**
     * A fresh page per test, since JUnit builds a new instance of the class for each test method.
     */
    private final H5Page page = H5Page.open();

    /**
     * Clicks each key by its label in the dialog on screen, in order, and returns only the page's
     * last script after all the presses.
     */
    private String press(String... keys) {
        for (String key : keys) {
            Screens.withText(H5Page.dialog().getWindow().getDecorView(), key).performClick();
        }
        return page.lastScript();
    }

    @Test
    public void numberKeyboardAnswersEachKeyAndClosesInput() {
        page.call("showNumberKeyboard", "{\"id\":\"pin\",\"callback\":\"kb\"}");
        // This call carries preset text `9` and a length limit of 3, and the keys below build on
        // that text.
        page.call("showNumberKeyboard", "{\"text\":\"9\",\"len\":\"3\",\"id\":\"pin\",\"callback\":\"kb\"}");
        assertTrue(H5Page.dialog() instanceof YTSafeKeyboard);
        assertEquals("kb(\"91\")", press("1"));
        assertEquals("kb(\"912\")", press("2"));
        // A third key beyond `len` 3 is ignored, so the value stays `912`.
        assertEquals("kb(\"912\")", press("3"));
        assertEquals("kb(\"91\")", press("⌫"));
        // Pressing `确定` tells the page to hide the input by its `id` and closes the dialog.
        assertEquals("_hideKeyboard('pin')", press("确定"));
        assertFalse(H5Page.dialog().isShowing());
    }

    @Test
    public void idCardKeyboardTypesX() {
        page.call("showIDCKeyboard", "{\"len\":\"18\",\"id\":\"idno\",\"callback\":\"kb\"}");
        // The ID card keyboard has an `X` key that types `X` into the value.
        assertEquals("kb(\"33X\")", press("3", "3", "X"));
    }

    @Test
    public void moneyKeyboardKeepsAnAmount() {
        page.call("showMoneyKeyboard", "{\"len\":\"10\",\"id\":\"amt\",\"callback\":\"kb\"}");
        // A leading point becomes `0.`.
        assertEquals("kb(\"0.\")", press("."));
        assertEquals("kb(\"0.05\")", press("0", "5"));
        // Once two decimals are typed, further digits are dropped, and so is a second point.
        assertEquals("kb(\"0.05\")", press("7", "."));
        press("确定");
        page.call("showMoneyKeyboard", "{\"len\":\"10\",\"id\":\"amt2\",\"callback\":\"kb\"}");
        // On a new keyboard, a leading zero followed by a digit gives just that digit.
        assertEquals("kb(\"8\")", press("0", "8"));
    }

    @Test
    public void passwordKeyboardsMaskKeysThenAnswerEncryptedValue() throws Exception {
        page.call("showLPwdKeyboard", "{\"len\":\"8\",\"id\":\"pwd\",\"callback\":\"pw\",\"random\":\"r\"}");
        // While typing, the page only gets `passVal` `1` and one `*` per key.
        assertEquals("pw({\"passVal\":\"1\",\"showVal\":\"**\"})", press("a", "b"));
        // `确定` sends the full answer. `substring(3)` strips `pw(`, and `passMd5` is the MD5 of the
        // typed text followed by the plugin tag.
        String done = press("确定");
        JSONObject value = new JSONObject(done.substring(3, done.length() - 1));
        assertEquals("**", value.getString("showVal"));
        assertEquals(Md5Util.encode("ab" + BaseKeyboardPlugin.KEYBOARDPLUGIN_TAG), value.getString("passMd5"));
        // `passVal` becomes a lowercase hex string of at least 190 characters.
        assertTrue(value.getString("passVal").matches("[0-9a-f]{190,}"));

        page.call("showTPwdKeyboard", "{\"len\":\"6\",\"id\":\"tpwd\",\"callback\":\"tp\"}");
        assertEquals("tp({\"passVal\":\"1\",\"showVal\":\"*\"})", press("7"));
    }
}
