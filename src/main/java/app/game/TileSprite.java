/*
 * Base for sprites cut from a grid sheet: the frame size is the sheet size divided by columns and
 * rows, with remainders dropped, and positions are floats read back truncated to int.
 */
package app.game;

import android.graphics.Bitmap;

public abstract class TileSprite {
    protected final int rows, columns, frameWidth, frameHeight, sheetWidth, sheetHeight;
    protected Bitmap sheet;
    protected volatile float x, y;

    protected Bitmap cropFrame(int row, int col) {
        // A 400 by 100 sheet with 4 columns and 1 row gives 100 by 100 frames, and cropFrame(0, 2)
        // starts at x 200.
        return Bitmap.createBitmap(sheet, col * frameWidth, row * frameHeight, frameWidth, frameHeight);
    }
    public int getFrameHeight() {
        return frameHeight;
    }
    public int getFrameWidth() {
        return frameWidth;
    }
    public int getX() {
        return (int) x;
    }

    public void setX(float x) {
        this.x = x;
    }
    public int getY() {
        return (int) y;
    }

    public TileSprite(Bitmap sheet, int rows, int columns, int x, int y) {
        this.sheet = sheet;
        this.rows = rows;
        this.columns = columns;
        this.x = x;
        this.y = y;
        sheetWidth = sheet.getWidth();
        sheetHeight = sheet.getHeight();
        frameWidth = sheetWidth / this.columns;
        frameHeight = sheetHeight / this.rows;
    }
}
