package analytics;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import apps.sm.zombie_attack.R;
import apps.sm.zombie_attack.core.GameApplication;
import app.util.ScreenMetrics;

/**
 * Lazily created singleton that draws two counters from one decoded badge bitmap. The score
 * counter is centred on the player position and the energy counter is right-aligned to the button
 * position.
 */
public class HudOverlay {

    private final CountButton scoreCounter;
    private final CountButton energyCounter;
    private int scoreX;
    private int scoreY;
    private int energyX;
    private int energyY;
    private int score = 0;
    private int energy = 0;
    private static HudOverlay instance;

    private HudOverlay() {
        Bitmap counter = BitmapFactory.decodeResource(GameApplication.getAppContext().getResources(), R.drawable.android_badge);

        // scoreY is still 0 here; setScorePosition places the counter later.
        scoreCounter = new CountButton(counter, 3, score, ScreenMetrics.getScreenWidth() / 2, scoreY, 35, false, false);
        energyCounter = new CountButton(counter, 3, score, ScreenMetrics.getScreenWidth() - 47, ScreenMetrics.dpToPx(65), 35, false, false);
    }

    public static HudOverlay getInstance() {
        if (instance == null) {
            instance = new HudOverlay();
        }
        return instance;
    }

    public void drawScoreCounter(Canvas canvas) {
        scoreCounter.draw(canvas);
    }

    public void drawEnergyCounter(Canvas canvas) {

        if (energy <= 0) {
            energy = 0;
        }

        energyCounter.draw(canvas);
    }

    public int getEnergy(){
        return energy;
    }

    public int getScore(){
        return score;
    }

    /**
     * Calling addScore(0) after zeroing refreshes the score counter and recentres it for the new
     * value.
     */
    public void reset() {
        score = 0;
        addScore(score);
    }

    public void setEnergy(int n) {
        energy = n;
        energyCounter.setCount(energy);
        // Aligns the right edge to energyX, e.g. x 300 with a count width of 40 gives left 260.
        energyCounter.setLeft(energyX - energyCounter.getTextWidth());

        // Setting energy also resets the score to 0.
        reset();
    }

    public void setEnergyPosition(int x, int y) {
        energyX = x;
        energyY = y;
        energyCounter.setLeft(energyX - energyCounter.getTextWidth());
        energyCounter.setTop(energyY);
    }

    public void addScore(int n) {
        score += n;

        scoreCounter.setCount(score);
        // Centres the counter on scoreX, e.g. x 200 with a count width of 40 gives left 180.
        scoreCounter.setLeft(scoreX - scoreCounter.getTextWidth() / 2);
        scoreCounter.setTop(scoreY);
    }

    public void setScorePosition(int x, int y) {
        scoreX = x;
        scoreY = y;
        scoreCounter.setLeft(scoreX - scoreCounter.getTextWidth() / 2);
        scoreCounter.setTop(scoreY);
    }
}
