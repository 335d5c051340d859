package modes;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import analytics.ButtonSprite;

import app.menu.BaseScreen;
import app.util.BitmapUtil;
import app.util.ImageCache;

import apps.sm.zombie_attack.R;
import apps.sm.zombie_attack.core.GamePreferences;

/**
 * Mode list: a grid of mode tiles, each showing its name and whether it is locked, over a back
 * button. Each tile keeps the id it reports as depth: the mode id when unlocked, -2 when locked.
 */
public class LevelListView extends BaseScreen {
    private static final int[] MODES = {0, 1, 4, 5, 6};
    private static final String[] NAMES = {"Hard", "Survival", "Expert", "No lives", "Shooter"};

    private final LevelListener listener;
    private final Bitmap openTile;
    private final Bitmap lockedTile;
    private final ButtonSprite backButton;
    private final ButtonSprite[] tiles = new ButtonSprite[MODES.length];
    private final Paint textPaint = new Paint();

    /**
     * Square cells of screenWidth / columns, starting 20 px from the top; each tile is four fifths
     * of its cell and centred in it.
     */
    public LevelListView(int columns, LevelListener listener) {
        super.initialize();
        this.listener = listener;

        int cell = screenWidth / columns;
        int size = cell * 4 / 5;
        openTile = BitmapUtil.resize(BitmapFactory.decodeResource(getContext().getResources(), R.drawable.spr_level1_icon), size, size, true);
        lockedTile = BitmapUtil.resize(BitmapFactory.decodeResource(getContext().getResources(), R.drawable.spr_level2_icon), size, size, true);
        for (int i = 0; i < MODES.length; i++) {
            tiles[i] = new ButtonSprite(openTile, (screenWidth - cell * columns) / 2 + (i % columns) * cell + (cell - size) / 2,
                    20 + (i / columns) * cell + (cell - size) / 2);
        }

        Bitmap backTmp = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.spr_back);
        backButton = new ButtonSprite(backTmp, screenWidth / 2 - backTmp.getWidth() / 2,
                screenHeight - backTmp.getHeight() - 5);

        if (ImageCache.getInstance().get("mainImage") == null) {
            ImageCache.getInstance().put("mainImage", BitmapUtil.convert(BitmapUtil.resize(BitmapFactory.decodeResource(getContext().getResources(), R.drawable.img_main), screenWidth, screenHeight, false), Bitmap.Config.RGB_565));
        }
        overlaySprite = new ButtonSprite(ImageCache.getInstance().get("mainImage"), 0, 0);

        textPaint.setColor(Color.WHITE);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        textPaint.setShadowLayer(2, 1, 1, Color.BLACK);
        textPaint.setTextSize(size / 6f);

        populate();
    }

    /**
     * Reads each mode's lock at the difficulty onModeSelected starts it with: 2, and 1 for mode 5.
     * Also highlights the list, since the release that opened it reaches onTouchUp too.
     */
    public void populate() {
        GamePreferences prefs = new GamePreferences();
        for (int i = 0; i < MODES.length; i++) {
            boolean locked = prefs.isModeLocked(MODES[i], MODES[i] == 5 ? 1 : 2);
            tiles[i].setBitmap(locked ? lockedTile : openTile);
            tiles[i].setDepth(locked ? -2 : MODES[i]);
        }
        resetAlpha();
        setHighlighted(true);
    }

    /**
     * Unlocked tiles at full alpha, locked ones dimmed to 150.
     */
    private void resetAlpha() {
        for (ButtonSprite tile : tiles) {
            tile.setPaintAlpha(tile.getDepth() == -2 ? 150 : 255);
        }
        backButton.setPaintAlpha(255);
    }

    @Override
    public final void draw(Canvas canvas) {
        super.draw(canvas);

        for (int i = 0; i < tiles.length; i++) {
            ButtonSprite tile = tiles[i];
            tile.draw(canvas);

            int size = tile.getWidth();
            float centreX = tile.getLeft() + size / 2f;
            canvas.drawText(NAMES[i], centreX, tile.getTop() + size / 2f, textPaint);
            if (tile.getDepth() == -2) {
                canvas.drawText("Locked", centreX, tile.getTop() + size * 3 / 4f, textPaint);
            }
        }
        backButton.draw(canvas);
    }

    public void onTouchDown(int x, int y) {
        for (ButtonSprite tile : tiles) {
            if (tile.contains(x, y)) {
                tile.setPaintAlpha(100);
            }
        }
        if (backButton.contains(x, y)) {
            backButton.setPaintAlpha(150);
        }
    }

    public void onTouchUp(int x, int y) {
        // While highlighted (just opened), the release that opened the list selects nothing.
        if (highlighted) {
            return;
        }
        for (ButtonSprite tile : tiles) {
            if (tile.contains(x, y)) {
                listener.onModeSelected(tile.getDepth());
            }
        }
        if (backButton.contains(x, y)) {
            listener.onModeSelected(-1);
        }
        resetAlpha();
    }

    public interface LevelListener {
        /**
         * The mode id for an unlocked mode, -2 for a locked one, -1 for back.
         */
        public void onModeSelected(int modeId);
    }
}
