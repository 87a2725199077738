/*
 * Draws outlined text by keeping a second TextView whose paint strokes bold italic glyphs and
 * drawing it under this view's normal text. The inner view copies this view's text on every draw
 * and repeats its measure, layout and layout params, so both are drawn in the same place.
 */
package com.dornelin.spacetime.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView

class StrokeTextView : AppCompatTextView {

    lateinit var borderText: TextView


    constructor(context: Context) : super(context) {
        borderText = TextView(context)
        // init reads borderText, so each constructor assigns it before calling init.
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        borderText = TextView(context, attrs)
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        borderText = TextView(context, attrs, defStyle)
        init()
    }


    fun init() {
        val tp = borderText.paint
        tp.strokeWidth = (4.5).toFloat()     //设置中空的空间的宽度
        tp.style = Paint.Style.STROKE          //设置样式为描边
        borderText.setTextColor(Color.parseColor("#FFF9AE"))     //设置非中空的颜色
        // Gravity is copied once here; later changes to this view's gravity do not reach the
        // outline.
        borderText.gravity = gravity         //设置TextView的重心

        borderText.setTypeface(null, Typeface.BOLD_ITALIC)
    }

    override fun onDraw(canvas: Canvas) {
        //只是重新刷新
        borderText.text = text
        // The outline is drawn first so the fill from super.onDraw lands on top of it.
        borderText.draw(canvas)
        super.onDraw(canvas)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        borderText.layout(left, top, right, bottom)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        borderText.measure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun setLayoutParams(params: ViewGroup.LayoutParams) {
        super.setLayoutParams(params)
        borderText.layoutParams = params
    }
}
