/*
 * Runs the whole game on one SurfaceView: a view code kept in GameState picks which screen draw
 * paints and which screen onTouchEvent feeds. The listeners built in initScreens move between
 * screens by changing that code. Menu, level and mode picks end in startGame, which sets mode and
 * difficulty, resets play, and then either shows a first-play tutorial or unfreezes the GameThread
 * so it steps gameplay every frame. Gameplay reports back through onScore, which leads to
 * onGameWon, or through onGameOver, which leads to checkGameOver, the continue offer and
 * onGameLost; the result and game-over screens then save progress through GamePreferences. The
 * loop thread is made by surfaceCreated or startThread and stopped by pauseGame or
 * surfaceDestroyed, and losses are counted toward an interstitial ad.
 */
package apps.sm.zombie_attack.core;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import analytics.AnalyticsLogger;
import analytics.FinishCallback;
import analytics.GameEventListener;
import analytics.HudOverlay;
import analytics.SoundPlayer;

import app.game.GestureSprite;
import app.game.Level;
import app.game.LevelInfo;
import app.game.LevelManager;

import app.gameplay.GameListener;
import app.gameplay.GameView;

import modes.LevelListView;

import levels.LevelMenuScreen;

import app.menu.ContinueScreen;
import app.menu.FpsScreen;
import app.menu.InstructionsScreen;
import app.menu.LevelSelectScreen;
import app.menu.MainMenu;
import app.menu.MainMenuScreen;
import app.menu.MainMenuScreen2;
import app.menu.SplashScreen;

import apps.sm.zombie_attack.R;
import apps.sm.zombie_attack.ads.InterstitialAdView;

import util.DifficultyUtil;
import util.PreferenceStore;

/**
 * Manages the main game surface and all game screens.
 * Handles input dispatch, screen transitions, and game lifecycle.
 */
public class GameSurface extends SurfaceView implements SurfaceHolder.Callback
{
    /** Game loop thread */
    private GameThread gameThread;

    /** Central game state */
    private final GameState gameState = GameState.getInstance();

    /** Level data */
    private final LevelManager levelRepository = LevelManager.getInstance();

    /** Analytics logging */
    private AnalyticsLogger analytics;

    /** Persisted game settings */
    private final PreferenceStore settings = PreferenceStore.getInstance();

    /** Persisted progress and unlocks */
    private GamePreferences progress;

    /** Interstitial ad threshold */
    private int adThreshold;

    // Screens
    private MainMenuScreen menuScreen;
    /**
     * Each screen below is built in initScreens and kept for the life of the surface, except
     * tutorial, which startTutorial builds or clears, and hud, which draw builds when it is first
     * needed.
     */
    private GameView gameplayScreen;
    /**
     * Pause menu shown as view 5 by showPauseMenu; its codes are handled by onMenuAction.
     */
    private MainMenuScreen2 touchScreen;
    private ContinueScreen continueScreen;
    /**
     * Mode list shown as view 6; its picks go to onModeSelected.
     */
    private LevelListView levelMenu;
    private MainMenu settingsScreen;
    /**
     * Loss result screen, view 3, shown with a loading indicator by onGameLost.
     */
    private SplashScreen resultScreen;
    /**
     * End-of-game screen, view 8, reached after a win and after the loss result screen.
     */
    private LevelSelectScreen gameOverScreen;
    /**
     * Level list shown as view 9; its picks go to onLevelSelected.
     */
    private LevelMenuScreen levelScreen;
    private InstructionsScreen tutorial;
    private FpsScreen hud;

    /** Host listener */
    private GameEventListener host;

    /** Next mode/level choice */
    private String pendingLevelType;

    /** Whether the finished level unlocked a level or mode */
    private boolean hasUnlock = false;

    /**
     * Stars earned in current level
     */
    private int starsWon = 0;

    /**
     * Sound player for game audio
     */
    private SoundPlayer soundPlayer;

    /** Creates surface with host callback */
    public GameSurface(Context context, GameEventListener eventListener) {
        super(context);
        this.analytics = new AnalyticsLogger(context);
        this.host = eventListener;
        this.progress = new GamePreferences();
        // Read once here; maybeShowAd compares the loss count in GameState against it.
        this.adThreshold = progress.getLostCountToShowAd();
        // Registers the holder callback and copies the saved sound and vibration flags into
        // GameState before any screen is built.
        setupSurface();
        loadSounds();
        // Sounds are loaded first because every screen listener built here plays the button sound
        // through soundPlayer.
        initScreens();
        // Plays id 0, the id that loadSounds gives the game-start clip.
        soundPlayer.playSound(0, 0, 1);
    }

