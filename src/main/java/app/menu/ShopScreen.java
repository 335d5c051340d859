/*
 * Shows a shop as a column of five item buttons at originX, stacked down from originY. A press
 * dims the items under the touch. A release reports each hit item's id to ItemListener and tells
 * the caller whether the touch missed them all. Item counts come from a raw List of ItemEntry
 * objects and appear as badges. The constructor only stores that list; badges follow it after
 * applyItemCounts or setItems runs.
 */
package app.menu;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import analytics.ButtonSprite;

import app.gameplay.ItemEntry;
import app.util.ImageCache;

import apps.sm.zombie_attack.R;

import java.util.List;

public class ShopScreen extends BaseScreen {
    private ButtonSprite firstItem, secondItem, thirdItem, fourthItem, landMineItem;
    private final ItemListener listener;
    private List items;
    private final int originX, originY;

    public ShopScreen(List items, ItemListener listener,
                      int originX, int originY) {
        super.initialize();
        this.items = items;
        this.listener = listener;
        this.originX = originX;
        this.originY = originY;
        initItems();
    }

    private void resetItemAlpha()
    {
        if(firstItem != null) firstItem.setPaintAlpha(255);
        if(secondItem != null) secondItem.setPaintAlpha(255);
        if(thirdItem != null) thirdItem.setPaintAlpha(255);
        if(fourthItem != null) fourthItem.setPaintAlpha(255);
        if(landMineItem != null) landMineItem.setPaintAlpha(255);
    }

    private void initItems()
    {
        Bitmap firstItemTmp = BitmapFactory.decodeResource(this.getContext().getResources(),
                R.drawable.spr_item_super_aid);
        // Each later item's top is the previous top plus the previous bitmap height plus 12. With
        // originY 100 and 64-high images, tops are 105, 181, 257, 333 and 409.
        firstItem = new ButtonSprite(firstItemTmp, originX, originY + 5);

        Bitmap secondItemTmp = BitmapFactory.decodeResource(this.getContext().getResources(),
                R.drawable.spr_item_double_damage);
        secondItem = new ButtonSprite(secondItemTmp, originX,
                firstItem.getTop() + firstItemTmp.getHeight() + 12);

        Bitmap thirdItemTmp = BitmapFactory.decodeResource(this.getContext().getResources(),
                R.drawable.spr_item_nuke);
        thirdItem = new ButtonSprite(thirdItemTmp, originX,
                secondItem.getTop() + secondItemTmp.getHeight() + 12);

        Bitmap fourthItemTmp = BitmapFactory.decodeResource(this.getContext().getResources(),
                R.drawable.spr_item_lucky_7);
        fourthItem = new ButtonSprite(fourthItemTmp, originX,
                thirdItem.getTop() + thirdItemTmp.getHeight() + 12);

        final String landMineKey = "landMine";
        // Only the landmine bitmap goes through ImageCache; the other four are decoded on every
        // build.
        if(ImageCache.getInstance().get(landMineKey) == null)
            ImageCache.getInstance().put(landMineKey,
                    BitmapFactory.decodeResource(this.getContext().getResources(),
                            R.drawable.spr_landmine));
        Bitmap landMineTmp = ImageCache.getInstance().get(landMineKey);

        landMineItem = new ButtonSprite(landMineTmp, originX,
                fourthItem.getTop() + fourthItemTmp.getHeight() + 12);
    }

    @Override
    public final void draw(Canvas canvas) {
        super.draw(canvas);

        if(firstItem != null) firstItem.draw(canvas);
        if(secondItem != null) secondItem.draw(canvas);
        if(thirdItem != null) thirdItem.draw(canvas);
        if(fourthItem != null) fourthItem.draw(canvas);
        if(landMineItem != null) landMineItem.draw(canvas);
    }

    public void onPress(int x, int y)
    {
        if(firstItem != null && firstItem.contains(x, y))
            firstItem.setPaintAlpha(150);
        if(secondItem != null && secondItem.contains(x, y))
            secondItem.setPaintAlpha(150);
        if(thirdItem != null && thirdItem.contains(x, y))
            thirdItem.setPaintAlpha(150);
        if(fourthItem != null && fourthItem.contains(x, y))
            fourthItem.setPaintAlpha(150);
        if(landMineItem != null && landMineItem.contains(x, y))
            landMineItem.setPaintAlpha(150);
    }

    // returns true when the release hit none of the items
    public boolean onRelease(int x, int y)
    {
        // Starts true, and any hit item clears it; several overlapping hits each fire their own
        // id.
        boolean shouldCloseMarket = true;
        if(firstItem != null && firstItem.contains(x, y)) {
            shouldCloseMarket = false;
            listener.onItemAction(10);
        }

        if(secondItem != null &&  secondItem.contains(x, y)) {
            shouldCloseMarket = false;
            listener.onItemAction(11);
        }

        if(thirdItem != null && thirdItem.contains(x, y)) {
            shouldCloseMarket = false;
            listener.onItemAction(12);
        }

        if(fourthItem != null && fourthItem.contains(x, y)) {
            shouldCloseMarket = false;
            listener.onItemAction(14);
        }

        if(landMineItem != null && landMineItem.contains(x, y)) {
            shouldCloseMarket = false;
            listener.onItemAction(16);
        }

        // Alphas are reset whether or not anything was hit.
        resetItemAlpha();

        return shouldCloseMarket;
    }

    public void applyItemCounts()
    {
        // Every badge is first set to -1, so an item absent from the list, or with count 0, loses
        // any earlier badge. This must run after initItems, which the constructor guarantees.
        firstItem.setBadgeCount(-1);
        secondItem.setBadgeCount(-1);
        thirdItem.setBadgeCount(-1);
        fourthItem.setBadgeCount(-1);
        landMineItem.setBadgeCount(-1);

        // For a null or empty list, the badges are left at -1.
        if(items == null || items.size() <= 0) return;

        for(Object o : items) {
            // Any element that is not an ItemEntry throws ClassCastException here.
            ItemEntry entry = (ItemEntry)o;
            // Ids match those sent by onRelease, and other ids are ignored. If an id appears
            // twice, the later positive count wins.
            switch(entry.getItemId()) {
                case 10:
                    if(entry.getCount() > 0)
                        firstItem.setBadgeCount(entry.getCount());
                    break;
                case 11:
                    if(entry.getCount() > 0)
                        secondItem.setBadgeCount(entry.getCount());
                    break;
                case 12:
                    if(entry.getCount() > 0)
                        thirdItem.setBadgeCount(entry.getCount());
                    break;
                case 14:
                    if(entry.getCount() > 0)
                        fourthItem.setBadgeCount(entry.getCount());
                    break;
                case 16:
                    if(entry.getCount() > 0)
                        landMineItem.setBadgeCount(entry.getCount());
                    break;
            }
        }
    }


    public void setItems(List items) {
        // Replaces the list and updates the badges immediately.
        this.items = items;
        applyItemCounts();
    }

    public interface ItemListener {
        public void onItemAction(int itemId);
    }
}
