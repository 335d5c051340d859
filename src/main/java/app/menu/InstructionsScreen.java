/*
 * Shows one of two instruction pages, chosen by the page number given at construction. Page 0
 * shows a gesture image and a continue hint. Page 1 shows the shared game image with a scaled
 * title, a centred touch image and the same hint. Releasing on the hint calls
 * InstructionsListener.onDismiss with action 1 and a preference key that differs per page. Any
 * other page value builds no sprites, so nothing is drawn and touches do nothing.
 */
package app.menu;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import apps.sm.zombie_attack.R;

import analytics.ButtonSprite;
import app.util.BitmapUtil;
import app.util.ImageCache;

public class InstructionsScreen extends BaseScreen {
    private final int page;
    private final InstructionsListener listener;

    private ButtonSprite backgroundSprite;
    private ButtonSprite continueHint;
    private ButtonSprite titleSprite;
    private ButtonSprite touchSprite;

    public InstructionsScreen(InstructionsListener listener, int page) {
        super.initialize();
        this.listener = listener;
        this.page = page;

        setupPage();
    }

    private void setupPage() {
        if (this.page == 0) {
            Bitmap bmp = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.instructions_gestures);
            this.backgroundSprite = new ButtonSprite(bmp, 0, 0, screenHeight, screenWidth);

            bmp = BitmapFactory.decodeResource(getContext().getResources(), 2131165298);
            // Centred horizontally, with its bottom edge 5 px above the bottom of the screen.
            this.continueHint = new ButtonSprite(bmp, (screenWidth / 2) - (bmp.getWidth() / 2), screenHeight - bmp.getHeight() - 5);
        } else if (this.page == 1) {
            if (ImageCache.getInstance().get("gameImage") == null) {
                // Built once and shared under the gameImage key, so whichever screen first needs
                // it pays the decode and resize.
                ImageCache.getInstance().put("gameImage", BitmapUtil.convert(BitmapUtil.resize(BitmapFactory.decodeResource(getContext().getResources(), 2131165282), screenWidth, screenHeight, false), Bitmap.Config.RGB_565));
            }

            Bitmap bmp = ImageCache.getInstance().get("gameImage");
            this.backgroundSprite = new ButtonSprite(bmp, 0, 0, screenHeight, screenWidth);

            // The title is scaled to 1.8 times its size and centred 20 px from the top.
            bmp = BitmapUtil.scale(BitmapFactory.decodeResource(getContext().getResources(), 2131165327), 1.8f, false);
            this.titleSprite = new ButtonSprite(bmp, (screenWidth / 2) - (bmp.getWidth() / 2), 20);

            // Shrunk to 0.6 times its size and centred on both axes.
            bmp = BitmapUtil.scale(BitmapFactory.decodeResource(getContext().getResources(), R.drawable.instructions_touch), 0.6f, false);
            this.touchSprite = new ButtonSprite(bmp, (screenWidth / 2) - (bmp.getWidth() / 2), (screenHeight / 2) - (bmp.getHeight() / 2));

            bmp = BitmapFactory.decodeResource(getContext().getResources(), 2131165298);
            this.continueHint = new ButtonSprite(bmp, (screenWidth / 2) - (bmp.getWidth() / 2), screenHeight - bmp.getHeight() - 5);
        }
    }

    @Override
    public final void draw(Canvas canvas) {
        super.draw(canvas);

        // Background and hint draw only as a pair. They draw before touchSprite and title, which
        // therefore stay on top.
        if (this.backgroundSprite != null && this.continueHint != null) {
            this.backgroundSprite.draw(canvas);
            this.continueHint.draw(canvas);
        }

        if (this.touchSprite != null) {
            this.touchSprite.draw(canvas);
        }

        if (this.titleSprite != null) {
            this.titleSprite.draw(canvas);
        }
    }

    public void onTouchDown(int x, int y) {
        if (this.continueHint != null && this.continueHint.contains(x, y)) {
            // Dims the hint while pressed. Release restores full alpha only when it lands inside
            // the hint.
            this.continueHint.setPaintAlpha(200);
        }
    }

    public void onTouchUp(int x, int y) {
        if (this.continueHint != null && this.continueHint.contains(x, y)) {
            this.continueHint.setPaintAlpha(255);
            // Each page passes its own key, so the listener can tell which page was dismissed.
            if (page == 0) {
                listener.onDismiss((byte) 1, "isFirstPlayGestures");
            } else if (page == 1) {
                listener.onDismiss((byte) 1, "isFirstPlayTouch");
            }
        }
    }

    public interface InstructionsListener {
        public void onDismiss(byte action, String preferenceKey);
    }
}
