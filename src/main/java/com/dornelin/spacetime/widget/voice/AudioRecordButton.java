/*
 * Hold-to-record audio button with the same flow as the other recorder button. A long press starts
 * the recorder, the start callback shows the dialog and starts a 100ms timer thread, and release
 * keeps, cancels or rejects the recording as too short. Files go under a demo_recorder_audios
 * folder in external storage, and states switch between drawable backgrounds. isRecording and
 * recordSeconds are plain fields shared between the timer thread and the handler and touch code,
 * with no lock or thread identity check. Several touch paths log whether the event is UP or
 * CANCEL.
 */
package com.dornelin.spacetime.widget.voice;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.ui.voice.AudioRecorder;
import com.dornelin.spacetime.ui.voice.RecordDialog;
import com.dornelin.spacetime.utils.AppUtil;

public class AudioRecordButton extends Button implements AudioRecorder.RecorderCallback{

    public AudioRecordButton (Context context) {
        this(context, null);
    }

    private int mCurrentState = 1;

    private boolean isRecording = false;

    private RecordDialog recordDialog;

    private AudioRecorder recorder;

    private float recordSeconds = 0;

    private AudioFinishRecorderListener finishListener;

    /**
     * Builds the dialog and a recorder writing under external storage, registers itself for
     * recorder callbacks, and sets the idle look.
     */
    public AudioRecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        recordDialog = new RecordDialog(getContext());
        recorder = AudioRecorder.create(Environment.getExternalStorageDirectory() +
                "/demo_recorder_audios");
        recorder.setRecorderCallback(this);
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                longPressed = true;
                // Drops any queued delayed dismiss without running it, so the dialog of the new
                // recording is not closed by a message left from a too-short one.
                handler.removeMessages(MSG_DIALOG_DIMISS);
                recorder.startRecord();
                return false;
            }
        });
        setBackgroundResource(R.drawable.button_recordnormal);
        setText(R.string.normal);
    }

    public void setAudioFinishRecorderListener(AudioFinishRecorderListener listener) {
        finishListener = listener;
    }

    public interface AudioFinishRecorderListener {
        void onFinished(float recordTime, String filePath);
    }

    @Override
    public void onRecordStart() {
        // Goes through the handler so the dialog and timer start on the handler's thread.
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
                    // Re-checked after the sleep so a reset during the wait adds no more time.
                    if (!isRecording) {
                        break;
                    }
                    recordSeconds += 0.1f;

                    // At 60s the completion is posted once and the loop ends; below that each tick
                    // asks for a volume refresh.
                    if(recordSeconds >= 60) {
                        handler.sendEmptyMessage(MSG_RECORD_COMPLETE);
                        break;
                    }else {
                        handler.sendEmptyMessage(MSG_VOLOME_CHAHE);
                    }

                } catch (InterruptedException e) {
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
                    // The dialog, recording flag and timer are set up only when the view has a
                    // context.
                    if (getContext()!=null) {
                        recordDialog.show();
                        isRecording = true;
                        // Each start launches a new thread; a thread from an earlier recording
                        // stops only through isRecording.
                        new Thread(recordTimer).start();
                    }
                    break;

                case MSG_VOLOME_CHAHE:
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
                        // Reports the elapsed seconds, about 60, and the file path before the
                        // reset.
                        finishListener.onFinished(recordSeconds, recorder.getFilePath());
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

                // Switches between recording and want-to-cancel only after recording has really
                // begun.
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
                // No long press came first: reset and treat the release as an ordinary button
                // touch.
                if (!longPressed) {
                    reset();
                    return super.onTouchEvent(event);
                }

                // Never started or under 1s: the file is cancelled and the too-short notice stays
                // up until the dismiss 1300ms later.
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
                        finishListener.onFinished(recordSeconds, recorder.getFilePath());
                    }

                } else if (mCurrentState == STATE_WANT_TO_CANCEL) {
                    recorder.cancel();
                    recordDialog.dismiss();
                }

                // Drops a completion already queued by the timer so the result is not reported a
                // second time.
                handler.removeMessages(MSG_RECORD_COMPLETE);
                reset();
                AppUtil.logI("AudioButton", "--------------------------UP-");
                break;
        }
        AppUtil.logI("AudioButton", "--------------------------TCHTCv-" + (event.getAction() == MotionEvent.ACTION_UP));
        AppUtil.logI("AudioButton", "--------------------------TCHTCcv-" + (event.getAction() == MotionEvent.ACTION_CANCEL));
        return super.onTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only logs whether the event is ACTION_UP; dispatch is otherwise unchanged.
        AppUtil.logI("AudioButton", "--------------------------TCHTC-" + (event.getAction() == MotionEvent.ACTION_UP));
        return super.dispatchTouchEvent(event);
    }

    private void reset() {
        isRecording = false;
        setState(STATE_NO);
        longPressed = false;
        recordSeconds = 0;
    }

    /**
     * Out of bounds means beyond the side edges, or more than 50px above the top or below the
     * bottom.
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
        // Setting the current state again does nothing, so moves within the same state do not
        // re-show the dialog.
        if (mCurrentState != state) {
            mCurrentState = state;

            switch (mCurrentState) {
                case STATE_NO:
                    setBackgroundResource(R.drawable.button_recordnormal);
                    setText(R.string.normal);
                    break;
                case STATE_RECORDING:
                    setBackgroundResource(R.drawable.button_recording);
                    setText(R.string.recording);

                    // The recording dialog is shown only after the recorder has started; a plain
                    // press only changes background and text.
                    if (isRecording) {
                        recordDialog.showRecording();
                    }
                    break;
                case STATE_WANT_TO_CANCEL:
                    setBackgroundResource(R.drawable.button_recording);
                    setText(R.string.want_to_cancle);
                    recordDialog.showCancel();
                    break;
            }
        }

    }

}
