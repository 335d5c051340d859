/*
 * Draws a red frames-per-second counter at (40, 150). Each draw counts one frame. Once more than
 * 1000 ms have passed since the last update, the count becomes the value shown and restarts from
 * zero.
 */
package app.menu;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import app.util.ScreenMetrics;

public class FpsScreen extends BaseScreen {
    private final Paint paint = new Paint();

    private int frameCount = 0;
    private int fps = 0;
    private long lastFpsTime = 0;

    public FpsScreen() {
        super.initialize();

        this.paint.setColor(Color.RED);
        this.paint.setTextSize(ScreenMetrics.dpToPx(25));
    }

    private void countFrame() {
        long currentTime = System.currentTimeMillis();

        frameCount++;

        // lastFpsTime starts at 0, so the first frame always updates and shows 1 fps until the
        // next second has passed.
        if (currentTime - lastFpsTime > 1000) {
            lastFpsTime = currentTime;
            fps = frameCount;
            frameCount = 0;
        }
    }

    @Override
    public final void draw(Canvas canvas) {
        super.draw(canvas);

        countFrame();
        canvas.drawText(fps + " fps", 40, 150, paint);
    }
}
