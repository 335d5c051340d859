/*
 * Holds the position, size, depth and sprite-sheet frame fields that sprites share. The width and
 * height getters report the bitmap's own size whenever a bitmap is set, and fall back to the
 * stored fields otherwise.
 */
package analytics;

import android.graphics.Bitmap;

public abstract class BaseSprite {

    protected Bitmap bitmap;

    protected String text;

    protected int width;

    protected int height;
    protected int left;
    protected int top;
    private int depth;
    /**
     * The grid size and the selected cell; ButtonSprite's sliced constructor treats frameRow and
     * frameColumn as 1-based.
     */
    protected int frameRows;
    protected int frameColumns;
    protected int frameRow;
    protected int frameColumn;

    public int getHeight() {
        if (bitmap != null) {
            return bitmap.getHeight();
        }
        else {
            return height;
        }
    }

    public int getDepth() {
        return depth;
    }

    public int getWidth() {
        if (bitmap != null) {
            return bitmap.getWidth();
        }
        else {
            return width;
        }
    }

    public int getLeft() {
        return left;
    }

    public int getTop() {
        return top;
    }

    public void setDepth(int i) {
        depth = i;
    }

    public void setLeft(int i) {
        left = i;
    }

    public void setTop(int i) {
        top = i;
    }

}
