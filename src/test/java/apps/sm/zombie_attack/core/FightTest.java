/*
 * Robolectric tests of fighting in the game's modes, driven through AppDriver with a player's
 * touches and frames. Each test stores preferences, starts fresh process state with
 * AppDriver.start and reaches a mode through the menu with startMode. It waits for a target with
 * waitTarget and reads the gameplay screen's private fields by reflection to check targets, ammo,
 * waves and score. The gesture helper replays shapes as touch strokes. Two tests build
 * GestureSprite, InterstitialTimer and LivesBar directly, setting GameState's mode first.
 */
package apps.sm.zombie_attack.core;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;

import analytics.HudOverlay;
import analytics.InterstitialTimer;
import app.game.GestureSprite;
import app.game.LivesBar;
import app.game.ZombieSprite;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static apps.sm.zombie_attack.core.AppDriver.field;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FightTest {
    /**
     * Surface coordinates of the mode-list tiles, indexed by tile.
     */
    static final int[][] TILES = {{80, 100}, {240, 100}, {400, 100}, {80, 260}, {240, 260}};
    /**
     * Surface coordinates of the shooter's fire, move-left and reload controls; AppDriver.touch
     * adds the surface's offset in the window.
     */
    static final int FIRE_X = 435, FIRE_Y = 663, LEFT_X = 40, MOVE_Y = 748, RELOAD_X = 240, RELOAD_Y = 777;

    @Test
    public void gestureStripsItFromTheTargetAndKillsItOnceCleared() {
        AppDriver.store("isFirstPlayGestures", false);
        AppDriver d = AppDriver.start();
        d.touch(240, 400);
        d.play(250);
        d.touch(80, 100);
        GestureSprite t = waitTarget(d);
        // A copy, because each recognised gesture removes an entry from the sprite's own list
        // while this loop still walks it.
        List held = new ArrayList((List) field(t, "gestures"));
        int score = HudOverlay.getInstance().getScore();
        for (int i = 0; i < held.size(); i++) {
            assertTrue(targets(d).contains(t));
            gesture(d, (Integer) held.get(i));
            assertEquals(held.size() - i - 1, t.getGestureCount());
        }
        assertFalse(targets(d).contains(t));
        assertTrue(HudOverlay.getInstance().getScore() > score);
    }

    @Test
    public void tapKillsABlockInTheTouchMode() {
        AppDriver d = startMode(1);
        GestureSprite t = waitTarget(d);
        // 60 px below the frame lies beyond the 20 px margin around the hit box that
        // gestureSpriteRules checks, so the target stays.
        d.touch(t.getX() + t.getFrameWidth() / 2, t.getY() + t.getFrameHeight() + 60);
        assertTrue("a tap below the hit box misses", targets(d).contains(t));
        d.touch(t.getX() + t.getFrameWidth() / 2, t.getY() + t.getFrameHeight() / 2);
        assertFalse(targets(d).contains(t));
        assertTrue(HudOverlay.getInstance().getScore() > 0);
    }

    @Test
    public void shooterHeroMovesFiresAndReloads() {
        AppDriver d = startMode(4);
        ZombieSprite hero = (ZombieSprite) field(screen(d), "hero");
        int x = hero.getX();
        d.press(LEFT_X, MOVE_Y);
        d.play(100);
        assertTrue(hero.getX() < x);
        d.release(LEFT_X, MOVE_Y);
        x = hero.getX();
        d.play(50);
        assertEquals("a release stops the hero", x, hero.getX());
        d.touch(FIRE_X, FIRE_Y);
        // One shot from a full magazine of 10 leaves 9.
        assertEquals(9, field(screen(d), "ammo"));
        d.touch(RELOAD_X, RELOAD_Y);
        // The reload finishes through work posted to the main looper, which advancing 1000 ms
        // runs.
        d.advance(1000);
        assertEquals(10, field(screen(d), "ammo"));
    }

    @Test
    public void shooterRules() {
        AppDriver d = startMode(4);
        Object gv = screen(d);
        ZombieSprite hero = (ZombieSprite) field(gv, "hero");
        d.touch(RELOAD_X, RELOAD_Y);
        assertEquals("a full magazine ignores reload", false, field(gv, "reloading"));
        GestureSprite t = waitTarget(d);
        // Walks the hero left until its centre is at or left of the target's centre, for at most
        // 100 steps of 5 ms; a hero that starts left of the target does not move.
        if (hero.getCenterX() > t.getX() + t.getFrameWidth() / 2) {
            d.press(LEFT_X, MOVE_Y);
            for (int i = 0; i < 100 && hero.getCenterX() > t.getX() + t.getFrameWidth() / 2; i++) {
                d.play(5);
            }
            d.release(LEFT_X, MOVE_Y);
        }
        int score = HudOverlay.getInstance().getScore();
        d.touch(FIRE_X, FIRE_Y);
        assertFalse("a shot kills the block above the hero", targets(d).contains(t));
        assertTrue(HudOverlay.getInstance().getScore() > score);
        for (int i = 0; i < 9; i++) {
            d.touch(FIRE_X, FIRE_Y);
        }
        assertEquals(0, field(gv, "ammo"));
        d.touch(FIRE_X, FIRE_Y);
        assertEquals("an empty magazine reloads", true, field(gv, "reloading"));
        d.touch(FIRE_X, FIRE_Y);
        assertEquals(0, field(gv, "ammo"));
        d.advance(1000);
        assertEquals(10, field(gv, "ammo"));
        assertEquals(false, field(gv, "reloading"));
    }

    @Test
    public void gestureSpriteRules() {
        AppDriver.start();
        Bitmap sheet = Bitmap.createBitmap(90, 30, Bitmap.Config.ARGB_8888);
        GameState.getInstance().setMode(0);
        GestureSprite g = new GestureSprite(sheet, 100, 300, null, 1, 0, 1, 3, 0, 4);
        List held = (List) field(g, "gestures");
        assertTrue(held.size() >= 1 && held.size() <= 4 && !held.contains(-1));
        int first = (Integer) held.get(0);
        // A duplicate of the first gesture shows that one removeGesture call strips only a single
        // match.
        held.add(first);
        int count = held.size();
        assertFalse(g.removeGesture(-1));
        assertTrue(g.removeGesture(first));
        assertEquals("only one match is stripped", count - 1, held.size());
        assertFalse(g.onTap(110, 310));
        while (!held.isEmpty()) {
            g.removeGesture((Integer) held.get(0));
        }
        assertTrue(g.isCleared());

        GameState.getInstance().setMode(1);
        GestureSprite b = new GestureSprite(sheet, 100, 760, null, 1, 0, 1, 3, 0, 4);
        assertFalse(b.removeGesture(1));
        assertFalse("no swipe below the fire line", b.onSwipe(110, 700, 2));
        assertFalse("no swipe beside the target", b.onSwipe(170, 800, 2));
        // With the frame taken as the sheet's 90 by 30 px at (100, 760), the box reaches 20 px
        // past it: x 210 with y 810 hits, and x 211 misses.
        assertFalse("no tap outside the box", b.onTap(100 + 90 + 21, 760));
        assertTrue(b.onTap(100 + 90 + 20, 760 + 30 + 20));
        assertTrue(b.isCleared());
    }

    @Test
    public void gestureModeHoldsOneTargetAtATimeAndRefillsAfterAKill() throws Exception {
        AppDriver d = startMode(3);
        GestureSprite t = waitTarget(d);
        Object waves = field(screen(d), "waveCounter");
        Field due = waves.getClass().getDeclaredField("nextWaveTime");
        due.setAccessible(true);
        due.set(waves, 0L); // the 15 s of a wave have passed
        d.frames(30);
        assertEquals(1, targets(d).size());
        assertEquals("no kill, no new wave", 1, field(waves, "wave"));
        for (Object g : new ArrayList((List) field(t, "gestures"))) {
            gesture(d, (Integer) g);
        }
        assertTrue(targets(d).isEmpty());
        assertEquals("the kill starts the next wave", 2, field(screen(d), "wave"));
        waitTarget(d);
    }

    @Test
    public void waveTimerAndLivesRules() {
        AppDriver.start();
        InterstitialTimer timer = new InterstitialTimer();
        // By these messages, 2 marks a new wave and 1 none. After reset, the first kill gives 1,
        // and the eleventh kill in quick succession gives 2.
        assertEquals("the first action is a new wave", 2, timer.recordKill());
        assertEquals("no new wave within 15 s", 2, timer.recordKill());
        timer.reset();
        assertEquals(1, timer.recordKill());
        for (int i = 0; i < 9; i++) {
            timer.recordKill();
        }
        assertEquals("a burst of kills within 15 s is a new wave", 2, timer.recordKill());

        LivesBar lives = new LivesBar();
        // After one life is added the bar holds 3; losing two leaves 1, and losing one more leaves
        // none.
        lives.addLives(1);
        assertEquals(3, lives.getLives());
        lives.addLives(-2);
        assertTrue(lives.hasLives());
        lives.addLives(-1);
        assertFalse(lives.hasLives());
        GameState.getInstance().setMode(5);
        lives.resetForLevel();
        assertEquals("mode 5 has a single life", 1, lives.getLives());
        GameState.getInstance().setMode(1);
        lives.resetForLevel();
        assertEquals(3, lives.getLives());
    }

    /** Opens the mode at this mode-list tile (0..4 = modes 0, 1, 4, 5, 6), unlocked and played before. */
    static AppDriver startMode(int tile) {
        // Tile 3 opens mode 5, whose lock key ends in D_1; every other tile's key ends in D_2, so
        // tile 1 clears isModeLock_M_1D_2.
        int mode = new int[]{0, 1, 4, 5, 6}[tile];
        AppDriver.store("isModeLock_M_" + mode + "D_" + (mode == 5 ? 1 : 2), false);
        AppDriver.store("isFirstPlayGestures", false);
        AppDriver.store("isFirstPlayTouch", false);
        AppDriver d = AppDriver.start();
        // A menu touch, 250 ms for the screen change, then the tile; view 1 is play, as
        // AppDriver.view lists.
        d.touch(240, 470);
        d.play(250);
        d.touch(TILES[tile][0], TILES[tile][1]);
        assertEquals(1, d.view());
        assertEquals(mode, d.state.getMode());
        d.play(250);
        return d;
    }

    static GestureSprite waitTarget(AppDriver d) {
        List list = targets(d);
        // The list is the screen's live field, so new targets show up without fetching it again;
        // the wait is up to 300 rounds of 10 ms.
        for (int i = 0; i < 300 && list.isEmpty(); i++) {
            d.play(10);
        }
        assertFalse("a target spawned", list.isEmpty());
        return (GestureSprite) list.get(0);
    }

    /**
     * Corner points in a 300 px box, indexed by gesture id; 0 is unused and the circle (3) is
     * built in gesture. The line crosses the middle from left to right, the vee starts top left,
     * and the caret starts bottom left.
     */
    static final float[][][] SHAPES = {null, {{0, 150}, {300, 150}}, {{0, 0}, {150, 300}, {300, 0}}, null,
            {{0, 300}, {150, 0}, {300, 300}}};

    /** Draws gesture g (1 line, 2 vee, 3 circle, 4 caret) on the overlay as a finger does. */
    static void gesture(AppDriver d, int g) {
        float[][] c = SHAPES[g];
        if (c == null) {
            // 25 points at 15° steps: from the top (150, 0), through the left side (0, 150) at the
            // sixth point, counter-clockwise on screen, with the last point back at the top.
            c = new float[25][];
            for (int i = 0; i <= 24; i++) {
                double a = 2 * Math.PI * i / 24;
                c[i] = new float[]{(float) (150 - 150 * Math.sin(a)), (float) (150 - 150 * Math.cos(a))};
            }
        }
        List<float[]> pts = new ArrayList<>();
        // Each segment gives 10 evenly spaced points from its start, and the final corner is added
        // afterwards, so a line stroke has 11 points and the circle has 241.
        for (int i = 0; i + 1 < c.length; i++) {
            for (int k = 0; k < 10; k++) {
                pts.add(new float[]{c[i][0] + (c[i + 1][0] - c[i][0]) * k / 10, c[i][1] + (c[i + 1][1] - c[i][1]) * k / 10});
            }
        }
        pts.add(c[c.length - 1]);
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < pts.size(); i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == pts.size() - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Points are shifted by (90, 250) in window coordinates and spaced 16 ms apart on one
            // down time. They go straight to the activity, without the surface offset that
            // AppDriver adds.
            MotionEvent e = MotionEvent.obtain(t, t + 16L * i, action, 90 + pts.get(i)[0], 250 + pts.get(i)[1], 0);
            d.activity.dispatchTouchEvent(e);
            e.recycle();
        }
        // Runs whatever the finished stroke posted to the main looper within 50 ms.
        d.advance(50);
    }

    static Object screen(AppDriver d) {
        return field(d.surface, "gameplayScreen");
    }

    static List targets(AppDriver d) {
        // Returns the live list, so callers see it change as frames and touches play.
        return (List) field(screen(d), "hitTargets");
    }
}