    /** Initializes screens and wiring */
    private void initScreens() {
        // Main-menu codes: 1 opens the level list (view 9), 3 the mode list (view 6), 5 and 6 flip
        // sound and vibration, and 7 opens settings (view 7). Any other code only plays the button
        // sound.
        menuScreen = new MainMenuScreen(new MainMenuScreen.MenuListener() {
            @Override
            public void onSelect(byte actionCode) {
                soundPlayer.playSound(1, 0, 3);
                switch (actionCode) {
                    case 1:
                        GameSurface.this.analytics.logEvent("GameSurface", "Show_Levels_List", null, null);
                        gameState.setSelectedView((byte) 9);
                        levelScreen.show();
                        levelScreen.setHighlighted(true);
                        break;

                    case 3:
                        GameSurface.this.analytics.logEvent("GameSurface", "Show_Modes_List", null, null);
                        gameState.setSelectedView((byte) 6);
                        if (levelMenu != null) {
                            levelMenu.populate();
                        }
                        break;

                    case 5:
                        gameState.toggleSound();
                        // Each toggle is written through to GamePreferences, which setupSurface
                        // reads on the next construction, and then the menu button is redrawn from
                        // the new state.
                        progress.setSoundEnabled(gameState.isSoundEnabled());
                        menuScreen.updateSoundToggle();
                        break;

                    case 6:
                        gameState.toggleVibrate();
                        progress.setVibrateEnabled(gameState.isVibrateEnabled());
                        menuScreen.updateVibrateToggle();
                        break;

                    case 7:
                        GameSurface.this.analytics.logEvent("GameSurface", "Button_Settings", null, null);
                        gameState.setSelectedView((byte) 7);
                        break;
                }
            }
        });

        // Two callbacks: GameCallback carries the in-game pause button and the end signal, and
        // GameListener carries the win and loss results.
        gameplayScreen = new GameView(new GameView.GameCallback() {
            // Un-freezes the loop. While the frozen flag is false, GameThread calls updateGameplay
            // every frame, and that steps gameplayScreen.
            private void resumeGame() {
                gameThread.setFrozen(false);
                gameState.setSelectedView((byte) 1);
                refreshHost();
                gameplayScreen.clearTargets(true);
            }

            @Override
            public void onAction(byte actionCode) {
                soundPlayer.playSound(1, 0, 3);
                if (actionCode == 1) {
                    showPauseMenu();
                }
            }

            // new Handler() binds to the Looper of whichever thread calls onGameEnd, so that
            // thread needs a Looper, and resumeGame runs on it 800 ms later.
            @Override
            public void onGameEnd() {
                // Resume game after a short delay
                new Handler().postDelayed(this::resumeGame, 800L);
            }
        }, new GameListener() {
            @Override
            public void onScore(int lives) {
                // The lives left are kept as the star count. getStarsWin turns any value other
                // than 2 or 3 into 1.
                starsWon = lives;
                onGameWon();
            }

            @Override
            public void onGameOver() {
                // A loss first goes through checkGameOver, which may offer the continue screen
                // before the loss becomes final.
                checkGameOver();
            }
        });

        touchScreen = new MainMenuScreen2(action -> onMenuAction(action));

        continueScreen = new ContinueScreen(new ContinueScreen.ContinueListener() {
            @Override
            public void onSelect(byte actionCode) {
                soundPlayer.playSound(1, 0, 3);
                // Code 1 accepts the continue offer; any other code only plays the button sound,
                // and the countdown is not stopped.
                if (actionCode == 1) {
                    continueScreen.stopTimer();
                    // The flag is set before the video request, so a later loss skips the offer
                    // whether or not the video is watched.
                    gameState.setFirstLose(true);
                    GameSurface.this.host.onRewardedVideoRequested(15);
                }
            }
        });

        // Runs when the continue countdown ends without an accept: it vibrates if vibration is on,
        // then makes the loss final.
        FinishCallback timeoutHandler = new FinishCallback() {
            @Override
            public void onFinish() {
                if (gameState.isVibrateEnabled()) {
                    DifficultyUtil.vibrate(800L, 10);
                }
                onGameLost();
            }
        };
        continueScreen.setTimeoutListener(timeoutHandler);

        // Shares onModeSelected with the game-over screen's message action.
        levelMenu = new LevelListView(3, new LevelListView.LevelListener() {
            @Override
            public void onModeSelected(int modeId) {
                GameSurface.this.onModeSelected(modeId);
            }
        });

        settingsScreen = new MainMenu(new MainMenu.MenuListener() {
            @Override
            public void onAction(byte actionCode) {
                soundPlayer.playSound(1, 0, 3);
                // Settings actions: 1 returns to the main menu, 2, 3 and 8 hand an address to the
                // host, and 4 calls host.onFeedbackRequested.
                switch (actionCode) {
                    case 1:
                        if (analytics != null)
                            analytics.logEvent("GameSurface", "Button_menu", null, null);
                        gameState.setSelectedView((byte) 0);
                        levelScreen.hide();
                        break;

                    case 3:
                        if (analytics != null)
                            analytics.logEvent("GameSurface", "Button_rate_app", null, null);
                        if (host != null) {
                            host.onOpenUrl("https://play.google.com/store/apps/details?id=" + getContext()
                                    .getPackageName());
                        }
                        break;

                    case 2:
                        if (analytics != null)
                            analytics.logEvent("GameSurface", "Button_privacy_policy", null, null);
                        if (host != null) {
                            host.onOpenUrl("https://policy.example/privacy");
                        }
                        break;

                    case 8:
                        host.onOpenUrl("https://www.zapsplat.com");
                        break;

                    case 4:
                        if (analytics != null)
                            analytics.logEvent("GameSurface", "Button_contact_us", null, null);
                        if (host != null)
                            host.onFeedbackRequested();
                        break;
                }
            }
        });

        // Type 1 moves on to the game-over screen (view 8) with the run's score, the saved total
        // and the stored stars of the current level. It then freezes and resets play and may show
        // an ad.
        resultScreen = new SplashScreen(new SplashScreen.SplashListener() {
            @Override
            public void onSelect(byte type) {
                soundPlayer.playSound(1, 0, 3);
                if (type == 1) {
                    resultScreen.hideLoading();
                    gameOverScreen.setFirstButtonValue(HudOverlay.getInstance().getScore());
                    gameOverScreen.setSecondButtonValue(progress.getCurrentScore());
                    gameOverScreen.setStarCount(progress.getLevelStars(levelRepository.getCurrentLevel()
                            .getLevelId()));
                    gameState.setSelectedView((byte) 8);
                    if (host != null) {
                        host.onGestureOverlayToggled(false);
                    }
                    if (gameThread != null) {
                        gameThread.setFrozen(true);
                    }
                    gameplayScreen.resetGame();
                    if (menuScreen != null) {
                        menuScreen.updateVibrateToggle();
                        menuScreen.updateSoundToggle();
                    }
                    maybeShowAd();
                }
            }
        });

        // The code argument is ignored, and the main button's target depends on the last result.
        // After a win that unlocked something, pendingLevelType sends it to the level list or the
        // mode list; otherwise game type 0 goes to the level list and 1 to the mode list. Example:
        // a level win that unlocks the next level sets hasUnlock and "LEVEL", so this opens view
        // 9.
        gameOverScreen = new LevelSelectScreen(new LevelSelectScreen.LevelListener() {
            @Override
            public void onScreenAction(byte code) {
                if (hasUnlock) {
                    if (pendingLevelType == "LEVEL") {
                        gameState.setSelectedView((byte) 9);
                        levelScreen.show();
                        levelScreen.setHighlighted(true);
                    } else if (pendingLevelType == "MODE") {
                        gameState.setSelectedView((byte) 6);
                        if (levelMenu != null) {
                            levelMenu.populate();
                        }
                    }
                } else if (gameState.getGameType() == 0) {
                    gameState.setSelectedView((byte) 9);
                    levelScreen.show();
                    levelScreen.setHighlighted(true);
                } else if (gameState.getGameType() == 1) {
                    // Unlike the unlock branch, this path shows the mode list without calling
                    // populate.
                    gameState.setSelectedView((byte) 6);
                }
            }

            @Override
            public void onMessageAction(int modeId) {
                onModeSelected(modeId);
            }

            @Override
            public void onThirdAction(int levelId) {
                onLevelSelected(levelId);
            }
        });

        // Ensure level menu instance exists
        ensureLevelMenu();
    }

