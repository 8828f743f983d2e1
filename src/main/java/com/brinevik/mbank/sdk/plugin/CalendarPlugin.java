/*
 * Shows native date and time pickers for a web page and passes the chosen value back through the
 * JS bridge. execute parses the request and always opens the wheel picker built by openTimePicker.
 * That picker is styled for dark or light mode, limited to the years 1900 through 2100, and shows
 * only the wheels that fit the requested format. The other picker methods build CustomDatePicker,
 * YTYearPicker or YTDatePicker dialogs; each stores the page's input id and returns the picked
 * text to the named callback. The shared inputId field is also read by the dismiss listener, which
 * hides the page keyboard for that input when a YT picker closes.
 */
package com.brinevik.mbank.sdk.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.View;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.brinevik.mbank.sdk.widget.CustomDatePicker;
import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.h5core.jsbridge.WVJBResponseCallback;
import com.brinevik.mobile.h5core.jsbridge.WebViewJavascriptBridgeClient;
import com.brinevik.mobile.h5core.jsbridge.plugin.YTBasePlugin;
import com.brinevik.mobile.ytui.widget.datapicker.YTBasePicker;
import com.brinevik.mobile.ytui.widget.datapicker.YTDatePicker;
import com.brinevik.mobile.ytui.widget.datapicker.YTYearPicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class CalendarPlugin extends YTBasePlugin {

    /**
     * Identifier returned by pluginName for this plugin.
     */
    private final String PLUGIN_NAME = "datePicker";
    /**
     * Id of the page input that opened the latest picker; the dismiss listener reads it when the
     * dialog closes, not when the dialog was built.
     */
    private String inputId;
    private YTDatePicker timePickerDialog; // 时间选择器
    private YTYearPicker datePickerDialog; // 日期选择器
    /**
     * Preset selection for openTimePicker, kept between calls: a failed parse leaves the previous
     * value, and it is null before the first successful parse.
     */
    private Calendar nowDate;
    private TimePickerBuilder timePickerBuilder;
    /**
     * Replaced by execute whenever the request has a format key.
     */
    SimpleDateFormat calendarFormat = new SimpleDateFormat("yyyy-MM-dd");

    private DialogInterface.OnDismissListener dismissListener;

    /**
     * Masks uiMode down to its night bits and returns true only for UI_MODE_NIGHT_YES, so "no" and
     * "undefined" both count as light mode.
     */
    public static boolean getDarkModeStatus(Context context) {
        int mode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return mode == Configuration.UI_MODE_NIGHT_YES;
    }

    public CalendarPlugin(Activity activity, WebViewJavascriptBridgeClient bridge) {
        super(activity, bridge);
        // One listener shared by showDatePicker and showTimePicker.
        dismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // JSONObject.quote wraps the id in double quotes and escapes it, so it reaches the
                // script as a string literal; an id abc produces _hideKeyboard("abc").
                String jsCode = "_hideKeyboard(" + JSONObject.quote(inputId) + ")";
                CalendarPlugin.this.bridge.evaluateJavascript(jsCode);
            }
        };
    }

    /**
     * Opens a date-only CustomDatePicker whose range is ten years either side of now, and returns
     * the choice reformatted with the page's format pattern.
     */
    private void getDate(JSONObject params, final WVJBResponseCallback responseCallback) {
        inputId = params.optString("id");
        String text = params.optString("text");
        final String callbackName = params.optString("callback");
        final String format = params.optString("format");
        //选择当前时间
        final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        String now = dateFormat.format(new Date());//当前时间

        Calendar minCal = Calendar.getInstance();
        // Lower bound is now minus ten years and the upper bound now plus ten; both are passed to
        // the picker as yyyy-MM-dd HH:mm strings.
        minCal.add(Calendar.YEAR, -10);
        Date minDate = minCal.getTime();

        Calendar maxCal = Calendar.getInstance();
        maxCal.add(Calendar.YEAR, 10);
        Date endDate = maxCal.getTime();

        //格式化时间
        String minTime = dateFormat.format(minDate);
        String maxTime = dateFormat.format(endDate);

        CustomDatePicker.ResultHandler resultHandler = new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) {
                // The picked string is parsed and formatted with the same page pattern; parse
                // reads from the start of the string and ignores trailing text, so a yyyy-MM-dd
                // pattern drops any time part.
                SimpleDateFormat sdfDef = new SimpleDateFormat(format);
                try {
                    Date resultStartDate = new Date();
                    String NewFormatDate = sdfDef.format(sdfDef.parse(time));
                    responseCallback.onCallback(callbackName, NewFormatDate);
                } catch (ParseException e) {
                    // A pick that does not match the pattern is only printed, and no callback is
                    // sent.
                    e.printStackTrace();
                }

            }
        };
        CustomDatePicker datePickerCon = new CustomDatePicker(activity, resultHandler, minTime, maxTime);
        datePickerCon.showSpecificTime(false); //不显示时和分
        datePickerCon.setIsLoop(true); //允许循环滚动
        //各个年、月、日、时、分展示设置成空
        datePickerCon.setMonthClear(true);
        datePickerCon.setDayClear(true);
        datePickerCon.setHourClear(true);
        datePickerCon.setMinClear(true);
        //显示时间
        datePickerCon.show(now);
    }


    /**
     * Opens a CustomDatePicker with hour and minute wheels whose range runs from 00:00 yesterday
     * to 23:59 tomorrow, and returns the choice in the page's pattern.
     */
    private void getTime(JSONObject params, final WVJBResponseCallback responseCallback) {
        inputId = params.optString("id");
        String text = params.optString("text");
        final String callbackName = params.optString("callback");
        final String format = params.optString("format");
        //选择当前时间
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        String now = dateFormat.format(new Date());//当前时间

        Calendar minCal = Calendar.getInstance();
        // Calendar.add moves into the previous month or year when needed, so the first day of a
        // month still yields the correct previous day.
        minCal.add(Calendar.DAY_OF_MONTH, -1);
        Date minDate = minCal.getTime();

        Calendar maxCal = Calendar.getInstance();
        maxCal.add(Calendar.DAY_OF_MONTH, 1);
        Date endDate = maxCal.getTime();

        //格式化时间
        String minTimeD = dateFormat.format(minDate);
        String maxTimeD = dateFormat.format(endDate);

        // Keeps only the date before the space and fixes the time: a start string ending in 14:30
        // becomes the same day at 00:00, and the end day gets 23:59, giving three whole days.
        String minTime = minTimeD.split(" ")[0] + " 00:00";
        String maxTime = maxTimeD.split(" ")[0] + " 23:59";

        CustomDatePicker.ResultHandler resultHandler = new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) {
                SimpleDateFormat sdfDef = new SimpleDateFormat(format);
                try {
                    Date resultStartDate = new Date();
                    String NewFormatDate = sdfDef.format(sdfDef.parse(time));
                    responseCallback.onCallback(callbackName, NewFormatDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }
        };

        // Splitting the already trimmed strings again yields the same values.
        CustomDatePicker datePickerCon = new CustomDatePicker(activity, resultHandler, minTime.split(" ")[0] + " 00:00", maxTime.split(" ")[0] + " 23:59");
        datePickerCon.showSpecificTime(true); //显示时和分
        datePickerCon.setIsLoop(true); //允许循环滚动
        //时、分展示设置成空
        datePickerCon.setMonthClear(false);
        datePickerCon.setDayClear(false);
        datePickerCon.setHourClear(true);
        datePickerCon.setMinClear(true);
        //显示时间
        datePickerCon.show(now);
    }



    /**
     * 打开时间选择器
     *
     * @param params 参数
     */
    private void openTimePicker(JSONObject params, final WVJBResponseCallback responseCallback) {
        inputId = params.optString("id");
        String text = params.optString("text");
        String format = params.optString("format");
        final String callbackName = params.optString("callback");
        // The page's format both parses the preset text and formats the selected date, so input
        // and output share one pattern.
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        try {
            // If text does not match format, the exception is printed and nowDate keeps its
            // previous value.
            Date date = simpleDateFormat.parse(text);
            nowDate = Calendar.getInstance();
            nowDate.setTime(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Calendar months start at 0, so 0 is January and 11 is December; the range runs from the
        // first day of 1900 to the last day of 2100, and selectedDate holds that upper bound, not
        // the preset.
        startDate.set(1900, 0, 1);
        selectedDate.set(2100, 11, 31);
        // Both branches build the same picker with the same listener, range and preset; only the
        // colors differ, with the dark palette used when night mode is on.
        if (getDarkModeStatus(activity)) {
            timePickerBuilder = new TimePickerBuilder(activity, new OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {//选中事件回调
                    // Formats the chosen date with the page's pattern and sends it to the page's
                    // callback name.
                    String time = simpleDateFormat.format(date);
                    responseCallback.onCallback(callbackName, time);
                }
            });
            timePickerBuilder.setCancelText("取消");
            timePickerBuilder.setSubmitText("确定");
            timePickerBuilder.setContentTextSize(16);
            timePickerBuilder.setTitleText("");
            timePickerBuilder.isCyclic(true);
            timePickerBuilder.setSubmitColor(Color.parseColor("#FEFEFE"));
            timePickerBuilder.setCancelColor(Color.parseColor("#FEFEFE"));
            timePickerBuilder.setTitleBgColor(Color.parseColor("#001859"));
            timePickerBuilder.setBgColor(Color.parseColor("#031D63"));
            timePickerBuilder.setTextColorCenter(Color.parseColor("#FEFEFE"));
            timePickerBuilder.setRangDate(startDate, selectedDate);
            // The preset wheel position is the date parsed from the request text.
            timePickerBuilder.setDate(nowDate);
            timePickerBuilder.isDialog(true);
        } else {
            timePickerBuilder = new TimePickerBuilder(activity, new OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {//选中事件回调
                    String time = simpleDateFormat.format(date);
                    responseCallback.onCallback(callbackName, time);
                }
            });
            timePickerBuilder.setCancelText("取消");
            timePickerBuilder.setSubmitText("确定");
            timePickerBuilder.setContentTextSize(16);
            timePickerBuilder.setTitleText("");
            timePickerBuilder.isCyclic(true);
            timePickerBuilder.setSubmitColor(Color.BLACK);
            timePickerBuilder.setCancelColor(Color.BLACK);
            timePickerBuilder.setTitleBgColor(Color.WHITE);
            timePickerBuilder.setBgColor(Color.WHITE);
            timePickerBuilder.setRangDate(startDate, selectedDate);
            timePickerBuilder.setDate(nowDate);
            timePickerBuilder.isDialog(true);
        }
        // Only these five exact patterns change which wheels are shown; any other pattern keeps
        // the builder's default columns.
        if ("yyyy-MM-dd".equals(format)) {
            //显示的xyz轴 分别为 年月日  时分秒  第一个boolean值对应  年 TRUE显示 false不显示
            timePickerBuilder.setType(new boolean[]{true, true, true, false, false, false});
        }
        if ("yyyy-MM".equals(format)) {
            //显示的xyz轴 分别为 年月日  时分秒  第一个boolean值对应  年 TRUE显示 false不显示
            timePickerBuilder.setType(new boolean[]{true, true, false, false, false, false});
        }
        if ("MM-dd".equals(format)) {
            //显示的xyz轴 分别为 年月日  时分秒  第一个boolean值对应  年 TRUE显示 false不显示
            timePickerBuilder.setType(new boolean[]{false, true, true, false, false, false});
        }
        // All six wheels are shown for this pattern, seconds included.
        if ("yyyy-MM-dd HH:mm".equals(format)) {
            //显示的xyz轴 分别为 年月日  时分秒  第一个boolean值对应  年 TRUE显示 false不显示
            timePickerBuilder.setType(new boolean[]{true, true, true, true, true, true});
        }
        if ("HH:mm".equals(format)) {
            //显示的xyz轴 分别为 年月日  时分秒  第一个boolean值对应  年 TRUE显示 false不显示
            timePickerBuilder.setType(new boolean[]{false, false, false, true, true, false});
        }
        TimePickerView pvTime = timePickerBuilder.build();
        pvTime.show();
    }

    /**
     * 打开日期选择器
     *
     * @param params 参数
     */
    private void showDatePicker(JSONObject params, final WVJBResponseCallback responseCallback) {
        // Opens a YTYearPicker in the mode named by the request format, preset from text, and
        // forwards the picked string unchanged to the callback.
        inputId = params.optString("id");
        String wheelDate = params.optString("text");
        String type = params.optString("format");
        final String callbackName = params.optString("callback");
        datePickerDialog = new YTYearPicker(activity, type);
        datePickerDialog.setPickerSelectedListener(new YTBasePicker.PickerSelectedListener() {
            @Override
            public void selected(YTBasePicker ytDateTimePicker, String dateTime) {
                responseCallback.onCallback(callbackName, dateTime);
            }
        });
        datePickerDialog.initDateTimePicker(wheelDate);
        // Wheel captions for year, month and day.
        datePickerDialog.initWheelTitleTag("年", "月", "日");
        // Closing the dialog hides the page keyboard for the stored inputId.
        datePickerDialog.setOnDismissListener(dismissListener);
        datePickerDialog.showPicker();
    }

    /**
     * 打开时间选择器
     *
     * @param params 参数
     */
    private void showTimePicker(JSONObject params, final WVJBResponseCallback responseCallback) {
        // Opens a YTDatePicker preset from text, captions its wheels hour, minute and second, and
        // forwards the picked string unchanged to the callback.
        inputId = params.optString("id");
        String wheelTime = params.optString("text");
        final String callbackName = params.optString("callback");
        timePickerDialog = new YTDatePicker(activity);
        timePickerDialog.setPickerSelectedListener(new YTBasePicker.PickerSelectedListener() {
            @Override
            public void selected(YTBasePicker ytDateTimePicker, String dateTime) {
                responseCallback.onCallback(callbackName, dateTime);
            }
        });
        timePickerDialog.initDateTimePicker(wheelTime);
        timePickerDialog.initWheelTitleTag("时", "分", "秒");
        timePickerDialog.setOnDismissListener(dismissListener);
        timePickerDialog.show();
    }

    /**
     * Every request opens openTimePicker; malformed JSON is logged instead, and no picker opens.
     */
    @Override
    public void execute(String params, WVJBResponseCallback responseCallback) {
        try {
            JSONObject data = new JSONObject(params);
            if (data.has("format")) {
                String format = data.getString("format");
                // Keeps the page's pattern in calendarFormat; openTimePicker builds its own
                // formatter from the same format key.
                calendarFormat = new SimpleDateFormat(format);
            }
            openTimePicker(data, responseCallback);
        } catch (JSONException e) {
            Logs.e("Exception", e.getMessage(), e);
        }
    }

    @Override
    public String pluginName() {
        return PLUGIN_NAME;
    }
}
