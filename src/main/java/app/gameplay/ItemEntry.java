package app.gameplay;

/**
 * One stock line: an item id (10 to 16) and how many of it the player holds.
 */
public class ItemEntry {
    private int itemId;
    private int count;

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
