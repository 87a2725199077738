/*
 * Hold-to-record audio button. A long press starts the recorder, and its onRecordStart callback
 * posts MSG_DIALOG_SHOW. The handler then shows the dialog, sets isRecording and starts a timer
 * thread that adds 0.1s every 100ms and posts volume updates, or posts completion at 60s. On
 * release a plain tap only resets. Under 1s of recording the file is cancelled and a too-short
 * notice shows for 1.3s. In the recording state the file is kept and reported, and in the cancel
 * state, entered by dragging out of bounds, it is discarded. timerLock ties isRecording,
 * timerThread and recordSeconds together so an old timer thread stops once reset or replaced.
 */
package com.dornelin.spacetime.ui.voice;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.utils.AppUtil;

@SuppressLint("AppCompatCustomView")
public class AudioRecordTextView extends Button implements AudioRecorder.RecorderCallback{

    public AudioRecordTextView(Context context) {
        this(context, null);
    }

    /**
     * Starts at 1, the value of STATE_NO.
     */
    private int mCurrentState = 1;

    /**
     * Volatile because the timer thread reads it while the handler thread and touch handling write
     * it.
     */
    private volatile boolean isRecording = false;

    private RecordDialog recordDialog;

    private AudioRecorder recorder;

    private volatile float recordSeconds = 0;

    private final Object timerLock = new Object();

    /**
     * The current timer thread; a thread that no longer matches this field leaves its loop.
     */
    private Thread timerThread;

    private OnRecordFinishListener finishListener;

