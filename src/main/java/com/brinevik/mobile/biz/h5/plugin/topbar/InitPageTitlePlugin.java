/*
 * Builds the web container's top bar from a page's JSON. It sets the title and adds a close
 * control that finishes the activity, then configures an optional left button and an optional
 * right area whose form depends on the right button's name. Clicks go back to the page through the
 * response callback held by the YTWebTopBarManage, so setTopBarManage must be called before
 * execute or nothing is configured. Right-side names and functions can each hold several entries
 * joined by "^", paired by position.
 */
package com.brinevik.mobile.biz.h5.plugin.topbar;

import android.app.Activity;
import android.view.View;

import com.brinevik.mobile.biz.h5.container.YTWebTopBarManage;
import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.h5core.jsbridge.WVJBResponseCallback;
import com.brinevik.mobile.h5core.jsbridge.WebViewJavascriptBridgeClient;
import com.brinevik.mobile.h5core.jsbridge.plugin.YTH5BaseTopbarPulgin;

import org.json.JSONException;
import org.json.JSONObject;

public class InitPageTitlePlugin extends YTH5BaseTopbarPulgin {

    public InitPageTitlePlugin(Activity activity, WebViewJavascriptBridgeClient client) {
        super(activity, client);
    }

    private YTWebTopBarManage topBarManage; // topBar的管理类

