/*
 * Draws text justified to both edges by wrapping each newline-separated paragraph itself and
 * drawing every character separately. On the first layout after construction or setText, onLayout
 * runs calc over each paragraph to fill lines and tailLines. It then measures a plain TextView at
 * the same width to get the native line count and height, and derives line height and spacing from
 * them. Any lines beyond the native count are paid for with extra bottom padding. setPaddingFromMe
 * keeps that padding apart from the caller's own. onDraw only reads these results.
 */
package com.brirenix.hanju.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.TextView

class AlignLeftAndRightTextView : TextView {

    private var mWidth: Int = 0
    /**
     * Wrapped lines of all paragraphs in order; an empty paragraph contributes a single "\n"
     * entry.
     */
    private val lines: MutableList<String> = ArrayList()
    /**
     * Indexes into lines of the last line of each non-empty paragraph; onDraw gives these no extra
     * spacing, so they stay left-aligned.
     */
    private val tailLines = arrayListOf<Int>()
    /**
     * True until onLayout has wrapped the current text; setText sets it again so the next layout
     * recomputes.
     */
    private var firstCalc = true
    private var originalLineCount: Int = 0
    private var originalHeight: Int = 0
    /**
     * Average native line height, originalHeight divided by originalLineCount, used as the
     * vertical step between drawn lines.
     */
    private var textHeight: Float = 0.toFloat()
    /**
     * 行间距的倍数
     */
    private var mLineSpacingMultiplier = 1.0f
    /**
     * 行间距的额外值
     */
    private var lineSpacingAdd = 0.0f
    /**
     * Extra gap below each line: textHeight times (multiplier minus 1) plus lineSpacingAdd, e.g.
     * 60 px lines at multiplier 1.2 give 12 px.
     */
    private var textLineSpaceExtra: Float = 0.toFloat()
    private var originalPaddingBottom: Int = 0
    /**
     * Set just before the view's own setPadding call so that call does not overwrite
     * originalPaddingBottom.
     */
    private var setPaddingFromMe = false

    constructor(context: Context?) : super(context) {
        setTextIsSelectable(false)
    }

    @SuppressLint("ResourceType")
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setTextIsSelectable(false)
        val a = context.obtainStyledAttributes(attrs,
                intArrayOf(android.R.attr.lineSpacingExtra, android.R.attr.lineSpacingMultiplier))
        // Indexes 0 and 1 follow the order of the attribute array passed above.
        this.lineSpacingAdd = a.getDimensionPixelSize(0, 0).toFloat()
        this.mLineSpacingMultiplier = a.getFloat(1, 1.0f)

        // Caller's bottom padding, kept so the added height is computed on top of it instead of
        // accumulating.
        originalPaddingBottom = paddingBottom

