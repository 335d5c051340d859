package modes;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import analytics.ButtonSprite;

import app.menu.TileListScreen;
import app.util.BitmapUtil;

import apps.sm.zombie_attack.R;
import apps.sm.zombie_attack.core.GamePreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * Mode list: a tile for each mode, showing its name and whether it is locked. An unlocked tile
 * reports the mode id, a locked one -2.
 */
public class LevelListView extends TileListScreen {
    private static final int[] MODES = {0, 1, 4, 5, 6};
    private static final String[] NAMES = {"Hard", "Survival", "Expert", "No lives", "Shooter"};

    private final LevelListener listener;
    private final Bitmap openTile;
    private final Bitmap lockedTile;

    /**
     * Square cells of screenWidth / columns.
     */
    public LevelListView(int columns, LevelListener listener) {
        this.listener = listener;

        int cell = screenWidth / columns;
        int size = cell * 4 / 5;
        openTile = BitmapUtil.resize(BitmapFactory.decodeResource(getContext().getResources(), R.drawable.spr_level1_icon), size, size, true);
        lockedTile = BitmapUtil.resize(BitmapFactory.decodeResource(getContext().getResources(), R.drawable.spr_level2_icon), size, size, true);
        List<ButtonSprite> built = new ArrayList<>();
        for (int i = 0; i < MODES.length; i++) {
            built.add(tile(openTile, i, columns, cell));
        }
        tiles = built;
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
            tiles.get(i).setBitmap(locked ? lockedTile : openTile);
            tiles.get(i).setDepth(locked ? -2 : MODES[i]);
        }
        resetAlpha();
        setHighlighted(true);
    }

    @Override
    protected void drawLabels(Canvas canvas, int i, ButtonSprite tile) {
        int size = tile.getWidth();
        float centreX = tile.getLeft() + size / 2f;
        canvas.drawText(NAMES[i], centreX, tile.getTop() + size / 2f, textPaint);
        if (tile.getDepth() == -2) {
            canvas.drawText("Locked", centreX, tile.getTop() + size * 3 / 4f, textPaint);
        }
    }

    @Override
    protected void onSelected(int code) {
        listener.onModeSelected(code);
    }

    public interface LevelListener {
        /**
         * The mode id for an unlocked mode, -2 for a locked one, -1 for back.
         */
        public void onModeSelected(int modeId);
    }
}
