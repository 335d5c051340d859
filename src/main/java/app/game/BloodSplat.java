package app.game;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import androidx.core.util.Pools;

import util.DifficultyUtil;

/**
 * A splat left where a target dies. Its sheet is one row of square frames (a square bitmap is a
 * single frame), played over DURATION ms; then the listener's onFinished fires once. Splats are
 * pooled: create takes one from the pool and release gives it back.
 */
public class BloodSplat extends TileSprite {
    /**
     * Called from update once the splat's animation has run.
     */
    public interface Listener {
        void onFinished(BloodSplat splat);
    }

    private static final int DURATION = 500;
    private static Pools.SimplePool pool = new Pools.SimplePool(10);

    private final Bitmap[] frames;
    private Listener listener;
    private long startTime;
    private int frameIndex;
    private boolean finished;

    private BloodSplat(Bitmap sheet, int x, int y) {
        super(sheet, 1, Math.max(1, sheet.getWidth() / sheet.getHeight()), x, y);
        frames = new Bitmap[columns];
        for (int i = 0; i < columns; i++) {
            frames[i] = cropFrame(0, i);
        }
    }

    /**
     * A pooled splat is reused only when it was cut from the same sheet.
     */
    public static BloodSplat create(Bitmap sheet, int x, int y, Listener listener) {
        BloodSplat splat = (BloodSplat) pool.acquire();
        if (splat == null || splat.sheet != sheet) {
            splat = new BloodSplat(sheet, x, y);
        }
        splat.setPosition(x, y);
        splat.listener = listener;
        splat.startTime = System.nanoTime();
        splat.frameIndex = 0;
        splat.finished = false;
        return splat;
    }

    public void release() {
        pool.release(this);
    }

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /**
     * E.g. with 4 frames, each shows for 125 ms.
     */
    public void update() {
        if (finished) {
            return;
        }
        long elapsed = DifficultyUtil.millisSince(startTime);
        if (elapsed >= DURATION) {
            finished = true;
            if (listener != null) {
                listener.onFinished(this);
            }
        } else {
            frameIndex = (int) (elapsed * frames.length / DURATION);
        }
    }

    public void draw(Canvas canvas) {
        if (!finished) {
            canvas.drawBitmap(frames[frameIndex], x, y, null);
        }
    }
}
