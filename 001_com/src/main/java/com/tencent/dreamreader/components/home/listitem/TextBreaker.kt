/*
 * Breaks a title into lines with StaticLayout and reports the resulting text, line count and pixel
 * height. buildLayout lays the text out repeatedly, each time deleting whitespace at the start of
 * one of the first maxLines lines, until no such line remains. breakTextInLines then inserts a
 * newline earlier when the last line is shorter than minLength, which gives the final line more
 * characters. The line count and height come from the layout measured before that newline is
 * inserted.
 */
package com.tencent.dreamreader.components.home.listitem

import android.os.Build
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils
import java.util.regex.Pattern

object TextBreaker {

    fun breakText(width: Int, textSize: Float, spacingMult: Float, spacingExtra: Float, maxLines: Int, content: String): BreakResult {
        // The last line is kept at two characters or more.
        return breakTextInLines(width, textSize, spacingMult, spacingExtra, maxLines, content, 2)
    }

    /**
     * One paint is reused for every call; its text size is reset each time.
     */
    private val measurePaint = TextPaint()

    fun breakTextInLines(width: Int, textSize: Float, spacingMult: Float, spacingExtra: Float, maxLines: Int, content: String, minLength: Int): BreakResult {
        var layout: StaticLayout? = null
        var processedText = content
        try {
            measurePaint.textSize = textSize
            val builder = buildLayout(width, measurePaint, spacingMult, spacingExtra, maxLines, content)
            layout = builder.layout
            // The text can differ from content, because leading whitespace may have been removed.
            processedText = builder.text!!

            // Position at which a line break is inserted so the last line is not shorter than minLength
            var moveBack = 0
            // Only the last line, and only when it lies within maxLines and is not the first line,
            // can set moveBack. Example: the last line starts at 40 and the text length is 41, so
            // 1 character remains; with minLength 2, moveBack = 40 - (2 - 1) = 39.
            for (i in 0 until maxLines) {
                if (i >= layout!!.lineCount) break
                val start = layout.getLineStart(i)
                val end = layout.getLineEnd(i)
                val lineText = processedText.substring(start, end)
                if (i > 0 && i == layout.lineCount - 1) {
                    val remaining = layout.getLineStart(i)
                    val remainingText = processedText.substring(remaining)
                    if (remainingText.length > 0 && remainingText.length < minLength) {
                        moveBack = layout.getLineStart(i) - (minLength - remainingText.length)
                    }
                }
            }

            // Zero means no change. The newline goes in only inside the text.
            if (moveBack > 0 && moveBack < processedText.length) {
                val sb = StringBuilder(processedText)
                sb.insert(moveBack, "\n")
                processedText = sb.toString()
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
        val result = BreakResult()
        result.text = processedText
        if (layout != null) {
            result.lineCount = layout.lineCount
            result.height = layout.height
        } else {
            // The fallback assumes two lines. Example: textSize 40 and spacingExtra 8 give a
            // height of 2 × 48 = 96.
            result.lineCount = 2
            result.height = (2 * (textSize + spacingExtra)).toInt()
        }
        return result
    }

    class BreakResult {
        var text: String? = null
        var lineCount = 0
        var height = 0
    }

    class LayoutResult {
        var layout: StaticLayout? = null
        var text: String? = null
    }

    // Removes leading whitespace at the start of a line and lays the text out again until none is left
    private fun buildLayout(width: Int, paint: TextPaint, spacingMult: Float, spacingExtra: Float, maxLines: Int, content: String): LayoutResult {
        var currentText = content
        var currentLayout: StaticLayout? = null
        // The pattern matches whitespace at the start of a line's substring.
        val whitespacePattern = Pattern.compile("(^\\s+)")

        do {
            // API 23 and later cap the layout at maxLines with an end ellipsis. The older
            // constructor has neither, so its lineCount can exceed maxLines.
            currentLayout = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                StaticLayout.Builder.obtain(currentText, 0, currentText.length, paint, width)
                        .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                        .setLineSpacing(spacingExtra, spacingMult)
                        .setIncludePad(false)
                        .setEllipsize(TextUtils.TruncateAt.END)
                        .setEllipsizedWidth(width)
                        .setMaxLines(maxLines)
                        .build()
            } else {
                StaticLayout(
                        currentText, paint, width,
                        Layout.Alignment.ALIGN_NORMAL,
                        spacingMult, spacingExtra, false
                )
            }
            var recreate = false
            for (i in 0 until maxLines) {
                if (i >= currentLayout.lineCount) break
                val start = currentLayout.getLineStart(i)
                // The end is the next line's start minus one, so each line's last character is
                // left out of the check.
                val end = currentLayout.getLineStart(i + 1) - 1
                // An empty or out-of-range line stops the scan instead of throwing.
                if (start < 0 || end > currentText.length || start > end) break
                val lineText = currentText.substring(start, end)
                val matcher = whitespacePattern.matcher(lineText)
                if (matcher.find()) {
                    val leadingSpaces = matcher.group(0)
                    val sb = StringBuilder(currentText)
                    // The whitespace deleted is at least one character long, so the text shrinks
                    // on every pass and the loop ends.
                    sb.delete(currentLayout.getLineStart(i), currentLayout.getLineStart(i) + leadingSpaces.length)
                    currentText = sb.toString()
                    recreate = true
                    break
                }
            }
            // continue jumps to the always-true condition, so the text is laid out again.
            if (recreate) continue
            break
        } while (true)

        val result = LayoutResult()
        result.layout = currentLayout
        result.text = currentText
        return result
    }
}
