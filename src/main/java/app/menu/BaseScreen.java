/*
 * Base class for the menu screens that records the screen size and draws an optional background.
 * Subclass constructors call initialize to capture the size from ScreenMetrics, and their draw
 * calls super.draw first. setHighlighted starts a 200 ms highlight, which draw clears once that
 * time has passed.
 */
package app.menu;

import android.content.Context;
import android.graphics.Canvas;

import analytics.ButtonSprite;
import apps.sm.zombie_attack.core.GameApplication;
import app.util.ScreenMetrics;

import java.util.Calendar;

public abstract class BaseScreen {
    protected boolean highlighted = false;
    protected int screenWidth;
    protected int screenHeight;
    /**
     * Wall-clock deadline in ms for clearing the highlight; -1 means nothing is pending.
     */
    private long highlightUntil = -1;

    protected ButtonSprite backgroundImage;

    private void updateScreenSize() {
        this.screenWidth = ScreenMetrics.getScreenWidth();
        this.screenHeight = ScreenMetrics.getScreenHeight();
    }

    protected void draw(Canvas canvas) {
        if (this.backgroundImage != null) {
            this.backgroundImage.draw(canvas);
        }

        // Clear the highlight once its 200 ms window has passed
        if (highlightUntil != -1) {
            // The check runs only inside draw, so the flag stays set until the first frame drawn
            // at or after the deadline.
            long currentTime = Calendar.getInstance().getTime().getTime();
            if (currentTime >= highlightUntil) {
                highlightUntil = -1;
                highlighted = false;
            }
        }
    }

    public Context getContext() {
        return GameApplication.getAppContext();
    }

    /**
     * Subclass constructors call this first, because their layout reads screenWidth and
     * screenHeight, which stay 0 until then.
     */
    protected void initialize() {
        updateScreenSize();
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
        // Example: a call at t=1000 sets highlightUntil to 1200, and the first draw at or after
        // 1200 clears the flag. The deadline is set even when false is passed.
        this.highlightUntil = Calendar.getInstance().getTime().getTime() + 200;
    }
}
