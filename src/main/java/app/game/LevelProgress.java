/*
 * Shows level progress as an end sprite moving down a vertical track beside a head sprite. A
 * java.util.Timer adds 200 ms to elapsedMs every 200 ms on its own thread, while the game loop
 * calls updateProgress to turn elapsed time into a fraction of the level's duration, move the
 * sprite and notify the listener. setLevel or reset starts the timer, and reaching a fraction of 1
 * stops it.
 */
package app.game;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import analytics.ButtonSprite;
import app.util.BitmapUtil;
import app.util.ScreenMetrics;
import apps.sm.zombie_attack.R;
import apps.sm.zombie_attack.core.GameApplication;
import apps.sm.zombie_attack.core.GameState;

import java.util.Timer;
import java.util.TimerTask;

public class LevelProgress {
    private Level currentLevel;
    private ButtonSprite tailSprite;
    private ButtonSprite endSprite;
    private ButtonSprite headSprite;
    private float progress = 0.0f;
    /**
     * Volatile because the timer thread writes it and the game thread reads it.
     */
    private volatile int elapsedMs = 0;
    private final GameState gameSession;
    private Timer timer;
    private TimerTask timerTask;
    private final ProgressListener listener;

    /**
     * 100 dp in pixels, computed once when the class loads; progress 0 puts the end sprite's top
     * here.
     */
    private static final int topOffset = ScreenMetrics.dpToPx(100);

    public LevelProgress(ProgressListener listener) {
        gameSession = GameState.getInstance();
        currentLevel = LevelManager.getInstance().getCurrentLevel();
        this.listener = listener;
        initSprites();
    }

    /**
     * A head 200, a tail 150 and an end sprite 50 pixels tall give 300, so progress 0.5 puts the
     * end sprite 150 pixels below topOffset.
     */
    private int getTrackLength() {
        return headSprite.getHeight() + tailSprite.getHeight() - endSprite.getHeight();
    }

    public void draw(Canvas canvas) {
        headSprite.draw(canvas);
        endSprite.draw(canvas);
        tailSprite.draw(canvas);
    }

    public float getProgress() {
        return progress;
    }

    /**
     * elapsedMs is cleared here too because startTimer returns early, without clearing it, while a
     * timer still runs.
     */
    public void reset() {
        this.progress = 0.0f;
        this.elapsedMs = 0;
        startTimer();
    }

    private void initSprites() {
        Bitmap banana = BitmapFactory.decodeResource(GameApplication.getAppContext().getResources(), R.drawable.ic_banana);
        banana = BitmapUtil.scale(banana, 0.6f, false);
        endSprite = new ButtonSprite(banana, ScreenMetrics.getScreenWidth() - banana.getWidth() - 12, (int) progress);

        Bitmap monkey = BitmapFactory.decodeResource(GameApplication.getAppContext().getResources(), R.drawable.ic_monkey);
        monkey = BitmapUtil.scale(monkey, 0.9f, false);
        int left = ScreenMetrics.getScreenWidth() - monkey.getWidth() + 5;
        headSprite = new ButtonSprite(monkey, left, topOffset);

        Bitmap track = BitmapFactory.decodeResource(GameApplication.getAppContext().getResources(), R.drawable.ic_monkey_tail);
        track = BitmapUtil.scale(track, 0.6f, false);
        tailSprite = new ButtonSprite(track, left - ScreenMetrics.dpToPx(20), headSprite.getHeight() + track.getHeight() + 40);
    }

    /**
     * Does nothing while a timer exists, so reset and setLevel never stack timers. Ticks are
     * skipped while gameSession.isGameplayFrozen() is true.
     */
    private void startTimer() {
        if (timer != null) {
            return;
        }
        elapsedMs = 0;
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                if (!gameSession.isGameplayFrozen()) {
                    elapsedMs += 200;
                }
            }
        };
        timer.scheduleAtFixedRate(timerTask, 0, 200);
    }

    /**
     * Both references are dropped because a cancelled Timer cannot schedule again; startTimer then
     * builds a new one.
     */
    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timerTask.cancel();
            timerTask = null;
            timer = null;
        }
    }

    public void setLevel(Level level) {
        this.currentLevel = level;
        startTimer();
    }

    public void setProgress(final float progress) {
        this.progress = progress;
        if (this.progress < 0.0f) {
            this.progress = 0.0f;
        } else if (this.progress >= 1.0f) {
            this.progress = 1.0f;
            stopTimer();
        }
        endSprite.setTop((int) (this.progress * getTrackLength()) + topOffset);
    }

    public final void updateProgress() {
        // The percent is truncated: 4600 of 10000 ms gives 46, then 0.46. A durationMs of 0 throws
        // ArithmeticException.
        final int percent = (elapsedMs * 100) / currentLevel.getDurationMs();
        setProgress(percent / 100.0f);
        if (listener != null) {
            listener.onProgressChanged(this.progress);
        }
    }
}