    /** Resets gameplay between levels/modes */
    private void resetGame() {
        // Called from startGame and from the pause menu's restart. Clearing hasUnlock and
        // pendingLevelType keeps an earlier win from steering the next game-over screen, and the
        // star count stays zero until a new win sets it.
        Level currentLevel = levelRepository.getCurrentLevel();
        if (currentLevel != null) {
            currentLevel.startTimer();
        }
        this.hasUnlock = false;
        this.pendingLevelType = "";
        this.gameOverScreen.setStarCount(0);
        this.gameplayScreen.resetGame();
    }

    private void setupSurface() {
        // The holder callback registered here is what lets surfaceCreated start the loop thread.
        setFocusable(true);
        getHolder().addCallback(this);

        // Preferences are initialized before progress seeds its first-play flags and before the
        // sound and vibration flags are copied into GameState.
        settings.init(getContext());
        progress.initFirstPlayFlags();

        // Initialize game state from preferences
        gameState.setVibrateEnabled(progress.isVibrateEnabled());
        gameState.setSoundEnabled(progress.isSoundEnabled());
    }

    /**
     * Maps a mode to its first-play key and tutorial variant: modes 1 and 4 share the touch key
     * and variant 1, and every other mode, such as 5, falls to the gesture key and variant 0. The
     * tutorial is built only while that flag is still true, and onTutorialDone clears it.
     */
    private void startTutorial(int modeId) {
        String key;
        int mode;

        switch (modeId) {
            case 4:
            case 1:
                key = "isFirstPlayTouch";
                mode = 1;
                break;
            case 0:
            default:
                key = "isFirstPlayGestures";
                mode = 0;
        }

        boolean needsTutorial = progress.getFlag(key);

        if (needsTutorial) {
            tutorial = new InstructionsScreen((code, preferenceKey) -> onTutorialDone(modeId, code, preferenceKey),
                    mode);
        } else {
            tutorial = null;
        }
    }

