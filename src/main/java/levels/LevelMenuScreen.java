package levels;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import analytics.ButtonSprite;

import app.game.Level;
import app.game.LevelManager;
import app.menu.BaseScreen;
import app.util.BitmapUtil;
import app.util.ImageCache;

import apps.sm.zombie_attack.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Level list: a grid of level tiles, each showing its label and its stars, over a back button.
 * Each tile keeps the id it reports as depth: the level id when open, -2 when locked.
 */
public class LevelMenuScreen extends BaseScreen {
    private static final int COLUMNS = 3;

    private final LevelMenuListener listener;
    private final Bitmap openTile;
    private final Bitmap lockedTile;
    private final ButtonSprite backButton;
    // Replaced whole, never changed in place: draw runs on the game thread while touches run on
    // the UI thread.
    private List<ButtonSprite> tiles = new ArrayList<>();
    private List levels = new ArrayList();
    private final Paint textPaint = new Paint();
    private final Paint starPaint = new Paint();

    public LevelMenuScreen(LevelMenuListener listener) {
        super.initialize();
        this.listener = listener;

        openTile = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.spr_level1_icon);
        lockedTile = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.spr_level2_icon);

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
        starPaint.setAntiAlias(true);
        starPaint.setStrokeWidth(2);
        starPaint.setColor(Color.WHITE);
        starPaint.setShadowLayer(2, 1, 1, Color.BLACK);
    }

    /**
     * Rebuilds the tiles from the levels' current locks and stars. Square cells fill the width,
     * shrinking so every row fits between the top (20 px) and the back button; each tile is four
     * fifths of its cell and centred in it.
     */
    public void show() {
        levels = LevelManager.getInstance().getLevels(true);
        List<ButtonSprite> built = new ArrayList<>();

        int rows = Math.max(1, (levels.size() + COLUMNS - 1) / COLUMNS);
        int cell = Math.min(screenWidth / COLUMNS, (backButton.getTop() - 20) / rows);
        int size = cell * 4 / 5;
        Bitmap open = BitmapUtil.resize(openTile, size, size, true);
        Bitmap locked = BitmapUtil.resize(lockedTile, size, size, true);
        textPaint.setTextSize(size / 3f);

        for (int i = 0; i < levels.size(); i++) {
            Level level = (Level) levels.get(i);
            // LevelManager fills this flag from GamePreferences.isLevelLocked, so true means locked.
            boolean isLocked = level.isUnlocked();
            ButtonSprite tile = new ButtonSprite(isLocked ? locked : open,
                    (screenWidth - cell * COLUMNS) / 2 + (i % COLUMNS) * cell + (cell - size) / 2,
                    20 + (i / COLUMNS) * cell + (cell - size) / 2);
            tile.setDepth(isLocked ? -2 : level.getLevelId());
            built.add(tile);
        }
        tiles = built;
        resetAlpha();
    }

    public void hide() {
        tiles = new ArrayList<>();
    }

    /**
     * Open tiles at full alpha, locked ones dimmed to 150.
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

        List<ButtonSprite> shown = tiles;
        for (int i = 0; i < shown.size(); i++) {
            ButtonSprite tile = shown.get(i);
            Level level = (Level) levels.get(i);
            tile.draw(canvas);

            int size = tile.getWidth();
            float centreX = tile.getLeft() + size / 2f;
            canvas.drawText(level.getName(), centreX, tile.getTop() + size / 2f, textPaint);
            // Three stars under the label, filled for each star won.
            for (int s = 0; s < 3; s++) {
                starPaint.setStyle(s < level.getBestScore() ? Paint.Style.FILL : Paint.Style.STROKE);
                canvas.drawCircle(centreX + (s - 1) * size / 4f, tile.getTop() + size * 3 / 4f, size / 12f, starPaint);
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
                listener.onLevelSelected(tile.getDepth());
                break;
            }
        }
        if (backButton.contains(x, y)) {
            listener.onLevelSelected(-1);
        }
        resetAlpha();
    }

    public interface LevelMenuListener {
        /**
         * The level id for an open level, -2 for a locked one, -1 for back.
         */
        public void onLevelSelected(int levelId);
    }
}
