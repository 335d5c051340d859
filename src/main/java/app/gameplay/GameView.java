/*
 * Runs one gameplay screen: it spawns falling targets, moves and draws them each frame, and turns
 * taps, swipes, gestures and an on-screen gun into kills that add score, blood splats, sound and
 * vibration. The host calls update, updateControls and updateProgress each frame and draw to
 * render. Input arrives through onPointerDown, onPointerUp, fireAt, dragFireAt and killByGesture.
 * Live targets sit in hitTargets and splats in bloodSplats, and the frame loop, the input handlers
 * and callbacks from the mine manager and the sprites all share both lists. Kills in the update
 * loop and the shot handlers replace wave from the kill counter, and wave caps and speeds up
 * spawning. A target reaching the bottom costs a life, and a round ends when progress reaches 1
 * and no targets remain.
 */
package app.gameplay;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Handler;

import apps.sm.zombie_attack.R;
import apps.sm.zombie_attack.core.GameState;

import analytics.AppState;
import analytics.ButtonSprite;
import analytics.HudOverlay;
import analytics.InterstitialTimer;
import analytics.SoundPlayer;

import app.game.ActionCallback;
import app.game.AnimatedSprite;
import app.game.BloodSplat;
import app.game.GestureListener;
import app.game.GestureSprite;
import app.game.Level;
import app.game.LevelManager;
import app.game.LevelProgress;
import app.game.LivesBar;
import app.game.ProgressListener;
import app.game.ZombieSprite;

import app.menu.BaseScreen;

