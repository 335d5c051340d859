package app.menu;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;

import analytics.ButtonSprite;

import apps.sm.zombie_attack.R;

import apps.sm.zombie_attack.ads.AdConsentManager;

import apps.sm.zombie_attack.core.GameState;

import app.game.TextBounds;

import app.util.BitmapUtil;
import util.DifficultyUtil;
import app.util.ImageCache;
import app.util.ScreenMetrics;

/** Top‑level menu screen.
 *
 * Handles drawing and interaction for play, scores, shop, ads and
 * settings. When the settings button is pressed the menu swaps the
 * logo bitmap and shows a vertical options list. Tapping the logo
 * again restores it. All drawing is done via helper methods to keep
 * {@link #draw(Canvas)} readable.
 */
public class MainMenu extends BaseScreen {
    private MenuListener listener;
    private AdConsentManager adManager;

    // Sprites used by the main menu
    private ButtonSprite background;
    private ButtonSprite logo;
    private ButtonSprite playButton;
    private ButtonSprite scoresButton;
    private ButtonSprite shopButton;
    private ButtonSprite adsButton;
    private ButtonSprite settingsButton;

    // Options sprites for the settings screen
    private ButtonSprite cheatButton;
    private ButtonSprite soundButton;
    private ButtonSprite musicButton;
    private ButtonSprite languageButton;
    private ButtonSprite helpButton;
    private ButtonSprite backButton;

    // State flags
    private boolean inSettings = false;
    private boolean adsReady = false;

    // Panel geometry
    private int panelLeft;
    private int panelRight;
    private int panelTop;
    private int panelBottom;
    private RectF panelRect;
    private Paint fillPaint;
    private Paint borderPaint;
	
	private int tapCount = 0;
	private Paint textPaint;

    /* Constructor */
    public MainMenu(MenuListener listener) {
        super.initialize();
        this.listener = listener;
        initSprites();
    }

