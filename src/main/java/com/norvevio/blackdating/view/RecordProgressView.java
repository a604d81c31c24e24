/*
 * Records microphone audio to an AAC file while a ring around the record button fills clockwise
 * from 12 o'clock over at most 60 seconds. startRecord picks a new file name, starts the animator
 * whose values drive progress and redraws, and starts the MediaRecorder. endRecord stops the
 * animation, clears the ring and hands over to finishRecord. finishRecord then either deletes the
 * file and reports a cancel, or stops the recorder and reports the file path and its length in
 * seconds to the listener.
 */
package com.norvevio.blackdating.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.norvevio.blackdating.R;
import com.galbeto.datinglibrary.utils.ScreenUtils;

import java.io.File;

public class RecordProgressView extends View {
    private Paint mPaint;
    private int recordButtonSize;
    private int outside_add_size;
    /**
     * finishRecord discards recordings shorter than MIN_INTERVAL_TIME or longer than
     * MAX_INTERVAL_TIME milliseconds.
     */
    private int MIN_INTERVAL_TIME = 1000;//1s
    private int MAX_INTERVAL_TIME = 60000;//60s
    /**
     * Animates the sweep angle from 0 to 362 degrees; drawArc draws a full circle for any sweep of
     * 360 or more.
     */
    private ValueAnimator record_anim;
    private float progress;
    private RectF rectF;
    /**
     * The animation length equals MAX_INTERVAL_TIME, so the ring completes at the 60 s limit.
     */
    private int duration;
    private MediaRecorder mRecorder;
    private String mFile;
    private long startTime;
    private OnFinishedRecordListener finishedListener;

    public RecordProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        recordButtonSize = ScreenUtils.dip2px(105);
        outside_add_size = ScreenUtils.dip2px(2);
        // The arc's box is inset outside_add_size from the top-left corner, and the stroke of that
        // same width is centred on the box edge.
        rectF = new RectF(outside_add_size, outside_add_size, recordButtonSize, recordButtonSize);

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        duration = MAX_INTERVAL_TIME;
        mFile = getContext().getFilesDir() + "/voice_" + System.currentTimeMillis() + ".aac";
        startTime = System.currentTimeMillis();
        // Created once and reused by every startRecord.
        record_anim = ValueAnimator.ofFloat(0, 362);

    }

    public RecordProgressView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Ignores the parent's measure specs: the view is always a square of the button size plus
        // the margin on both sides.
        setMeasuredDimension(recordButtonSize + outside_add_size * 2, recordButtonSize + outside_add_size * 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setAntiAlias(true);  //消除锯齿
        mPaint.setColor(getResources().getColor(R.color.colorPrimary));
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(outside_add_size);
        // Sweeps progress degrees clockwise; at progress 0 nothing is drawn.
        canvas.drawArc(rectF, -90, progress, false, mPaint);  //-90是12点方向
    }

    private void startAnim() {
        record_anim.setInterpolator(new LinearInterpolator());
        record_anim.setDuration(duration);
        // Each start adds another update listener; endRecord removes them all, so listeners do not
        // pile up across recordings.
        record_anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        record_anim.start();
    }

    public void startRecord() {
        startTime = System.currentTimeMillis();
        // Each recording gets its own file.
        mFile = getContext().getFilesDir() + "/voice_" + System.currentTimeMillis() + ".aac";

        startAnim();
        startRecording();
    }

    private void startRecording() {
        if (mRecorder == null) {
            mRecorder = new MediaRecorder();
        }
        try {
            // MediaRecorder needs this order: source, then output format, then encoder and file,
            // then prepare before start.
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);                                //音频输入源
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);                         //设置输出格式
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);                              //设置音频编码
            mRecorder.setOutputFile(mFile);
            mRecorder.prepare();
            mRecorder.start();
        } catch (Exception e) {
            Log.i("failed!", e.getMessage());
            mRecorder.release();
            mRecorder = null;
            // A recording that cannot start (no microphone permission, microphone busy) ends as
            // cancelled.
            endRecord(false);
        }
    }

    private void stopRecording() {
        try {
            if (mRecorder != null) {
                try {
                    mRecorder.stop();
                    mRecorder.reset();//You can reuse the object by going back to setAudioSource() step
                    mRecorder.release(); //Now the object cannot be reused
                    mRecorder = null;
                } catch (RuntimeException e) {
                    // stop throws when nothing was recorded yet; the recorder is freed all the same.
                    e.printStackTrace();
                    mRecorder.release();
                    mRecorder = null;
                }

            }
        } catch (Throwable e) {
            throw e;
        }
    }

    private void finishRecord(boolean isSendMessage) {
        Log.d("finishRecord", "finishRecord");
        // The recording is cancelled if any condition holds. For example, 800 ms is too short and
        // 61000 ms too long, even with isSendMessage true, while 15000 ms with isSendMessage true
        // is delivered.
        long intervalTime = System.currentTimeMillis() - startTime;
        if (intervalTime < MIN_INTERVAL_TIME || intervalTime > MAX_INTERVAL_TIME || !isSendMessage) {
            // On the cancel path the file is deleted before the recorder is stopped.
            new File(mFile).delete();
            if (finishedListener != null) {
                finishedListener.onCancelRecord();
            }
            stopRecording();
        } else {
            // The recorder is stopped and released before MediaPlayer opens the file.
            stopRecording();

            // The player's length of the file, or the recorded time when the file cannot be read.
            int time = (int) intervalTime;
            MediaPlayer mp = new MediaPlayer();
            try {
                mp.setDataSource(mFile);
                mp.prepare();
                time = mp.getDuration();
            } catch (Exception e) {

            }
            mp.release();
            if (finishedListener != null) {
                // Reported in whole seconds by integer division: a duration of 15700 ms gives 15.
                finishedListener.onFinishedRecord(mFile, time / 1000);
            }
        }
    }

    public void endRecord(boolean isSendMessage) {

        // Stops the ring and drops its listeners, then resets progress to 0 and redraws so the
        // ring is gone before the outcome is reported.
        record_anim.cancel();
        record_anim.removeAllUpdateListeners();
        record_anim.removeAllListeners();
        progress = 0;
        invalidate();

        finishRecord(isSendMessage);
    }

    /**
     * Only a listener set when finishRecord runs is told the outcome; with none, the file is still
     * kept or deleted silently.
     */
    public void setFinishedListener(OnFinishedRecordListener finishedListener) {
        this.finishedListener = finishedListener;
    }

    public interface OnFinishedRecordListener {
        void onFinishedRecord(String audioPath, int time);

        void onCancelRecord();
    }
}
