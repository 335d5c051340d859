package app.game;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import util.DifficultyUtil;

/**
 * Plays every cell of its sheet, row by row, one frame per frameDuration ms as update is called.
 * When the last frame has run, the callback's onTrigger fires and the next run starts from the
 * first frame. A one-frame sprite just draws its bitmap.
 */
public class AnimatedSprite extends TileSprite {
    private final Bitmap[] frames;
    private final ActionCallback callback;
    private final Paint paint = new Paint();
    private int frameIndex;
    private long lastFrameTime;
    private int frameDuration = 150;
    /**
     * Set by setHidden. Like the other sprites' hidden state, update clears it, so a hidden sprite
     * shows again from the first frame its owner steps it.
     */
    private boolean hidden = false;

    public AnimatedSprite(Bitmap sheet, int x, int y) {
        this(sheet, x, y, null, 1, 1);
    }

    /**
     * The callback may be null.
     */
    public AnimatedSprite(Bitmap sheet, int x, int y, ActionCallback callback, int rows, int columns) {
        super(sheet, rows, columns, x, y);
        this.callback = callback;
        frames = new Bitmap[rows * columns];
        for (int i = 0; i < frames.length; i++) {
            frames[i] = cropFrame(i / columns, i % columns);
        }
        lastFrameTime = System.nanoTime();
    }

    public void draw(Canvas canvas) {
        if (hidden) {
            return;
        }
        canvas.drawBitmap(frames[frameIndex], x, y, paint);
    }

    public void update() {
        hidden = false;
        if (DifficultyUtil.millisSince(lastFrameTime) >= frameDuration) {
            frameIndex++;
            lastFrameTime = System.nanoTime();
            if (frameIndex >= frames.length) {
                frameIndex = 0;
                if (callback != null) {
                    callback.onTrigger();
                }
            }
        }
    }

    /**
     * Starts a new run from the first frame.
     */
    public void restart() {
        frameIndex = 0;
        lastFrameTime = System.nanoTime();
        hidden = false;
    }

    /**
     * 0 is transparent and 255 opaque.
     */
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public void setFrameDuration(int ms) {
        this.frameDuration = ms;
    }
}
