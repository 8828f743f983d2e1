/*
 * Stand-in for the speech-to-text service (a vendor speech recogniser, which cannot be had here):
 * its listening dialog takes the words as typed text, and "完成" hands them on as the recognised
 * text. Registered as the SttService provider (/speech/SttService).
 */
package com.dravator.speech;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.EditText;

import com.dravator.basic.common.service.SttService;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class SttServiceImpl implements SttService {

    private AlertDialog dialog;

    @Override
    public void init(Context context) {
    }

    @Override
    public void showTtsDialog(Context context, Function1<String, Unit> onResult) {
        releaseTtsDialog();
        EditText words = new EditText(context);
        words.setHint("请说话…");
        dialog = new AlertDialog.Builder(context)
                .setTitle("语音输入")
                .setView(words)
                .setPositiveButton("完成", (d, which) -> onResult.invoke(words.getText().toString()))
                .setNegativeButton("取消", null)
                .show();
    }

    @Override
    public void pauseTtsDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void releaseTtsDialog() {
        pauseTtsDialog();
        dialog = null;
    }
}
