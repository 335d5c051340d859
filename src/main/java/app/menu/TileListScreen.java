package app.menu;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import analytics.ButtonSprite;

import app.util.BitmapUtil;
import app.util.ImageCache;

import apps.sm.zombie_attack.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid of tiles over a back button, on the menus' background: the level list and the mode list.
 * Each tile keeps the code it reports as depth, and -2 marks a locked one. A press dims, a release
 * reports the tile's code, or -1 for back.
 */
public abstract class TileListScreen extends BaseScreen {
    protected final ButtonSprite backButton;
    protected final Paint textPaint = new Paint();
    // Replaced whole, never changed in place: draw runs on the game thread while touches run on
    // the UI thread.
    protected List<ButtonSprite> tiles = new ArrayList<>();

    protected TileListScreen() {
        super.initialize();

        Bitmap backTmp = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.spr_back);
        backButton = new ButtonSprite(backTmp, screenWidth / 2 - backTmp.getWidth() / 2,
                screenHeight - backTmp.getHeight() - 5);

        if (ImageCache.getInstance().get("mainImage") == null) {
            ImageCache.getInstance().put("mainImage", BitmapUtil.convert(BitmapUtil.resize(BitmapFactory.decodeResource(getContext().getResources(), R.drawable.img_main), screenWidth, screenHeight, false), Bitmap.Config.RGB_565));
        }
        backgroundImage = new ButtonSprite(ImageCache.getInstance().get("mainImage"), 0, 0);

        textPaint.setColor(Color.WHITE);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        textPaint.setShadowLayer(2, 1, 1, Color.BLACK);
    }

    /**
     * Tile i of a grid of square cells that starts 20 px from the top; the tile is four fifths of
     * its cell and centred in it.
     */
    protected ButtonSprite tile(Bitmap bitmap, int i, int columns, int cell) {
        int size = cell * 4 / 5;
        return new ButtonSprite(bitmap, (screenWidth - cell * columns) / 2 + (i % columns) * cell + (cell - size) / 2,
                20 + (i / columns) * cell + (cell - size) / 2);
    }

    /**
     * Open tiles at full alpha, locked ones dimmed to 150.
     */
    protected void resetAlpha() {
        for (ButtonSprite tile : tiles) {
            tile.setPaintAlpha(tile.getDepth() == -2 ? 150 : 255);
        }
        backButton.setPaintAlpha(255);
    }

    /**
     * Writes tile i's labels over it.
     */
    protected abstract void drawLabels(Canvas canvas, int i, ButtonSprite tile);

    /**
     * The tile's code, or -1 for back.
     */
    protected abstract void onSelected(int code);

    @Override
    public final void draw(Canvas canvas) {
        super.draw(canvas);

        List<ButtonSprite> shown = tiles;
        for (int i = 0; i < shown.size(); i++) {
            shown.get(i).draw(canvas);
            drawLabels(canvas, i, shown.get(i));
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
                onSelected(tile.getDepth());
                break;
            }
        }
        if (backButton.contains(x, y)) {
            onSelected(-1);
        }
        resetAlpha();
    }
}