    /** Initialise all sprites used by the menu. */
    private void initSprites() {
        // Ads consent manager
        adManager = new AdConsentManager(getContext(), null);
        // Read once at construction; it gates both drawing and tapping of adsButton, and a later
        // change is not seen by this instance.
        adsReady = adManager.isConsentRequired();

        // Load bitmaps and create sprites
        Bitmap logoBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.title_thumb);
        logo = new ButtonSprite(logoBitmap, screenWidth / 2 - logoBitmap.getWidth() / 2, 20);
        // The scaled background is kept in ImageCache under "mainImage", so later menus reuse it
        // instead of decoding and scaling again. RGB_565 stores 2 bytes per pixel instead of 4 and
        // has no alpha.
        if (ImageCache.getInstance().get("mainImage") == null) {
            Bitmap imgMain = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.img_main);
            Bitmap imgMainScaled = BitmapUtil.resize(imgMain, screenWidth, screenHeight, false);
            imgMainScaled = BitmapUtil.convert(imgMainScaled, Bitmap.Config.RGB_565);
            ImageCache.getInstance().put("mainImage", imgMainScaled);
        }
        Bitmap mainImage = ImageCache.getInstance().get("mainImage");
        background = new ButtonSprite(mainImage, 0, 0);
        // Compute panel geometry
        layoutPanel();
        // Main menu option buttons – positions based on panel bounds
        int spacing = 12; // vertical spacing between buttons
        // Play button
        Bitmap playBmp = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.play);
        // Each later button's top is the previous top plus its height plus spacing. With a 100 px
        // play button, scores starts at panelTop + 184.
        playButton = new ButtonSprite(playBmp, ScreenMetrics.getScreenWidth() / 2 - playBmp.getWidth() / 2, panelTop + 72);
        // Scores button
        Bitmap scoresBmp = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.scores);
        scoresButton = new ButtonSprite(scoresBmp, ScreenMetrics.getScreenWidth() / 2 - scoresBmp.getWidth() / 2, playButton.getTop() + playButton.getHeight() + spacing);
        // Shop button
        Bitmap shopBmp = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.shop);
        shopButton = new ButtonSprite(shopBmp, ScreenMetrics.getScreenWidth() / 2 - shopBmp.getWidth() / 2, scoresButton.getTop() + scoresButton.getHeight() + spacing);
        // Ads button
        Bitmap adsBmp = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ad_settings);
        adsButton = new ButtonSprite(adsBmp, ScreenMetrics.getScreenWidth() / 2 - adsBmp.getWidth() / 2, shopButton.getTop() + shopButton.getHeight() + spacing);
        // Settings button
        Bitmap settingsBmp = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.exit);
        // Anchored to the panel bottom rather than to the stack above it, 40 px above panelBottom.
        settingsButton = new ButtonSprite(settingsBmp, ScreenMetrics.getScreenWidth() / 2 - settingsBmp.getWidth() / 2, panelBottom - settingsBmp.getHeight() - 40);
    }

    /** Compute the dimensions of the panel based on the logo height. */
    private void layoutPanel() {
        this.panelLeft   = 40;
		this.panelRight  = ScreenMetrics.getScreenWidth() - 40;
		// The logo top is 20, so there is a 40 px gap below it. A 200 px logo gives panelTop =
		// 260.
		this.panelTop    = 20 + logo.getHeight() + 40;
		// Screens taller than 1400 px keep 360 px below the panel, others 60. A 1920 px screen
		// gives 1560, and a 1280 px screen gives 1220.
		this.panelBottom = ScreenMetrics.getScreenHeight() - ((ScreenMetrics.getScreenHeight() > 1400) ? (60 + 300) : 60);
		
        // Reuse rect to avoid allocations
        if (panelRect == null) {
            panelRect = new RectF();
        }
        if (fillPaint == null) {
            fillPaint = new Paint();
            fillPaint.setStyle(Paint.Style.FILL);
        }
        if (borderPaint == null) {
            borderPaint = new Paint();
            borderPaint.setStrokeWidth(8);
            borderPaint.setAntiAlias(true);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeCap(Paint.Cap.ROUND);
        }
        fillPaint.setColor(getContext().getResources().getColor(R.color.colorSettingsBackground));
        borderPaint.setColor(getContext().getResources().getColor(R.color.colorSettingsBorder));
        panelRect.set(panelLeft, panelTop, panelRight, panelBottom);
    }
    /** Draw the main menu onto the supplied canvas. This method is small and delegates
     * specific submodules to helper methods: {@link #drawPanel(Canvas)},
     * {@link #drawOptions(Canvas)} and {@link #drawVersion(Canvas)}.
     */
    @Override
    public final void draw(Canvas canvas) {
        // Drawing is back to front: background, logo, panel, then contents. Reordering would hide
        // the later layers.
        super.draw(canvas);
        // Draw background image
        if (background != null) {
            background.draw(canvas);
        }
        // Draw logo at top (its bitmap is swapped while in settings)
        if (logo != null) {
            logo.draw(canvas);
        }
        // Panel / list container
        drawPanel(canvas);
        // Draw either the options list or the main menu buttons
        if (inSettings) {
            drawOptions(canvas);
        } else {
            if (playButton != null) {
                playButton.draw(canvas);
            }
            if (shopButton != null) {
                shopButton.draw(canvas);
            }
            if (scoresButton != null) {
                scoresButton.draw(canvas);
            }
            // Draw settings at bottom of panel
            if (settingsButton != null) {
                settingsButton.draw(canvas);
            }
            // Only draw ads button if consent is required
            if (adsReady && adsButton != null) {
                adsButton.draw(canvas);
            }
			// Version text is shown only with the main buttons, not in settings.
			drawVersion(canvas);
        }
    }
	private void drawVersion(Canvas canvas){
		String versionText = "Version: 2.3.0";
		// Version text in the bottom right corner of the panel.
		if (textPaint == null) {
            textPaint = new Paint();
		}
		textPaint.setTextSize(ScreenMetrics.dpToPx( 12));
        textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
		textPaint.setColor(getContext().getResources().getColor(R.color.colorText));
		final TextBounds bounds = DifficultyUtil.measureText(textPaint, versionText);
		final int textWidth = bounds.getWidth();
		final int textHeight = bounds.getHeight();
		// Right-aligned, with 12 px between the text's end and the panel's right edge.
		final int left = panelRight - textWidth - 12 ;
		// drawText takes y as the text baseline, so this value is a baseline placed textHeight + 5
		// above panelBottom.
		final int top = panelBottom - textHeight - 5 ;
		canvas.drawText(versionText, left, top, textPaint);
	}
    /** Draws the container panel. Uses rounded rectangle to avoid hard edges. */
    private void drawPanel(Canvas canvas) {
        // Fill and stroke
        canvas.drawRoundRect(panelRect, 25f, 25f, fillPaint);
        // The stroke is drawn after the fill and centred on the same outline, so the 8 px border
        // half overlaps the fill and stays visible.
        canvas.drawRoundRect(panelRect, 25f, 25f, borderPaint);
    }

    /** Draw the options list (cheat, sound, music, language, help, back). */
    private void drawOptions(Canvas canvas) {
        if (cheatButton != null) cheatButton.draw(canvas);
        if (soundButton != null) soundButton.draw(canvas);
        if (musicButton != null) musicButton.draw(canvas);
        if (languageButton != null) languageButton.draw(canvas);
        if (helpButton != null) helpButton.draw(canvas);
        if (backButton != null) backButton.draw(canvas);
    }
    /** Reset sprite transparency after a touch. */
    public void resetAlpha() {
        // Covers the same sprites that dimOnTouch dims, which is back among the options.
        if (logo != null) logo.setPaintAlpha(255);
        if (playButton != null) playButton.setPaintAlpha(255);
        if (shopButton != null) shopButton.setPaintAlpha(255);
        if (scoresButton != null) scoresButton.setPaintAlpha(255);
        if (settingsButton != null) settingsButton.setPaintAlpha(255);
        if (adsButton != null) adsButton.setPaintAlpha(255);
        if (backButton != null) backButton.setPaintAlpha(255);
    }
    /** Dim the sprite under the current touch. */
    public void dimOnTouch(int x, int y) {
        if (logo != null && logo.contains(x, y)) logo.setPaintAlpha(150);
        if (playButton != null && playButton.contains(x, y)) playButton.setPaintAlpha(150);
        if (scoresButton != null && scoresButton.contains(x, y)) scoresButton.setPaintAlpha(150);
        if (shopButton != null && shopButton.contains(x, y)) shopButton.setPaintAlpha(150);
        if (settingsButton != null && settingsButton.contains(x, y)) settingsButton.setPaintAlpha(150);
        if (adsButton != null && adsButton.contains(x, y)) adsButton.setPaintAlpha(150);
        if (backButton != null && backButton.contains(x, y)) backButton.setPaintAlpha(150);
    }
    /** Handle a tap on the menu. */
    public void onTouch(int x, int y) {
        // Handle logo tap (back when in settings)
        if (logo != null && logo.contains(x, y)) {
            if (inSettings) {
                listener.onAction((byte) 7);
                logo.setBitmap(BitmapFactory.decodeResource(getContext().getResources(), R.drawable.title_thumb));
                inSettings = false;
            } else {
                listener.onAction((byte) 1);
            }
        }
        if (inSettings) {
            // Back button
            if (backButton != null && backButton.contains(x, y)) {
                // Only the listener is notified here; inSettings stays true and the logo is
                // restored only by the logo tap above.
                listener.onAction((byte) 8);
            }
            // Cheat
            if (cheatButton != null && cheatButton.contains(x, y)) {
				// tapCount survives leaving and re-entering settings and resets only when it
				// reaches 5, so every fifth cheat tap toggles the FPS counter.
				tapCount++;
				if (tapCount >= 5) {
					GameState.getInstance().toggleFpsShown();
					tapCount = 0;
                }
            }
        } else {
            if (playButton != null && playButton.contains(x, y)) {
                listener.onAction((byte) 2);
            }
            if (scoresButton != null && scoresButton.contains(x, y)) {
                listener.onAction((byte) 3);
            }
            if (shopButton != null && shopButton.contains(x, y)) {
                listener.onAction((byte) 4);
            }
            if (settingsButton != null && settingsButton.contains(x, y)) {
                listener.onAction((byte) 5);
                inSettings = true;
                // The logo bitmap is decoded on every entry and exit rather than cached.
                logo.setBitmap(BitmapFactory.decodeResource(getContext().getResources(), 2131165291));
                // Lazy init of option sprites
                if (cheatButton == null) {
                    Bitmap b = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.cheat);
                    cheatButton = new ButtonSprite(b, screenWidth / 2 - b.getWidth() / 2, panelTop + 40);
                }
                if (soundButton == null) {
                    Bitmap b = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.sound);
                    soundButton = new ButtonSprite(b, screenWidth / 2 - b.getWidth() / 2, cheatButton.getTop() + cheatButton.getHeight() + 20);
                }
                if (musicButton == null) {
                    Bitmap b = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.music);
                    musicButton = new ButtonSprite(b, screenWidth / 2 - b.getWidth() / 2, soundButton.getTop() + soundButton.getHeight() + 60);
                }
                if (languageButton == null) {
                    Bitmap b = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.languages);
                    languageButton = new ButtonSprite(b, screenWidth / 2 - b.getWidth() / 2, musicButton.getTop() + musicButton.getHeight() + 20);
                }
                if (helpButton == null) {
                    Bitmap b = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.help);
                    helpButton = new ButtonSprite(b, screenWidth / 2 - b.getWidth() / 2, languageButton.getTop() + languageButton.getHeight() + 60);
                }
                if (backButton == null) {
                    Bitmap b = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.back);
                    backButton = new ButtonSprite(b, screenWidth / 2 - b.getWidth() / 2, helpButton.getTop() + helpButton.getHeight() + 20);
                }
            }
            if (adsReady && adsButton != null && adsButton.contains(x, y)) {
                listener.onAction((byte) 6);
                if (adManager != null) {
                    adManager.showConsentForm();
                }
            }
        }
        // Runs after every tap, undoing any dimming from dimOnTouch.
        resetAlpha();
    }
    /* Listener interface */
    public interface MenuListener {
        /**
         * Action codes sent: 1 logo on main menu, 2 play, 3 scores, 4 shop, 5 settings, 6 ads, 7
         * logo while in settings, 8 back.
         */
        void onAction(byte action);
    }
    /* getContext() is provided by BaseScreen */
}
