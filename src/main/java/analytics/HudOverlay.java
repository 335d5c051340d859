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

    private final CountButton menuButton;
    private final CountButton attackButton;
    private int playerX;
    private int playerY;
    private int buttonX;
    private int buttonY;
    private int score = 0;
    private int energy = 0;
    private static HudOverlay instance;

    private HudOverlay() {
        Bitmap counter = BitmapFactory.decodeResource(GameApplication.getAppContext().getResources(), R.drawable.android_badge);

        // playerY is still 0 here; setPlayerPosition places the counter later.
        menuButton = new CountButton(counter, 3, score, ScreenMetrics.getScreenWidth() / 2, playerY, 35, false, false);
        attackButton = new CountButton(counter, 3, score, ScreenMetrics.getScreenWidth() - 47, ScreenMetrics.dpToPx(65), 35, false, false);
    }

    public static HudOverlay getInstance() {
        if (instance == null) {
            instance = new HudOverlay();
        }
        return instance;
    }

    public void drawMenuButton(Canvas canvas) {
        menuButton.draw(canvas);
    }

    public void drawAttackButton(Canvas canvas) {

        if (energy <= 0) {
            energy = 0;
        }

        attackButton.draw(canvas);
    }

    public int getEnergy(){
        return energy;
    }

    public int getScore(){
        return score;
    }

    /**
     * Calling addScore(0) after zeroing refreshes the menu counter and recentres it for the new
     * value.
     */
    public void reset() {
        score = 0;
        addScore(score);
    }

    public void setEnergy(int n) {
        energy = n;
        attackButton.setCount(energy);
        // Aligns the right edge to buttonX, e.g. x 300 with a count width of 40 gives left 260.
        attackButton.setLeft(buttonX - attackButton.getTextWidth());

        // Setting energy also resets the score to 0.
        reset();
    }

    public void setButtonPosition(int x, int y) {
        buttonX = x;
        buttonY = y;
        attackButton.setLeft(buttonX - attackButton.getTextWidth());
        attackButton.setTop(buttonY);
    }

    public void addScore(int n) {
        score += n;

        menuButton.setCount(score);
        // Centres the counter on playerX, e.g. x 200 with a count width of 40 gives left 180.
        menuButton.setLeft(playerX - menuButton.getTextWidth() / 2);
        menuButton.setTop(playerY);
    }

    public void setPlayerPosition(int x, int y) {
        playerX = x;
        playerY = y;
        menuButton.setLeft(playerX - menuButton.getTextWidth() / 2);
        menuButton.setTop(playerY);
    }
}
