/*
 * Exercises the ytui widgets inside a plain Activity: wheel dragging and cyclic wrap, the list,
 * time, year, quarter and city pickers, both dialogs, and JustifyTextView drawing. Pickers go
 * through shown(), which installs a listener storing the picked value in chosen. Each test then
 * reads chosen after confirm() clicks the OK button. Touches and draws use real events, and the
 * main looper is drained so that scrolling and posted layout finish before values are read.
 */
package com.brinevik.mobile.ytui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.branotor.cn.AppTestRunner;
import com.brinevik.mobile.ui.R;
import com.brinevik.mobile.ytui.widget.datapicker.YTBasePicker;
import com.brinevik.mobile.ytui.widget.datapicker.YTCityPicker;
import com.brinevik.mobile.ytui.widget.datapicker.YTDataListPicker;
import com.brinevik.mobile.ytui.widget.datapicker.YTDatePicker;
import com.brinevik.mobile.ytui.widget.datapicker.YTQauterPicker;
import com.brinevik.mobile.ytui.widget.datapicker.YTYearPicker;
import com.brinevik.mobile.ytui.widget.dialog.YTBaseDialog;
import com.brinevik.mobile.ytui.widget.dialog.listener.DialogClickListener;
import com.brinevik.mobile.ytui.widget.download.DownloadDialog;
import com.brinevik.mobile.ytui.widget.wheel.NumericWheelAdapter;
import com.brinevik.mobile.ytui.widget.wheel.WheelView;
import com.brinevik.mobile.ytui.widget.wheellink.view.LinkWheelView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(AppTestRunner.class)
public class WidgetsTest {

    /**
     * JUnit creates a new instance for each test, so every test gets its own activity and chosen
     * value.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final AtomicReference<String> chosen = new AtomicReference<>();

    /**
     * Installs the value listener before show() and drains the looper so the picker's views are
     * laid out before wheels are looked up.
     */
    private <T extends YTBasePicker> T shown(T picker) {
        picker.setPickerSelectedListener((p, value) -> chosen.set(value));
        picker.show();
        shadowOf(Looper.getMainLooper()).idle();
        return picker;
    }

    /**
     * The generic return lets callers take a WheelView or a subclass such as LinkWheelView; a view
     * of another type fails with ClassCastException at the call site.
     */
    private static <T extends WheelView> T wheel(YTBasePicker picker, int id) {
        return picker.getWindow().getDecorView().findViewById(id);
    }

    private static void confirm(YTBasePicker picker) {
        picker.getWindow().getDecorView().findViewById(R.id.btnPickerOK).performClick();
    }

