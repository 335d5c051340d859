/*
 * Shows the main menu: start, options and exit are stacked around the vertical centre, with
 * vibrate and sound toggles in the bottom corners over the shared dimmed background. A press dims
 * every button under the touch. A release sends each hit button's action code to MenuListener,
 * then restores all alphas. The toggle images reflect GameState only at the moment
 * updateVibrateButton or updateSoundButton runs, so callers must call them again after changing
 * those settings. Each enabled or disabled image is decoded once and kept in ImageCache under its
 * own key.
 */
package app.menu;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import analytics.ButtonSprite;

import app.util.BitmapUtil;
import app.util.ImageCache;

import apps.sm.zombie_attack.R;
import apps.sm.zombie_attack.core.GameState;

public class MainMenuScreen2 extends BaseScreen {
    private ButtonSprite startButton, exitButton, optionsButton;
    private ButtonSprite vibrateButton, soundButton;
    private final MenuListener listener;

    public MainMenuScreen2(MenuListener listener) {
        super.initialize();
        this.listener = listener;
        initButtons();
    }

    private void initButtons()
    {
        Bitmap gameImage;
        Bitmap startBtn = BitmapFactory.decodeResource(this.getContext().getResources(),
                R.drawable.spr_start);
        // With screenHeight 800 and buttons 80 high, start is at 800/2 - 80 - 60 = 260, options at
        // 360 and exit at 400 + 80 - 20 = 460.
        startButton = new ButtonSprite(startBtn, screenWidth / 2 - startBtn.getWidth() / 2,
                screenHeight / 2 - startBtn.getHeight() - 60);

        Bitmap optionsBtn = BitmapFactory.decodeResource(this.getContext().getResources(),
                R.drawable.spr_options);
        optionsButton = new ButtonSprite(optionsBtn,
                screenWidth / 2 - optionsBtn.getWidth() / 2, screenHeight / 2 - 40);

        Bitmap exitBtn = BitmapFactory.decodeResource(this.getContext().getResources(),
                R.drawable.spr_exit);
        exitButton = new ButtonSprite(exitBtn,
                screenWidth / 2 - exitBtn.getWidth() / 2,
                screenHeight / 2 + exitBtn.getHeight() - 20);

        // the full-screen background is shared between screens through the cache
        final String gameImageKey = "gameImage";
        // Resizing and RGB_565 conversion happen only when no screen has cached the background
        // yet.
        if(ImageCache.getInstance().get(gameImageKey) == null) {
            gameImage = BitmapFactory.decodeResource(this.getContext().getResources(),
                    R.drawable.spr_splash2);
            gameImage = BitmapUtil.resize(gameImage, screenWidth, screenHeight, false);
            gameImage = BitmapUtil.convert(gameImage, Bitmap.Config.RGB_565);
            ImageCache.getInstance().put(gameImageKey, gameImage);
        }
        backgroundImage = new ButtonSprite(ImageCache.getInstance().get(gameImageKey), 0, 0);
        backgroundImage.setPaintAlpha(100);
        // The toggles are built last and read current settings from GameState.
        updateVibrateButton();
        updateSoundButton();
    }

    @Override
    public final void draw(Canvas canvas) {
        super.draw(canvas);

        if(exitButton != null) exitButton.draw(canvas);
        if(startButton != null) startButton.draw(canvas);
        if(optionsButton != null) optionsButton.draw(canvas);
        if(vibrateButton != null) vibrateButton.draw(canvas);
        if(soundButton != null) soundButton.draw(canvas);
    }

    public void resetAlpha()
    {
        if(exitButton != null)
            exitButton.setPaintAlpha(255);
        if(startButton != null)
            startButton.setPaintAlpha(255);
        if(optionsButton != null)
            optionsButton.setPaintAlpha(255);
        if(vibrateButton != null)
            vibrateButton.setPaintAlpha(255);
        if(soundButton != null)
            soundButton.setPaintAlpha(255);
    }