    public AudioRecordTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        recordDialog = new RecordDialog(getContext());
        recorder = AudioRecorder.create(getContext().getCacheDir().getAbsolutePath());
        recorder.setRecorderCallback(this);

        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Marks that the release should finish or cancel a recording rather than act as a
                // plain tap.
                longPressed = true;
                // A delayed dismiss from a too-short recording is still queued, so it is carried
                // out now. That releases the old recorder before the new start and keeps the stale
                // message from closing the new dialog.
                if (handler.hasMessages(MSG_DIALOG_DIMISS)) {
                    handler.removeMessages(MSG_DIALOG_DIMISS);
                    recordDialog.dismiss();
                    recorder.release();
                }
                recorder.startRecord();
                // Returning false leaves the long click unconsumed.
                return false;
            }
        });
        setBackgroundColor(Color.TRANSPARENT);
        setText(R.string.normal);
    }

    public void setAudioFinishRecorderListener(OnRecordFinishListener listener) {
        finishListener = listener;
    }

    public interface OnRecordFinishListener {
        void onRecordFinished(float recordTime, String filePath);
    }

    @Override
    public void onRecordStart() {
        // Sent through the handler so the dialog and the timer start on the handler's thread.
        handler.sendEmptyMessage(MSG_DIALOG_SHOW);
    }

    @Override
    public boolean onPreDraw() {
        return false;
    }

    private final int MSG_DIALOG_SHOW = 0X110;

    private final int MSG_VOLOME_CHAHE = 0X111;

    private final int MSG_DIALOG_DIMISS = 0X112;

    private final int MSG_RECORD_COMPLETE = 0X113;

    private Runnable recordTimer = new Runnable() {
        @Override
        public void run() {
            while (isRecording) {
                try {

                    Thread.sleep(100);
                    synchronized (timerLock) {
                        // Stops once reset has run or a newer timer thread has replaced this one,
                        // so two recordings never share a counter.
                        if (!isRecording || timerThread != Thread.currentThread()) {
                            break;
                        }
                        // One tick adds about 0.1s, so the 60s limit is reached after about 600
                        // ticks.
                        recordSeconds += 0.1f;
                    }

                    // Completion is posted once and the loop ends; otherwise each tick asks for a
                    // volume refresh.
                    if(recordSeconds >= 60) {
                        handler.sendEmptyMessage(MSG_RECORD_COMPLETE);
                        break;
                    }else {
                        handler.sendEmptyMessage(MSG_VOLOME_CHAHE);
                    }

                } catch (InterruptedException e) {
                    // An interrupt is only printed; the loop goes on while isRecording holds.
                    e.printStackTrace();
                }
            }
        }
    };

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_DIALOG_SHOW:

                    recordDialog.show();
                    synchronized (timerLock) {
                        isRecording = true;
                        // Each recording start creates a fresh timer thread and records it as the
                        // current one under the lock.
                        timerThread = new Thread(recordTimer);
                        timerThread.start();
                    }
                    break;

                case MSG_VOLOME_CHAHE:
                    // The dialog's volume display is refreshed from the recorder on every timer
                    // tick.
                    recordDialog.updateVolume(recorder.getVoiceLevel(7));
                    break;

                case MSG_DIALOG_DIMISS:
                    AppUtil.logI("AudioButton", "--------------------------MSG_DIALOG_DIMISS-");
                    recordDialog.dismiss();
                    recorder.release();
                    break;

                case MSG_RECORD_COMPLETE:
                    // 到达最长录音时间，录音完成
                    recordDialog.dismiss();
                    recorder.release();

                    if (finishListener != null) {
                        // Reports the elapsed seconds, about 60 here, and the recorder's file
                        // path.
                        finishListener.onRecordFinished(recordSeconds, recorder.getFilePath());
                    }

                    reset();

                    break;

            }
        }
    };


    private static final int STATE_NO = 1;
    private static final int STATE_RECORDING = 2;
    private static final int STATE_WANT_TO_CANCEL = 3;

    private boolean longPressed;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:

                setState(STATE_RECORDING);

                break;
            case MotionEvent.ACTION_MOVE:

                // The visual state changes only once recording has actually begun.
                if (isRecording) {
                    if (isOutOfBounds(x, y)) {
                        setState(STATE_WANT_TO_CANCEL);
                    } else {
                        setState(STATE_RECORDING);
                    }
                }

                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // No long press came first, so this was a plain tap: reset and let Button handle
                // it.
                if (!longPressed) {
                    reset();
                    return super.onTouchEvent(event);
                }

                // Recording never started, or ran under 1s. The recorder is cancelled and the
                // too-short notice stays up until the delayed dismiss 1300ms later.
                if (!isRecording || recordSeconds < 1.0f) {

                    recordDialog.showTooShort();
                    // 录音时间短，不发送录音
                    recorder.cancel();
                    handler.sendEmptyMessageDelayed(MSG_DIALOG_DIMISS, 1300);
                    AppUtil.logI("AudioButton", "--------------------------NO_STATE_RECORDING-");

                } else if (mCurrentState == STATE_RECORDING) {

                    // 正常录制结束
                    AppUtil.logI("AudioButton", "--------------------------STATE_RECORDING-");
                    recordDialog.dismiss();
                    recorder.release();

                    if (finishListener != null) {
                        finishListener.onRecordFinished(recordSeconds, recorder.getFilePath());
                    }

                } else if (mCurrentState == STATE_WANT_TO_CANCEL) {
                    recorder.cancel();
                    recordDialog.dismiss();
                }

                // Drops a 60s completion posted just before release so the result is not reported
                // twice.
                handler.removeMessages(MSG_RECORD_COMPLETE);
                reset();

                break;
        }
        return super.onTouchEvent(event);
    }

    private void reset() {
        synchronized (timerLock) {
            isRecording = false;
            timerThread = null;
        }
        setState(STATE_NO);
        longPressed = false;
        synchronized (timerLock) {
            recordSeconds = 0;
        }
    }

    /**
     * Horizontal limits are the view's own edges; vertically there is 50px of slack, e.g. height
     * 100 keeps y from -50 to 150 inside.
     */
    private boolean isOutOfBounds(int x, int y) {
        if (x < 0 || x > getWidth())
            return true;
        if (y < -50 || y > getHeight() +50) {
            return true;
        }
        return false;
    }

    private void setState(int state) {
        // Repeated MOVE events with the same state return here, so the dialog is not re-shown on
        // every move.
        if (mCurrentState != state) {
            mCurrentState = state;

            switch (mCurrentState) {
                case STATE_NO:
                    setBackgroundColor(Color.TRANSPARENT);
                    setText(R.string.normal);
                    break;
                case STATE_RECORDING:
                    setBackgroundColor(Color.TRANSPARENT);
                    setText(R.string.recording);

                    // The recording dialog appears only after the recorder has started; a plain
                    // press just changes the text.
                    if (isRecording) {
                        recordDialog.showRecording();
                    }
                    break;
                case STATE_WANT_TO_CANCEL:
                    setBackgroundColor(Color.TRANSPARENT);
                    setText(R.string.want_to_cancle);
                    recordDialog.showCancel();
                    break;
            }
        }

    }

}