        a.recycle()
    }


    /**
     * Greedy wrap: guesses num characters per line from the width of one wide glyph, seeds a line
     * with num+1 characters, then appends one character at a time until the measured run exceeds
     * mWidth. E.g. mWidth 300 and glyph width 30 give num 10, so the first line starts with 11
     * characters and the loop first measures 12.
     */
    private fun calc(paint: Paint, paragraph: String) {
        if (paragraph.isEmpty()) {
            lines.add("\n")
            return
        }
        val tSize = paint.measureText("中")
        val num = Math.max(1, (mWidth / tSize).toInt())
        var start = 0
        var tmp = 0
        tmp += num + 1
        val end = Math.min(tmp, paragraph.length)
        val tmpStr = paragraph.substring(start, end)
        var builder = StringBuilder(tmpStr)
        while (tmp < paragraph.length) {
            if (paint.measureText(paragraph.substring(start, tmp + 1)) > mWidth) {
                lines.add(builder.toString())
                builder = StringBuilder()
                // When no more than num characters remain, they become the final line whole,
                // without measuring.
                if (paragraph.length - tmp <= num) {
                    lines.add(paragraph.substring(tmp))
                    break
                } else {
                    builder.append(paragraph.substring(tmp, tmp + num))
                    start = tmp
                    tmp += num
                }
            } else {
                builder.append(paragraph[tmp])
                tmp++
            }
        }

        if (builder.isNotEmpty()) {
            lines.add(builder.toString())
        }
        tailLines.add(lines.size - 1)
    }

    /**
     * 度量原生文本显示所占用的行数和高度,原生控件可以帮我们处理文本宽度不足的情况进行换行,
     * 减少我们自己的计算
     */
    private fun measureTextViewHeight(text: String, textSize: Float,
                                      deviceWidth: Int) {
        val textView = TextView(context)
        textView.text = text
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        // Exact width and unspecified height let the native layout wrap freely and report its full
        // height.
        textView.measure(View.MeasureSpec.makeMeasureSpec(deviceWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        originalLineCount = textView.lineCount
        originalHeight = textView.measuredHeight
    }

    override fun onDraw(canvas: Canvas) {
        val paint = paint
        paint.color = currentTextColor
        paint.drawableState = drawableState
        mWidth = measuredWidth
        val fontMetrics = paint.fontMetrics
        // Baseline of the first line: text size minus the font's gaps above ascent and below
        // descent.
        var textHeight = textSize - (fontMetrics.bottom - fontMetrics.descent + (fontMetrics.ascent - fontMetrics.top))
        val gravity = gravity
        // Unless bit 0x1000 is set in gravity, the baseline moves halfway toward the full line
        // height.
        if (gravity and 0x1000 != 0x1000) {
            textHeight += (this@AlignLeftAndRightTextView.textHeight - textHeight) / 2
        }
        val paddingTop = paddingTop
        val paddingLeft = paddingLeft
        val paddingRight = paddingRight
        mWidth = mWidth - paddingLeft - paddingRight
        val size = lines.size
        for (i in 0 until size) {
            val currentHeight = this@AlignLeftAndRightTextView.textHeight * i + textHeight
            val line = lines[i]
            val startX = paddingLeft.toFloat()
            // Spare width spread over the gaps between characters, e.g. 300 px width, a 280 px
            // line and 11 characters give 2 px per gap.
            var interval = (mWidth - paint.measureText(line)) / (line.length - 1)
            if (tailLines.contains(i)) {
                interval = 0f
            }
            for (j in 0 until line.length) {
                // x of character j is the measured width of the characters before it plus j gaps.
                val dis = paint.measureText(line.substring(0, j)) + j * interval
                canvas.drawText(line.substring(j, j + 1), dis + startX, (paddingTop.toFloat() + currentHeight + textLineSpaceExtra * i).toFloat(), paint)
            }
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (firstCalc) {
            mWidth = measuredWidth - paddingLeft - paddingRight
            val text = text.toString()
            val paint = paint
            lines.clear()
            tailLines.clear()
            val remainText = Regex("\\n").split(text, 0).toTypedArray()
            for (s in remainText) {
                calc(paint, s)
            }
            // Uses the same content width as calc, so the two line counts can be compared.
            measureTextViewHeight(text, paint.textSize, measuredWidth - paddingLeft - paddingRight)
            textHeight = 1.0f * originalHeight / originalLineCount
            textLineSpaceExtra = textHeight * (mLineSpacingMultiplier - 1) + lineSpacingAdd
            // Height of the lines calc produced beyond the native count, e.g. 12 custom lines
            // against 10 native at 72 px per line add 144 px of bottom padding.
            val totalExtraHeight = ((textLineSpaceExtra + textHeight) * (lines.size - originalLineCount)).toInt()
            setPaddingFromMe = true
            setPadding(paddingLeft, paddingTop, paddingRight, originalPaddingBottom + totalExtraHeight)
            firstCalc = false
        }
    }

    override fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
        if (!setPaddingFromMe) {
            originalPaddingBottom = bottom
        }
        // Cleared after every call, so only the single call made from onLayout is treated as
        // internal.
        setPaddingFromMe = false
        super.setPadding(left, top, right, bottom)
    }

    override fun setText(text: CharSequence, type: TextView.BufferType) {
        firstCalc = true
        return super.setText(text, type)
    }
}
