/*
 * Shows a logo and a bar image over the dimmed shared game image. The bar sprite holds a
 * FinishCallback that reports id 1 to SplashListener. showLoading starts the bar's timeout and
 * hideLoading cancels it, so the owner pairs the two calls around its loading work.
 */
package app.menu;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import analytics.ButtonSprite;
import analytics.FinishCallback;
import app.util.BitmapUtil;
import app.util.ImageCache;

public class SplashScreen extends BaseScreen {
    private SplashListener listener;

    private ButtonSprite logoSprite;
    private ButtonSprite barSprite;

    public SplashScreen(SplashListener listener) {
        super.initialize();

        this.listener = listener;
        loadAssets();
    }

    private void loadAssets() {
        Bitmap logoBitmap = BitmapFactory.decodeResource(getContext().getResources(), 2131165283);
        // The logo is centred 20 px from the top. The bar below is centred and sits flush with the
        // bottom edge.
        this.logoSprite = new ButtonSprite(logoBitmap, (screenWidth / 2) - (logoBitmap.getWidth() / 2), 20);

        Bitmap barBitmap = BitmapFactory.decodeResource(getContext().getResources(), 2131165284);
        this.barSprite = new ButtonSprite(barBitmap, (screenWidth / 2) - (barBitmap.getWidth() / 2), screenHeight - barBitmap.getHeight());

        // Shares the gameImage cache key with the other screens, so it is decoded and resized only
        // by the first screen to ask for it.
        if (ImageCache.getInstance().get("gameImage") == null) {
            ImageCache.getInstance().put("gameImage", BitmapUtil.convert(BitmapUtil.resize(BitmapFactory.decodeResource(getContext().getResources(), 2131165282), screenWidth, screenHeight, false), Bitmap.Config.RGB_565));
        }

        this.backgroundImage = new ButtonSprite(ImageCache.getInstance().get("gameImage"), 0, 0);
        // Alpha 120 dims the background under the logo and bar.
        this.backgroundImage.setPaintAlpha(120);

        // Must run after barSprite is built, because the callback is attached to it.
        setupFinishListener();
    }

    private void setupFinishListener() {
        this.barSprite.setListener(new FinishCallback() {
            @Override
            public void onFinish() {
                // With a null listener the timeout completes and reports nothing.
                if (listener != null) {
                    listener.onSelect((byte) 1);
                }
            }
        });
    }

    @Override
    public final void draw(Canvas canvas) {
        super.draw(canvas);

        if (this.logoSprite != null) this.logoSprite.draw(canvas);
        if (this.barSprite != null) this.barSprite.draw(canvas);
    }

    public void showLoading() {
        if (this.barSprite != null) {
            // Starts the timeout whose callback setupFinishListener set. hideLoading cancels it
            // through cancelTimeout.
            this.barSprite.blockInputFor(1200);
            this.barSprite.startTimeout(2500);
        }
    }

    public void hideLoading() {
        if (this.barSprite != null) {
            this.barSprite.cancelTimeout();
        }
    }

    public interface SplashListener {
        public void onSelect(byte buttonId);
    }
}
