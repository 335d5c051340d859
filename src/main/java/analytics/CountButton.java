package analytics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import app.game.TextBounds;
import app.util.ScreenMetrics;
import util.DifficultyUtil;

/**
 * A plain-bitmap ButtonSprite with a count written on it in bold white text. The count starts at
 * the sprite's left edge and is centred on the bitmap's height, so callers place it by its text
 * width.
 */
public class CountButton extends ButtonSprite {

    private final Paint countPaint = new Paint();

    private String countText;

    private TextBounds countBounds;

    /**
     * textSize is in dp, as for ButtonSprite's text labels. The second argument and the two flags
     * are taken as the screens pass them; the drawing does not depend on them.
     */
    public CountButton(Bitmap value, int style, int count, int x, int y, int textSize, boolean first, boolean second) {
        super(value, x, y);

        countPaint.setTextSize(ScreenMetrics.dpToPx(textSize));
        countPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        countPaint.setColor(Color.WHITE);

        setCount(count);
    }

    /**
     * Re-measures the text, so getTextWidth follows the number of digits.
     */
    public void setCount(int count) {
        countText = String.valueOf(count);
        countBounds = DifficultyUtil.measureText(countPaint, countText);
    }

    /**
     * The width in pixels of the count as drawn.
     */
    public int getTextWidth() {
        return countBounds.getWidth();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        canvas.drawText(countText, left, top + (getHeight() + countBounds.getHeight()) / 2f, countPaint);
    }
}
