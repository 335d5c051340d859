/*
 * Runs a pickup and land-mine system. On each update it may drop one falling item sprite from the
 * top of the screen, and tapping, touching or swiping that sprite until it is cleared adds one to
 * that item id's count in the stock list. A ShopScreen shows the stock and sends item actions to
 * useSlot. useSlot either fires a WeaponCallback effect and spends one unit, or toggles mine
 * arming. Once armed, a qualifying touch-up places a mine. detonatesMine lets the caller test a
 * sprite against the placed mines, and removes the mine it hits.
 */
package app.gameplay;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import app.game.AnimatedSprite;
import app.game.GestureListener;
import app.game.GestureSprite;
import app.menu.ShopScreen;
import util.DifficultyUtil;
import app.util.ImageCache;
import app.util.RandomUtil;
import app.util.ScreenMetrics;

import apps.sm.zombie_attack.core.GameApplication;
import apps.sm.zombie_attack.core.GameState;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class LandMineManager {

    /**
     * Falling item sprites. shouldSpawn only allows a new one while this list is empty, so
     * spawning never makes it hold more than one.
     */
    private final List projectiles = new ArrayList();
    private GestureListener removalListener;
    private WeaponCallback weaponCallback;
    /**
     * Earliest epoch millisecond at which a new item may spawn. It starts ten seconds after
     * construction.
     */
    private Long nextSpawnTime = Long.valueOf(System.currentTimeMillis() + 10000);
    /**
     * Set by setDifficulty. It picks the spawn chance band and is passed to each spawned sprite.
     */
    private int difficultyLevel = 1;
    private final List placedMines = new ArrayList();
    /**
     * Shown centred horizontally and 75% down the screen, but drawn only while mineArmed is true.
     */
    private final AnimatedSprite previewMine;
    private boolean mineArmed = false;
    /**
     * placeMine ignores calls up to this epoch millisecond, which armMines sets to half a second
     * after arming.
     */
    private long armTime = 0;
    /**
     * Starts false. The HUD is drawn and gets touches only while this is true.
     */
    private boolean enabled;
    private final List stock = new ArrayList();
    private final ShopScreen hud;

    /**
     * Builds the HUD at (x, y) over the shared stock list and routes its item actions to useSlot.
     * It then caches the mine bitmap on first use and places the hidden preview. For example, on a
     * 1920-pixel-high screen the preview's y is 1920 - 480 = 1440.
     */
    public LandMineManager(int x, int y) {
        hud = new ShopScreen(stock, new ShopScreen.ItemListener() {

            @Override
            public void onItemAction(int itemId) {
                LandMineManager.this.useSlot(itemId);
            }
        }, x, y);
        if (ImageCache.getInstance().get("landMine") == null) {
            ImageCache.getInstance().put("landMine", BitmapFactory.decodeResource(GameApplication.getAppContext().getResources(), 2131165329));
        }
        Bitmap b = ImageCache.getInstance().get("landMine");
        previewMine = new AnimatedSprite(b, (ScreenMetrics.getScreenWidth() / 2) - (b.getWidth() / 2), ScreenMetrics.getScreenHeight() - ((ScreenMetrics.getScreenHeight() * 25) / 100), null, 1, 1);
        previewMine.setHidden(true);
    }

    /**
     * Appends a new entry without checking for an existing one with the same id, so callers do
     * that check.
     */
    private void addStock(int id, int amount) {
        ItemEntry entry = new ItemEntry();
        entry.setItemId(id);
        entry.setCount(amount);
        stock.add(entry);
    }

    /**
     * Draws a random id on each call and builds a sprite only when shouldSpawn allows it. Ids with
     * no bitmap below, such as 13 and 15, spawn nothing. The sprite starts at the top, at a random
     * x between 50 and width - 100. Its level field carries the item id for collectProjectile.
     */
    private void spawnItem() {
        int itemId = randomItemType();
        if (shouldSpawn(itemId)) {
            Bitmap itemBitmap = null;
            switch (itemId) {
            case 10:
            case 11:
            case 12:
            case 14:
            case 16:
                switch (itemId) {
                case 10:
                    itemBitmap = BitmapFactory.decodeResource(GameApplication.getAppContext().getResources(), 2131165288);
                    break;
                case 11:
                    itemBitmap = BitmapFactory.decodeResource(GameApplication.getAppContext().getResources(), 2131165266);
                    break;
                case 12:
                    itemBitmap = BitmapFactory.decodeResource(GameApplication.getAppContext().getResources(), 2131165353);
                    break;
                case 14:
                    itemBitmap = BitmapFactory.decodeResource(GameApplication.getAppContext().getResources(), 2131165281);
                    break;
                case 16:
                    // Only the mine image is cached and shared; the others are decoded again on
                    // each spawn.
                    if (ImageCache.getInstance().get("landMine") == null) {
                        ImageCache.getInstance().put("landMine", BitmapFactory.decodeResource(GameApplication.getAppContext().getResources(), 2131165329));
                    }
                    itemBitmap = ImageCache.getInstance().get("landMine");
                    break;
                }
            }


            if (itemBitmap != null) {
                GestureSprite projectile
                        = new GestureSprite(itemBitmap, RandomUtil.randomInt(50, ScreenMetrics.getScreenWidth() - 100), 0, removalListener, difficultyLevel, GameState.getInstance().getDifficulty(), 1, 1, 0, 5);
                projectile.setLevel(itemId);
                projectiles.add(projectile);
            }
        }
    }

    /**
     * Pushes the stock to the HUD on enabling, so it shows counts collected while the HUD was
     * hidden.
     */
    public void toggleEnabled() {
        enabled = !enabled;
        if (hud != null && enabled) {
            hud.setItems(stock);
        }
    }

    public void update() {
        spawnItem();
        if (projectiles.size() > 0) {
            // Indexed, since an item that falls past the bottom removes itself from the list.
            for (int i = 0; i < projectiles.size(); i++) {
                ((GestureSprite) projectiles.get(i)).update();
            }
        }
        previewMine.update();
    }

    /**
     * Only the first sprite that accepts the gesture is handled. The break also stops the for-each
     * loop after collectProjectile removes from the list, which would otherwise throw
     * ConcurrentModificationException.
     */
    public void tapProjectile(int gesture) {
        for (Object projectile1 : projectiles) {
            GestureSprite projectile = (GestureSprite) projectile1;
            if (projectile.removeGesture(gesture)) {
                if (projectile.isCleared()) {
                    collectProjectile(projectile);
                }
                break;
            }
        }
    }

    /**
     * Same first-match rule as tapProjectile, using a touch point.
     */
    public void touchProjectile(int x, int y) {
        for (Object projectile1 : projectiles) {
            GestureSprite projectile = (GestureSprite) projectile1;
            if (projectile.onTap(x, y)) {
                if (projectile.isCleared()) {
                    collectProjectile(projectile);
                }
                break;
            }
        }
    }

    /**
     * Same first-match rule, using a swipe point and the cut value.
     */
    public void dragProjectile(int x, int y, int cut) {
        for (Object projectile1 : projectiles) {
            GestureSprite projectile = (GestureSprite) projectile1;
            if (projectile.onSwipe(x, y, cut)) {
                if (projectile.isCleared()) {
                    collectProjectile(projectile);
                }
                break;
            }
        }
    }

    /**
     * Moves a cleared sprite into the stock. For example, with stock [id 16 count 5], collecting
     * id 12 appends [id 12 count 1], and collecting another 16 makes that count 6.
     */
    private void collectProjectile(GestureSprite projectile) {
        int itemId = projectile.getLevel();

        projectiles.remove(projectile);
        if (stock.size() > 0) {
            boolean exists = false;

            // Every entry with a matching id is incremented, because the loop does not stop at the
            // first match.
            for (Object aStock : stock) {
                ItemEntry entry = (ItemEntry) aStock;
                if (entry.getItemId() == itemId) {
                    exists = true;
                    entry.setCount(entry.getCount() + 1);
                }
            }

            if (!exists) {
                addStock(itemId, 1);
            }
        } else {
            addStock(itemId, 1);
        }

        updateSpawnTimer();
    }

    /**
     * Refreshes the HUD only when it is enabled. The spawn timer restarts only when no sprite is
     * left falling, at now + 10 s + 20–50 s.
     */
    private void updateSpawnTimer() {
        if (enabled) {
            if (hud != null) {
                hud.setItems(stock);
            }
        }
        if (projectiles.size() == 0) {
            nextSpawnTime = Long.valueOf(System.currentTimeMillis() + 10000 + randomSpawnDelay());
        }
    }

    private int randomSpawnDelay() {
        return RandomUtil.randomInt(20000, 50000);
    }

    private int randomItemType() {
        return RandomUtil.randomInt(10, 16);
    }

    /**
     * Allows a spawn only when nothing is falling, the id is not 13, the current time is past
     * nextSpawnTime, and a 0–1000 roll beats a threshold. At level 5 the chance is 200, so on
     * normal difficulty the roll must exceed 800. On difficulty 2 it must exceed 792. At level 20
     * the chance is 270. The cap of 800 is reached from level 550. Any level that no band accepts
     * gets 40.
     */
    private boolean shouldSpawn(int itemId) {
        boolean result = false;

        int lastSpawnChance = 0;
        if (projectiles.size() <= 0 && itemId != 13) {
            // Chance out of 1000, growing with the level and capped at 800.
            if (DifficultyUtil.isBetween(difficultyLevel, 0, 2)) {
                lastSpawnChance = 120;
            } else if (DifficultyUtil.isBetween(difficultyLevel, 2, 4)) {
                lastSpawnChance = 150;
            } else if (DifficultyUtil.isBetween(difficultyLevel, 4, 8)) {
                lastSpawnChance = 200;
            } else if (DifficultyUtil.isBetween(difficultyLevel, 8, 10)) {
                lastSpawnChance = 230;
            } else if (difficultyLevel > 10) {
                lastSpawnChance = 250 + difficultyLevel;
            } else {
                lastSpawnChance = 40;
            }

            if (lastSpawnChance > 800) {
                lastSpawnChance = 800;
            }

            if (GameState.getInstance().getDifficulty() == 2) {
                if (RandomUtil.randomInt(0, 1000) > (992 - lastSpawnChance)
                        && System.currentTimeMillis() > nextSpawnTime.longValue()) {
                    result = true;
                }
            } else if (RandomUtil.randomInt(0, 1000) > (1000 - lastSpawnChance)
                    && System.currentTimeMillis() > nextSpawnTime.longValue()) {
                result = true;
            }
        }

        return result;
    }

    public void onTouchDown(int x, int y) {
        if (hud != null && enabled) {
            hud.onPress(x, y);
        }
    }

    /**
     * A mine is placed only when the HUD release reports true while mines are armed. placeMine
     * still applies its half-second guard.
     */
    public void onTouchUp(int x, int y) {
        if (hud != null && enabled) {
            boolean mineSelected = hud.onRelease(x, y);
            if (mineSelected && mineArmed) {
                placeMine(x, y);
            }
        }
    }

    /**
     * Leaves nextSpawnTime unchanged.
     */
    public void clearProjectiles() {
        projectiles.clear();
    }

    /**
     * Also builds the bottom-of-screen listener that each sprite spawned after this call receives.
     */
    public void setWeaponCallback(WeaponCallback weaponCallback) {
        this.weaponCallback = weaponCallback;
        createRemovalListener();
    }

    /**
     * Drops a sprite that falls off the bottom and restarts the spawn delay once the list is
     * empty, the same way updateSpawnTimer does.
     */
    private void createRemovalListener() {
        removalListener = new GestureListener() {

            @Override
            public void onReachedBottom(GestureSprite projectile) {
                projectiles.remove(projectile);
                if (projectiles.size() == 0) {
                    nextSpawnTime = Long.valueOf(System.currentTimeMillis() + 10000 + LandMineManager.this.randomSpawnDelay());
                }
            }
        };
    }

    /**
     * Clamps the mine so it stays fully on screen. With a 1080-wide screen and a 100-wide bitmap,
     * x = 50 becomes 0 and x = 1050 becomes 980, so any touch within one bitmap width of the left
     * edge snaps to 0. With a 1920-high screen and an 80-high bitmap, y = 1900 becomes 1840.
     */
    public void placeMine(int x, int y) {
        if (Calendar.getInstance().getTime().getTime() <= armTime) {
            return;
        }
        int screenHeight = ScreenMetrics.getScreenHeight();
        int screenWidth = ScreenMetrics.getScreenWidth();
        // Each arming places a single mine.
        mineArmed = false;

        if (ImageCache.getInstance().get("landMine") == null) {
            ImageCache.getInstance().put("landMine", BitmapFactory.decodeResource(GameApplication.getAppContext().getResources(), 2131165329));
        }
        Bitmap b = ImageCache.getInstance().get("landMine");
        int yPos;
        int xPos;

        // Keep the mine inside the screen.
        if (y >= screenHeight - b.getHeight()) {
            yPos = screenHeight - b.getHeight();
        } else {
            yPos = y;
        }

        if (x <= b.getWidth()) {
            xPos = 0;
        } else if (x >= screenWidth - b.getWidth()) {
            xPos = screenWidth - b.getWidth();
        } else {
            xPos = x;
        }
        AnimatedSprite mine = new AnimatedSprite(b, xPos, yPos, null, 1, 1);
        placedMines.add(mine);
        // Spends one mine unit, which arming did not spend.
        consumeStock(16);
    }

    /**
     * Tests the sprite's centre point. It hits when the centre is at or below a mine's top edge
     * and within the mine's x span widened by 12 dp on each side. At most one mine, the first hit,
     * is removed per call.
     */
    public boolean detonatesMine(GestureSprite projectile) {
        boolean explode = false;
        if (placedMines.size() > 0) {
            int projectileY = projectile.getY() + (projectile.getFrameHeight() / 2);
            int projectileX = projectile.getX() + (projectile.getFrameWidth() / 2);
            AnimatedSprite mineTile = null;
            for (Object placedMine : placedMines) {
                AnimatedSprite mine = (AnimatedSprite) placedMine;
                if (projectileY >= mine.getY() && projectileX > (mine.getX() - ScreenMetrics.dpToPx(12)) && projectileX < (mine.getX() + mine.getFrameWidth() + ScreenMetrics.dpToPx(12))) {
                    explode = true;
                    mineTile = mine;
                    break;
                }
            }
            if (mineTile != null) {
                placedMines.remove(mineTile);
            }
        }
        return explode;
    }

    /**
     * Mines are drawn last, on top of the falling sprites and the preview.
     */
    public void draw(Canvas canvas) {

        if (projectiles.size() > 0) {
            for (Object projectile1 : projectiles) {
                GestureSprite projectile = (GestureSprite) projectile1;
                projectile.draw(canvas);
            }
        }
        if (mineArmed && previewMine != null) {
            previewMine.draw(canvas);
        }
        if (placedMines.size() > 0) {
            for (Object placedMine : placedMines) {
                AnimatedSprite mine = (AnimatedSprite) placedMine;
                mine.draw(canvas);
            }
        }
    }

    public void drawHud(Canvas canvas) {
        if (enabled) {
            hud.draw(canvas);
        }
    }

    /**
     * Sets the half-second guard so that a touch right after arming places nothing.
     */
    public void armMines() {
        mineArmed = true;
        armTime = Calendar.getInstance().getTime().getTime() + 500;
    }

    /**
     * Decrements the first entry for this id that has a positive count, so counts never go below
     * zero. It always refreshes the HUD, even when nothing was spent.
     */
    public void consumeStock(int itemId) {
        if (stock != null && stock.size() > 0) {
            for (Object aStock : stock) {
                ItemEntry entry = (ItemEntry) aStock;
                if (entry.getItemId() == itemId && entry.getCount() > 0) {
                    entry.setCount(entry.getCount() - 1);
                    break;
                }
            }
        }
        hud.setItems(stock);
    }

    /**
     * Does nothing without a positive count. Id 16 only toggles arming here; its stock is spent
     * later, in placeMine.
     */
    private void useSlot(int itemId) {
        if (!hasStock(itemId)) {
            return;
        }
        switch (itemId) {
        case 10:
            weaponCallback.onExtraLife();
            break;
        case 11:
            weaponCallback.onClearBoard();
            consumeStock(itemId);
            break;
        case 12:
            weaponCallback.onSlowDown();
            consumeStock(itemId);
            break;
        case 14:
            weaponCallback.onFreeze();
            consumeStock(itemId);
            break;
        case 16:
            if (mineArmed) {
                disarm();

            } else {
                armMines();

            }

            break;
        }

    }

    private boolean hasStock(int itemId) {
        if (stock != null && stock.size() > 0) {
            for (Object aStock : stock) {
                ItemEntry entry = (ItemEntry) aStock;
                if (entry.getItemId() == itemId && entry.getCount() > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    private void disarm() {
        mineArmed = false;
    }

    /**
     * Clears the stock, refreshes the HUD counts, disarms, removes placed mines and restarts the
     * spawn delay. It leaves falling sprites in place.
     */
    public void reset() {
        if (stock != null) {
            stock.clear();
            hud.applyItemCounts();
        }
        mineArmed = false;
        if (placedMines.size() > 0) {
            placedMines.clear();
        }
        nextSpawnTime = Long.valueOf(System.currentTimeMillis() + 10000 + randomSpawnDelay());
    }

    /**
     * Adds five mines as a new entry, then refreshes the HUD and the timer through
     * updateSpawnTimer.
     */
    public void addStarterStock() {
        addStock(16, 5);
        updateSpawnTimer();
    }

    public void setDifficulty(int difficulty) {
        this.difficultyLevel = difficulty;
    }

}