    /**
     * Ensures level menu instance exists
     */
    private void ensureLevelMenu() {
        // Builds the level list only once, so later calls keep the same instance and its listener.
        if (levelScreen == null) {
            levelScreen = new LevelMenuScreen(new LevelMenuScreen.LevelMenuListener() {
                @Override
                public void onLevelSelected(int levelId) {
                    GameSurface.this.onLevelSelected(levelId);
                }
            });
        }
    }

    /**
     * Initializes sound player and loads audio assets
     */
    private void loadSounds() {
        // The ids given here match those passed to playSound elsewhere: 0 at start, 1 on button
        // presses, 7 in onGameLost, and 8 for a refused pick.
        soundPlayer = new SoundPlayer(getContext(), 20, 1, 1);

        // Load game sounds from resources
        soundPlayer.loadSound(R.raw.game_start, 0);
        soundPlayer.loadSound(R.raw.game_over, 7);
        soundPlayer.loadSound(R.raw.button_press, 1);
        soundPlayer.loadSound(R.raw.error_1, 8);
    }

    private void checkGameOver() {
        // Do nothing while lives remain or the thread is already frozen
        if (!gameplayScreen.isGameOver() || gameThread.isFrozen()) {
            return;
        }

        // Freezing first makes this run once per loss, because the next call finds the thread
        // frozen and returns.
        gameThread.setFrozen(true);
        if (host != null)
            host.onFinish();
        // The continue offer is made only while isFirstLose is false. Once continueScreen's accept
        // sets it, the next loss goes straight to the loss view.
        if (!gameState.isFirstLose()) {
            continueScreen.reset();
            // If the countdown ends before an accept, timeoutHandler finalizes the loss.
            continueScreen.startTimer(6000);
            gameThread.setFrozen(true);
            gameState.setSelectedView((byte) 4);
            host.onGestureOverlayToggled(false);
        } else {
            onGameLost();
        }
    }

    /**
     * Pause-menu codes: 1 main menu, 2 resume, 3 restart, 4 vibration, 5 sound. Sound and
     * vibration use different codes here than on the main menu, where 5 is sound and 6 is
     * vibration.
     */
    private void onMenuAction(byte actionCode) {
        soundPlayer.playSound(1, 0, 3);
        switch (actionCode) {
            case 1:
                // Return to main menu
                gameState.setSelectedView((byte) 0);
                gameThread.setFrozen(true);
                levelScreen.hide();
                menuScreen.updateVibrateToggle();
                menuScreen.updateSoundToggle();
                break;

            // Resume keeps the current run and only unfreezes, while code 3 also calls resetGame
            // to start the run over.
            case 2:
                gameThread.setFrozen(false);
                gameState.setSelectedView((byte) 1);
                refreshHost();
                gameplayScreen.clearTargets(false);
                break;

            case 3:
                // Restart current game
                gameThread.setFrozen(false);
                gameState.setSelectedView((byte) 1);
                refreshHost();
                resetGame();
                break;

            case 5:
                gameState.toggleSound();
                progress.setSoundEnabled(gameState.isSoundEnabled());
                touchScreen.updateSoundButton();
                break;

            case 4:
                gameState.toggleVibrate();
                progress.setVibrateEnabled(gameState.isVibrateEnabled());
                touchScreen.updateVibrateButton();
                break;
        }
    }

    /**
     * Only code 1 starts play; other codes only play the button sound and leave the tutorial on
     * screen.
     */
    private void onTutorialDone(int modeId, byte actionCode, String flagKey) {
        soundPlayer.playSound(1, 0, 3);

        if (actionCode == 1) {
            gameState.setSelectedView((byte) 1);
            gameThread.setFrozen(false);

            // The overlay is switched on and, for modeId 1, straight back off, so it ends up on
            // for every mode but 1; mode 4 shares the touch tutorial but keeps the overlay on.
            host.onGestureOverlayToggled(true);
            if (modeId == 1) {
                host.onGestureOverlayToggled(false);
            }

            // Clearing the flag means later starts of any mode sharing this key go straight to
            // play.
            progress.setFlag(false, flagKey);
            tutorial = null;
        }
    }