    @Override
    public void execute(String params, final WVJBResponseCallback responseCallback) {
        try {
            JSONObject jsonObject = new JSONObject(params);
            // A missing title becomes "无标题", and a missing leftButton or rightButton object is
            // null, which skips that section.
            String title = jsonObject.optString("title", "无标题");
            final JSONObject left = jsonObject.optJSONObject("leftButton");
            final JSONObject right = jsonObject.optJSONObject("rightButton");

            if (topBarManage != null) {
                // The callback is stored first because the listeners read it back through
                // getResponseCallback at click time, so they use whichever callback the manager
                // holds when clicked.
                topBarManage.setResponseCallback(responseCallback);
                topBarManage.initTopBarTitle(title);
                //添加左侧插叉
                topBarManage.setLeftCancel(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        activity.finish();
                    }
                });

                if (left != null) {//左侧标题
                    boolean exist = left.optBoolean("exist", false);
                    final String name = left.optString("name");
                    final String func = left.optString("func");
                    final String icon = left.optString("icon");
                    // func and name are stored on the manager even when exist is false.
                    topBarManage.setLeftJsFunc(func);// 设置JS的左侧按钮的回调
                    topBarManage.setLeftJsIcon(name);// 设置JS的左侧按钮的图片
                    // exist defaults to false, so a leftButton object without it hides the button.
                    if (exist) {
                        topBarManage.setLeftImg(exist, name, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // An empty func makes the left button close the activity instead
                                // of calling the page.
                                if (!func.equals("")) {
                                    // webViewGoBack and webViewClose reach the same page callback
                                    // as any other name. Only webViewGoBack_ShowClose differs: it
                                    // reveals the close control and returns without calling the
                                    // page.
                                    if ("webViewGoBack".equals(func)) {
                                    } else if ("webViewClose".equals(func)) {
                                    } else if ("webViewGoBack_ShowClose".equals(func)) {
                                        topBarManage.setLeftCancelVisible();//关闭按钮显示出来
                                        return;
                                    }

                                    topBarManage.getResponseCallback().onCallback(func);
                                } else {
                                    activity.finish();
                                }
                            }
                        });
                    } else {
                        topBarManage.setLeftImg(exist, null, null);// 设置不显示
                    }
                }
                //右侧按钮
                if (right != null) {
                    boolean exist = right.optBoolean("exist", false);
                    String name = right.optString("name");
                    final String func = right.optString("func");
                    String icon = right.optString("icon");
                    // The return ends execute; since the right section is the last step, only the
                    // remaining right-side setup is skipped.
                    if (!exist) {
                        topBarManage.setRightImg(exist);// 不显示右侧按钮
                        return;
                    }

                    topBarManage.setRightImg(exist);

                    // The suffix picks the display mode: names ending in .jpeg or .png are shown
                    // as icons, and anything else as text. For example, "a.png^b.png" shows two
                    // icons, while "Save" shows one text button.
                    boolean isImageByJPEG = name.endsWith(".jpeg");//以.jpeg结尾
                    boolean isImageByPNG = name.endsWith(".png");//以.png结尾
                    if (isImageByJPEG) {//用图标来显示的title
                        topBarManage.setRightImgOrTv(true, "icon");

                        if (!name.contains("^")) {//没参数
                            topBarManage.setRightIvOne(true, name, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    topBarManage.getResponseCallback().onCallback(func);
                                }
                            });
                        } else {
                            // Names and funcs are split on "^", escaped because split takes a
                            // regex, and paired by index. With name "a.jpeg^b.jpeg^c.jpeg" and
                            // func "f1^f2", the third icon has no function and its click does
                            // nothing.
                            final String[] split = name.split("\\^");//两个或者三个
                            final String[] funcsplit = func.split("\\^");
                            for (int i = 0; i < split.length; i++) {
                                final int finalI = i;
                                topBarManage.setRightIvTwoOrThree(i, true, split[i], new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // This bounds check covers a func list shorter than the
                                        // name list.
                                        if (finalI < funcsplit.length) {
                                            topBarManage.getResponseCallback().onCallback(funcsplit[finalI]);
                                        }
                                    }
                                });
                            }
                        }
                    } else if (isImageByPNG) {//用图标来显示的title
                        topBarManage.setRightImgOrTv(true, "icon");

                        if (!name.contains("^")) {//没参数
                            topBarManage.setRightIvOne(true, name, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    topBarManage.getResponseCallback().onCallback(func);
                                }
                            });
                        } else {
                            final String[] split = name.split("\\^");//两个或者三个
                            final String[] funcsplit = func.split("\\^");
                            for (int i = 0; i < split.length; i++) {
                                final int finalI = i;
                                topBarManage.setRightIvTwoOrThree(i, true, split[i], new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (finalI < funcsplit.length) {
                                            topBarManage.getResponseCallback().onCallback(funcsplit[finalI]);
                                        }
                                    }
                                });
                            }
                        }
                    } else {//用字和图标结合来显示的title

                        // zjrcu_add is the one name on the text path that is shown as an icon,
                        // through setRightIvAdd, rather than as a label.
                        if (name.equals("zjrcu_add")) {
                            topBarManage.setRightImgOrTv(true, "icon");
                        } else {
                            topBarManage.setRightImgOrTv(true, "name");
                        }

                        if (!name.contains("^")) {//没参数

                            if (name.equals("zjrcu_add")) {//添加的
                                topBarManage.setRightIvAdd(true, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        topBarManage.getResponseCallback().onCallback(func);
                                    }
                                });
                            } else {
                                topBarManage.setRightTvOne(true, name, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // An empty func leaves a text button that does nothing
                                        // when clicked, unlike the left button, which closes the
                                        // activity in that case.
                                        if (!func.equals("")) {
                                            topBarManage.getResponseCallback().onCallback(func);
                                        }
                                    }
                                });
                            }

                        } else {
                            // Several text labels are paired with functions by index in the same
                            // way as the icon path, using setRightTvTwoOrThree.
                            final String[] split = name.split("\\^");//两个或者三个
                            final String[] funcsplit = func.split("\\^");
                            for (int i = 0; i < split.length; i++) {
                                final int finalI = i;
                                topBarManage.setRightTvTwoOrThree(i, true, split[i], new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (finalI < funcsplit.length) {
                                            topBarManage.getResponseCallback().onCallback(funcsplit[finalI]);
                                        }
                                    }
                                });
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            // Only the JSONObject constructor throws here, since the opt reads do not, so a bad
            // params string leaves the bar untouched.
            Logs.e("Exception", e.getMessage(), e);
        }
    }

    /**
     * Supplies the manager that execute configures; until it is set, execute parses the params and
     * changes nothing.
     */
    public void setTopBarManage(YTWebTopBarManage topBarManage) {
        this.topBarManage = topBarManage;
    }
}
