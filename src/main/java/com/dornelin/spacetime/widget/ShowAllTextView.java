/*
 * Cuts its text to a set number of lines and ends it with "..." followed by a clickable "阅读更多"
 * span that reports taps to a listener. Text passed to setMyText is laid out first; a posted
 * runnable then measures the layout, cuts the text at the last allowed line and appends the span.
 * Its own touch handling follows the span under the finger from press to release. The span is
 * tinted while pressed, and its click fires only if the release comes while still on it.
 */
package com.dornelin.spacetime.widget;

import android.content.Context;
import android.graphics.Paint;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 显示更多
 */

public class ShowAllTextView extends TextView {
    public ShowAllTextView(Context context) {
        super(context);
    }

    public ShowAllTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 最大显示行数
     */
    private int maxShowLines = 0;
    /**
     * 用户响应的span
     */
    private ClickableSpan pressedSpan = null;

    /**
     * span消费的标记
     */
    private boolean spanConsumed = false;

    /**
     * 设置文本
     *
     * @param text text
     */
    public void setMyText(CharSequence text) {
        super.setText(text);
        // Posting puts off the cut until the new text has been laid out, so that getLineCount and
        // getLayout reflect it.
        post(new Runnable() {
            @Override
            public void run() {
                appendExpandSpan();
            }
        });
    }

    /**
     * 设置文本
     *
     * @param resid resid
     */
    public void setMyText(int resid) {
        CharSequence text = getContext().getResources().getText(resid);
        setMyText(text);
    }

