package levels;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import analytics.ButtonSprite;

import app.game.Level;
import app.game.LevelManager;
import app.menu.TileListScreen;
import app.util.BitmapUtil;

import apps.sm.zombie_attack.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Level list: a tile for each level, showing its label and its stars. An open tile reports the
 * level id, a locked one -2.
 */
public class LevelMenuScreen extends TileListScreen {
    private static final int COLUMNS = 3;

    private final LevelMenuListener listener;
    private final Bitmap openTile;
    private final Bitmap lockedTile;
    private List levels = new ArrayList();
    private final Paint starPaint = new Paint();

    public LevelMenuScreen(LevelMenuListener listener) {
        this.listener = listener;

        openTile = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.spr_level1_icon);
        lockedTile = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.spr_level2_icon);

        starPaint.setAntiAlias(true);
        starPaint.setStrokeWidth(2);
        starPaint.setColor(Color.WHITE);
        starPaint.setShadowLayer(2, 1, 1, Color.BLACK);
    }

    /**
     * Rebuilds the tiles from the levels' current locks and stars. The cells fill the width,
     * shrinking so every row fits between the top and the back button.
     */
    public void show() {
        List current = LevelManager.getInstance().getLevels(true);
        List<ButtonSprite> built = new ArrayList<>();

        int rows = Math.max(1, (current.size() + COLUMNS - 1) / COLUMNS);
        int cell = Math.min(screenWidth / COLUMNS, (backButton.getTop() - 20) / rows);
        int size = cell * 4 / 5;
        Bitmap open = BitmapUtil.resize(openTile, size, size, true);
        Bitmap locked = BitmapUtil.resize(lockedTile, size, size, true);
        textPaint.setTextSize(size / 3f);

        for (int i = 0; i < current.size(); i++) {
            Level level = (Level) current.get(i);
            boolean isLocked = level.isLocked();
            ButtonSprite tile = tile(isLocked ? locked : open, i, COLUMNS, cell);
            tile.setDepth(isLocked ? -2 : level.getLevelId());
            built.add(tile);
        }
        levels = current;
        tiles = built;
        resetAlpha();
    }

    public void hide() {
        tiles = new ArrayList<>();
    }

    @Override
    protected void drawLabels(Canvas canvas, int i, ButtonSprite tile) {
        Level level = (Level) levels.get(i);
        int size = tile.getWidth();
        float centreX = tile.getLeft() + size / 2f;
        canvas.drawText(level.getName(), centreX, tile.getTop() + size / 2f, textPaint);
        // Three stars under the label, filled for each star won.
        for (int s = 0; s < 3; s++) {
            starPaint.setStyle(s < level.getStars() ? Paint.Style.FILL : Paint.Style.STROKE);
            canvas.drawCircle(centreX + (s - 1) * size / 4f, tile.getTop() + size * 3 / 4f, size / 12f, starPaint);
        }
    }

    @Override
    protected void onSelected(int code) {
        listener.onLevelSelected(code);
    }

    public interface LevelMenuListener {
        /**
         * The level id for an open level, -2 for a locked one, -1 for back.
         */
        public void onLevelSelected(int levelId);
    }
}
