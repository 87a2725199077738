/*
 * Shows a full-width drawing dialog built around a ScrawlBoardView. The constructor inflates the
 * layout once and wires every control, and show() attaches that view and sizes the window. Toolbar
 * images clear, undo, redo or close; a seek bar sets the stroke width; color radios and pen/erase
 * buttons choose the paint type, with lastColor remembering the pen color while erasing. The board
 * background starts as a bundled image and can be replaced from a file path through setPic. The
 * context must be an Activity, because image picking and background updates cast it.
 */
package com.dornelin.spacetime.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import androidx.annotation.IdRes;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.utils.DeviceUtils;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.widget.draw.BitmapUtil;
import com.dornelin.spacetime.widget.draw.ScrawlBoardView;

public class TuYaDialog extends Dialog {

    View confirmView;
    private ScrawlBoardView boardView;
    private RadioGroup colorGroup;
    private TextView tv_send;

    private boolean isErase = false;
    /**
     * Paint type restored when the pen button is checked. It starts at 3, the same value the red
     * radio sets, and every listed color radio overwrites it.
     */
    private int lastColor = 3;

    /**
     * Every constructor stores the context before init, because init inflates through it; init
     * then assigns it again from the same argument.
     */
    public TuYaDialog(Context context) {
        super(context);
        this.context = context;
        init(context);
    }

    public TuYaDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        init(context);
    }

    protected TuYaDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
        init(context);
    }

    /**
     * Inflates the layout without a parent and looks up the controls; the view is only placed into
     * the window later, by show().
     */
    private void init(Context activity) {
        context = activity;

        confirmView = LayoutInflater.from(context).inflate(R.layout.dialog_tu_ya, null);
        ImageView iv_close = confirmView.findViewById(R.id.iv_close);
        ImageView iv_delete = confirmView.findViewById(R.id.iv_delete);
        ImageView iv_back = confirmView.findViewById(R.id.iv_back);
        ImageView iv_next = confirmView.findViewById(R.id.iv_next);
        ImageView iv_picture = confirmView.findViewById(R.id.iv_picture);
        tv_send = confirmView.findViewById(R.id.tv_send);
        boardView = confirmView.findViewById(R.id.sbv);
        colorGroup = confirmView.findViewById(R.id.color_group);
        RadioButton rb_erase = confirmView.findViewById(R.id.rb_erase);
        RadioButton rb_pen = confirmView.findViewById(R.id.rb_pen);
        SeekBar id_seekBar = confirmView.findViewById(R.id.id_seekBar);

        setListener(iv_close, iv_delete, iv_back, iv_next, iv_picture, rb_erase, rb_pen, id_seekBar);
    }

    private void setListener(ImageView iv_close, ImageView iv_delete, ImageView iv_back, ImageView iv_next, ImageView iv_picture, final RadioButton rb_erase, final RadioButton rb_pen, SeekBar id_seekBar) {

       iv_next.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               boardView.nextPath();
           }
       });
        id_seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The raw progress value becomes the stroke width, so the seek bar's range in the
                // layout is the width range.
                boardView.setStrokeWidth(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boardView.clearScrawlBoard();
            }
        });
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boardView.cancelPath();
            }
        });
        iv_picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast requires the dialog's context to be an Activity.
                CommonUtils.pickImage((Activity) context, 669, 1);
            }
        });


        // The erase and pen buttons uncheck each other here, so at most one stays checked after
        // the user checks one; an uncheck alone changes nothing on the board.
        rb_erase.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // 6 is the paint type this dialog applies whenever erasing is chosen.
                    boardView.setPaintType(6);
                    rb_pen.setChecked(false);
                }
            }
        });
        rb_pen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Reapplying lastColor makes a return from the eraser resume the last picked
                    // color: green sets 5, erase sets 6, pen sets 5 again.
                    boardView.setPaintType(lastColor);
                    rb_erase.setChecked(false);
                }
            }
        });

        // The bundled start image is decoded now, on the calling thread, but it is resized only
        // when the board runs the posted task.
        final Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.emty);

        // post defers the work until the board view is attached, so resizeBitmap gets a board that
        // is in the view tree. The inner runOnUiThread runs at once, because posted tasks already
        // run on the UI thread.
        boardView.post(new Runnable() {
            @Override
            public void run() {
                final Bitmap resizeBitmap = BitmapUtil.resizeBitmap(bitmap, boardView, context);
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        boardView.setBackgroud(resizeBitmap);
                    }
                });
            }
        });


        colorGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Picking a color updates both the board and lastColor, so a later pen re-check
                // restores it. Ids not listed leave both unchanged.
                switch (checkedId) {
                    case R.id.black_radio:
                        lastColor = 2;
                        boardView.setPaintType(2);
                        break;
                    case R.id.green_radio:
                        lastColor = 5;
                        boardView.setPaintType(5);
                        break;
                    case R.id.blue_radio:
                        lastColor = 4;
                        boardView.setPaintType(4);
                        break;
                    case R.id.red_radio:
                        lastColor = 3;
                        boardView.setPaintType(3);
                        break;
                    case R.id.white_radio:
                        lastColor = 1;
                        boardView.setPaintType(1);
                        break;
                }
            }
        });
    }

    private Context context;

    /**
     * Sets the content view on each show, spans the screen width from DeviceUtils, centers the
     * window and applies the rising animation before the real show.
     */
    @Override
    public void show() {
        setContentView(confirmView);
        setCanceledOnTouchOutside(true);

        if (getWindow() != null) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // The factor of 1 keeps the full screen width.
            lp.width = DeviceUtils.getScreenWidth(context) * 1;
            getWindow().setAttributes(lp);
            getWindow().setGravity(Gravity.CENTER);
            getWindow().setWindowAnimations(R.style.Animation_Bottom_Rising);
        }
        super.show();

    }

    /**
     * The action for the send label is left to the caller, which can read the drawing through
     * getBoardView.
     */
    public void setSend(View.OnClickListener listener) {
        tv_send.setOnClickListener(listener);
    }

    public ScrawlBoardView getBoardView() {
        return boardView;
    }

    /**
     * Replaces the board background with the image at path, resized by the same posted route as
     * the start image; this also needs an Activity context.
     */
    public void setPic(String path) {
        final Bitmap bitmap = BitmapFactory.decodeFile(path);

        boardView.post(new Runnable() {
            @Override
            public void run() {
                final Bitmap resizeBitmap = BitmapUtil.resizeBitmap(bitmap, boardView, context);
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        boardView.setBackgroud(resizeBitmap);
                    }
                });
            }
        });
    }
}
