/*
 * A hold-to-record button: pressing starts recording and a 150 ms tick on the view's Handler,
 * which adds 150 ms to recordedDuration, reports it through the callback and redraws; releasing or
 * cancelling stops it. onMeasure sizes the view and places the arc bounds on the box of the
 * centred play bitmap. onDraw then draws the stop or play bitmap there with a progress arc over
 * it. The callback must be set before the first touch, because onTouch and the tick call it with
 * no null check.
 */
package com.dravator.alrecord.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dravator.alrecord.R;
import com.dravator.basic.common.utils.HToast;
import com.dravator.basic.dao.appConfig.AppThemeInstance;

public class CircleProgressImageView extends View implements View.OnTouchListener {

  public final int        strokeWidth;
  public final RectF      arcBounds;
  public final Paint      paint;
  public final Context    context;
  public final Bitmap     playBitmap;
  public final Bitmap     stopBitmap;
  public       int        viewWidth;
  public       int        viewHeight;
  public       int        recordedDuration;
  public       boolean    recording;
  /**
   * Time limits are in milliseconds; recordedDuration equal to maxDuration gives a full circle.
   */
  public       int        maxDuration = 59 * 1000;
  public       int        minDuration = 3 * 1000;
  public       onCallBack callBack;

  public CircleProgressImageView(Context context) {
    this(context, null);
  }

  public CircleProgressImageView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public CircleProgressImageView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    strokeWidth = 20;
    this.context = context;

    TypedArray tya = context.obtainStyledAttributes(
            attrs, R.styleable.circle_progress_image_attrs);

    // Both images fall back to the same drawable when the attribute is absent from the layout.
    int playImgRes = tya.getResourceId(
            R.styleable.circle_progress_image_attrs_play_image, R.drawable.ic_record_bg);
    int stopImgRes = tya.getResourceId(
            R.styleable.circle_progress_image_attrs_stop_image, R.drawable.ic_record_bg);

    tya.recycle();

    playBitmap = BitmapFactory.decodeResource(context.getResources(), playImgRes);
    stopBitmap = BitmapFactory.decodeResource(context.getResources(), stopImgRes);
    arcBounds = new RectF();
    paint = new Paint();
    paint.setAntiAlias(true);

    setOnTouchListener(this);
  }

  @Override public final void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    canvas.drawColor(Color.TRANSPARENT);
    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeWidth(strokeWidth);
    if (AppThemeInstance.getInstance().treadAsBlue())
      paint.setColor(context.getColor(R.color.color_3a95e6));
    else
      paint.setColor(context.getColor(R.color.color_e15250));



    // Integer halves centre the bitmap; a 200 px view with a 120 px bitmap gives sx = 100 - 60 =
    // 40.
    float sx = (viewWidth / 2) - (playBitmap.getWidth() / 2);
    float sy = (viewHeight / 2) - (playBitmap.getHeight() / 2);
    //Bitmap must be within canvas area
    if (recording) {
      canvas.drawBitmap(stopBitmap, sx, sy, paint);
    } else {
      canvas.drawBitmap(playBitmap, sx, sy, paint);
    }

    // The float cast avoids integer division to 0. For example, 15000 / 59000 * 360 gives about
    // 91.5 degrees, swept clockwise from -90, which is twelve o'clock.
    float sweepAngle = (float) recordedDuration / maxDuration * 360;
    canvas.drawArc(arcBounds, -90, sweepAngle, false, paint);
  }

  @Override public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    int validWidth = 200;
    int validHeight = 200;

    // EXACTLY takes the parent's size, AT_MOST caps it at 200 px, and UNSPECIFIED uses 200 px.
    int widthMode = MeasureSpec.getMode(widthMeasureSpec);
    int widthSize = MeasureSpec.getSize(widthMeasureSpec);
    if (widthMode == MeasureSpec.EXACTLY) {
      viewWidth = widthSize;
    } else if (widthMode == MeasureSpec.AT_MOST) {
      viewWidth = Math.min(widthSize, validWidth);
    } else {
      viewWidth = validWidth;
    }
    int heightMode = MeasureSpec.getMode(heightMeasureSpec);
    int heightSize = MeasureSpec.getSize(heightMeasureSpec);
    if (heightMode == MeasureSpec.EXACTLY) {
      viewHeight = heightSize;
    } else if (heightMode == MeasureSpec.AT_MOST) {
      viewHeight = Math.min(heightSize, validHeight);
    } else {
      viewHeight = validHeight;
    }
    // The arc rectangle is the same box as the bitmap, so the stroke, 20 px wide, is drawn centred
    // on the bitmap's edge.
    arcBounds.left = (viewWidth / 2) - (playBitmap.getWidth() / 2);
    arcBounds.top = (viewHeight / 2) - (playBitmap.getHeight() / 2);
    arcBounds.right = (viewWidth / 2) + (playBitmap.getWidth() / 2);
    arcBounds.bottom = (viewHeight / 2) + (playBitmap.getHeight() / 2);
  }

  @Override public final boolean onTouch(View v, MotionEvent event) {
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      // A second ACTION_DOWN while recording is ignored, so only one tick chain is started.
      if (!recording) {
        recording = true;
        // Clearing queued ticks first keeps two chains from running and adding 300 ms per
        // interval.
        handler.removeMessages(1);
        handler.sendMessageDelayed(handler.obtainMessage(1), 150);
        callBack.onStartRecord();
      }
    } else if (event.getAction() == MotionEvent.ACTION_CANCEL
        || event.getAction() == MotionEvent.ACTION_UP) {
      //录制时间短于最短录制时长
      if (recordedDuration < minDuration) {
        // Shows minDuration in whole seconds, so 3000 shows as 3, then stops and returns early.
        HToast.showToast("\u6700\u77ed\u5f55\u5236" + minDuration / 1000 + "s");
        recording = false;
        callBack.onRecordStop();
        return true;
      }
      callBack.onRecordStop();
      recording = false;
    }
    // Consuming every event keeps the following ACTION_UP and ACTION_CANCEL coming to this
    // listener.
    return true;
  }

  public void setCallBack(onCallBack callBack) {
    this.callBack = callBack;
  }

  public void setMaxDuration(int duration) {
    this.maxDuration = duration;
  }

  public void setMinDuration(int duration) {
    this.minDuration = duration;
  }

  public interface onCallBack {
    void onStartRecord();
    void onRecordStop();
    void onProgressChanged(int value);
  }

  // Advances the recorded duration every 150 ms while recording
  public final Handler handler = new Handler() {
    @Override
    public final void handleMessage(Message msg) {
      // Message 1 is the only tick; the chain ends at the first tick that finds recording false.
      if (msg.what == 1) {
        if (recording) {
          recordedDuration += 150;
          callBack.onProgressChanged(recordedDuration);
          // Reaching maxDuration clears recording, so the tick posted below is the last; it does
          // nothing.
          if (recordedDuration >= maxDuration) {
            recording = false;
            invalidate();
          }
          invalidate();
          handler.sendMessageDelayed(handler.obtainMessage(1), 150);
        }
      }
      super.handleMessage(msg);
    }
  };
}
