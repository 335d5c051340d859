/*
 * Robolectric tests of the items, each started in a mode through FightTest's helpers. Stock is
 * seeded after start, because start resets the process state, by adding an ItemEntry to the mine
 * manager's private stock list. A touch at the settings row opens the shop, and each item's count
 * is read from its HUD button's badgeCount. Items are used by touching their row in the shop
 * column. Their effects are checked against targets, lives, score and the manager's lists.
 */
package apps.sm.zombie_attack.core;

import analytics.HudOverlay;
import app.game.GestureSprite;
import app.game.LivesBar;
import app.gameplay.ItemEntry;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static apps.sm.zombie_attack.core.AppDriver.field;
import static apps.sm.zombie_attack.core.FightTest.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ItemsTest {
    /**
     * Surface coordinates: the shop column's x, and the y of the settings row and of each item's
     * row.
     */
    static final int SHOP_X = 35, SETTINGS_Y = 162, LIFE_Y = 239, CLEAR_Y = 311, SLOW_Y = 383, FREEZE_Y = 455, MINE_Y = 527;

    @Test
    public void fallingItemOnceTappedGoesIntoTheStockTheShopShows() throws Exception {
        AppDriver d = startMode(1);
        Field next = manager(d).getClass().getDeclaredField("nextSpawnTime");
        next.setAccessible(true);
        // A due time of 0 lets the manager spawn a falling item within the next frames.
        next.set(manager(d), 0L);
        List falling = (List) field(manager(d), "projectiles");
        for (int i = 0; i < 300 && falling.isEmpty(); i++) {
            d.frames(1);
        }
        assertFalse("an item fell", falling.isEmpty());
        GestureSprite item = (GestureSprite) falling.get(0);
        int id = item.getLevel();
        d.touch(item.getX() + item.getFrameWidth() / 2, item.getY() + item.getFrameHeight() / 2);
        assertFalse(falling.contains(item));
        d.touch(SHOP_X, SETTINGS_Y);
        // The mine, item 16, starts with 5 in stock, so a picked-up mine shows 6; any other item
        // shows 1.
        assertEquals(id == 16 ? 6 : 1, badge(d, id));
    }

    @Test
    public void lifeItemWorksOnlyBelowThreeLives() {
        AppDriver d = startMode(1);
        stock(d, 10, 1);
        d.touch(SHOP_X, SETTINGS_Y);
        assertEquals(1, badge(d, 10));
        LivesBar lives = (LivesBar) field(screen(d), "livesBar");
        d.touch(SHOP_X, LIFE_Y);
        assertEquals(3, lives.getLives());
        assertEquals("unused at full lives", 1, badge(d, 10));
        // Plays in rounds of 10 ms, up to 500, until a life is lost.
        for (int i = 0; i < 500 && lives.getLives() == 3; i++) {
            d.play(10);
        }
        assertEquals(2, lives.getLives());
        d.touch(SHOP_X, LIFE_Y);
        assertEquals(3, lives.getLives());
        // -1 means no badge: the single life item was used.
        assertEquals(-1, badge(d, 10));
    }

    @Test
    public void clearItemKillsTheTargetsOneByOneThenHoldsSpawning() {
        AppDriver d = startMode(1);
        stock(d, 11, 1);
        d.touch(SHOP_X, SETTINGS_Y);
        List targets = targets(d);
        // Up to 3000 frames for at least two targets to be on the board.
        for (int i = 0; i < 3000 && targets.size() < 2; i++) {
            d.frames(1);
        }
        int n = targets.size();
        assertTrue(n >= 2);
        int score = HudOverlay.getInstance().getScore();
        d.touch(SHOP_X, CLEAR_Y);
        assertEquals(-1, badge(d, 11));
        // This loop has no bound and runs until the clear item removes a target.
        while (targets.size() == n) {
            d.frames(1);
        }
        assertEquals("one at a time", n - 1, targets.size());
        while (!targets.isEmpty()) {
            d.frames(1);
        }
        // Each removed target added at least 2 to the score.
        assertTrue(HudOverlay.getInstance().getScore() >= score + 2 * n);
        d.play(600);
        assertTrue("no spawn while the board is being cleared", targets.isEmpty());
        waitTarget(d);
    }

    @Test
    public void slowAndFreezeItemsStopTargetsForAWhile() throws InterruptedException {
        AppDriver d = startMode(3);
        stock(d, 12, 1);
        stock(d, 14, 1);
        d.touch(SHOP_X, SETTINGS_Y);
        GestureSprite t = waitTarget(d);
        d.touch(SHOP_X, SLOW_Y);
        float speed = t.speed;
        // speed × 200 is the drop expected in 200 ms at full speed; a drop below three quarters of
        // that counts as slowed.
        assertTrue("slowed to half", drop(d, t) < speed * 200 * 0.75);
        // Ten seconds of main-looper time run whatever ends the slow.
        d.advance(10000);
        assertTrue("full speed after 10 s", drop(d, t) >= speed * 200);
        d.touch(SHOP_X, FREEZE_Y);
        assertTrue("frozen", drop(d, t) <= 3);
        assertEquals(-1, badge(d, 14));
        for (Object g : new ArrayList((List) field(t, "gestures"))) {
            gesture(d, (Integer) g);
        }
        d.frames(1);
        assertEquals("an empty board ends the freeze", false, field(screen(d), "frozen"));
        assertEquals(-1, GestureSprite.gestureMode);
    }

    @Test
    public void mineIsArmedFromStarterStockPlacedAndSetOffByATarget() {
        AppDriver d = startMode(3);
        d.touch(SHOP_X, SETTINGS_Y);
        assertEquals("starter stock", 5, badge(d, 16));
        for (int id : new int[]{10, 11, 12, 14}) {
            assertEquals(-1, badge(d, id));
        }
        List mines = (List) field(manager(d), "placedMines");
        d.touch(SHOP_X, MINE_Y);
        d.touch(240, 650);
        // A touch within 500 ms of arming places nothing; the 550 ms waits below get past that
        // window.
        assertTrue("no placing within 500 ms of arming", mines.isEmpty());
        d.touch(SHOP_X, MINE_Y);
        d.play(550);
        d.touch(240, 650);
        assertTrue("a second pick disarms", mines.isEmpty());
        d.touch(SHOP_X, MINE_Y);
        d.play(550);
        GestureSprite t = waitTarget(d);
        // Placing the mine 10 px left of the target's centre at y 650 takes one from stock, 5 to
        // 4.
        d.touch(t.getX() + t.getFrameWidth() / 2 - 10, 650);
        assertEquals(1, mines.size());
        assertEquals(4, badge(d, 16));
        int score = HudOverlay.getInstance().getScore();
        // Up to 400 rounds of 10 ms for the target to set off the mine.
        for (int i = 0; i < 400 && targets(d).contains(t); i++) {
            d.play(10);
        }
        assertFalse(targets(d).contains(t));
        assertTrue("the mine went off", mines.isEmpty());
        assertTrue(HudOverlay.getInstance().getScore() > score);
        assertEquals(1, d.view());
    }

    /** How far t falls in 200 ms of play. */
    private static int drop(AppDriver d, GestureSprite t) throws InterruptedException {
        // A frame first brings y up to date; the real sleep matters because the game reads the
        // wall clock.
        d.frames(1);
        int y = t.getY();
        Thread.sleep(200);
        d.frames(1);
        return t.getY() - y;
    }

    private static Object manager(AppDriver d) {
        return field(screen(d), "mineManager");
    }

    /** Stock as earlier pickups of this item left it. */
    private static void stock(AppDriver d, int id, int count) {
        ItemEntry entry = new ItemEntry();
        entry.setItemId(id);
        entry.setCount(count);
        ((List) field(manager(d), "stock")).add(entry);
    }

    /** The count the shop shows on the item's button, -1 for none. */
    private static int badge(AppDriver d, int id) {
        // Any id other than 10, 11, 12 and 14, such as 16, maps to the land mine button.
        String button = id == 10 ? "firstItem" : id == 11 ? "secondItem" : id == 12 ? "thirdItem" : id == 14 ? "fourthItem" : "landMineItem";
        return (Integer) field(field(field(manager(d), "hud"), button), "badgeCount");
    }
}
