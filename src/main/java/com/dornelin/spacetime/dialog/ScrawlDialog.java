/*
 * Hosts a drawing board in a centred dialog as wide as the screen. Its controls close, clear, step
 * back, step forward, set stroke width, choose a brush shape and launch an image picker. The
 * constructor inflates the view once and wires every control straight to the ScrawlBoardView. show
 * attaches that view and sizes the window on each call. paintType remembers the last shape chosen
 * in the radio group, so switching back from the special type restores it. Callers reach the
 * drawing through getBoard, handle the confirm button through setConfirmListener, and can replace
 * the background from a file path with loadBackground.
 */
package com.dornelin.spacetime.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

import androidx.annotation.IdRes;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.DensityUtils2;
import com.dornelin.spacetime.widget.draw.BitmapUtil;
import com.dornelin.spacetime.widget.draw.ScrawlBoardView;

public class ScrawlDialog extends Dialog {

    View dialogView;
    private Context context;

    private ScrawlBoardView boardView;
    private RadioGroup paintTypeGroup;
    private TextView confirmView;

    /**
     * Last shape chosen in the radio group, and the one the general button applies again. It
     * starts at 3, the same value as the hollow option.
     */
    private int paintType = 3;

    public ScrawlDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        createView(context);
    }

    @Override
    public void show() {
        // The content view, outside-touch cancelling and the window width (the full screen width
        // from DensityUtils2) are set on every call, before super.show.
        setContentView(dialogView);
        setCanceledOnTouchOutside(true);
        if (getWindow() != null) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.width = DensityUtils2.getScreenWidth(context) * 1;
            getWindow().setAttributes(lp);
            getWindow().setGravity(Gravity.CENTER);
            getWindow().setWindowAnimations(R.style.dialog_anim);
        }
        super.show();
    }

    /**
     * Runs once from the constructor. Only confirmView, boardView and paintTypeGroup are kept as
     * fields, and the other views are used only to attach listeners.
     */
    private void createView(Context context) {
        this.context = context;
        // Inflated with no parent, so the root's XML layout params are not applied. The window
        // width is set in show instead.
        dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_scrawl, null);
        ImageView ivClose = dialogView.findViewById(R.id.iv_scrawl_close);
        ImageView ivClear = dialogView.findViewById(R.id.iv_scrawl_clear);
        ImageView ivBack = dialogView.findViewById(R.id.iv_scrawl_backward);
        ImageView ivForward = dialogView.findViewById(R.id.iv_scrawl_forward);
        ImageView ivState = dialogView.findViewById(R.id.iv_scrawl_states);
        confirmView = dialogView.findViewById(R.id.tv_scrawl_confirm);
        boardView = dialogView.findViewById(R.id.scrawl_board);
        paintTypeGroup = dialogView.findViewById(R.id.rg_scrawl_paint_type);
        RadioButton specialType = dialogView.findViewById(R.id.rb_scrawl_special_type);
        RadioButton generalType = dialogView.findViewById(R.id.rb_scrawl_general_type);
        SeekBar seekBar = dialogView.findViewById(R.id.sb_scrawl);
        bindListeners(ivClose, ivClear, ivBack, ivForward, ivState, specialType, generalType, seekBar);
    }

    private void bindListeners(ImageView ivClose, ImageView ivClear, ImageView ivBack,
                               ImageView ivForward, ImageView ivState,
                               RadioButton specialType, RadioButton generalType,
                               SeekBar seekBar) {
        ivForward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boardView.nextPath();
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Each progress value goes straight to the board as the stroke width, so the
                // SeekBar's range sets the range of widths.
                boardView.setStrokeWidth(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScrawlDialog.this.dismiss();
            }
        });

        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boardView.clearScrawlBoard();
            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boardView.cancelPath();
            }
        });

        ivState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The context must be an Activity, or the cast throws. The picked image comes back
                // through that Activity under request code 669.
                CommonUtils.pickImage((Activity) context, 669, 1);
            }
        });

        // The special and general buttons uncheck each other by hand. Special always sets paint
        // type 6, and general applies the remembered paintType.
        specialType.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    boardView.setPaintType(6);
                    generalType.setChecked(false);
                }
            }
        });

        generalType.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    boardView.setPaintType(paintType);
                    specialType.setChecked(false);
                }
            }
        });

        // The default background is decoded now, but resizing waits for boardView.post, so the
        // board has been measured by the time resizeBitmap uses it.
        final Bitmap background = BitmapFactory.decodeResource(context.getResources(), R.drawable.ld_keep_rocording_bg);
        boardView.post(new Runnable() {
            @Override
            public void run() {
                // The post Runnable already runs on the main thread, so the runOnUiThread call
                // inside runs its Runnable at once. That call still needs context to be an
                // Activity.
                final Bitmap bitmap = BitmapUtil.resizeBitmap(background, boardView, context);
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        boardView.setBackgroud(bitmap);
                    }
                });
            }
        });

        paintTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int type) {
                // Each option stores its shape number and applies it: pen 1, solid 2, hollow 3,
                // dot_x 4, rect_x 5. Any other id changes nothing.
                switch (type) {
                    default:
                        break;
                    case R.id.rb_scrawl_pen:
                        paintType = 1;
                        boardView.setPaintType(paintType);
                        break;
                    case R.id.rb_scrawl_solid:
                        paintType = 2;
                        boardView.setPaintType(paintType);
                        break;
                    case R.id.rb_scrawl_hollow:
                        paintType = 3;
                        boardView.setPaintType(paintType);
                        break;
                    case R.id.rb_scrawl_rect_x:
                        paintType = 5;
                        boardView.setPaintType(paintType);
                        break;
                    case R.id.rb_scrawl_dot_x:
                        paintType = 4;
                        boardView.setPaintType(paintType);
                        break;
                }
            }
        });
    }

    /**
     * confirmView is found in the constructor, so a listener can be set before the dialog is
     * shown.
     */
    public void setConfirmListener(View.OnClickListener listener) {
        confirmView.setOnClickListener(listener);
    }

    public ScrawlBoardView getBoard() {
        return boardView;
    }

    /**
     * Decodes the file at full size. BitmapFactory.decodeFile returns null for a path it can't
     * decode, and that null is what reaches resizeBitmap.
     */
    public void loadBackground(String uri) {
        final Bitmap background = BitmapFactory.decodeFile(uri);
        boardView.post(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = BitmapUtil.resizeBitmap(background, boardView, context);
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        boardView.setBackgroud(bitmap);
                    }
                });
            }
        });
    }
}
