/*
 * Draws a row of equal circles that shows progress through numbered steps. Steps up to currentStep
 * are filled and the rest are outlined. The constructor reads the color, size, gap and counts from
 * styled attributes and checks them. onMeasure and onDraw share the same geometry, so the circles
 * and their outlines fit the measured box.
 */
package com.hk.synovel.media.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.hk.synovel.media.R
import kotlin.math.ceil

internal class StepIndicator(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    companion object {
        /**
         * Used for a missing color, size or gap. A size of zero then fails the check below.
         */
        private const val DEFAULT_VALUE = 0
    }

    private var activeColor: Int = DEFAULT_VALUE
    private var indicatorSize: Int = DEFAULT_VALUE
    private var gap: Int = DEFAULT_VALUE
    private var stepCount: Int = 0
    private var currentStep: Int = 0
    private val activePaint: Paint
    private val strokePaint: Paint

    init {
        val array = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.StepIndicator,
            DEFAULT_VALUE,
            R.style.StepIndicatorDefault
        )
        try {
            activeColor = array.getColor(R.styleable.StepIndicator_stepIndicatorColor, DEFAULT_VALUE)
            indicatorSize = array.getDimensionPixelOffset(R.styleable.StepIndicator_stepIndicatorSize, DEFAULT_VALUE)
            gap = array.getDimensionPixelOffset(R.styleable.StepIndicator_stepIndicatorGap, DEFAULT_VALUE)
            // Defaults are three steps with the first active.
            stepCount = array.getInt(R.styleable.StepIndicator_stepIndicatorStepCount, 3)
            currentStep = array.getInt(R.styleable.StepIndicator_stepIndicatorCurrentStep, 1)
        } finally {
            array.recycle()
        }

        // Any failed check throws IllegalStateException during inflation.
        check(indicatorSize > 0) { "Invalid indicator size $indicatorSize" }
        check(stepCount > 0) { "Invalid step count $stepCount" }
        check(currentStep in 1..stepCount) { "Invalid step $currentStep" }

        activePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = activeColor
            style = Paint.Style.FILL_AND_STROKE
        }

        strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = activeColor
            // Half of this stroke lies outside each circle, and measuring and drawing leave room
            // for it.
            strokeWidth = context.resources.getDimension(R.dimen.dp) * 1.5f
            style = Paint.Style.STROKE
        }
    }

    override fun onDraw(canvas: Canvas) {
        val radius = (indicatorSize / 2F)
        // For example, size 20 and stroke 3 give a centre at (3 + 20) / 2 = 11.5, so the first
        // outline starts at the edge.
        val left = (strokePaint.strokeWidth + indicatorSize) / 2
        val top = left
        var cx = left
        val cy = top
        1.rangeTo(stepCount).forEach { step ->
            canvas.drawCircle(cx, cy, radius, if (step <= currentStep) activePaint else strokePaint)
            cx += indicatorSize + gap
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // For example, size 20, three steps, gap 8 and stroke 3 give 60 + 16 + 3 = 79 px wide and
        // 23 px high.
        val width = (indicatorSize * stepCount) + ((stepCount - 1) * gap) + strokePaint.strokeWidth
        val height = indicatorSize + strokePaint.strokeWidth
        setMeasuredDimension(
            MeasureSpec.makeMeasureSpec(ceil(width).toInt(), MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(ceil(height).toInt(), MeasureSpec.EXACTLY)
        )
    }
}
