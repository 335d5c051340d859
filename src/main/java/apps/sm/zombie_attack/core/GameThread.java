/*
 * Drives GameSurface frame by frame: each pass locks the canvas, steps gameplay through
 * updateGameplay unless frozen, draws, posts, then sleeps toward a 16 ms frame. running ends the
 * loop, and frozen holds only the stepping, so screens keep being drawn while play is held.
 */
package apps.sm.zombie_attack.core;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

import analytics.AnalyticsLogger;

public class GameThread extends Thread {
    private final GameSurface surface;
    private final SurfaceHolder holder;
    private final AnalyticsLogger logger;
    /**
     * Volatile, so a change made on another thread is seen by the loop; clearing it ends run after
     * the current frame.
     */
    private volatile boolean running = false;
    /**
     * While false, each frame calls updateGameplay to step gameplay; true freezes it. Every change
     * is mirrored into GameState.setGameplayFrozen.
     */
    private volatile Boolean frozen = Boolean.TRUE;

    GameThread(GameSurface surface, SurfaceHolder holder) {
        this.surface = surface;
        this.holder = holder;
        this.logger = new AnalyticsLogger(GameApplication.getAppContext());
    }

    boolean isFrozen() {
        return frozen;
    }

    void setFrozen(boolean frozen) {
        this.frozen = frozen;
        GameState.getInstance().setGameplayFrozen(this.frozen);
    }

    void setLooping(boolean loop) {
        this.running = loop;
    }

    @Override
    public void run() {
        while (running) {
            // 60fps
            long start = System.nanoTime();

            Canvas canvas = null;
            try {
                // lockCanvas returns null when the surface is unavailable; the synchronized block
                // then throws, and the catch skips the frame.
                canvas = holder.lockCanvas();
                synchronized (canvas) {
                    synchronized (frozen) {
                        if (!frozen) {
                            surface.updateGameplay();
                        }
                    }
                    surface.draw(canvas);
                }
            } catch (Exception ex) {
                // The frame is skipped
            } finally {
                if (canvas != null) {
                    holder.unlockCanvasAndPost(canvas);
                }
            }
            long elapsedMs = (System.nanoTime() - start) / 1000000;
            // Example: a 5 ms frame sleeps 11 ms, while a frame of 16 ms or more starts the next
            // one at once.
            if (elapsedMs < 16) {
                try {
                    Thread.sleep(16 - elapsedMs);
                } catch (InterruptedException ex) {
                    if (logger != null) {
                        logger.logError(false, "Game Thread - ", ex.getMessage());
                    }
                }
            }
        }
    }
}