    /**
     * Records progress of a won game and shows the result screen
     */
    private void onGameWon() {
        GestureSprite.resetPool();
        // The previous result is cleared first, so the buttons, message and routing on the
        // game-over screen reflect only this win.
        this.hasUnlock = false;
        this.gameOverScreen.setThirdButtonVisible(false);
        this.gameOverScreen.setMessageVisible(false);
        this.pendingLevelType = "";

        // Only level play (game type 0) saves a score, unlocks and stars; a mode win just fills
        // the shared score fields below.
        if (gameState.getGameType() == 0) {
            // Save score for current level
            int currentScore = HudOverlay.getInstance().getScore();
            progress.saveScore(currentScore, gameState.getCurrentLevel());

            // Unlock next level if available
            Level nextLevel = levelRepository.getNextLevel();
            boolean levelUnlocked = false;
            if (nextLevel != null) {
                levelUnlocked = progress.unlockLevel(nextLevel.getLevelId());
                this.hasUnlock = levelUnlocked;
            }

            this.pendingLevelType = "LEVEL";
            if (levelUnlocked) {
                this.gameOverScreen.setMessageVisible(false);
                this.gameOverScreen.setThirdButtonVisible(true);
                this.gameOverScreen.setThirdButtonItem(nextLevel);
            }

            // When the level carries a reward, hasUnlock takes the mode unlock result, and the
            // message replaces the next-level button.
            Level currentLevel = levelRepository.getCurrentLevel();
            if (currentLevel != null && currentLevel.hasReward()) {
                LevelInfo reward = currentLevel.getReward();
                boolean modeUnlocked = progress.unlockMode(reward.getModeId(), reward.getDifficulty());
                this.hasUnlock = modeUnlocked;
                if (modeUnlocked) {
                    this.pendingLevelType = "MODE";
                    this.gameOverScreen.setThirdButtonVisible(false);
                    this.gameOverScreen.setMessageVisible(true);
                    this.gameOverScreen.showMessageForType(reward.getModeId());
                }
            }

            // The stars shown are read back from GamePreferences after saving, not taken straight
            // from getStarsWin.
            progress.saveLevelStars(currentLevel.getLevelId(), getStarsWin());
            gameOverScreen.setStarCount(progress.getLevelStars(currentLevel.getLevelId()));
        }

        gameOverScreen.setFirstButtonValue(HudOverlay.getInstance().getScore());
        gameOverScreen.setSecondButtonValue(progress.getCurrentScore());
        gameState.setSelectedView((byte) 8);
        gameOverScreen.setHighlighted(true);
        host.onGestureOverlayToggled(false);
        gameThread.setFrozen(true);
        gameplayScreen.resetGame();
        menuScreen.updateVibrateToggle();
        menuScreen.updateSoundToggle();
        // Wins do not add to the loss count, so this shows an ad only when earlier losses have
        // already reached the threshold.
        maybeShowAd();
        // Only a request to the VM to collect garbage; it does not change game state.
        System.gc();
    }

    /**
     * Handles level selection and starts corresponding game mode
     */
    private void onLevelSelected(int levelId) {
        // Level ids carry sentinels: -2 is a refused pick that only plays the error sound, -1 goes
        // back to the main menu, and 1 to 998 start a level. Anything else, such as 0 or 999, is
        // only logged.
        if (levelId != -2)
            soundPlayer.playSound(1, 0, 3);
        if (levelId == -2) {
            soundPlayer.playSound(8, 0, 3);
            return;
        }
        if (levelId == -1) {
            // Return to main menu
            gameState.setSelectedView((byte) 0);
            levelScreen.hide();
            gameThread.setFrozen(true);
            menuScreen.updateVibrateToggle();
            menuScreen.updateSoundToggle();
            return;
        }
        // Level selection (range 1-998)
        if (levelId > 0 && levelId < 999) {
            // selectedLevel is read from levelRepository right after the number is stored in
            // GameState, and play starts only if it is found.
            gameState.setCurrentLevel(levelId);
            Level selectedLevel = levelRepository.getCurrentLevel();
            if (selectedLevel != null) {
                analytics.logEvent("GameSurface", "Start_LEVEL_" + selectedLevel.getLevelId() + "_Mode_" +
                        selectedLevel.getMode() + "_Difficulty_" + selectedLevel
                        .getDifficultyLevel(), null, null);
                // Configure game settings from level
                gameState.setGameType(0);
                selectedLevel.startTimer();
                startGame(selectedLevel.getMode(), selectedLevel.getDifficultyLevel());
            } else {
                analytics.logEvent("GameSurface", "Level selected not exist - " + levelId, null, null);
            }
        } else {
            analytics.logEvent("GameSurface", "Game id not valid - " + levelId, null, null);
        }
    }

    /**
     * Handles mode selection and starts endless or special mode
     */
    private void onModeSelected(int modeId) {
        // Game type 1 is set before the -2 check, so even a refused pick marks mode play. Modes
        // start at difficulty 2 except mode 5, which starts at 1; ids without a case, such as 2,
        // do nothing further.
        if (modeId != -2)
            soundPlayer.playSound(1, 0, 3);
        gameState.setGameType(1);
        if (modeId == -2) {
            soundPlayer.playSound(8, 0, 3);
            return;
        }
        switch (modeId) {
            case -1:
                // Return to main menu
                gameState.setSelectedView((byte) 0);
                levelScreen.hide();
                gameThread.setFrozen(true);
                // Returning from mode play also clears the current level and the gameplay state.
                gameState.resetCurrentLevel();
                gameplayScreen.resetGame();
                menuScreen.updateVibrateToggle();
                menuScreen.updateSoundToggle();
                break;
            case 0:
                // Hard mode
                analytics.logEvent("GameSurface", "Start_MODE_Hard", null, null);
                startGame(0, 2);
                break;
            case 1:
                // Survival mode
                analytics.logEvent("GameSurface", "Start_MODE_Survival", null, null);
                startGame(1, 2);
                break;
            case 4:
                // Expert mode
                analytics.logEvent("GameSurface", "Start_MODE_Expert", null, null);
                startGame(4, 2);
                break;
            case 5:
                // No lives mode
                analytics.logEvent("GameSurface", "Start_MODE_No_Life", null, null);
                startGame(5, 1);
                break;
            case 6:
                // Shooter mode
                analytics.logEvent("GameSurface", "Start_MODE_Shooter", null, null);
                startGame(6, 2);
                break;
        }
    }