    /**
     * 添加“点击显示全部”span
     */
    private void appendExpandSpan() {
        // A maxShowLines of 0, the default, or text that already fits leaves the text untouched.
        if (maxShowLines > 0 && maxShowLines < getLineCount()) {
            CharSequence fullText = getText();
            try {
                int end;

                // The suffix is measured with the view's own paint, so the fit check below
                // compares widths in the same units.
                int ELLIPSIZE_LENGTH = measureTextWidth(getPaint(), "...阅读更多");
                float lastLineWidth = getLayout().getLineRight(maxShowLines - 1);

                // When the last allowed line is too full for the suffix, 6 characters are cut from
                // its end, and 4 more if the suffix still does not fit. Otherwise the text is cut
                // exactly at the end of that line.
                if (lastLineWidth + ELLIPSIZE_LENGTH >= getLayout().getWidth()) {
                    end = getLayout().getLineEnd(maxShowLines - 1) - 6;
                    setText(getText().subSequence(0, end));

                    if (getLayout().getLineRight(maxShowLines - 1) + ELLIPSIZE_LENGTH >= getLayout().getWidth()) {
                        end = getLayout().getLineEnd(maxShowLines - 1) - 4;
                        setText(getText().subSequence(0, end));
                    }
                } else {
                    end = getLayout().getLineEnd(maxShowLines - 1);
                    setText(getText().subSequence(0, end));
                }
                // A trailing newline is dropped so the "..." stays on the last shown line instead
                // of starting a new one.
                if (getText().toString().endsWith("\n") && getText().length() >= 1) {
                    setText(getText().subSequence(0, getText().length() - 1));
                }
                append("...");
                //设置添加的文本的点击样式
                SpannableString expandText = new SpannableString("阅读更多");
                expandText.setSpan(new ExpandSpan(getContext(), spanClickListener), 0, expandText.length(),
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                append(expandText);


            } catch (Exception e) {
                // Any failure, such as a negative cut index on a short last line, falls back to
                // the full text without the span.
                setText(fullText);
            }
        }
    }

    public static int measureTextWidth(Paint p, String text) {
        float[] width = new float[text.length()];
        p.getTextWidths(text, width);
        int textWidth = 0;
        // The int += float compound assignment truncates after each addition: widths of 10.6 and
        // 10.6 give 10, then 20, not 21.
        for (float w : width) {
            textWidth += w;
        }
        return textWidth;
    }

    private ExpandSpan.OnSpanClickListener spanClickListener;

    /**
     * 设置链接点击监听
     *
     * @param onClickListener onClickListener
     */
    public void setOnAllSpanClickListener(ExpandSpan.OnSpanClickListener onClickListener) {
        this.spanClickListener = onClickListener;
    }

    public int getMaxShowLines() {
        return maxShowLines;
    }

    public void setMaxShowLines(int maxShowLines) {
        this.maxShowLines = maxShowLines;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        CharSequence text = getText();
        Spannable stext = Spannable.Factory.getInstance().newSpannable(text);
        // The method returns the flag set on ACTION_DOWN, so a press that misses the span returns
        // false and the view gets no further events of that gesture.
        int action = event.getAction();

        // 按下时查找被响应的span
        if (action == MotionEvent.ACTION_DOWN) {
            pressedSpan = findSpanAt(this, stext,
                    event);
            if (pressedSpan != null) {
                if (pressedSpan instanceof ExpandSpan) {
                    ((ExpandSpan) pressedSpan).setPressed(true);
                }
                Selection.setSelection(stext,
                        stext.getSpanStart(pressedSpan),
                        stext.getSpanEnd(pressedSpan));
                spanConsumed = true;
            } else {
                spanConsumed = false;
            }
        }

        // 抬起时响应被按下的span
        else if (action == MotionEvent.ACTION_UP) {
            if (pressedSpan != null) {
                if (pressedSpan instanceof ExpandSpan) {
                    ((ExpandSpan) pressedSpan).setPressed(false);
                }
                // Fires only if the finger is still on the span it pressed; moving off that span
                // has already cleared pressedSpan.
                pressedSpan.onClick(this);
            }
            pressedSpan = null;
            Selection.removeSelection(stext);
        }

        // 移动时，有多种情况发生
        else if (action == MotionEvent.ACTION_MOVE) {

            ClickableSpan tem_span = findSpanAt(this, stext, event);

            if (pressedSpan != null) {

                // 移出了被按下的span区域
                if (pressedSpan != tem_span) {
                    if (pressedSpan instanceof ExpandSpan) {
                        ((ExpandSpan) pressedSpan).setPressed(false);
                    }
                    pressedSpan = null;
                    Selection.removeSelection(stext);
                }
            }
        }

        return spanConsumed;
    }


    /**
     * 找出在specifiedView里面触摸event位置的span
     *
     * @return 触摸位置的span
     */
    private ClickableSpan findSpanAt(TextView specifiedView, Spannable text,
                                     MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();

        // Turns the touch point into layout coordinates, taking off padding and adding the scroll
        // offset, before the line and character offset are looked up.
        x -= specifiedView.getTotalPaddingLeft();
        y -= specifiedView.getTotalPaddingTop();

        x += specifiedView.getScrollX();
        y += specifiedView.getScrollY();

        Layout layout = getLayout();
        int line = layout.getLineForVertical(y);
        int off = layout.getOffsetForHorizontal(line, x);

        // Only ExpandSpan instances are found, so other clickable spans in the text are ignored by
        // this touch handling.
        ExpandSpan[] link = text.getSpans(off, off,
                ExpandSpan.class);
        ClickableSpan touchedSpan = null;
        if (link != null && link.length > 0) {
            touchedSpan = link[0];
        }
        return touchedSpan;
    }

    /**
     * “阅读更多”Span
     */
    public static class ExpandSpan extends ClickableSpan {
        private Context context;
        private boolean pressed = false;
        private OnSpanClickListener clickListener;

        public ExpandSpan(Context context, OnSpanClickListener clickListener) {
            this.context = context;
            this.clickListener = clickListener;
        }

        @Override
        public void onClick(View view) {
            // Clicks are dropped when no listener was given.
            if (clickListener != null) {
                clickListener.onClick(view);
            }
        }

        public void setPressed(boolean pressed) {
            this.pressed = pressed;
        }

        /**
         * The pressed flag picks the background, gray while held and transparent otherwise; the
         * text is always light blue with no underline.
         */
        @Override
        public void updateDrawState(TextPaint ds) {

            // 被选中时
            if (pressed) {
                ds.bgColor = context.getResources().getColor(
                        android.R.color.darker_gray);
            } else {
                ds.bgColor = context.getResources().getColor(
                        android.R.color.transparent);
            }

            // 设置文字颜色
            ds.setColor(context.getResources().getColor(android.R.color.holo_blue_light));
            ds.setUnderlineText(false);
        }

        public interface OnSpanClickListener {
            void onClick(View view);
        }
    }


    /** The name DynamicHodler gives the "read more" span's listener. */
    public static class ShowAllSpan {
        /**
         * Adds no methods, so any implementation can be passed to setOnAllSpanClickListener as an
         * OnSpanClickListener.
         */
        public interface OnAllSpanClickListener extends ExpandSpan.OnSpanClickListener {
        }
    }
}
