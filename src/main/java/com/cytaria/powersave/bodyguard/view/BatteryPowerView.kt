/*
 * Draws a battery gauge in an offscreen layer: the background bitmap goes in first, then a
 * rectangle in the progress colour is composited with SRC_IN, so the colour fills only the
 * bitmap's opaque shape, from the left up to progress percent of the width. The percentage text is
 * drawn on top. Setting bgBitmap, progressColor or progress redraws the view. When the parent
 * gives no exact size, measuring falls back to the bitmap's pixel size.
 */
package com.cytaria.powersave.bodyguard.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Xfermode
import android.os.Build
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View

import androidx.annotation.ColorInt

import com.cytaria.powersave.bodyguard.R

/**
 * @ClassName BatteryPowerView
 * Describe 电量
 */
class BatteryPowerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {

    private val progressPaint: Paint = Paint()
    private val textPaint: Paint = Paint()
    /**
     * SRC_IN keeps the rectangle only where the bitmap already in the layer has alpha, and the
     * rectangle takes its alpha from the bitmap.
     */
    private var xfermode: Xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
    var bgBitmap: Bitmap = BitmapFactory.decodeResource(context.resources,R.mipmap.yx_bg_battery_power)
        set(value) {
            field = value
            invalidate()
        }

    @ColorInt
    var progressColor=Color.parseColor("#E5D7FE")
        set(value) {
            progressPaint.color=value
            field = value
            invalidate()
        }
    var progress = 50
        set(value) {
            field = value
            invalidate()
        }
    private val textHeight: Float

    init {
        progressPaint.color = Color.parseColor("#E5D7FE")
        progressPaint.style = Paint.Style.FILL
        progressPaint.isAntiAlias = true
        textPaint.color = Color.parseColor("#FFFFFF")
        textPaint.isAntiAlias = true
        textPaint.textSize = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP,
            50f,
            resources.displayMetrics
        )
        val fontMetrics = textPaint.fontMetrics
        // This is the full line height of the text, and onDraw uses it to place the baseline half
        // a line above the bottom edge.
        textHeight = fontMetrics.bottom - fontMetrics.top + fontMetrics.leading
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The offscreen layer makes SRC_IN composite against the bitmap alone rather than against
        // whatever the parent already drew; API 28 and later use the overload without save flags.
        val layerId: Int = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            canvas.saveLayer(
                0F,
                0F,
                width.toFloat(),
                height.toFloat(),
                null
            )
        } else { //<28
            canvas.saveLayer(
                0F,
                0F,
                width.toFloat(),
                height.toFloat(),
                null,
                Canvas.ALL_SAVE_FLAG
            )
        }
        canvas.drawBitmap(bgBitmap,0f,0f, progressPaint)

        progressPaint.xfermode = xfermode

        // The right edge is width times progress over 100 in float, so 300 px at 50 gives 150;
        // nothing clamps progress, and the layer bounds clip anything past the width.
        canvas.drawRect(
            0F, 0F, (width).toFloat() * progress / 100,
            height.toFloat(), progressPaint
        )

        // The xfermode must be cleared before the next frame, or that frame's drawBitmap would
        // itself use SRC_IN against an empty layer and draw nothing.
        progressPaint.xfermode = null
        val text = "$progress%"
        val textWidth = textPaint.measureText(text)
        // The text is centred horizontally, and its baseline sits half a text line above the
        // bottom, so height 200 and textHeight 60 give 170.
        canvas.drawText(
            text, (width - textWidth) / 2f, height - (textHeight / 2f),
            textPaint
        )

        canvas.restoreToCount(layerId)
    }


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        // AT_MOST and UNSPECIFIED both become an exact size equal to the bitmap's pixel size,
        // while an EXACTLY spec passes through unchanged.
        val newWidth: Int = if (widthMode == MeasureSpec.AT_MOST || widthMode == MeasureSpec.UNSPECIFIED) {
            //width和height都不是MATCH_PARENT模式，直接拿获取的图片的宽高
            MeasureSpec.makeMeasureSpec(bgBitmap.width, MeasureSpec.EXACTLY)
        } else {
            widthMeasureSpec
        }
        val newHeight: Int = if (heightMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.UNSPECIFIED) {
            MeasureSpec.makeMeasureSpec(bgBitmap.height, MeasureSpec.EXACTLY)
        } else {
            heightMeasureSpec
        }
        super.onMeasure(newWidth, newHeight)
    }

}
