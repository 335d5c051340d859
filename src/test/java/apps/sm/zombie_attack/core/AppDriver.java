package apps.sm.zombie_attack.core;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import analytics.AdManager;
import analytics.AppState;
import analytics.HudOverlay;
import app.game.GestureSprite;
import app.game.LevelManager;
import app.game.ZombieSprite;
import app.util.ImageCache;
import apps.sm.zombie_attack.ConsentActivity;
import apps.sm.zombie_attack.R;
import util.PreferenceStore;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as a player does: the consent screen accepted, MainActivity started from it,
 * touches dispatched to its window, and frames stepped and drawn as GameThread steps them, on a
 * bitmap in place of the surface that Robolectric lacks.
 */
public class AppDriver {
    private static AppDriver last;

    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;
    public final GameSurface surface;
    public final Bitmap screen;
    public final GameState state = GameState.getInstance();
    private final Canvas canvas;

    private AppDriver(Intent started) {
        controller = Robolectric.buildActivity(MainActivity.class, started).setup();
        activity = controller.get();
        surface = find(activity.getWindow().getDecorView());
        idle();
        screen = Bitmap.createBitmap(surface.getWidth(), surface.getHeight(), Bitmap.Config.ARGB_8888);
        canvas = new Canvas(screen);
        // A new GameThread starts frozen; GameState mirrors it from its first change on.
        state.setGameplayFrozen(true);
    }

    /** A fresh process's state, then the app started through its consent screen. */
    public static AppDriver start() {
        if (last != null) {
            last.controller.pause();
        }
        resetProcess();
        ConsentActivity consent = Robolectric.buildActivity(ConsentActivity.class).setup().get();
        ((CheckBox) consent.findViewById(R.id.ch_consent)).setChecked(true);
        consent.findViewById(R.id.bt_accept).performClick();
        last = new AppDriver(shadowOf(consent).getNextStartedActivity());
        return last;
    }

    /** Stores a preference before the app starts, as an earlier session would have. */
    public static void store(String key, boolean value) {
        RuntimeEnvironment.getApplication().getSharedPreferences("game_prefs", 0).edit()
                .putBoolean(key, value).commit();
    }

    public void touch(int x, int y) {
        press(x, y);
        release(x, y);
    }

    public void press(int x, int y) {
        dispatch(MotionEvent.ACTION_DOWN, x, y);
    }

    public void release(int x, int y) {
        dispatch(MotionEvent.ACTION_UP, x, y);
    }

    /** n frames as GameThread runs them: gameplay steps while it isn't frozen, then a draw. */
    public void frames(int n) {
        for (int i = 0; i < n; i++) {
            if (!state.isGameplayFrozen()) {
                surface.updateGameplay();
            }
            surface.draw(canvas);
            idle();
        }
    }

    /** Real time passes (the game reads the wall clock), with frames drawn meanwhile. */
    public void play(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            frames(1);
            // SystemClock.sleep only moves Robolectric's clock; the game's own clock must pass too.
            SystemClock.sleep(16);
            java.util.concurrent.locks.LockSupport.parkNanos(16_000_000L);
        }
        // A last frame after the time is up, so what expired meanwhile (a highlight) is cleared.
        frames(1);
    }

    /** Runs what the main thread has posted for the next millis of its clock. */
    public void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view the game shows: 0 menu, 1 play, 2 instructions, 3 loss, 4 continue, ... */
    public int view() {
        return state.getSelectedView();
    }

    public Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    public void pressBack() {
        activity.onBackPressed();
        idle();
    }

    /** A private field of one of the app's objects (searched up its class chain), as a screen holds it. */
    public static Object field(Object owner, String name) {
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException(name);
    }

    private void dispatch(int action, int x, int y) {
        int[] at = new int[2];
        surface.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x + at[0], y + at[1], 0);
        activity.dispatchTouchEvent(event);
        event.recycle();
        idle();
    }

    /** The game's surface in a window's views. */
    public static GameSurface find(View view) {
        if (view instanceof GameSurface) {
            return (GameSurface) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                GameSurface found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Robolectric keeps static state between tests; a player's process starts with none of it.
     */
    private static void resetProcess() {
        try {
            Field context = GameApplication.class.getDeclaredField("sAppContext");
            context.setAccessible(true);
            context.set(null, RuntimeEnvironment.getApplication());
            Field hud = HudOverlay.class.getDeclaredField("instance");
            hud.setAccessible(true);
            hud.set(null, null);
            PreferenceStore.getInstance().init(RuntimeEnvironment.getApplication());
            renew(GameState.getInstance());
            renew(AppState.getInstance());
            renew(ImageCache.getInstance());
            renew(AdManager.getInstance());
            // MainActivity sets the remote defaults before anything first reads the levels.
            FirebaseRemoteConfig.getInstance().setDefaults(R.xml.default_map);
            renew(LevelManager.getInstance());
            GestureSprite.gestureMode = -1;
            GestureSprite.resetPool();
            ZombieSprite.globalSpeedMode = -1;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void renew(Object instance) throws ReflectiveOperationException {
        Constructor<?> constructor = instance.getClass().getDeclaredConstructor();
        constructor.setAccessible(true);
        Object fresh = constructor.newInstance();
        for (Field field : instance.getClass().getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                field.setAccessible(true);
                field.set(instance, field.get(fresh));
            }
        }
    }
}