import app.util.BitmapUtil;
import util.DifficultyUtil;
import app.util.ImageCache;
import app.util.RandomUtil;
import app.util.ScreenMetrics;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class GameView extends BaseScreen {
  public interface GameCallback {
    void onAction(byte command);

    void onGameEnd();
  }
  
  /**
   * Shared singletons: the mode, game type, difficulty and vibrate setting come from state, and
   * the score and energy counters from scoreBoard.
   */
  private final GameState state = GameState.getInstance();
  private final HudOverlay scoreBoard = HudOverlay.getInstance();
  /**
   * Raw lists, so every read casts: bloodSplats holds BloodSplat and hitTargets holds
   * GestureSprite. Elements are removed while these lists are walked, so walks use indexes.
   */
  private final List bloodSplats, hitTargets;
  private ZombieSprite hero;
  private ButtonSprite moveLeftButton, moveRightButton, fireButton, menuButton, scoreIcon, settingsButton, background, reloadButton;
  private LivesBar livesBar;
  private InterstitialTimer waveCounter;
  /**
   * Owns the mines and projectiles, and through its WeaponCallback triggers clear board,
   * slow-down, extra life and freeze.
   */
  private LandMineManager mineManager;
  /**
   * paused drives the clear-board kill sequence in update, and frozen blocks spawning during a
   * freeze.
   */
  private boolean paused, frozen;
  private final GameCallback controller;
  private GestureListener hitListener;
  private final GameListener gameListener;
  private Level levelEntry;
  /**
   * Wall-clock millis of the last spawn. At 0, an empty board passes the 500 ms rule in
   * shouldSpawnZombie at once.
   */
  private Long lastSpawnTime;
  private SoundPlayer soundPlayer;
  /**
   * Starts at 1 and is replaced by waveCounter.recordKill() after every kill. It caps the live
   * target count and sets the spawn odds.
   */
  private int wave;
  private AnimatedSprite reloadIcon, leftFlash, rightFlash;
  private AnimatedSprite[] ammoIcons;
  /**
   * True between pointer down and up in mode 6. While set, drawControls leaves the move button
   * alpha as the touch set it.
   */
  private boolean touchHeld;
  /**
   * Blocks firing until the one-second reload refills ammo.
   */
  private boolean reloading;
  /**
   * Rounds left, from 0 to 10. It also sizes ammoIcons when initHud first runs.
   */
  private int ammo;
  /**
   * Set on each shot and cleared by either flash sprite's finish callback. The flashes draw only
   * while it is set.
   */
  private boolean muzzleFlash;
  /**
   * 0 means no round-end report is pending; otherwise it holds the millis at which checkRoundEnd
   * reports.
   */
  private long roundEndTime;
  private int leftFlashX;
  private int rightFlashX;
  private int flashY;
  /**
   * Both are set by updateTargetModifier and stay 0 outside game type 0.
   */
  private float speedBoost;
  private float spawnRate;
  private LevelProgress progressBar;
  /**
   * Static, so it is decoded on the first spawn and then shared by every instance.
   */
  private static Bitmap grenadeBitmap;

  /**
   * The field defaults must come before initGameAssets, because initHud reads ammo (10) to size
   * the ammo icon array.
   */
  public GameView(GameCallback callback, GameListener listener) {
    super.initialize();
    wave = 1;
    paused = touchHeld = reloading = muzzleFlash = false;
    frozen = false;
    controller = callback;
    gameListener = listener;
    bloodSplats = new ArrayList();
    hitTargets = new ArrayList();
    lastSpawnTime = Long.valueOf(0l);
    ammo = 10;
    roundEndTime = 0l;
    speedBoost = spawnRate = 0f;
    initGameAssets();
    
  }
  /**
   * Does nothing while the inherited highlighted flag is set. Otherwise it removes one life and
   * calls onGameOver on each loss; whether any lives are left is read separately through
   * isGameOver.
   */
  private void loseLife() {
    if (highlighted) {
      return;
    }
    livesBar.addLives(-1);
    if (gameListener != null) {
      gameListener.onGameOver();
    }

  }
  /**
   * Example: a screen width of 1080 and a frame width of 120 put the hero's left edge at 540 - 60
   * = 480.
   */
  private void centerHero() {
    if (hero != null)
      hero.setX(ScreenMetrics.getScreenWidth() / 2 - hero.getFrameWidth() / 2);
  }

  /**
   * Restores full lives and sets the first-lose flag before handing control back through
   * onGameEnd.
   */
  private void quitToMenu() {
    livesBar.resetLives();
    state.setFirstLose(true);
    controller.onGameEnd();
  }

  /**
   * When shouldSpawnZombie agrees, adds one target just above the top edge (y = -height) at a
   * random x that keeps it fully within the screen width, then stamps lastSpawnTime. The shared
   * bitmap is 40 px larger than the resource in each dimension. reset then assigns a second random
   * x along with wave, difficulty, speed boost and danger level.
   */
  private void spawnZombie() {
    if (this.shouldSpawnZombie()) {
      if (grenadeBitmap == null) {
        grenadeBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.proj_spin1);
        grenadeBitmap = BitmapUtil.resize(grenadeBitmap, grenadeBitmap.getWidth() + 40, grenadeBitmap.getHeight() + 40, false);
      }
      int dangerLevel = findDangerLevel();
      GestureSprite newGesture = GestureSprite.obtain(grenadeBitmap, RandomUtil.randomInt(0, ScreenMetrics.getScreenWidth() - grenadeBitmap.getWidth()),
          -grenadeBitmap.getHeight(), hitListener, wave, state.getDifficulty(), 1, 3, speedBoost, dangerLevel);
      newGesture.reset(RandomUtil.randomInt(0, ScreenMetrics.getScreenWidth() - grenadeBitmap.getWidth()), -grenadeBitmap.getHeight(), wave,
          state.getDifficulty(), speedBoost, dangerLevel);
      hitTargets.add(newGesture);
      // The current wall-clock millis, the same clock shouldSpawnZombie compares against.
      Calendar cal = Calendar.getInstance();
      lastSpawnTime = cal.getTime().getTime();
    }
  }

  /**
   * The blood bitmap is decoded once into ImageCache under "blood". Each splat removes itself from
   * bloodSplats and releases itself when it finishes, so the list holds only running splats.
   */
  private void spawnBlood(int x, int y) {
    if (ImageCache.getInstance().get("blood") == null) {
      Bitmap bloodBase = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.blood1);
      ImageCache.getInstance().put("blood", bloodBase);
    }
    BloodSplat newBlood = BloodSplat.create(ImageCache.getInstance().get("blood"), x, y, new BloodSplat.Listener() {
      @Override
      public void onFinished(BloodSplat splat) {
        bloodSplats.remove(splat);
        splat.release();
      }
    });
    newBlood.setPosition(x, y);
    bloodSplats.add(newBlood);
  }

  /**
   * Only mode 6 has gun controls. Drawing runs from the buttons to the hero, then the reload icon,
   * ammo icons and muzzle flashes on top.
   */
  private void drawControls(Canvas canvas) {
    if (hero == null || fireButton == null || reloadButton == null)
      return;
    if (state.getMode() != 6)
      return;
    this.fireButton.draw(canvas);
    this.reloadButton.draw(canvas);
    if (!touchHeld) {
      // dim a move button once the hero has reached its side
      if (hero.getX() < moveLeftButton.getLeft() + moveLeftButton.getWidth() / 2) {
        moveLeftButton.setPaintAlpha(50);
      } else {
        moveLeftButton.setPaintAlpha(255);
      }
      // Example: a right button at left 900 and width 160 has its midpoint at 980. A hero at x 870
      // with a 120 px frame reaches 990, so the button dims.
      if (hero.getX() + hero.getFrameWidth() > moveRightButton.getLeft() + moveRightButton.getWidth() / 2) {
        moveRightButton.setPaintAlpha(50);
      } else {
        moveRightButton.setPaintAlpha(255);
      }
    }
    moveLeftButton.draw(canvas);
    moveRightButton.draw(canvas);
    hero.draw(canvas);
    if (reloading) {
      reloadIcon.draw(canvas);
    }
    for (AnimatedSprite sprite : ammoIcons) {
      sprite.draw(canvas);
    }
    if (muzzleFlash) {
      leftFlash.draw(canvas);
      rightFlash.draw(canvas);
    }
  }

  /**
   * Targets are drawn before blood, so splats appear on top of them.
   */
  private void drawTargetsAndBlood(Canvas canvas) {
    int i;
    GestureSprite b;

    for (i = 0; i < hitTargets.size(); i++) {
      b = (GestureSprite) hitTargets.get(i);
      if (b != null) {
        b.draw(canvas);
      }
    }
    for (i = 0; i < bloodSplats.size(); i++) {
      BloodSplat nextSplat = (BloodSplat) bloodSplats.get(i);
      if (nextSplat != null) {
        nextSplat.draw(canvas);
      }
    }
  }

  /**
   * Returns 2 as soon as any live target carries three or more gestures, and -1 otherwise,
   * including for an empty list. Each new target takes this as its danger level.
   */
  private int findDangerLevel() {
    if (hitTargets.size() > 0) {
      GestureSprite focusBall;
      for (int i = 0; i < hitTargets.size(); i++) {
        focusBall = (GestureSprite) hitTargets.get(i);
        if (focusBall != null) {
          if (focusBall.getGestureCount() >= 3) {
            return 2;
          }
        }
      }
    }
    return -1;
  }

  /**
   * Example: a roll of 6 scores 6 in most modes, 11 in mode 4 and 15 in mode 5.
   */
  private int getScoreForKill() {
    int addScore = RandomUtil.randomInt(2, 10);
    if (state.getMode() == 4) {
      addScore += 5;
    } else if (state.getMode() == 5) {
      addScore += 9;
    }
    return addScore;
  }

  /**
   * shouldSpawnZombie draws a new delay on every check, so the wait after lastSpawnTime is
   * re-rolled each frame rather than fixed per spawn.
   */
  private int getSpawnDelay() {
    return RandomUtil.randomInt(400, 4000);
  }

  /**
   * Sound ids 6, 9, 10 and 11 registered here are the ones played for a kill, a shot, a reload and
   * a mine blast.
   */
  private void initGameAssets() {
    if (ImageCache.getInstance().get("gameImage") == null) {
      // The first instance scales the background to the screen size, converts it to RGB_565 and
      // caches it under "gameImage"; later instances reuse it.
      Bitmap gameImage = BitmapFactory.decodeResource(this.getContext().getResources(), R.drawable.game_image);
      gameImage = BitmapUtil.convert(
          BitmapUtil.resize(gameImage, this.screenWidth, this.screenHeight, false),
          Bitmap.Config.RGB_565);
      ImageCache.getInstance().put("gameImage", gameImage);
    }
    final Bitmap gameImage = ImageCache.getInstance().get("gameImage");
    background = new ButtonSprite(gameImage, 0, 0);

    Bitmap menuButtonImage = BitmapFactory.decodeResource(this.getContext().getResources(), R.drawable.btn_exit);
    menuButton = new ButtonSprite(menuButtonImage, 12, 32);

    Bitmap settingsImage = BitmapFactory.decodeResource(this.getContext().getResources(), R.drawable.ic_settings_touch);
    settingsButton = new ButtonSprite(settingsImage, 5, menuButton.getTop() + menuButton.getHeight() + 40);

    livesBar = new LivesBar();
    waveCounter = new InterstitialTimer();

    scoreBoard.setScorePosition(ScreenMetrics.getScreenWidth() / 2, 102);


    Bitmap scoreButtonImage = BitmapFactory.decodeResource(this.getContext().getResources(), R.drawable.btn_score);
    scoreIcon = new ButtonSprite(scoreButtonImage, ScreenMetrics.getScreenWidth() - scoreButtonImage.getWidth() - 5, 20);
    scoreBoard.setEnergyPosition(ScreenMetrics.getScreenWidth() - 12, scoreIcon.getHeight() + 20);

    soundPlayer = new SoundPlayer(this.getContext(), 20, 1, 1);
    soundPlayer.loadSound(apps.sm.zombie_attack.R.raw.zombie_dead_1, 6);
    soundPlayer.loadSound(apps.sm.zombie_attack.R.raw.gunshot, 9);
    soundPlayer.loadSound(apps.sm.zombie_attack.R.raw.gun_reload, 10);
    soundPlayer.loadSound(apps.sm.zombie_attack.R.raw.explosion_small, 11);
    // Placed 12 px below the settings button.
    mineManager = new LandMineManager(5, settingsButton.getTop() + settingsButton.getHeight() + 12);
    progressBar = new LevelProgress(new ProgressListener() {
      public void onProgressChanged(float progress) {
        // Every progress change runs checkRoundEnd, which decides when the round is reported.
        GameView.this.checkRoundEnd(progress);
      }
    });
   
    // initOffsets must run before initHud, since the flash positions use its offsets.
    // setupListeners needs mineManager to exist.
    initOffsets();
    initHud();
    setupListeners();
  }

  /**
   * Applies only to game type 0, where the level's difficulty values are overridden by AppState's
   * difficulty once it is ready. Other types get 0 for both. levelEntry must be set first.
   */
  private void updateTargetModifier() {
    speedBoost = 0f;
    spawnRate = 0f;
    if (state.getGameType() == 0) {

      speedBoost = levelEntry.getDifficulty().getSpeed();
      if (AppState.getInstance().isReady()) {
        speedBoost = AppState.getInstance().getDifficulty().getSpeed();
      }

      spawnRate = levelEntry.getDifficulty().getRate();
      if (AppState.getInstance().isReady()) {
        spawnRate = AppState.getInstance().getDifficulty().getRate();
      }
    }

  }

  /**
   * Both move buttons use the same right-arrow image, and the left one is flipped. The fire button
   * sits one button height above the right move button, and offsetY anchors the ammo column too.
   */
  private void initHud() {
    Bitmap heroImg = BitmapFactory.decodeResource(this.getContext().getResources(), R.drawable.user_ball);
    hero = new ZombieSprite(heroImg, ScreenMetrics.getScreenWidth() / 2, ScreenMetrics.getScreenHeight() - heroImg.getHeight() - 40, null, 0, 0, 1, 1);
    hero.setSpeed(1.2f);
    hero.setLimits(ScreenMetrics.dpToPx(16));
    hero.setFirePower(2);

    Bitmap leftBtn = BitmapFactory.decodeResource(this.getContext().getResources(), R.drawable.btn_move_right);
    leftBtn = BitmapUtil.flip(leftBtn, (byte) 1);
    moveLeftButton = new ButtonSprite(leftBtn, 0, ScreenMetrics.getScreenHeight() - leftBtn.getHeight() - 12);

    Bitmap rightBtn = BitmapFactory.decodeResource(this.getContext().getResources(), R.drawable.btn_move_right);
    moveRightButton = new ButtonSprite(rightBtn, ScreenMetrics.getScreenWidth() - rightBtn.getWidth() - 12, ScreenMetrics.getScreenHeight() - rightBtn.getHeight() - 12);
    
    int offsetY = moveRightButton.getTop() - rightBtn.getHeight();
    Bitmap fireImage = BitmapFactory.decodeResource(this.getContext().getResources(), R.drawable.weapons_slot6);
    fireButton = new ButtonSprite(fireImage, ScreenMetrics.getScreenWidth() - fireImage.getWidth(), offsetY);

    Bitmap reloadImage = BitmapFactory.decodeResource(this.getContext().getResources(), R.drawable.btn_attack);
    reloadButton = new ButtonSprite(reloadImage, ScreenMetrics.getScreenWidth() / 2 - reloadImage.getWidth() / 2, ScreenMetrics.getScreenHeight() - reloadImage.getHeight() + 14);
    reloadButton.setPaintAlpha(180);

    Bitmap reloadIconImage = BitmapFactory.decodeResource(this.getContext().getResources(), R.drawable.icon_reloading);
    reloadIcon = new AnimatedSprite(reloadIconImage, ScreenMetrics.getScreenWidth() / 2 - reloadIconImage.getWidth() / 2, ScreenMetrics.getScreenHeight() - heroImg.getHeight() - 180);
    reloadIcon.setHidden(true);
    reloadIcon.setAlpha(255);
    reloadIcon.setFrameDuration(100);

    // Built only once. Icon i sits at offsetY - i*height - 40, so index 0 is lowest. Example: with
    // offsetY 1500 and a 30 px bullet, the icons run from 1460 up to 1190.
    if (ammoIcons == null) {
      ammoIcons = new AnimatedSprite[ammo];
      for (int i = 0; i < ammo; i++) {
        Bitmap b = BitmapFactory.decodeResource(this.getContext().getResources(), R.drawable.bullet1);
        AnimatedSprite bullet = new AnimatedSprite(b, ScreenMetrics.getScreenWidth() - b.getWidth() - 12, offsetY - b.getHeight() * i - 40);
        bullet.setAlpha(255);
        ammoIcons[i] = bullet;

      }
    }

    Bitmap flashImage = BitmapFactory.decodeResource(this.getContext().getResources(), R.drawable.muzzle_flash);
    // Each flash's finish callback clears muzzleFlash, so a shot shows one flash. Its y sits one
    // image height above the hero's top, shifted down by flashY.
    leftFlash = new AnimatedSprite(flashImage, hero.getX() + leftFlashX, hero.getY() - flashImage.getHeight() + flashY, new ActionCallback() {
      @Override
      public void onTrigger() {
        muzzleFlash = false;
      }
    }, 1, 5);
    rightFlash = new AnimatedSprite(flashImage, hero.getX() + hero.getFrameWidth() - rightFlashX, hero.getY() - flashImage.getHeight() + flashY, new ActionCallback() {
      @Override
      public void onTrigger() {
        muzzleFlash = false;
      }
    }, 1, 5);
  }

  /**
   * Reports only once progress is at least 1, the board is empty and highlighted is unset. The
   * first such call schedules the report 800 ms later, and a later call at or after that time
   * clears the schedule and sends the remaining lives. Example: if the board empties at 10000 ms,
   * the report goes out on the first call at or after 10800 ms.
   */
  private void checkRoundEnd(float progress) {

    if (progress >= 1) {
      if (hitTargets.size() > 0) {
        return;
      }
      if (highlighted) {
        return;
      }
      // report the round result a short while after the last target is gone
      if (roundEndTime == 0l) {
        roundEndTime = System.currentTimeMillis() + 800;
      }

      if (gameListener != null) {

        if (System.currentTimeMillis() >= roundEndTime) {
          roundEndTime = 0l;
          gameListener.onScore(livesBar.getLives());
        }

      }
    }
  }

  /**
   * Each branch also allows a spawn on an empty board once 500 ms have passed since the last one.
   * Game type 0 stops spawning at full progress, and a freeze stops it everywhere.
   */
  private boolean shouldSpawnZombie() {
    if (frozen)
      return false;
    if (state.getGameType() == 0) {
      if (progressBar.getProgress() >= 1) {
        return false;
      }
    }
    Calendar cal = Calendar.getInstance();
    long millis = cal.getTime().getTime();
    if (state.getGameType() == 0) {

      // Example: difficulty 2 and spawnRate 0.5 give a threshold of 1000 - 30 - 50 = 920, so a roll
      // above 920 is needed after the delay.
      if ((millis > lastSpawnTime + getSpawnDelay() && RandomUtil.randomInt(0, 1000) > (1000 - (state.getDifficulty() + 1) * 10 - spawnRate * 100))
          || ((hitTargets.size() == 0) && millis > lastSpawnTime + 500)) {
        return true;
      }
    } else if (state.getDifficulty() == 2) {
      // Allows up to wave + 8 live targets. Each later wave lowers the roll
      // needed.
      if ((hitTargets.size() < wave + 8 && RandomUtil.randomInt(0, 1000) > (992 - wave))
          || ((hitTargets.size() == 0) && millis > lastSpawnTime + 500)) {
        return true;
      }
    } else {
      // Allows at most wave live targets. In wave 1, the roll must exceed 999.
      if ((hitTargets.size() < wave && RandomUtil.randomInt(0, 1000) > (1000 - wave))
          || ((hitTargets.size() == 0) && millis > lastSpawnTime + 500)) {
        return true;
      }

    }

    return false;
  }

  /**
   * Icon i dims to alpha 100 when i + 1 > ammo. Example: ammo 7 dims indices 7, 8 and 9.
   */
  private void refreshAmmoIcons() {
    for (int i = 0; i < ammoIcons.length; i++) {
      if (i + 1 > ammo) {
        ammoIcons[i].setAlpha(100);
      } else {
        ammoIcons[i].setAlpha(255);
      }
    }

  }

  /**
   * Handler() binds to the calling thread's looper. After 1000 ms the refill runs there, clearing
   * reloading, restoring 10 rounds and brightening every icon.
   */
  private void startReload() {
    reloading = true;
    soundPlayer.playSound(10, 0, 3);
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        reloading = false;
        ammo = 10;
        refreshAmmoIcons();
      }
    }, 1000);

  }

  /**
   * Also stops the hero with direction -1, the same value used on pointer up.
   */
  private void resetAmmo() {
    ammo = 10;
    refreshAmmoIcons();
    hero.setDirection((byte) -1);
  }

  private void setupListeners() {
    // Every new target gets this listener. A target reaching the bottom is dropped and costs a
    // life.
    this.hitListener = new GestureListener() {
      @Override
      public void onReachedBottom(GestureSprite hit) {
        hitTargets.remove(hit);
        loseLife();
      }

    };

    WeaponCallback weaponCallback = new WeaponCallback() {

      @Override
      public void onClearBoard() {
        paused = true;
        pauseUntil = Calendar.getInstance().getTime().getTime() + 20;

      }

      @Override
      public void onSlowDown() {
        GestureSprite.setGestureMode(12);
        new Handler().postDelayed(new Runnable() {

          @Override
          public void run() {
            GestureSprite.setGestureMode(-1);
          }
        }, 10000);
      }

      @Override
      public void onExtraLife() {
        if (livesBar.getLives()<3){
          livesBar.addLives(1);
          mineManager.consumeStock(10);
        }
        
      }

      @Override
      public void onFreeze() {
        frozen = true;
        GestureSprite.setGestureMode(14);
        new Handler().postDelayed(new Runnable() {

          @Override
          public void run() {
            frozen = false;
            GestureSprite.setGestureMode(-1);
          }
        }, 8000);
      }

    };

    mineManager.setWeaponCallback(weaponCallback);
  }

  private void initOffsets() {
    this.leftFlashX = ScreenMetrics.dpToPx(18);
    this.rightFlashX = ScreenMetrics.dpToPx(40);
    this.flashY = ScreenMetrics.dpToPx(5);
    
  }

  /**
   * Action 15 quits to the menu. Every action then clears all targets.
   */
  public void onMenuAction(int action) {

    if (action == 15) {
      quitToMenu();
    }
    clearTargets(true);
  }

  /**
   * Only mode 6 animates the hero, the reload icon and the flashes.
   */
  public final void updateControls() {
    if (state.getMode() == 6) {
      if (hero == null) {
        return;
      }
      hero.update();
      if (reloading) {
        reloadIcon.update();
      }
      leftFlash.update();
      rightFlash.update();
    }
  }
  /**
   * Millis the clear-board sequence waits for: 20 ms between kills and 800 ms after the last one.
   */
  private long pauseUntil;

  /**
   * While paused, only the clear-board kills and the blood animations advance; spawning, target
   * movement and mines wait. Those kills add score and blood but skip recordKill, so wave stays
   * the same. Otherwise the steps run in order: end an empty freeze, maybe spawn, move targets and
   * check mines, animate blood, then feed wave to the mine manager.
   */
  public final void update() {
    if (paused) {
      // while paused, the remaining targets are killed one by one
      if (hitTargets.size() > 0) {
        Calendar cal = Calendar.getInstance();
        if (cal.getTime().getTime() > pauseUntil) {
          GestureSprite b = (GestureSprite) hitTargets.get(0);
          hitTargets.remove(b);
          spawnBlood(b.getX(), b.getY());
          scoreBoard.addScore(getScoreForKill());
          if (hitTargets.size() == 0) {
            pauseUntil = Calendar.getInstance().getTime().getTime() + 800;
          } else {
            pauseUntil = Calendar.getInstance().getTime().getTime() + 20;
          }
        }
      } else {
        Calendar cal = Calendar.getInstance();
        if (cal.getTime().getTime() > pauseUntil) {
          paused = false;
          pauseUntil = 20;
        }
      }

      if (bloodSplats.size() > 0) {
        // Indexed, since a finished splat removes itself from the list.
        for (int i = 0; i < bloodSplats.size(); i++) {
          ((BloodSplat) bloodSplats.get(i)).update();
        }

      }
      return;
    }
    if (frozen && hitTargets.size() <= 0) {
      frozen = false;
      GestureSprite.setGestureMode(-1);

    }
    spawnZombie();
    if (hitTargets.size() > 0) {
      GestureSprite b;
      for (int i = 0; i < hitTargets.size(); i++) {
        b = (GestureSprite) hitTargets.get(i);
        if (b != null) {
          b.update();
          if (mineManager.detonatesMine(b)) {
            hitTargets.remove(b);
            // The next target has moved into slot i, so it is visited next.
            i--;
            spawnBlood(b.getX(), b.getY());
            b.recycle();
            // recordKill returns the new wave, so later targets in this same pass already see it.
            wave = waveCounter.recordKill();
            scoreBoard.addScore(getScoreForKill());
            if (state.isVibrateEnabled()) {
              DifficultyUtil.vibrate(100l, 2);
            }
            soundPlayer.playSound(11, 0, 2);
            
          }
        }
      }
    }

    if (bloodSplats.size() > 0) {
      for (int i = 0; i < bloodSplats.size(); i++) {
        BloodSplat nextSplat = (BloodSplat) bloodSplats.get(i);
        if (nextSplat != null) {
          nextSplat.update();
        }
      }
    }

    if (mineManager != null) {
      // The mine manager is fed the current wave, which only kills advance.
      mineManager.setDifficulty(wave);
      mineManager.update();
    }

    
  }

  /**
   * Reads only the lives bar; loseLife does not end the game by itself.
   */
  public boolean isGameOver() {
    return !livesBar.hasLives();
  }

  /**
   * Strips gestures from the first target that accepts the gesture. One shot affects at most one
   * target.
   */
  private class ShotTask extends Thread {
    /**
     * The gesture id this shot tries to strip.
     */
    private final int gesture;

    public ShotTask(int gesture) {
      this.gesture = gesture;
    }

    @Override
    public void run() {
      GestureSprite b;
      for (int i = 0; i < hitTargets.size(); i++) {
        b = (GestureSprite) hitTargets.get(i);
        if (b != null) {
          // Stops at the first target that accepts the gesture, even if that target still has
          // gestures left. Only a cleared target is removed, scored and played sound 6.
          if (b.removeGesture(gesture)) {
            if (b.isCleared()) {
              hitTargets.remove(b);
              spawnBlood(b.getX(), b.getY());
              b.recycle();
              wave = waveCounter.recordKill();
              scoreBoard.addScore(getScoreForKill());
              if (state.isVibrateEnabled()) {
                DifficultyUtil.vibrate(100l, 2);
              }
              soundPlayer.playSound(6, 0, 2);
            }
            break;

          }

        }

      }
    }
  }

  /**
   * Only game type 0 advances progress, which in turn can end the round through checkRoundEnd.
   */
  public final void updateProgress() {
    if (progressBar != null) {
      if (state.getGameType() == 0) {
        progressBar.updateProgress();
      }

    }

  }

  /**
   * Mines are reset and then restocked, and targets and projectiles are cleared. Zeroing
   * lastSpawnTime lets the empty board spawn on the next check. The current level's timer starts
   * for every game type.
   */
  public void resetGame() {
    livesBar.resetForLevel();
    wave = 1;
    waveCounter.reset();
    scoreBoard.reset();
    mineManager.reset();
    mineManager.addStarterStock();
    hitTargets.clear();
    if (mineManager != null) {
      mineManager.clearProjectiles();
    }
    lastSpawnTime = 0l;
    centerHero();
    state.setFirstLose(false);
    if (state.getMode() == 6) {
      resetAmmo();
    }

    if (progressBar != null) {
      progressBar.reset();
    }
    LevelManager.getInstance().getCurrentLevel().startTimer();
    if (bloodSplats.size() > 0) {
      bloodSplats.clear();
    }
  }

  /**
   * With clear set, drops every target; otherwise it keeps them and calls markDrawTime on each.
   */
  public void clearTargets(boolean clear) {
    if (hitTargets.size() > 0) {
      if (clear) {
        hitTargets.clear();
      } else {
        GestureSprite b;
        for (int i = 0; i < hitTargets.size(); i++) {
          b = (GestureSprite) hitTargets.get(i);
          if (b != null) {
            b.markDrawTime();
          }
        }
      }

    }
  }

  /**
   * Layers are drawn in order: background, counters, menu and settings buttons, lives, mines and
   * their HUD, targets and blood, score icon, mode-6 controls, and last the progress bar for game
   * type 0.
   */
  @Override
  public final void draw(Canvas canvas) {
    super.draw(canvas);

    if (background != null)
      background.draw(canvas);

    scoreBoard.drawScoreCounter(canvas);
    scoreBoard.drawEnergyCounter(canvas);
    menuButton.draw(canvas);
    settingsButton.draw(canvas);
    livesBar.draw(canvas);
    if (mineManager != null) {
      mineManager.draw(canvas);
      mineManager.drawHud(canvas);
    }

    drawTargetsAndBlood(canvas);
    scoreIcon.draw(canvas);
    drawControls(canvas);

    if (progressBar != null && state.getGameType() == 0) {
      progressBar.draw(canvas);
    }
  }

  /**
   * Must run before updateTargetModifier for game type 0, because that reads levelEntry.
   */
  public void updateStage() {
    if (state.getGameType() == 0) {
      levelEntry = LevelManager.getInstance().getCurrentLevel();
      // Starts this level's timer and links the progress bar to it.
      levelEntry.startTimer();
      progressBar.setLevel(levelEntry);

    }
    updateTargetModifier();
   
  }

  public void killByGesture(int gesture) {
    // run() is called directly, so the shot runs on the calling thread and finishes before the
    // mine manager receives the same gesture.
    new ShotTask(gesture).run();
    if (mineManager != null) {
      mineManager.tapProjectile(gesture);
    }
  }

  /**
   * Handles kills like ShotTask but matches by tap position. The first target that takes the tap
   * ends the search, and the mine manager still sees every tap.
   */
  public void fireAt(int x, int y) {
    GestureSprite b;
    for (int i = 0; i < hitTargets.size(); i++) {
      b = (GestureSprite) hitTargets.get(i);
      if (b != null) {
        if (b.onTap(x, y)) {
          if (b.isCleared()) {
            hitTargets.remove(b);
            spawnBlood(b.getX(), b.getY());
            b.recycle();
            wave = waveCounter.recordKill();
            scoreBoard.addScore(getScoreForKill());
            if (state.isVibrateEnabled()) {
              DifficultyUtil.vibrate(100l, 2);
            }
            soundPlayer.playSound(6, 0, 2);
          }
          break;

        }

      }

    }
    if (mineManager != null) {
      mineManager.touchProjectile(x, y);
    }
  }

  /**
   * Swipe hits use the hero's fire power. In mode 6, the fire button calls this 50 px above the
   * hero's centre.
   */
  public void dragFireAt(int x, int y) {
    GestureSprite b;
    for (int i = 0; i < hitTargets.size(); i++) {
      b = (GestureSprite) hitTargets.get(i);
      if (b != null) {
        if (b.onSwipe(x, y, hero.getFirePower())) {
          if (b.isCleared()) {
            hitTargets.remove(b);
            spawnBlood(b.getX(), b.getY());
            b.recycle();
            wave = waveCounter.recordKill();
            scoreBoard.addScore(getScoreForKill());
            if (state.isVibrateEnabled()) {
              DifficultyUtil.vibrate(100l, 2);
            }
            soundPlayer.playSound(6, 0, 2);
           
            
          }
          break;

        }

      }

    }
    if (mineManager != null) {
      // Projectiles get the same fire power, which initHud sets to 2.
      mineManager.dragProjectile(x, y, hero.getFirePower());
    }
  
  }
 



  /**
   * Menu and settings only dim here; their actions fire on pointer up. In mode 6, the left button
   * sets direction 4 and the right button 2, and touchHeld keeps drawControls from overriding
   * these alphas.
   */
  public void onPointerDown(int x, int y) {

    if (menuButton != null) {
      if (menuButton.contains(x, y)) {
        menuButton.setPaintAlpha(150);
      }

    }
    if (settingsButton != null) {
      if (settingsButton.contains(x, y)) {
        settingsButton.setPaintAlpha(150);
      }
    }
    mineManager.onTouchDown(x,y);
    
    if (state.getMode() == 6) {
      if (moveLeftButton.contains(x, y)) {
        hero.setDirection((byte) 4);
        moveLeftButton.setPaintAlpha(150);
      } else if (moveRightButton.contains(x, y)) {
        hero.setDirection((byte) 2);
        moveRightButton.setPaintAlpha(150);
      }
      touchHeld = true;
      return;
    }
  }

  
  /**
   * Menu sends action 1 to the controller, and settings toggles the mine manager. Modes 1 and 4
   * shoot at the release point, while mode 6 acts only through its fire and reload buttons.
   */
  public void onPointerUp(int x, int y) {
    if (menuButton != null) {
      if (menuButton.contains(x, y)) {
        menuButton.setPaintAlpha(255);
        controller.onAction((byte) 1);

      }

    }
    if (settingsButton != null) {
      if (settingsButton.contains(x, y)) {
        settingsButton.setPaintAlpha(255);
        if (mineManager != null) {
          mineManager.toggleEnabled();
        }
      }
    }
    mineManager.onTouchUp(x,y);
    
    
    if (state.getMode() == 1) {
      fireAt(x, y);
    } else if (state.getMode() == 4) {
      fireAt(x, y);

    } else if (state.getMode() == 6) {
      if (fireButton != null && fireButton.contains(x, y)) {
        if (!reloading) {// no firing while reloading
          // Example: with ammo at 1, a press fires and drops it to 0 with every icon dim; the next
          // press starts a reload instead of firing.
          if (ammo > 0) {
            leftFlash.setX(hero.getX() + leftFlashX);
            leftFlash.restart();
            rightFlash.setX(hero.getX() + hero.getFrameWidth() - this.rightFlashX);
            rightFlash.restart();
            muzzleFlash = true;
            soundPlayer.playSound(9, 0, 2);
            ammo--;
            dragFireAt(hero.getCenterX(), hero.getY() - 50);
            refreshAmmoIcons();
          } else {
            startReload();
          }
        }
      } else if (reloadButton != null && reloadButton.contains(x, y)) {
        // Reloads only when at least one round is spent.
        if (ammo < 10)
          startReload();
      }
      // Every release in mode 6 stops the hero and restores both move buttons.
      hero.setDirection((byte) -1);
      moveLeftButton.setPaintAlpha(255);
      moveRightButton.setPaintAlpha(255);
      touchHeld = false;
 
    }
  }

 
}