    public void onPress(int x, int y)
    {
        if(exitButton != null && exitButton.contains(x, y)) {
            exitButton.setPaintAlpha(150);
        }
        if(startButton != null && startButton.contains(x, y)) {
            startButton.setPaintAlpha(150);
        }
        if(optionsButton != null && optionsButton.contains(x, y)) {
            optionsButton.setPaintAlpha(150);
        }
        if(vibrateButton != null && vibrateButton.contains(x, y)) {
            vibrateButton.setPaintAlpha(150);
        }
        if(soundButton != null && soundButton.contains(x, y)) {
            soundButton.setPaintAlpha(150);
        }
    }

    public void onRelease(int x, int y)
    {
        // Codes are 1 exit, 2 start, 3 options, 4 vibrate and 5 sound. Unlike the level screen,
        // there is no highlighted check.
        if(exitButton != null && exitButton.contains(x, y)) {
            listener.onAction((byte) 1);
        }

        if(startButton != null && startButton.contains(x, y)) {
            listener.onAction((byte) 2);
        }

        if(optionsButton != null &&  optionsButton.contains(x, y)) {
            listener.onAction((byte) 3);
        }

        if(vibrateButton != null &&  vibrateButton.contains(x, y)) {
            listener.onAction((byte) 4);
        }

        if(soundButton != null &&  soundButton.contains(x, y)) {
            listener.onAction((byte) 5);
        }

        resetAlpha();
    }

    public void updateSoundButton()
    {
        Bitmap soundTmp;
        // The key depends on the current setting, so the enabled and disabled images are cached
        // separately and each is decoded once.
        if(GameState.getInstance().isSoundEnabled()) {
            final String soundImageKey = "soundEnabledImage";
            if(ImageCache.getInstance().get(soundImageKey) == null)
                ImageCache.getInstance().put(soundImageKey,
                        BitmapFactory.decodeResource(this.getContext().getResources(),
                                R.drawable.spr_sound_enabled));
            soundTmp = ImageCache.getInstance().get(soundImageKey);
        }
        else {
            final String soundImageKey = "soundDisabledImage";
            if(ImageCache.getInstance().get(soundImageKey) == null)
                ImageCache.getInstance().put(soundImageKey,
                        BitmapFactory.decodeResource(this.getContext().getResources(),
                                R.drawable.spr_sound_disabled));
            soundTmp = ImageCache.getInstance().get(soundImageKey);
        }
        // A new sprite replaces the old one on each call, placed 20 px from the left and 5 px
        // above the bottom.
        soundButton = new ButtonSprite(soundTmp, 20, screenHeight - soundTmp.getHeight() - 5);
    }

    public void updateVibrateButton()
    {
        Bitmap vibrateTmp;
        if(GameState.getInstance().isVibrateEnabled()) {
            final String vibImageKey = "vibrateEnabledImage";
            if(ImageCache.getInstance().get(vibImageKey) == null)
                ImageCache.getInstance().put(vibImageKey,
                        BitmapFactory.decodeResource(this.getContext().getResources(),
                                R.drawable.spr_vibrate_enabled));
            vibrateTmp = ImageCache.getInstance().get(vibImageKey);
        }
        else {
            final String vibImageKey = "vibrateDisabledImage";
            if(ImageCache.getInstance().get(vibImageKey) == null)
                ImageCache.getInstance().put(vibImageKey,
                        BitmapFactory.decodeResource(this.getContext().getResources(),
                                R.drawable.spr_vibrate_disabled));
            vibrateTmp = ImageCache.getInstance().get(vibImageKey);
        }
        // Placed in the bottom-right corner, 20 px from the right and 5 px above the bottom edge.
        vibrateButton = new ButtonSprite(vibrateTmp,
                screenWidth - vibrateTmp.getWidth() - 20,
                screenHeight - vibrateTmp.getHeight() - 5);
    }

    public interface MenuListener {
        public void onAction(byte what);
    }
}
