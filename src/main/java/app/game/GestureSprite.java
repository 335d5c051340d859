/*
 * Models a descending sprite that carries a queue of gestures the player must clear. Construction
 * and reset pick a speed from the sprite's difficulty and the global GameState difficulty, then
 * fill the queue by GameState mode with kinds 1 to 4 or one -1 block entry. The game loop calls
 * update, which moves the sprite by speed times the milliseconds since the last draw, and draw,
 * which paints the frame and icons and stamps that time. Input clears entries through
 * removeGesture, onTap or onSwipe, and instances are reused through a static pool.
 */
package app.game;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import androidx.core.util.Pools;

import app.util.BitmapUtil;
import util.DifficultyUtil;
import app.util.RandomUtil;
import app.util.ScreenMetrics;
import apps.sm.zombie_attack.R;
import apps.sm.zombie_attack.core.GameState;

import java.util.ArrayList;
import java.util.List;

public class GestureSprite extends TileSprite {
    private GestureListener listener;
    private Bitmap[] frames;
    private int frameIndex;
    private long lastFrameTime;
    /**
     * -1 until the first draw, so an update before any draw measures zero elapsed time.
     */
    private long lastDrawTime = -1;
    public float speed = 0.1F;
    /**
     * Starts at (0, 5) and is only ever negated, so its length stays 5 and update moves the sprite
     * purely vertically.
     */
    private volatile float dirX = 0F;
    private volatile float dirY = 5F;
    /**
     * Raw list of boxed Integers: kinds 1 to 4 are shown as icons, and -1 is a block entry cleared
     * by tap or swipe.
     */
    private List gestures = new ArrayList<>();
    private Bitmap[] icons = new Bitmap[5];
    private int hidden = 0;
    private int difficulty;
    private int level;
    private int variant;
    private int totalGestures;
    private int maxHits;
    /**
     * A boost of 0.5 makes each step 1.5 times as long; zero or less leaves the step unchanged.
     */
    private float speedBoost;
    private int maxGestures;
    private static Pools.SimplePool pool = new Pools.SimplePool(10);

    /**
     * Static, so one value governs every sprite's update; reset on any single sprite sets it back
     * to -1 for all of them.
     */
    public static int gestureMode = -1;

    private void populateGestures() {
        GameState session = GameState.getInstance();
        // Modes 0 and 5 get icons, 1 and 6 get a block entry, and 4 gets either at random; other
        // modes add nothing, and totalGestures then keeps its old value.
        switch (session.getMode()) {
            case 0:
                addGestures();
                break;
            case 1:
                addBlockGesture();
                break;
            case 4:
                addRandomGesture();
                break;
            case 5:
                addGestures();
                break;
            case 6:
                addBlockGesture();
                break;
        }
        if (gestures != null && gestures.size() > 0) {
            this.totalGestures = gestures.size();
        }
    }

    /**
     * Difficulty 30 on global difficulty 2 with a random term of 0.15 gives 0.3 + 0.15 + 0.5 =
     * 0.95 pixels per millisecond.
     */
    private void updateSpeed() {
        if (GameState.getInstance().getDifficulty() == 1) {
            this.speed = (this.difficulty / 100.0F) + RandomUtil.randomFloat(0.1F, 0.2F) + 0.2F;
        } else if (GameState.getInstance().getDifficulty() == 2) {
            this.speed = (this.difficulty / 100.0F) + RandomUtil.randomFloat(0.1F, 0.2F) + 0.5F;
        } else {
            this.speed = (this.difficulty / 100.0F) + RandomUtil.randomFloat(0.1F, 0.2F);
        }
    }

    public static void setGestureMode(int mode) {
        gestureMode = mode;
    }

    private void advanceFrame() {
        // Each step waits at least 150 ms by DifficultyUtil.millisSince and wraps after the last
        // column; restarting the clock from now means a late update stretches a frame rather than
        // skipping one.
        if (DifficultyUtil.millisSince(lastFrameTime) >= 150) {
            frameIndex++;
            if (frameIndex >= columns) {
                frameIndex = 0;
            }
            lastFrameTime = System.nanoTime();
        }
    }

    public void markDrawTime() {
        this.lastDrawTime = System.nanoTime();
    }

    private void addRandomGesture() {
        if (RandomUtil.randomInt(1, 10) <= 5) {
            addGestures();
        } else {
            addBlockGesture();
        }
    }

