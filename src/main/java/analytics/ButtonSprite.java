/*
 * Draws a tappable button that is either a bitmap or a bold text label. The bitmap may be drawn
 * whole, scaled into a rectangle, or cut as one cell from a sprite sheet; it can have an overlay
 * behind it and a numeric badge and badge image on top. Each constructor fixes the mode through
 * sliced, textMode and the size fields, and draw picks its path from them. contains is the hit
 * test and returns false while blockInputFor's timer runs. startTimeout calls the FinishCallback
 * after a delay unless cancelTimeout clears active first; both timers run on java.util.Timer
 * threads and write flags that draw and contains read.
 */
package analytics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

import java.util.Timer;
import java.util.TimerTask;

import app.game.TextBounds;
import graphics.BitmapSource;
import util.DifficultyUtil;
import app.util.ScreenMetrics;

public class ButtonSprite extends BaseSprite {

    /**
     * A negative value hides the numeric badge; draw calls drawBadge only for 0 or more.
     */
    private int badgeCount = -1;

    private boolean badgeVisible = false;

    private int overlayX;

    private int overlayY;

    private BitmapSource badgeSource;

    private BitmapSource nextSource;

    private int badgeOffset;

    private int badgeTop;

    private int badgeLeft;

    private Timer timer;

    private boolean textMode = false;

    private boolean hidden = false;

    private boolean active = true;

    private String badgeText = "";

    private int textColor = Color.WHITE;

    private int textSize = 12;

    private boolean inputBlocked = false;

    /**
     * Extra vertical margin for text-mode hit tests, so a label's tap target reaches this far
     * above and below its text.
     */
    private final int touchPadding = ScreenMetrics.dpToPx(12);

    private Bitmap overlayBitmap;

    private Paint paint;

    private Paint badgePaint;

    private Paint borderPaint;

    private Paint textPaint;

    private boolean sliced = false;

    /**
     * Destination rectangle on the canvas. setLeft and setTop rebuild it so it follows the
     * sprite's position.
     */
    private Rect drawRect;

    private long lastTapTime = 0;

    /**
     * Source cell inside the sprite sheet, set only by the sliced constructor.
     */
    private Rect frameRect;

    private FinishCallback listener;

    private Rect textBounds;

    private Bitmap badgeBitmap;

    /**
     * When false, a sliced button draws nothing from its sheet but still draws its overlay and
     * badges.
     */
    private boolean drawFrame = true;

    /**
     * Leaves width, height and drawRect unset, so draw takes the branch that paints the bitmap at
     * its natural size with its top-left at left/top.
     */
    public ButtonSprite(Bitmap value, int x, int y) {

        bitmap = value;
        left = x;
        top = y;

        init();
    }

    /**
     * Takes height before width. The bitmap is later scaled into drawRect.
     */
    public ButtonSprite(Bitmap value, int x, int y, int height, int width) {

        bitmap = value;
        left = x;
        top = y;

        this.height = height;
        this.width = width;

        drawRect = new Rect(left, top, left + width, top + height);

        init();
    }

    /**
     * Rows and columns are 1-based. For example, a 400x200 sheet with 2 rows and 4 columns gives
     * 100x100 cells, and row 2, column 3 gives the cell (200,100)-(300,200). Integer division
     * drops any leftover pixels at the sheet's right and bottom edges.
     */
    public ButtonSprite(Bitmap value, int rows, int columns, int row, int column, int x, int y, int height, int width, boolean draw) {

        sliced = true;
        bitmap = value;

        frameRows = rows;
        frameColumns = columns;
        frameRow = row;
        frameColumn = column;
        left = x;
        top = y;
        drawFrame = draw;

        int cellWidth = bitmap.getWidth() / frameColumns;
        int cellHeight = bitmap.getHeight() / frameRows;

        int cellLeft = (frameColumn - 1) * cellWidth;
        int cellTop = (frameRow - 1) * cellHeight;

        this.width = width;
        this.height = height;

        int cellRight = cellLeft + cellWidth;
        int cellBottom = cellTop + cellHeight;

        frameRect = new Rect(cellLeft, cellTop, cellRight, cellBottom);

        drawRect = new Rect(left, top, left + width, top + height);

        init();
    }

