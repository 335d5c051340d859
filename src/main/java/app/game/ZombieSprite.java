/*
 * Animates and moves a sprite along a direction built up by setDirection, stepping speed pixels
 * per millisecond since its last draw. The static globalSpeedMode slows or stops movement for all
 * instances. Horizontal movement is clamped to limits or bounced off the walls, and vertical
 * movement reverses at the bottom edge. When the first bubbles entry is -1, draw adds a progress
 * bar showing the share of bubbles left.
 */
package app.game;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import app.menu.ProgressBar2;
import util.DifficultyUtil;
import app.util.ScreenMetrics;
import apps.sm.zombie_attack.core.GameState;

import java.util.ArrayList;
import java.util.List;

public class ZombieSprite extends TileSprite {
    private float speed = 0.2f;
    private int dirX = 0;
    private int dirY = 0;
    /**
     * -1 until the first draw, so the first update measures zero elapsed time.
     */
    private long lastDrawTime = -1;
    private Bitmap[] frames;
    private int frameIndex;
    private long lastFrameTime;
    private List bubbles = new ArrayList<>();
    private GestureListener listener;
    private int difficulty;
    /**
     * False keeps x within the leftLimit and rightLimit overhang; true bounces the sprite off the
     * screen edges.
     */
    private boolean bounceOnWalls = false;
    private int leftLimit = 0;
    private int rightLimit = 0;
    private int spawnDelay = 0;
    private int hidden = 0;
    private int firePower = 1;
    private int totalBubbles;
    private ProgressBar2 hud;

    /**
     * Static, so 12 or 14 here affects every ZombieSprite, and nothing in this class resets it.
     */
    public static int globalSpeedMode = -1;

    public void draw(Canvas canvas) {
        Bitmap frame = getCurrentFrame();
        canvas.drawBitmap(frame, x, y, null);
        drawBubbles(canvas, frame.getWidth() / 2);
        lastDrawTime = System.nanoTime();
    }
    public ZombieSprite(Bitmap sheet, int x, int y, GestureListener callback, int difficulty, int spawnDelay, int rows, int columns) {
        super(sheet, rows, columns, x, y);
        frames = new Bitmap[columns];
        for (int i = 0; i < columns; i++) {
            frames[i] = cropFrame(0, i);
        }
        this.listener = callback;
        this.difficulty = difficulty;
        this.spawnDelay = spawnDelay;
        resetTimer();
    }

    private Bitmap getCurrentFrame() {
        return getFrames()[frameIndex];
    }

    private Bitmap[] getFrames() {
        if (hidden != 0) {
            return null;
        }
        return frames;
    }

    private void resetTimer() {
        this.lastFrameTime = System.nanoTime();
        initBubbles();
    }

    private boolean isAtTop() {
        return getY() < 10;
    }

    public int getFirePower() {
        return firePower;
    }

    private void drawBubbles(Canvas canvas, int margin) {
        if (bubbles != null && bubbles.size() > 0) {
            int icon = (int) bubbles.get(0);
            if (icon != -1) {
                return;
            }
            hud.setTop((int) y - 20);
            // The share left is an integer: 3 of 4 bubbles gives 75.
            hud.setPercent((bubbles.size() * 100) / totalBubbles);
            hud.draw(canvas);
        }
    }

    /**
     * Each case sets one axis, so calls combine: 2 then 3 gives (1, 1), and any other value clears
     * both.
     */
    public void setDirection(byte direction) {
        switch (direction) {
            case 1:
                dirY = -1;
                break;
            case 2:
                dirX = 1;
                break;
            case 3:
                dirY = 1;
                break;
            case 4:
                dirX = -1;
                break;
            default:
                dirX = 0;
                dirY = 0;
                break;
        }
    }

    public void setFirePower(int firePower) {
        this.firePower = firePower;
    }

    /**
     * A limit of 40 lets x run from -40 up to 40 past the right-edge position.
     */
    public void setLimits(int limit) {
        this.leftLimit = -limit;
        this.rightLimit = limit;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    /**
     * Records the total that drawBubbles divides by, but only when bubbles is non-empty.
     */
    private void initBubbles() {
        GameState.getInstance().getMode();

        if (bubbles != null && bubbles.size() > 0) {
            totalBubbles = bubbles.size();
        }
    }

    public int getCenterX() {
        return getX() + getFrameWidth() / 2;
    }

    private void advanceFrame() {
        if (DifficultyUtil.millisSince(lastFrameTime) >= 150) {
            frameIndex++;
            if (frameIndex >= columns) {
                frameIndex = 0;
            }
            lastFrameTime = System.nanoTime();
        }
    }

    public void update() {
        advanceFrame();
        long now = System.nanoTime();
        if (lastDrawTime == -1) {
            lastDrawTime = now;
        }
        // Truncated milliseconds since the last draw; speed 0.2 over 16 ms gives a step of 3.2.
        int elapsed = (int) ((now - lastDrawTime) / 1000000);
        float delta;
        // Mode 12 halves the movement, mode 14 stops it
        switch (globalSpeedMode) {
            case 12:
                delta = speed * elapsed * 50.0f / 100.0f;
                break;
            case 14:
                delta = 0.0f;
                break;
            default:
                delta = speed * elapsed;
        }
        if (isAtTop()) {
            delta = delta + 1.2f;
        }
        // With no direction the length is 0, each quotient is NaN, and the int cast turns NaN into
        // 0, so the sprite stays put.
        double length = Math.sqrt((dirX * dirX) + (dirY * dirY));
        // Each axis move is truncated to whole pixels: a 3.2 step moves 3, and diagonally 3.2 / √2
        // ≈ 2.26 moves 2 per axis; steps under 1 move nothing.
        x += (int) (dirX * delta / length);
        y += (int) (dirY * delta / length);

        if (bounceOnWalls) {
            if (x < 0) {
                x = 0;
                dirX = -dirX;
            } else if (x > ScreenMetrics.getScreenWidth() - frameWidth) {
                x = ScreenMetrics.getScreenWidth() - frameWidth;
                dirX = -dirX;
            }
        } else {
            if (x < leftLimit) {
                x = leftLimit;
            } else if (x > ScreenMetrics.getScreenWidth() - frameWidth + rightLimit) {
                x = ScreenMetrics.getScreenWidth() - frameWidth + rightLimit;
            }
        }

        // Crossing the bottom puts the sprite one frame above it and reverses dirY.
        if (y > ScreenMetrics.getScreenHeight()) {
            y = ScreenMetrics.getScreenHeight() - frameHeight;
            dirY = -dirY;
        }

        if (dirX > 0) {
            if (dirY > 0 && Math.abs(dirX) < Math.abs(dirY)) {
                hidden = 0;
            }
        } else {
            if (dirY > 0 && Math.abs(dirX) < Math.abs(dirY)) {
                hidden = 0;
            }
        }
    }
}
