/*
 * Draws a red filled rectangle from a fixed left edge whose width is percent of the full width
 * given at construction, with height unchanged.
 */
package app.menu;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

public class ProgressBar2 {
    private int left;
    private int top;
    private int maxWidth;
    private int height;
    /**
     * Draws half full until setPercent is first called.
     */
    private int percent = 50;

    private Paint paint;

    /**
     * Takes top before left.
     */
    public ProgressBar2(int top, int left, int width, int height) {
        this.top = top;
        this.left = left;
        this.maxWidth = width;
        this.height = height;
        initPaint();
    }

    private int computeWidth() {
        // Integer math: 75 percent of a 200 px bar gives 150 px. The percent is not clamped, so
        // values outside 0 to 100 give widths beyond maxWidth or below zero.
        return (percent * maxWidth) / 100;
    }

    private void initPaint() {
        paint = new Paint();
        paint.setColor(Color.RED);
    }

    public void draw(Canvas canvas) {
        Rect progressRect = new Rect(this.left, this.top, this.left + computeWidth(), this.top + this.height);
        canvas.drawRect(progressRect, paint);
    }

    public void setPercent(int percentage) {
        this.percent = percentage;
    }

    public void setTop(int top) {
        this.top = top;
    }
}