    /**
     * A maxGestures of -1 derives the cap from difficulty; any other value is the cap. Difficulty
     * outside every range and not above 10 gets 1.
     */
    private void addGestures() {
        int maxIcons = maxGestures;
        if (maxIcons == -1) {
            if (DifficultyUtil.isBetween(difficulty, 0, 2) || DifficultyUtil.isBetween(difficulty, 2, 4)) {
                maxIcons = 2;
            } else if (DifficultyUtil.isBetween(difficulty, 4, 8)) {
                maxIcons = 3;
            } else if (DifficultyUtil.isBetween(difficulty, 8, 10)) {
                maxIcons = 4;
            } else if (difficulty > 10) {
                maxIcons = 5;
            } else {
                maxIcons = 1;
            }
        }

        // Each entry is a random kind requested between 1 and 4, matching the icons that getIcon
        // returns.
        int count = RandomUtil.randomInt(1, maxIcons);
        for (int i = 0; i < count; i++) {
            gestures.add(RandomUtil.randomInt(1, 4));
        }
    }

    private void addBlockGesture() {
        gestures.add(-1);
    }

    public boolean removeGesture(int gesture) {
        if (gestures != null && gestures.contains(gesture)) {
            // Removes by position because remove on an int would treat the value as an index;
            // returns false, changing nothing, when the kind is absent.
            int index = gestures.indexOf(gesture);
            gestures.remove(index);
            return true;
        }
        return false;
    }