    private void refreshHost() {
        updateHostButtons();
    }

    /**
     * Reached from the continue timeout, from checkGameOver once the offer has been used, and from
     * onStateChanged codes other than 1.
     */
    private void onGameLost() {
        if (resultScreen != null) {
            // Prepare result screen for display
            gameState.setSelectedView((byte) 3);
            gameOverScreen.setThirdButtonVisible(false);
            gameOverScreen.setMessageVisible(false);
            resultScreen.showLoading();
            soundPlayer.playSound(7, 0, 1);
            // Each loss raises the count that maybeShowAd checks.
            gameState.incrementLoseCount();
        }
        // Mode play saves the score under its mode and difficulty; level play only logs the loss.
        if (gameState.getGameType() == 1) {
            // Save mode score
            progress.saveModeScore(HudOverlay.getInstance().getScore(), gameState.getMode(), gameState
                    .getDifficulty());
            if (analytics != null) {
                analytics.logEvent("GameSurface", "Lost_MODE_" + getModeLabel(), null, null);
            }
        } else if (gameState.getGameType() == 0) {
            if (analytics != null) {
                Level currentLevel = levelRepository.getCurrentLevel();
                analytics.logEvent("GameSurface", "Lost_LEVEL_" + currentLevel.getLevelId(), null, null);
            }
        }
    }

    /**
     * Switches the host's gesture overlay on for modes 0, 4 and 5 and off for the rest. Modes 1
     * and 6 take pointer events in onTouchEvent instead, while overlay modes reach gameplay
     * through killByGesture.
     */
    private void updateHostButtons() {
        int currentMode = gameState.getMode();
        // Determine sound button state based on game mode
        if (currentMode == 0 || currentMode == 4 || currentMode == 5) {
            host.onGestureOverlayToggled(true);
        } else {
            host.onGestureOverlayToggled(false);
        }
    }

    private void maybeShowAd() {
        // Example: with a threshold of 3, the third loss makes the count 3, which is reset to 0,
        // and the ad activity is started. The reset comes before the launch, so a launch that
        // throws still starts a new count.
        if (gameState.getLoseCount() >= adThreshold) {
            gameState.resetLoseCount();
            try {
                Intent adIntent = new Intent(getContext(), InterstitialAdView.class);
                getContext().startActivity(adIntent);
                if (analytics != null) {
                    analytics.logEvent("GameSurface", "Show_Ad_After_Lost_Count_" + adThreshold, null,
                            (long) adThreshold);
                }
            } catch (Exception e) {
                analytics.logEvent("GameSurface", "Interstitial_Ad_Loading_Error", null, null);
            }
        }
    }

    /**
     * Builds the tutorial if none exists, then reads the same first-play flag. While the flag is
     * true, the view becomes 2 and play waits for onTutorialDone; otherwise play starts at once.
     * The key choice repeats startTutorial's and must stay in step with it.
     */
    private void onPlayFirstTime(int modeId) {
        if (tutorial == null) {
            startTutorial(modeId);
        }

        // Get preference key for the game mode
        String preferenceKey;
        switch (modeId) {
            case 4:
            case 1:
                preferenceKey = "isFirstPlayTouch";
                break;
            case 0:
            default:
                preferenceKey = "isFirstPlayGestures";
                break;
        }

        boolean isFirstPlay = progress.getFlag(preferenceKey);

        if (isFirstPlay) {
            // Show tutorial screen
            gameState.setSelectedView((byte) 2);
        } else {
            // Start game directly
            gameState.setSelectedView((byte) 1);
            updateHostButtons();
            gameThread.setFrozen(false);
        }
    }

    /**
     * A mode or difficulty of -1 keeps the value already in GameState. Both are stored before
     * resetGame and the mode switch, because updateHostButtons reads the mode back from GameState.
     */
    private void startGame(int mode, int difficulty) {
        levelScreen.hide();
        gameplayScreen.setHighlighted(true);
        // Apply game mode configuration
        if (mode != -1) {
            gameState.setMode(mode);
        }

        if (difficulty != -1) {
            gameState.setDifficulty(difficulty);
        }

        resetGame();

        // Handle different game modes
        switch (mode) {
            case 0: // Hard mode
            case 1: // Survival mode
            case 4: // Expert mode
            case 5: // No lives mode
                onPlayFirstTime(mode);
                break;

            // Shooter and unlisted modes skip the tutorial check and start unfrozen with the
            // overlay off.
            case 6: // Shooter mode
                gameState.setSelectedView((byte) 1);
                host.onGestureOverlayToggled(false);
                gameThread.setFrozen(false);
                break;

            default:
                // Default game start
                gameState.setSelectedView((byte) 1);
                host.onGestureOverlayToggled(false);
                gameThread.setFrozen(false);
                break;
        }
        // Runs after the view is chosen, whether play started or a tutorial is shown.
        gameplayScreen.updateStage();

        // Initialize HUD with current score
        HudOverlay.getInstance().setEnergy(progress.getCurrentScore());
    }