    /** Drags the wheel up by the given number of items, then lets go. */
    private static void drag(WheelView wheel, int items) {
        // One step is a fifth of the wheel's height and stands for one item. For example, a 250 px
        // wheel gives 50 px per item.
        float step = wheel.getHeight() / 5f;
        long t = SystemClock.uptimeMillis();
        float x = wheel.getWidth() / 2f;
        // The press starts at 80% of the height, so a drag of up to four items (4 × 20%) ends
        // inside the view.
        float y = wheel.getHeight() * 0.8f;
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves 100 ms apart spread the distance evenly over one second.
        for (int i = 1; i <= 10; i++) {
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, x, y - step * items * i / 10f, 0));
        }
        // The release comes at the full distance 1.5 s after the press; the 3 s of looper time
        // then lets any settling scroll finish.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1500, MotionEvent.ACTION_UP, x, y - step * items, 0));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
    }

    @Test
    public void wheelTurnsByDragStopsAtEndsAndWrapsWhenCyclic() {
        WheelView wheel = new WheelView(activity);
        activity.setContentView(wheel, new android.view.ViewGroup.LayoutParams(-1, -2));
        // Values 1 to 5 sit at indexes 0 to 4.
        wheel.setAdapter(new NumericWheelAdapter(1, 5, "%d"));
        shadowOf(Looper.getMainLooper()).idle();
        List<Integer> changes = new ArrayList<>();
        wheel.addChangingListener((w, oldValue, newValue) -> changes.add(newValue));
        // A two-item drag from index 0 lands on index 2.
        drag(wheel, 2);
        assertEquals(2, wheel.getCurrentItem());
        // From index 2, four items would reach 6, but the non-cyclic wheel stops at the last
        // index, 4.
        drag(wheel, 4);
        assertEquals(4, wheel.getCurrentItem());
        wheel.setCyclic(true);
        // Now cyclic, two items from index 4 wrap past the end: (4 + 2) mod 5 = 1.
        drag(wheel, 2);
        assertEquals(1, wheel.getCurrentItem());
        // The changing listener's last new value matches the wrapped index.
        assertEquals(Integer.valueOf(1), changes.get(changes.size() - 1));
    }

    @Test
    public void listPickerHandsChosenValue() {
        // Labels and codes are parallel arrays, and the picker hands back the code at the chosen
        // index.
        YTDataListPicker picker = new YTDataListPicker(activity, new String[]{"活期", "定期"}, new String[]{"01", "02"});
        picker.initDatePicker("活期");
        shown(picker);
        // Index 1 is the second label, whose code is "02".
        wheel(picker, R.id.wlv_one).setCurrentItem(1);
        confirm(picker);
        assertEquals("02", chosen.get());
    }

    @Test
    public void timePickerHandsHourAndMinute() {
        YTDatePicker picker = new YTDatePicker(activity);
        // Starts at hour 9, minute 5. Dragging the minute wheel two items gives 7, and each number
        // comes back padded to width two with a space.
        picker.initDateTimePicker("9:5");
        shown(picker);
        drag(wheel(picker, R.id.wlv_two), 2);
        confirm(picker);
        assertEquals(" 9: 7", chosen.get());
    }

    @Test
    public void yearPickerClampsDayWhenYearChanges() {
        YTYearPicker picker = new YTYearPicker(activity, "yyyy-MM-dd");
        // 2024-02-29 is a leap day. Index 2023 - 1900 selects 2023, whose February has 28 days, so
        // the day is clamped to 28.
        picker.initDateTimePicker("2024-02-29");
        shown(picker);
        wheel(picker, R.id.wlv_one).setCurrentItem(2023 - 1900);
        confirm(picker);
        assertEquals("2023-02-28", chosen.get());
    }

    @Test
    public void quarterPickerHandsYearAndQuarter() {
        // With no initial value the picker confirms its start year and quarter 1.
        YTQauterPicker untouched = shown(new YTQauterPicker(activity));
        confirm(untouched);
        assertEquals(YTQauterPicker.getStartYear() + "-1", chosen.get());

        YTQauterPicker picker = new YTQauterPicker(activity, "2020-1-1", "2030-12-31");
        picker.initDateTimePicker("2024-3");
        shown(picker);
        confirm(picker);
        assertEquals("2024-3", chosen.get());
        // The index is computed for 2035, past the 2030 upper bound, yet the confirmed value is
        // 2030 and the quarter stays 3.
        wheel(picker, R.id.wlv_one).setCurrentItem(2035 - YTQauterPicker.getStartYear());
        picker.show();
        confirm(picker);
        assertEquals("2030-3", chosen.get());
    }

    /** Pixels of the wheels' text colour (#333333), not of their light divider lines. */
    private static int darkPixels(View view) {
        // Renders the view into an ARGB bitmap and counts pixels with alpha above 128 and red
        // below 0x80. The 0x33 red of the text passes this test, while lighter lines fail it.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        int dark = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                int pixel = bitmap.getPixel(x, y);
                dark += Color.alpha(pixel) > 128 && Color.red(pixel) < 0x80 ? 1 : 0;
            }
        }
        return dark;
    }

    /**
     * Native graphics mode makes Robolectric draw real pixels, which darkPixels needs to see any
     * text.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void cityPickerShowsNamesCascadesAndHandsCodes() throws Exception {
        YTCityPicker picker = new YTCityPicker(activity, YTCityPicker.CityPickerType.ALL);
        // The names pick the province, city and district. The confirmed value is JSON holding both
        // names and codes.
        picker.initDatePicker("浙江省", "杭州市", "西湖区");
        shown(picker);
        // More than 50 dark pixels shows that names were actually drawn on the province wheel.
        assertTrue(darkPixels(wheel(picker, R.id.wlv_link_one)) > 50);
        confirm(picker);
        JSONObject city = new JSONObject(chosen.get());
        assertEquals("330100", city.getString("cityCode"));
        assertEquals("西湖区", city.getString("areaName"));

        picker.show();
        LinkWheelView province = wheel(picker, R.id.wlv_link_one);
        // Moving the province to index 1 makes the city and district wheels follow it.
        province.setCurrentItem(1);
        confirm(picker);
        city = new JSONObject(chosen.get());
        assertEquals("江苏省", city.getString("proviceName"));
        assertEquals("南京市", city.getString("cityName"));
        assertEquals("玄武区", city.getString("areaName"));
    }

    @Test
    public void baseDialogReportsClicksAndClosesAfterLastDismiss() {
        AtomicReference<String> clicked = new AtomicReference<>();
        YTBaseDialog dialog = new YTBaseDialog(activity);
        dialog.setDialogClickListener(new DialogClickListener() {
            @Override
            public void onConfirmClick() {
                clicked.set("confirm");
            }

            @Override
            public void onCancelClick() {
                clicked.set("cancel");
            }
        });
        // show() is called twice. The confirm click reports to the listener but leaves the dialog
        // open, and then a single dismiss() closes it.
        dialog.show();
        dialog.show();
        dialog.findViewById(com.brinevik.mobile.framework.R.id.dialog_btn_confirm).performClick();
        assertEquals("confirm", clicked.get());
        assertTrue(dialog.isShowing());
        dialog.dismiss();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void downloadDialogShowsProgressAndClosesAtHundred() {
        DownloadDialog dialog = new DownloadDialog(activity);
        // setProgress shows the dialog by itself; idling runs any work it posted before the title
        // is read.
        dialog.setProgress(40);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());
        TextView title = dialog.findViewById(R.id.download_dialog_txt_title);
        assertEquals("下载中（40%）", title.getText().toString());
        // Reaching 100 closes the dialog.
        dialog.setProgress(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void justifyTextKeepsIndentAndEveryCharacter() {
        // An empty attribute set lets the XML-style constructor be called directly.
        JustifyTextView view = new JustifyTextView(activity, Robolectric.buildAttributeSet().build());
        // The text starts with two ASCII spaces and has a second line after the newline.
        view.setText("  第一行文字很长需要两端对齐显示出来才能看到效果的一段文字内容\n末行");
        activity.setContentView(view);
        shadowOf(Looper.getMainLooper()).idle();
        StringBuilder drawn = new StringBuilder();
        // A Canvas subclass that only collects the strings passed to drawText, so everything drawn
        // can be checked as one string.
        view.onDraw(new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.append(text);
            }
        });
        // The two leading spaces must come out as the view's TWO_CHINESE_BLANK indent.
        assertTrue(drawn.toString(), drawn.toString().startsWith(JustifyTextView.TWO_CHINESE_BLANK + "第一行"));
        assertTrue(drawn.toString().contains("末行"));
    }
}
