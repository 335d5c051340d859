/*
 * Builds the main menu over the shared main image: a title, a centred play button with a modes
 * button under it, a settings button in the top-right corner, and sound and vibrate toggles in the
 * bottom corners. A press dims whichever buttons contain the point. A release reports the id of
 * every button containing the point to MenuListener and then restores every alpha. The toggles
 * take their bitmaps from GameState, so the owner calls updateSoundToggle or updateVibrateToggle
 * after changing that state to refresh them.
 */
package app.menu;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import apps.sm.zombie_attack.R;

import analytics.ButtonSprite;
import app.util.BitmapUtil;
import app.util.ImageCache;
import apps.sm.zombie_attack.core.GameState;

/**
 * Selection ids sent to MenuListener: 1 play, 3 modes, 5 sound, 6 vibrate, 7 settings.
 */
public class MainMenuScreen extends BaseScreen {
    private final MenuListener listener;

    private ButtonSprite titleSprite;
    private ButtonSprite playButton;
    private ButtonSprite modesButton;

    private ButtonSprite vibrateToggle;
    private ButtonSprite soundToggle;

    private ButtonSprite settingsButton;

    public MainMenuScreen(MenuListener listener) {
        super.initialize();
        this.listener = listener;

        loadSprites();
    }

    /**
     * Restores every button, not only the one released, so a press that ended elsewhere is undone
     * as well.
     */
    private void resetAlpha() {
        if (this.playButton != null) {
            this.playButton.setPaintAlpha(255);
        }

        if (this.modesButton != null) {
            this.modesButton.setPaintAlpha(255);
        }

        if (this.vibrateToggle != null) {
            this.vibrateToggle.setPaintAlpha(255);
        }

        if (this.soundToggle != null) {
            this.soundToggle.setPaintAlpha(255);
        }

        if (this.settingsButton != null) {
            this.settingsButton.setPaintAlpha(255);
        }
    }

    private void loadSprites() {
        Bitmap titleBitmap = BitmapFactory.decodeResource(getContext().getResources(), 2131165361);
        // Centred horizontally, 60 px from the top.
        this.titleSprite = new ButtonSprite(titleBitmap, (screenWidth / 2) - (titleBitmap.getWidth() / 2), 60);

        Bitmap playButtonBitmap = BitmapFactory.decodeResource(getContext().getResources(), 2131165320);
        this.playButton = new ButtonSprite(playButtonBitmap, (screenWidth / 2) - (playButtonBitmap.getWidth() / 2), (screenHeight / 2) - (playButtonBitmap.getHeight() / 2));

        Bitmap modesBitmap = BitmapFactory.decodeResource(getContext().getResources(), 2131165277);
        // Placed 5 px under play, so play must be built first.
        this.modesButton = new ButtonSprite(modesBitmap, (screenWidth / 2) - (modesBitmap.getWidth() / 2), this.playButton.getTop() + this.playButton.getHeight() + 5);


        // Resized to the screen and converted to RGB_565 once, then reused from ImageCache by
        // later instances.
        if (ImageCache.getInstance().get("mainImage") == null) {
            ImageCache.getInstance().put("mainImage", BitmapUtil.convert(BitmapUtil.resize(BitmapFactory.decodeResource(getContext().getResources(), R.drawable.img_main), screenWidth, screenHeight, false), Bitmap.Config.RGB_565));
        }

        Bitmap bmp = ImageCache.getInstance().get("mainImage");
        this.backgroundImage = new ButtonSprite(bmp, 0, 0);

        bmp = BitmapUtil.loadResource(2131165317, -1, -1, -1);
        // Placed 5 px in from the top and right edges.
        this.settingsButton = new ButtonSprite(bmp, screenWidth - bmp.getWidth() - 5, 5);

        // Both toggles are created by their update methods on this first call, and later calls
        // reuse them.
        this.updateVibrateToggle();
        this.updateSoundToggle();
    }

    @Override
    public final void draw(Canvas canvas) {
        super.draw(canvas);

        // Drawn after the background from super.draw, with the toggles and settings on top of the
        // centred buttons.
        if (this.titleSprite != null) this.titleSprite.draw(canvas);
        if (this.playButton != null) this.playButton.draw(canvas);
        if (this.modesButton != null) this.modesButton.draw(canvas);

        if (this.vibrateToggle != null) this.vibrateToggle.draw(canvas);
        if (this.soundToggle != null) this.soundToggle.draw(canvas);
        if (this.settingsButton != null) this.settingsButton.draw(canvas);
    }

