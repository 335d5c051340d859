/*
 * Shows a continue prompt over the dimmed shared game image, with a skip button and a red
 * countdown bar. The owner calls startTimer, which records the start time and schedules a
 * java.util.Timer task that calls timeoutListener after the given delay unless stopTimer runs
 * first. Each draw rebuilds the bar from the time since startTimer, so draw needs startTimer to
 * have run. Releasing on continue reports id 1 to ContinueListener and hides the bar. Releasing on
 * skip, when continue was not chosen in the same release, stops the timer and calls
 * timeoutListener at once, the same path a timeout takes.
 */
package app.menu;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import apps.sm.zombie_attack.R;

import analytics.ButtonSprite;
import analytics.FinishCallback;
import app.util.BitmapUtil;
import app.util.ImageCache;
import app.util.ScreenMetrics;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class ContinueScreen extends BaseScreen {
    /**
     * Length of the full bar in ms. updateProgress scales against it, independent of the delay
     * passed to startTimer.
     */
    private static final int TIMEOUT_DURATION = 6000;

    private ButtonSprite continueButton;
    private ButtonSprite skipButton;
    private ProgressBar2 progressBar;

    private boolean continueSelected = false;
    private Timer timer;
    /**
     * Read by the Timer's background thread. stopTimer clears it, so a task that still fires only
     * cancels its timer.
     */
    private boolean timerRunning = true;
    private ContinueListener listener;
    private FinishCallback timeoutListener;

    private Date startTime;

    private final Paint textPaint = new Paint();

    public ContinueScreen(ContinueListener listener) {
        super.initialize();

        this.listener = listener;

        setupButtons();
    }

    private long remainingMillis(long elapsed) {
        return TIMEOUT_DURATION - elapsed;
    }

    private void setupButtons() {
        this.continueSelected = false;

        Bitmap continueBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.img_continue);
        // Centred on the screen. The bar below takes its position from this sprite, so the sprite
        // must be built first.
        this.continueButton = new ButtonSprite(continueBitmap, screenWidth / 2 - continueBitmap.getWidth() / 2, screenHeight / 2 - continueBitmap.getHeight() / 2);

        float scale = getContext().getResources().getDisplayMetrics().density;
        this.textPaint.setColor(Color.RED);
        this.textPaint.setTextSize((int)(16 * scale + 0.5f));

        // The bar sits 10 px below the continue image, is as wide as it and is 31 px tall. Its
        // constructor takes top before left.
        this.progressBar = new ProgressBar2(this.continueButton.getTop() + this.continueButton.getHeight() + 10, this.continueButton.getLeft(), this.continueButton.getWidth(), 31);
        this.skipButton = new ButtonSprite("SKIP", screenWidth / 2, ScreenMetrics.getScreenHeight() - ScreenMetrics.dpToPx(40), getContext().getResources().getColor(R.color.colorSkipText), 18);

        // Decoded, resized to the screen and converted to RGB_565 only on first need, then shared
        // through the gameImage key with the other screens that use it.
        if (ImageCache.getInstance().get("gameImage") == null) {
            ImageCache.getInstance().put("gameImage", BitmapUtil.convert(BitmapUtil.resize(BitmapFactory.decodeResource(getContext().getResources(), 2131165282), screenWidth, screenHeight, false), Bitmap.Config.RGB_565));
        }

        this.backgroundImage = new ButtonSprite(ImageCache.getInstance().get("gameImage"), 0, 0);
        this.backgroundImage.setPaintAlpha(120);
    }

    private void updateProgress() {
        long elapsed = (new Date().getTime()) - startTime.getTime();

        // Example: 1500 ms after startTimer the remaining time is 4500, and 4500*100/6000 gives 75
        // percent. Beyond 6000 ms the result turns negative.
        this.progressBar.setPercent((int)((remainingMillis(elapsed) * 100) / TIMEOUT_DURATION));
    }

    @Override
    public final void draw(Canvas canvas) {
        super.draw(canvas);

        if (continueButton != null) this.continueButton.draw(canvas);
        if (skipButton != null) this.skipButton.draw(canvas);
        // Once continue is chosen, the bar is neither updated nor drawn.
        if (progressBar != null && !continueSelected) {
            updateProgress();
            this.progressBar.draw(canvas);
        }
    }

    public void onTouchDown(int x, int y) {
        if (continueButton != null && continueButton.contains(x, y)) {
            continueButton.setPaintAlpha(200);
        }

        if (skipButton != null && skipButton.contains(x, y)) {
            skipButton.setPaintAlpha(10);
        }
    }

    public void onTouchUp(int x, int y) {
        if (continueButton != null && continueButton.contains(x, y)) {
            continueSelected = true;
            continueButton.setPaintAlpha(255);
            listener.onSelect((byte) 1);
        }

        // continueSelected was set just above when the same release also hit continue, and in that
        // case skip does nothing.
        if (skipButton != null && !continueSelected && skipButton.contains(x, y)) {
            skipButton.setPaintAlpha(50);

            stopTimer();

            this.continueSelected = false;

            timeoutListener.onFinish();
        }
    }

    /**
     * Works before any startTimer because of the null check. A cancelled Timer cannot schedule
     * again, so startTimer always makes a new one.
     */
    public final void stopTimer() {
        this.timerRunning = false;

        if (this.timer != null) {
            this.timer.cancel();
            this.timer.purge();
        }
    }

    public final void startTimer(int timeout) {
        // Ends the previous prompt's timer and its thread.
        stopTimer();
        this.timerRunning = true;
        this.startTime = new Date();

        this.timer = new Timer();
        this.timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs once, after timeout ms, on the Timer's background thread, so onFinish is
                // called from that thread.
                if (timerRunning) {
                    if (timeoutListener != null) {
                        continueSelected = false;
                        timeoutListener.onFinish();
                    }
                } else {
                    timer.cancel();
                    timer.purge();
                }
            }
        }, timeout);
    }

    /**
     * Lets the bar be updated and drawn again after continue was chosen.
     */
    public void reset() {
        this.continueSelected = false;
    }

    public void setTimeoutListener(FinishCallback listener) {
        this.timeoutListener = listener;
    }

    public interface ContinueListener {
        public void onSelect(byte buttonId);
    }
}