    /**
     * Works only when a block entry heads the queue and the tap falls within 20 pixels of the
     * whole sheet bitmap's bounds; returns true only when the removals empty the queue.
     */
    public boolean onTap(int rawX, int rawY) {
        if (gestures != null && gestures.size() > 0) {
            if ((int) gestures.get(0) == -1) {
                if (rawX >= x - 20F && rawX <= x + sheet.getWidth() + 20F && rawY >= y - 20F && rawY <= y + sheet.getHeight() + 20F) {
                    int hits = RandomUtil.randomInt(1, 5);
                    // Block sprites hold a single entry, so this cap makes any draw remove exactly
                    // that one entry.
                    if (hits > gestures.size()) {
                        hits = gestures.size();
                    }
                    for (int i = 0; i < hits; i++) {
                        if (gestures.size() > 0) {
                            gestures.remove(0);
                        }
                    }
                    if (gestures.size() <= 0) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Needs a block entry at the head, the sprite's top at or above footY, and x within 30 pixels
     * of the frame's span; a cut of zero or less removes nothing.
     */
    public boolean onSwipe(int x, int footY, int cut) {
        if (gestures != null && gestures.size() > 0) {
            if ((int) gestures.get(0) == -1) {
                if (getY() <= footY) {
                    if (x >= this.x - 30F && x <= this.x + frameWidth + 30F) {
                        for (int i = 0; i < cut; i++) {
                            if (gestures.size() > 0) {
                                gestures.remove(0);
                            }
                        }
                        if (gestures.size() <= 0) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    public void draw(Canvas canvas) {
        Bitmap frame = getCurrentFrame();
        canvas.drawBitmap(frame, x, y, null);
        drawGestures(canvas, frame.getWidth() / 2);
        // update measures its elapsed time from this stamp.
        markDrawTime();
    }

    /**
     * Stops at the first -1, so block sprites show no icons. With base 50, 20-pixel icons and 3
     * entries the offset is 50 + 30 = 80, which places the icons at x - 60, x - 40 and x - 20, 5
     * pixels above the sprite.
     */
    private void drawGestures(Canvas canvas, int base) {
        int position = 1;
        for (Integer gesture : (List<Integer>) gestures) {
            if (gesture == -1) {
                return;
            }

            Bitmap icon = getIcon(gesture);
            int offset = base + (icon.getWidth() * gestures.size() / 2);

            canvas.drawBitmap(icon, x - offset + (icon.getWidth() * position), y - icon.getHeight() - 5, null);
            position++;
        }
    }

    private Bitmap getCurrentFrame() {
        return getFrames()[frameIndex];
    }

    /**
     * -1 and any other kind outside 1 to 4 get the block icon.
     */
    private Bitmap getIcon(int gesture) {
        if (gesture != 1 && gesture != 2 && gesture != 3 && gesture != 4) {
            return icons[0];
        }
        return icons[gesture];
    }

    private Bitmap[] getFrames() {
        if (hidden != 0) {
            return null;
        }
        return frames;
    }

    private void initialize() {
        this.lastFrameTime = System.nanoTime();
        loadIcons();
        updateSpeed();
        populateGestures();
        updateHitCount();
    }

    /**
     * Built once per instance; reset does not reload them, so pooled sprites keep theirs.
     */
    private void loadIcons() {
        icons[0] = BitmapUtil.createTintedIcon(R.drawable.ic_block, Color.RED, Color.WHITE, Color.WHITE);
        icons[1] = BitmapUtil.createTintedIcon(R.drawable.ic_gesture_1, Color.RED, Color.WHITE, Color.WHITE);
        icons[2] = BitmapUtil.createTintedIcon(R.drawable.ic_gesture_2, Color.GREEN, Color.WHITE, Color.WHITE);
        icons[3] = BitmapUtil.createTintedIcon(R.drawable.ic_gesture_3, Color.WHITE, Color.WHITE, Color.WHITE);
        icons[4] = BitmapUtil.createTintedIcon(R.drawable.ic_gesture_4, Color.BLUE, Color.WHITE, Color.WHITE);
    }

    private boolean isNearTop() {
        return getY() < getFrameHeight();
    }

    /**
     * A pooled instance comes back unchanged, with its old sheet, listener and state; the
     * arguments build a sprite only when the pool is empty, and only reset gives a reused sprite a
     * new position, difficulty and gestures.
     */
    public static GestureSprite obtain(Bitmap sheet, int x, int y, GestureListener callback, int difficulty,
                                       int variant, int rows, int columns, float speedBoost, int maxGestures) {
        GestureSprite instance = (GestureSprite) pool.acquire();
        if (instance == null) {
            instance = new GestureSprite(sheet, x, y, callback, difficulty, variant, rows, columns, speedBoost, maxGestures);
        }
        return instance;
    }

    // Discards all pooled sprites
    public static void resetPool() {
        pool = new Pools.SimplePool(10);
    }

    private void updateHitCount() {
        this.maxHits = gestures.size() * 2;
    }

    public void update() {
        advanceFrame();
        long now = System.nanoTime();
        if (lastDrawTime == -1) {
            lastDrawTime = now;
        }
        // Speed 0.95 over 16 ms since the last draw gives a step of 15.2 pixels.
        int elapsed = (int) ((now - lastDrawTime) / 1000000);
        float delta;
        // Mode 14 stops the movement, mode 12 halves it
        switch (gestureMode) {
            case 14:
                delta = 0f;
                break;
            case 12:
                delta = speed * elapsed * 50.0F / 100.0F;
                break;
            default:
                delta = speed * elapsed;
                break;
        }
        if (speedBoost > 0) {
            delta = (delta + (speedBoost * delta));
        }
        // The 1.2-pixel push applies even when mode 14 zeroes the step, so a frozen sprite still
        // leaves the top band of one frame height.
        if (isNearTop()) {
            delta += 1.2F;
        }
        // The length is 5 here, so y moves by exactly the step.
        float length = (float) Math.sqrt((dirX * dirX) + (dirY * dirY));
        x += dirX * delta / length;
        y += delta * dirY / length;

        if (x < 0) {
            x = 0F;
            dirX = -dirX;
        } else if (x > ScreenMetrics.getScreenWidth() - frameWidth) {
            x = ScreenMetrics.getScreenWidth() - frameWidth;
            dirX = -dirX;
        }

        // Crossing the bottom puts the sprite one frame above it and reverses dirY, so it then
        // travels upward, before the listener is told.
        if (y > ScreenMetrics.getScreenHeight()) {
            y = ScreenMetrics.getScreenHeight() - frameHeight;
            dirY = -dirY;
            listener.onReachedBottom(this);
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

    public int getLevel() {
        return level;
    }

    public int getGestureCount() {
        return gestures.size();
    }

    /**
     * SimplePool keeps nothing once 10 instances are held, and throws IllegalStateException if
     * this sprite is already pooled.
     */
    public void recycle() {
        pool.release(this);
    }

    /**
     * The queue is cleared first because populateGestures only appends; the listener, frames,
     * icons, level and frameIndex carry over.
     */
    public void reset(int x, int y, int difficulty, int variant, float speedBoost, int maxGestures) {
        this.x = x;
        this.y = y;
        this.difficulty = difficulty;
        this.variant = variant;
        this.speedBoost = speedBoost;
        this.maxGestures = maxGestures;
        this.lastFrameTime = System.nanoTime();
        this.dirX = 0F;
        this.dirY = 5F;
        this.lastDrawTime = -1;
        this.speed = 0.1F;
        gestureMode = -1;
        this.gestures.clear();
        this.updateSpeed();
        this.populateGestures();
        this.updateHitCount();
    }

    public boolean isCleared() {
        return gestures != null && gestures.size() <= 0;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * Fields must be set before initialize(), which reads difficulty and maxGestures.
     */
    public GestureSprite(Bitmap sheet, int x, int y, GestureListener callback, int difficulty,
                          int variant, int rows, int columns, float speedBoost, int maxGestures) {
        super(sheet, rows, columns, x, y);
        // Only row 0 is cut, one frame per column, whatever the value of rows.
        this.frames = new Bitmap[columns];
        for (int i = 0; i < columns; i++) {
            frames[i] = cropFrame(0, i);
        }
        this.listener = callback;
        this.difficulty = difficulty;
        this.variant = variant;
        this.speedBoost = speedBoost;
        this.maxGestures = maxGestures;
        initialize();
    }
}
