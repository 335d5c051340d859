package app.graphics;

import android.graphics.Bitmap;

import app.util.BitmapUtil;

/**
 * A bitmap split into rows by columns equal cells, handed out one cell at a time at frameWidth by
 * frameHeight.
 */
public class SpriteSheet {
    private final Bitmap sheet;
    private final int cellWidth, cellHeight, frameWidth, frameHeight;

    /**
     * Integer division drops remainders, as in ButtonSprite: a 410 px sheet with 10 columns gives
     * 41 px cells.
     */
    public SpriteSheet(Bitmap sheet, int rows, int columns, int frameWidth, int frameHeight) {
        this.sheet = sheet;
        this.cellWidth = sheet.getWidth() / columns;
        this.cellHeight = sheet.getHeight() / rows;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
    }

    /**
     * Row and column are 1-based, like ButtonSprite's sheet cells: (2, 3) of a 2 by 10 grid is the
     * third cell of the second row.
     */
    public Bitmap getFrame(int row, int column) {
        Bitmap cell = Bitmap.createBitmap(sheet, (column - 1) * cellWidth, (row - 1) * cellHeight, cellWidth, cellHeight);
        return BitmapUtil.resize(cell, frameWidth, frameHeight, true);
    }
}