    public void onTouchDown(int x, int y) {
        // Play dims to 200 and the others to 150. Every button is checked, so overlapping sprites
        // can dim together.
        if (this.playButton != null && this.playButton.contains(x, y)) {
            playButton.setPaintAlpha(200);
        }

        if (this.modesButton != null && this.modesButton.contains(x, y)) {
            modesButton.setPaintAlpha(150);
        }

        if (this.vibrateToggle != null && this.vibrateToggle.contains(x, y)) {
            vibrateToggle.setPaintAlpha(150);
        }

        if (this.soundToggle != null && this.soundToggle.contains(x, y)) {
            soundToggle.setPaintAlpha(150);
        }

        if (this.settingsButton != null && this.settingsButton.contains(x, y)) {
            settingsButton.setPaintAlpha(150);
        }
    }

    public void onTouchUp(int x, int y) {
        // These are separate ifs, so a point inside two buttons reports both ids, in the order 1,
        // 3, 6, 5, 7.
        if (this.playButton != null && this.playButton.contains(x, y)) {
            listener.onSelect((byte) 1);
        }

        if (this.modesButton != null && this.modesButton.contains(x, y)) {
            listener.onSelect((byte) 3);
        }

        if (this.vibrateToggle != null && this.vibrateToggle.contains(x, y)) {
            listener.onSelect((byte) 6);
        }

        if (this.soundToggle != null && this.soundToggle.contains(x, y)) {
            listener.onSelect((byte) 5);
        }

        if (this.settingsButton != null && this.settingsButton.contains(x, y)) {
            listener.onSelect((byte) 7);
        }

        // Runs on every release, even one that hit no button.
        resetAlpha();
    }

    public void updateSoundToggle() {
        Bitmap soundBitmap;
        // Example: with sound enabled, the soundEnabledImage entry is used and decoded on first
        // need. Changing the state and calling again swaps the bitmap on the same sprite.
        if (GameState.getInstance().isSoundEnabled()) {
            if (ImageCache.getInstance().get("soundEnabledImage") == null) {
                ImageCache.getInstance().put("soundEnabledImage", BitmapFactory.decodeResource(getContext().getResources(), 2131165319));
            }

            soundBitmap = ImageCache.getInstance().get("soundEnabledImage");
        } else {
            if (ImageCache.getInstance().get("soundDisabledImage") == null) {
                ImageCache.getInstance().put("soundDisabledImage", BitmapFactory.decodeResource(getContext().getResources(), 2131165318));
            }

            soundBitmap = ImageCache.getInstance().get("soundDisabledImage");
        }

        // The position is fixed at first creation, 25 px from the left and 20 px above the bottom.
        // Later calls only swap the bitmap.
        if (this.soundToggle == null) {
            this.soundToggle = new ButtonSprite(soundBitmap, 25, screenHeight - soundBitmap.getHeight() - 20);
        }

        this.soundToggle.setBitmap(soundBitmap);
        // Unlike the toggle images, this overlay is decoded from resources on each call rather
        // than taken from ImageCache.
        this.soundToggle.setOverlayBitmap(BitmapFactory.decodeResource(getContext().getResources(), 2131165264));
    }

    public void updateVibrateToggle() {
        Bitmap vibrateBitmap;
        if (GameState.getInstance().isVibrateEnabled()) {
            if (ImageCache.getInstance().get("vibrateEnabledImage") == null) {
                ImageCache.getInstance().put("vibrateEnabledImage", BitmapFactory.decodeResource(getContext().getResources(), 2131165322));
            }

            vibrateBitmap = ImageCache.getInstance().get("vibrateEnabledImage");
        } else {
            if (ImageCache.getInstance().get("vibrateDisabledImage") == null) {
                ImageCache.getInstance().put("vibrateDisabledImage", BitmapFactory.decodeResource(getContext().getResources(), 2131165321));
            }

            vibrateBitmap = ImageCache.getInstance().get("vibrateDisabledImage");
        }

        if (this.vibrateToggle == null) {
            // Placed 25 px from the right edge and 20 px above the bottom, using the bitmap chosen
            // on this first call.
            this.vibrateToggle = new ButtonSprite(vibrateBitmap, screenWidth - vibrateBitmap.getWidth() - 25, screenHeight - vibrateBitmap.getHeight() - 20);
        }

        this.vibrateToggle.setBitmap(vibrateBitmap);
        // The overlay sits 12 px up and left of the toggle's top-left corner.
        this.vibrateToggle.setOverlay(BitmapFactory.decodeResource(getContext().getResources(), 2131165264), vibrateToggle.getLeft() - 12, vibrateToggle.getTop() - 12);
    }

    public interface MenuListener {
        public void onSelect(byte buttonId);
    }
}