    public ButtonSprite(String displayLabel, int x, int y, int color, int size) {

        textMode = true;
        text = displayLabel;

        left = x;
        top = y;
        textColor = color;
        textSize = size;

        drawRect = new Rect(left, top, width, height);

        init();

        // Sets the same size and typeface drawLabel uses, so the measured bounds match what is
        // drawn.
        paint.setTextSize(ScreenMetrics.dpToPx(textSize));
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));

        TextBounds bounds = DifficultyUtil.measureText(paint, displayLabel);

        height = bounds.getHeight();

        width = bounds.getWidth();

        // Centres the label on the given x, e.g. x 200 with a measured width of 60 gives left 170.
        // drawText treats top as the text baseline.
        left = left - width / 2;
    }

    private void ensurePaint() {
        if (paint == null) {
            paint = new Paint();
        }
    }

    private void drawBadge(Canvas canvas) {

        if (textBounds == null) {
            textBounds = new Rect();
        }

        if (badgePaint == null) {
            badgePaint = new Paint();
        }

        badgePaint.setColor(Color.parseColor("#c42b23"));
        badgePaint.setAntiAlias(true);
        badgePaint.setStyle(Paint.Style.FILL);

        if (borderPaint == null) {
            borderPaint = new Paint();
        }

        borderPaint.setColor(Color.parseColor("#EEEEEE"));
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.FILL);

        if (textPaint == null) {
            textPaint = new Paint();
        }

        textPaint.setColor(Color.WHITE);
        textPaint.setTypeface(Typeface.DEFAULT);
        textPaint.setTextSize(12);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);

        int edge = 3;

        badgeText = String.valueOf(badgeCount);
        // Integer division happens before the float conversion. For example, a 90x60 button gives
        // r = 90/3/3 = 10, and the centre sits 6 px left of the right edge and 15 px below the
        // top.
        float r = Math.max(getWidth(), getHeight()) / edge / edge;
        float cX = getLeft() + getWidth() - r - 1 + 5f;
        float cY = getTop() + r + 5f;

        if (badgeText.length() == 2) {
            // Draws the light ring 1 px wider than the red disc so it shows as a border.
            canvas.drawCircle(cX, cY, r + 1 + 4, borderPaint);
            canvas.drawCircle(cX, cY, r + 4, badgePaint);
        }
        else {
            canvas.drawCircle(cX, cY, r + 1 + 4, borderPaint);
            canvas.drawCircle(cX, cY, r + 4, badgePaint);
        }

        textPaint.getTextBounds(badgeText, 0, badgeText.length(), textBounds);
        // Offsets the baseline by half the glyph height so the number sits roughly centred in the
        // circle.
        float textY = cY + (float) (textBounds.bottom - textBounds.top) / 2;

        // Counts of three or more digits are shown as "99+", e.g. 150.
        if (badgeText.length() > 2) {
            canvas.drawText("99" + "+", cX, textY, textPaint);
        }
        else {
            canvas.drawText(badgeText, cX, textY, textPaint);
        }
    }

    /**
     * Draws only when the badge is visible and a badge bitmap has been set. When badgeSource
     * exists, it reloads the image on every draw and shifts it by badgeOffset.
     */
    private void drawBadgeImage(Canvas canvas) {

        //draw badge image on top of bitmap..

        if (badgeVisible && badgeBitmap != null) {

            if (badgeSource != null) {
                badgeBitmap = badgeSource.load();

                canvas.drawBitmap(badgeBitmap, badgeLeft + badgeOffset, badgeTop, paint);
            }
            else {
                canvas.drawBitmap(badgeBitmap, badgeLeft, badgeTop, paint);
            }
        }
    }

    /**
     * Reapplies size, typeface and colour each time because paint is shared with setPaintAlpha and
     * the bitmap paths.
     */
    private void drawLabel(Canvas canvas) {
        if (paint == null) {
            paint = new Paint();
        }

        paint.setTextSize(ScreenMetrics.dpToPx(textSize));
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));

        paint.setColor(textColor);

        canvas.drawText(text, left, top, paint);
    }

    private void init() {
        ensurePaint();
    }

    public void setOverlayBitmap(Bitmap image) {
        overlayBitmap = image;
    }

    public void setOverlay(Bitmap image, int x, int y) {
        overlayBitmap = image;
        overlayX = x;
        overlayY = y;
    }

    public void setBadgeCount(int i) {
        badgeCount = i;
    }

    public void setListener(FinishCallback l) {
        listener = l;
    }

    public void setBitmap(Bitmap image) {
        bitmap = image;
    }

    public void setBadgeVisible(boolean value) {
        badgeVisible = value;
    }

    public void setBadgeImage(Bitmap image, int left, int top) {
        badgeBitmap = image;
        badgeLeft = left;
        badgeTop = top;
    }

    /**
     * The alpha also applies to labels and badge images, since they draw with the same paint.
     */
    public void setPaintAlpha(int value) {
        ensurePaint();
        paint.setAlpha(value);
    }

    public void setNextSource(BitmapSource source) {
        nextSource = source;
    }

    @Override
    public void setLeft(int i) {
        super.setLeft(i);

        if (sliced) {
            drawRect = new Rect(left, top, left + width, top + height);
        }
        else {
            drawRect = new Rect(left, top, left + width, top + height);
        }
    }

    @Override
    public void setTop(int i) {
        super.setTop(i);

        if (sliced) {
            drawRect = new Rect(left, top, left + width, top + height);
        }
        else {
            drawRect = new Rect(left, top, left + width, top + height);
        }
    }

    /**
     * Each call starts its own Timer, whose task clears inputBlocked after delay ms and shuts that
     * timer down. Overlapping calls are not tracked, so the first timer to expire unblocks input.
     */
    public final void blockInputFor(int delay) {

        inputBlocked = true;

        Timer t = new Timer();

        t.schedule(new TimerTask() {
            @Override
            public void run() {
                inputBlocked = false;
                t.cancel();
                t.purge();
            }
        }, delay);
    }

    /**
     * Must follow startTimeout, since timer is assigned only there.
     */
    public final void cancelTimeout() {

        active = false;
        timer.cancel();
        timer.purge();
    }

    /**
     * Cancels any pending timeout first, so only the latest call can fire. The task checks active
     * when it runs, so a cancelTimeout made after scheduling still stops onFinish. The listener is
     * invoked on the timer's thread.
     */
    public final void startTimeout(int delay) {

        active = true;

        if (timer != null) {
            timer.cancel();
        }

        Timer t = new Timer();
        timer = t;

        t.schedule(new TimerTask() {
            @Override
            public void run() {

                if (active) {
                    if (listener != null) {
                        listener.onFinish();
                    }
                }
                t.cancel();
                t.purge();
            }
        }, delay);
    }

    public void draw(Canvas canvas) {

        ensurePaint();

        // A positive width and height mean a size was given or measured, so the bitmap is scaled
        // into drawRect. Otherwise, as with the three-argument constructor, it is drawn unscaled
        // at left/top.
        if (width > 0 && height > 0) {

            if (!textMode) {
                if (overlayBitmap != null) {
                    // Pads the overlay 20 px on every side, e.g. a 100x50 button at (10,10) gets
                    // the overlay rectangle (-10,-10)-(130,80).
                    RectF displayRect = new RectF(left - 20, top - 20, left + width + 20, top + height + 20);
                    canvas.drawBitmap(overlayBitmap, null, displayRect, paint);
                }
                if (sliced) {
                    if (frameRect != null) {
                        if (drawFrame) {
                            canvas.drawBitmap(bitmap, frameRect, drawRect, paint);
                        }
                    }
                    else {
                        canvas.drawBitmap(bitmap, null, drawRect, paint);
                    }
                }
                else {
                    canvas.drawBitmap(bitmap, null, drawRect, paint);
                }
            }
            else {
                drawLabel(canvas);
            }
        }
        else {
            if (overlayBitmap != null) {

                // The explicit overlay position is used only when both coordinates are positive;
                // otherwise the overlay is offset 20 px up and left of the sprite.
                if (overlayX > 0 && overlayY > 0) {
                    canvas.drawBitmap(overlayBitmap, overlayX, overlayY, paint);
                }
                else {
                    canvas.drawBitmap(overlayBitmap, left - 20, top - 20, paint);
                }
            }

            canvas.drawBitmap(bitmap, left + badgeOffset, top, paint);
        }

        // Badges are drawn last so they sit on top of the bitmap or label.
        if (badgeCount >= 0) {
            drawBadge(canvas);
        }

        drawBadgeImage(canvas);
    }

    /**
     * Replaces bitmap with nextSource's result on each call, so later draws and the size getters
     * use that image.
     */
    public void drawNext(Canvas canvas) {

        if (nextSource == null) {
            return;
        }

        ensurePaint();

        bitmap = nextSource.load();

        canvas.drawBitmap(bitmap, left + badgeOffset, top, paint);

        drawBadgeImage(canvas);
    }

    /**
     * Edges are inclusive. For example, a text-mode label with top 100, height 20 and 36 px of
     * padding accepts y from 64 to 156.
     */
    public boolean contains(int x, int y) {

        if (inputBlocked) {
            return false;
        }

        int valueWidth = getWidth();
        int valueHeight = getHeight();

        // A sliced sprite's bitmap is the whole sheet, so the cell size stored in width and height
        // is used instead of the bitmap's.
        if (sliced) {
            valueWidth = width;
            valueHeight = height;
        }

        if (!textMode) {
            if (x >= left &&
                    x <= left + valueWidth) {
                if (y >= top &&
                        y <= top + valueHeight) {
                    return true;
                }
            }
        }
        else {
            if (x >= left &&
                    x <= left + width) {
                if (y >= (top - touchPadding) &&
                        y <= (top + height + touchPadding)) {
                    return true;
                }
            }
        }

        return false;
    }

    public boolean isBadgeVisible() {
        return badgeVisible;
    }

    public BitmapSource getBadgeSource() {
        return badgeSource;
    }

    public int getBadgeTop() {
        return badgeTop;
    }

    public BitmapSource getNextSource() {
        return nextSource;
    }

}
