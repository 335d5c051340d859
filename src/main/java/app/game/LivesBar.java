/*
 * Tracks up to three lives and draws them as three hearts in a row, dimming each heart above the
 * count. Mode 5 starts a level with one life, and other modes start with three.
 */
package app.game;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import app.util.ScreenMetrics;
import apps.sm.zombie_attack.R;
import apps.sm.zombie_attack.core.GameApplication;
import apps.sm.zombie_attack.core.GameState;

public class LivesBar {
    private final AnimatedSprite[] hearts = new AnimatedSprite[3];

    private int lives = 3;

    public void draw(Canvas canvas) {
        if (hearts.length > 0) {
            for (int i = 0; i < hearts.length; i++) {
                hearts[i].draw(canvas);
            }
        }
    }

    public int getLives() {
        return lives;
    }

    public void addLives(int lives) {
        // Adding caps the count at 3 but sets no floor, so negative amounts can take lives below
        // 1, where hasLives turns false.
        this.lives += lives;
        if (this.lives > 3) {
            this.lives = 3;
        }

        updateHearts();
    }

    public LivesBar() {
        initHearts();
    }

    private void initHearts() {
        Bitmap sprite = BitmapFactory.decodeResource(GameApplication.getAppContext().getResources(), R.drawable.heart_animation);
        // Centres three slots of heart width plus 12: a 1080-wide screen and a 100-wide heart give
        // 540 - 168 = 372, then 484 and 596.
        int left = ScreenMetrics.getScreenWidth() / 2 - (sprite.getWidth() + 12) * 3 / 2;
        for (int i = 0; i < 3; i++) {
            if (i > 0) {
                left = hearts[i - 1].getX() + sprite.getWidth() + 12;
            }
            AnimatedSprite heart = new AnimatedSprite(sprite, left, 20);
            heart.setAlpha(255);
            hearts[i] = heart;
        }
    }

    public boolean hasLives() {
        return this.lives >= 1;
    }

    public void resetForLevel() {
        GameState session = GameState.getInstance();
        if (session.getMode() == 5) {
            lives = 1;
        } else {
            lives = 3;
        }
        updateHearts();
    }

    public void resetLives() {
        this.lives = 3;
        updateHearts();
    }

    public void updateHearts() {
        for (int i = 0; i < hearts.length; i++) {
            // Heart i is full while i + 1 <= lives: with 1 life, heart 0 stays at 255 and hearts 1
            // and 2 drop to 100.
            if (i + 1 > lives) {
                hearts[i].setAlpha(100);
            } else {
                hearts[i].setAlpha(255);
            }
        }
    }
}
