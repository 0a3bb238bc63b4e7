/*
 * Draws TextView text itself, line by line, spacing the characters of each non-final line so they
 * fill the view's measured width. The line breaks come from the TextView's own Layout. The line
 * advance comes from font metrics scaled by the layout's spacing. When there is no layout yet, it
 * falls back to the normal drawing. onDraw stores the baseline and width in fields that
 * drawJustifiedLine reads for the line being drawn.
 */
package com.tencent.dreamreader.components.view.JustifyTextView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;

public class JustifyTextView extends AppCompatTextView {
    private int currentY;
    private int measuredWidth;

    public JustifyTextView(Context context) {
        this(context, null);
    }

    public JustifyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        TextPaint paint = this.getPaint();
        paint.setColor(this.getCurrentTextColor());
        paint.drawableState = this.getDrawableState();
        this.measuredWidth = this.getMeasuredWidth();
        String text = this.getText().toString();

        // The first baseline is the top padding plus the text size.
        currentY = this.getPaddingTop();
        currentY += this.getTextSize();
        Layout layout = this.getLayout();
        if (layout == null) {
            super.onDraw(canvas);
            return;
        }

        Paint.FontMetrics fm = paint.getFontMetrics();
        int textHeight = (int) Math.ceil(fm.descent - fm.ascent);
        // Example: a descent minus ascent of 40.3 rounds up to 41; with a multiplier of 1.2 and an
        // add of 0, each line advances 49 px.
        int spaceHeight = (int) (layout.getSpacingMultiplier() * textHeight + layout.getSpacingAdd());

        int lineCount = layout.getLineCount();
        for (int i = 0; i < lineCount; i++) {
            float lineWidth;
            int startLoc = layout.getLineStart(i);
            int endLoc = layout.getLineEnd(i);
            lineWidth = StaticLayout.getDesiredWidth(text, startLoc, endLoc, this.getPaint());
            String lineString = text.substring(startLoc, endLoc);

            // The last line and any line ending in '\n' are drawn unjustified from x = 0.
            if (isJustifiable(lineString) && i < lineCount - 1) {
                drawJustifiedLine(canvas, startLoc, lineString, lineWidth);
            } else {
                canvas.drawText(lineString, 0, currentY, paint);
            }
            currentY += spaceHeight;
        }
    }

    /**
     * Drawing starts at x = 0 and spreads characters against measuredWidth, so horizontal padding
     * is not applied. The extra space is split over endOffset gaps: with a width of 1000, a line
     * width of 940 and 31 characters, each gap gets 2 px.
     */
    private void drawJustifiedLine(Canvas canvas, int startLoc, String lineString, float lineWidth) {
        float startX = 0.0f;
        int endOffset = lineString.length() - 1;

        // Two leading ASCII spaces are drawn as one piece and then dropped from the string, so the
        // gap count covers only the remaining characters.
        if (startsWithIndent(startLoc, lineString)) {
            canvas.drawText("  ", startX, currentY, getPaint());
            startX += StaticLayout.getDesiredWidth("  ", getPaint());
            lineString = lineString.substring(2);
            endOffset = lineString.length() - 1;
        }

        int startOffset = 0;

        // draw a leading double full-width space as one piece
        if (lineString.length() > 2) {
            if (lineString.charAt(0) == '\u3000' && lineString.charAt(1) == '\u3000') {
                String u = lineString.substring(0, 2);
                float dis = StaticLayout.getDesiredWidth(u, getPaint());
                canvas.drawText(u, startX, currentY, getPaint());
                startOffset = 2;
                startX += dis;
            }
        }

        float everyWordWidthDistance = (measuredWidth - lineWidth) / endOffset;
        for (int i = startOffset; i < lineString.length(); i++) {
            String word = String.valueOf(lineString.charAt(i));
            float dis = StaticLayout.getDesiredWidth(word, getPaint());
            canvas.drawText(word, startX, currentY, getPaint());
            startX += dis + everyWordWidthDistance;
        }
    }

    /**
     * Requires more than three characters whose first two are ASCII spaces.
     */
    private boolean startsWithIndent(int startLoc, String lineString) {
        if (lineString.length() > 3) {
            if (lineString.charAt(0) == 32 && lineString.charAt(1) == 32) {
                return true;
            }
        }
        return false;
    }

    /**
     * A null or empty line, or one ending in a newline, is not justified.
     */
    private boolean isJustifiable(String lineString) {
        return !(lineString == null || lineString.length() == 0 || lineString.charAt(lineString.length() - 1) == '\n');
    }
}