    /**
     * Gets readable label for current game mode
     */
    private String getModeLabel() {
        // A mode without a case, such as 2, gives an empty label, so the loss event ends in
        // "Lost_MODE_".
        String label = "";
        switch (gameState.getMode()) {
            case 1: // Survival mode
                label = "Survival";
                break;

            case 0:
                label = "Hard";
                break;

            case 4: // Expert mode
                label = "Expert";
                break;

            case 5: // No lives mode
                label = "NoLife";
                break;
            case 6: // Shooter mode
                label = "Shoot";
                break;
        }
        return label;
    }
    //   Stars earned in current level

    private int getStarsWin() {
        // Example: starsWon 3 gives 3, while 0 or 4 falls to the default and gives 1; in mode 5
        // the result is 3 whatever starsWon holds.
        int starCount;
        switch (this.starsWon) {
            case 2: // Two stars
                starCount = 2;
                break;
            case 3: // Three stars
                starCount = 3;
                break;
            case 1: // One star
            default:
                starCount = 1;
                break;
        }
        if (gameState.getMode() == 5) { // No lives mode always gives 3 stars
            starCount = 3;
        }
        return starCount;
    }

    public void killByGesture(int gesture) {
        // Ignored while the loop is frozen, so gesture kills reach gameplay only while it is
        // being stepped.
        if (gameThread.isFrozen()) {
            return;
        }
        gameplayScreen.killByGesture(gesture);
    }

    /**
     * Entry points called from outside the view. They feed only gameplay (view 1) and the continue
     * screen (view 4), and unlike onTouchEvent they pass gameplay pointers in every mode.
     */
    public final void onTouchDown(int x, int y) {
        if (gameState.matchesSelectedView(1) && gameplayScreen != null) {
            gameplayScreen.onPointerDown(x, y);
        }
        if (gameState.matchesSelectedView(4) && continueScreen != null) {
            continueScreen.onTouchDown(x, y);
        }
    }

    public final void onTouchUp(int x, int y) {
        if (gameState.matchesSelectedView(1) && gameplayScreen != null) {
            gameplayScreen.onPointerUp(x, y);
        }

        if (gameState.matchesSelectedView(4) && continueScreen != null) {
            continueScreen.onTouchUp(x, y);
        }
    }

    public void pauseGame() {
        // Stops sounds, ends the loop and freezes it; when paused mid-game, the pause menu is set
        // up so that it shows on return.
        soundPlayer.stopAll();
        if (gameThread != null) {
            gameThread.setLooping(false);
            gameThread.setFrozen(true);
            if (gameState
                    .matchesSelectedView(1)) {
                showPauseMenu();
            }

            try {
                // join waits for run to leave its loop, which it can do because running was
                // cleared above. The thread is then dropped so startThread can build a fresh one,
                // since a Java Thread cannot be started twice.
                gameThread.join();
            } catch (Exception ex) {
                analytics.logException(Boolean.TRUE, ex);
            } finally {
                gameThread = null;
            }
        }
    }

    public void showPauseMenu() {
        // Needs a live gameThread; it freezes play and shows view 5 with its toggle buttons
        // refreshed.
        gameThread.setFrozen(true);
        gameState.setSelectedView((byte) 5);
        host.onGestureOverlayToggled(false);
        touchScreen.updateVibrateButton();
        touchScreen.updateSoundButton();
    }

    public void startThread() {
        if (gameThread == null) {
            // A new GameThread starts frozen, so this restarts drawing, but gameplay stays still
            // until something unfreezes it. setIsGameRunning comes before start so that run sees
            // the loop flag set.
            gameThread = new GameThread(GameSurface.this, getHolder());
            setIsGameRunning(true);
            gameplayScreen.clearTargets(false);
            gameThread.start();
        }
    }

    /**
     * Code 1 returns to gameplay with a restarted loop and passes value to
     * gameplayScreen.onMenuAction, leaving the frozen flag as it is. Any other code ends the game
     * as a loss.
     */
    public void onStateChanged(byte code, int value) {
        switch (code) {
            case 1:
                startThread();
                // Return to game view
                gameState.setSelectedView((byte) 1);
                refreshHost();
                gameplayScreen.onMenuAction(value);
                break;
            default:
                // Default action: end current game
                onGameLost();
                break;
        }
    }

    public void updateGameplay() {
        // Called by GameThread every frame while its frozen flag is false.
        this.gameplayScreen.update();
        this.gameplayScreen.updateControls();
        this.gameplayScreen.updateProgress();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // View codes: 0 menuScreen, 1 gameplayScreen, 2 tutorial, 3 resultScreen, 4 continueScreen,
        // 5 touchScreen, 6 levelMenu, 7 settingsScreen, 8 gameOverScreen, 9 levelScreen. Other
        // codes draw no screen.
        switch (gameState.getSelectedView()) {
            case 0:
                menuScreen.draw(canvas);
                break;
            case 2:
                if (tutorial != null) {
                    tutorial.draw(canvas);
                } else {
                    // View 2 with no tutorial, as when its flag was already cleared, falls back to
                    // the main menu.
                    gameState.setSelectedView((byte) 0);
                    levelScreen.hide();
                }
                break;
            case 1:
                gameplayScreen.draw(canvas);
                break;
            case 3:
                resultScreen.draw(canvas);
                break;
            case 4:
                continueScreen.draw(canvas);
                break;
            case 5:
                touchScreen.draw(canvas);
                break;
            case 9:
                levelScreen.draw(canvas);
                break;
            case 7:
                settingsScreen.draw(canvas);
                break;
            case 8:
                gameOverScreen.draw(canvas);
                break;

            case 6:
                levelMenu.draw(canvas);
                break;
        }
        // The FPS counter is drawn last, over whichever view is shown. It is created once, on
        // first use.
        if (gameState.isFpsShown()) {
            if (hud == null) {
                hud = new FpsScreen();
            }
            hud.draw(canvas);
        }
    }

    /**
     * Only ACTION_DOWN and ACTION_UP are handled: moves and cancels are dropped, and because
     * getAction is unmasked, extra pointers match neither case. The view is read again for each
     * check, so if a handler switches views, a later check for the new view gets the same event.
     * Returning true keeps the whole gesture coming to this view.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (gameState.matchesSelectedView(0) && menuScreen != null) {
                    menuScreen.onTouchDown(x, y);
                }
                if (tutorial != null && gameState.matchesSelectedView(2)) {
                    tutorial.onTouchDown(x, y);
                }

                if (gameState.matchesSelectedView(5) && touchScreen != null) {
                    touchScreen.onPress(x, y);
                }

                if (continueScreen != null && gameState.matchesSelectedView(4)) {
                    continueScreen.onTouchDown(x, y);
                }

                if (levelMenu != null && gameState.matchesSelectedView(6)) {
                    levelMenu.onTouchDown(x, y);
                }

                if (levelScreen != null && gameState.matchesSelectedView(9)) {
                    levelScreen.onTouchDown(x, y);
                }

                // Gameplay takes pointers here only in modes 1 and 6.
                if (gameState.matchesSelectedView(1) && gameplayScreen != null) {
                    if (gameState.getMode() == 1) {
                        gameplayScreen.onPointerDown(x, y);
                    }
                    if (gameState.getMode() == 6) {
                        gameplayScreen.onPointerDown(x, y);
                    }
                }

                if (settingsScreen != null && gameState.matchesSelectedView(7)) {
                    settingsScreen.dimOnTouch(x, y);
                }

                if (gameOverScreen != null && gameState.matchesSelectedView(8)) {
                    gameOverScreen.onPress(x, y);
                }

                break;

            case MotionEvent.ACTION_UP:
                if (gameState.matchesSelectedView(0) && menuScreen != null) {
                    menuScreen.onTouchUp(x, y);
                }

                if (tutorial != null && gameState.matchesSelectedView(2)) {
                    tutorial.onTouchUp(x, y);
                }

                if (continueScreen != null && gameState.matchesSelectedView(4)) {
                    continueScreen.onTouchUp(x, y);
                }

                if (gameState.matchesSelectedView(5) && touchScreen != null) {
                    touchScreen.onRelease(x, y);
                }

                if (gameState.getMode() == 1 && gameState.matchesSelectedView(1)) {
                    if (gameplayScreen != null) {
                        gameplayScreen.onPointerUp(x, y);
                    }
                }

                if (gameState.getMode() == 6 && gameState.matchesSelectedView(1)) {
                    if (gameplayScreen != null) {
                        gameplayScreen.onPointerUp(x, y);
                    }
                }

                if (levelMenu != null && gameState.matchesSelectedView(6)) {
                    levelMenu.onTouchUp(x, y);
                }

                if (settingsScreen != null && gameState.matchesSelectedView(7)) {
                    settingsScreen.onTouch(x, y);
                }

                if (gameOverScreen != null && gameState.matchesSelectedView(8)) {
                    gameOverScreen.onRelease(x, y);
                }

                if (levelScreen != null && gameState.matchesSelectedView(9)) {
                    levelScreen.onTouchUp(x, y);
                }
                break;
        }
        return true;
    }

    /**
     * Does nothing when no thread exists.
     */
    public void setIsGameRunning(boolean isRunning) {
        if (gameThread != null) {
            gameThread.setLooping(isRunning);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Same start as startThread but without clearing gameplay targets; it is skipped when a
        // thread already exists.
        if (gameThread == null) {
            gameThread = new GameThread(GameSurface.this, holder);
            setIsGameRunning(true);
            gameThread.start();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Stops the loop and waits, so no frame is drawn on a destroyed surface. gameThread stays
        // set here; only pauseGame clears it, and startThread and surfaceCreated build a thread
        // only when it is null.
        try {
            setIsGameRunning(false);
            if (gameThread != null) {
                gameThread.join();
            }
        } catch (InterruptedException ex) {
            analytics.logException(Boolean.TRUE, ex);
        }
    }
}
