package apps.sm.zombie_attack.core;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.Toast;

import analytics.AdManager;
import analytics.AnalyticsLogger;
import analytics.AppState;
import analytics.GameEventListener;
import analytics.GestureListener;
import analytics.GestureOverlay;
import analytics.HudOverlay;

import app.game.Difficulty;

import apps.sm.zombie_attack.R;
import apps.sm.zombie_attack.ads.RewardedVideoView;

import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import util.DifficultyUtil;
import util.PreferenceStore;

/**
 * Holds the game surface, the gesture overlay and the optional difficulty fields in one
 * RelativeLayout built in code. The game is paused in onPause and onStop, and its thread is
 * restarted in onResume.
 */
public class MainActivity extends ImmersiveActivity {

    /**
     * Static so the static addNativeView and removeNativeView can reach it. It is null before
     * initGame and after onDestroy, and then those calls do nothing.
     */
    private static RelativeLayout rootLayout; // Our root ViewGroup
    private GestureOverlay gestureOverlayView; // Custom gesture overlay
    private GameSurface gameSurface; // Game rendering surface
    private LayoutParams gestureLayoutParams; // Layout parameters for the gesture overlay
    private AnalyticsLogger analyticsLogger;
    /**
     * The deadline in epoch milliseconds for a second back press, or 0 when no exit window is
     * open.
     */
    private long backPressTime = 0;
    private boolean doubleBackPressed = false;

    /**
     * Adds a native view to the root layout.
     *
     * @param template The view to add.
     */
    public static void addNativeView(View template) {
        if (rootLayout != null && template != null) {
            rootLayout.addView(template);
        }
    }

    private void loadRemoteConfig(){
        // Initialize Firebase Remote Config
        final FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        remoteConfig.setDefaults(R.xml.default_map);
        remoteConfig.fetchAndActivate().addOnCompleteListener(this, task -> onRemoteConfigFetched(remoteConfig, task));
    }

    private void openUrl(String url){
        if(DifficultyUtil.isEmpty(url))
            return;

        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Initializes the game and UI components.
     */
    private void initGame() {
        // Logging runs first, so onCreate must create analyticsLogger before calling initGame.
        analyticsLogger.logEvent(MainActivity.class.getSimpleName(),"Initialize",null, null);

        loadRemoteConfig();

        //setOnSystemUiVisibilityChangeListener
        setupSystemUiListener(false);

        ///////////// Root Layout //////////////
        // Initialize the rootLayout first, as it's the container for other views
        rootLayout = new RelativeLayout(this);

        ///////////// Game Surface ///////////
        gameSurface = new GameSurface(this, new GameEventListener() {
            @Override
            public void onRewardedVideoRequested(int rewardType) {
                analyticsLogger.logEvent(MainActivity.class.getSimpleName(),"Show_Rewarded_Video",null, null);
                showRewardedVideo(rewardType);
            }

            @Override
            public void onGestureOverlayToggled(boolean isVisible) {
                setOverlayVisible(isVisible);
            }

            @Override
            public void onFeedbackRequested() {
                sendFeedbackEmail();
            }
            @Override
            public void onFinish() {}
            @Override
            public void onOpenUrl(String url) {
                openUrl(url);
            }
        });
        RelativeLayout.LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.RIGHT_OF, 1);
        gameSurface.setLayoutParams(params);
        rootLayout.addView(gameSurface);

        // Adds its fields into rootLayout, so it must run after the layout exists.
        addTargetModifierFields();

        // Gesture area
        gestureOverlayView = new GestureOverlay(this, new GestureListener() {
            @Override
            public void onGestureMatched(int id) {
                gameSurface.killByGesture(id);
            }
        });

        // The overlay is not added here; setOverlayVisible(true) attaches it with these params.
        gestureLayoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        gestureLayoutParams.addRule(RelativeLayout.RIGHT_OF, 1);

        // This runs after requestWindowFeature in onCreate; requesting a window feature after
        // content is set throws.
        setContentView(rootLayout);
        // Uses gestureOverlayView, so it must follow the overlay's creation.
        setupTouchListener();

        // AdManager init runs only while REQUEST_RATE_DATE is absent from prefs; attach runs every
        // time.
        if (!PreferenceStore.getInstance().contains("REQUEST_RATE_DATE"))
            AdManager.getInstance().init();

        AdManager.getInstance().attach(MainActivity.this);
    }

    private static void onRemoteConfigFetched(FirebaseRemoteConfig remoteConfig, Task task) {
        if (task.isSuccessful()) {
            remoteConfig.getString("lostCountToShowAD");
            remoteConfig.getString("levels");
        }
    }

    /**
     * Removes a native view from the root layout.
     *
     * @param template The view to remove.
     */
    public static void removeNativeView(View template) {
        if (rootLayout != null && template != null) {
            rootLayout.removeView(template);
        }
    }

    /**
     * Displays a rewarded video.
     */
    private void showRewardedVideo(int rewardType) {
        // launch rewarded video activity
        Intent intent = new Intent(getApplicationContext(), RewardedVideoView.class);
        intent.putExtra("rewardType", rewardType);
        // Request code 1 is the one onActivityResult checks for.
        startActivityForResult(intent, 1);
    }

    private void removeOverlay(){
        // Called from a Timer thread, while view changes must run on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Removes the overlay only if it is still attached and still hidden; a null window
                // token means it has already left the window, and a shown gesture means it was
                // shown again meanwhile.
                if(gestureOverlayView != null && !gestureOverlayView.isGestureVisible()
                        && gestureOverlayView.getWindowToken() != null)
                    rootLayout.removeViewInLayout(gestureOverlayView);
            }
        });
    }

    private void sendFeedbackEmail(){
        Intent intent = new Intent(Intent.ACTION_SEND);
        String aEmailList[] = {"feedback@mail.example"};
        String version = getResources().getString(R.string.app_name) + " - 2.3.0\r\n\r\n";

        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, aEmailList);
        intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, version);
        startActivity(Intent.createChooser(intent, getResources().getString(R.string.send_mail)));
    }

    private void setupTouchListener() {
        // Every event feeds swipe tracking, but only down and up reach the game surface. Returning
        // true consumes the gesture, so the later events of it keep arriving here.
        gestureOverlayView.setOnTouchListener((v, event) -> {
            gestureOverlayView.trackSwipe(event);

            int touchX = (int) event.getX();
            int touchY = (int) event.getY();

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    gameSurface.onTouchDown(touchX, touchY);
                    break;
                case MotionEvent.ACTION_UP:
                    gameSurface.onTouchUp(touchX, touchY);
                    break;
            }

            return true;
        });
    }

    /**
     * Toggles the visibility of the gesture overlay.
     */
    private void setOverlayVisible(boolean isVisible) {

        // Disable
        if (!isVisible) {
            // Hides the gesture at once and removes the overlay 1000 ms later on a one-shot Timer,
            // which cancels itself after firing.
            if (gestureOverlayView != null) {
                if (gestureOverlayView.isGestureVisible())
                    gestureOverlayView.setGestureVisible(false);
                if (gestureOverlayView != null && gestureOverlayView.getWindowToken() != null && rootLayout != null){
                    Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            removeOverlay();
                            timer.cancel();
                            timer.purge();
                        }
                    }, 1000L);
                }
            }
        }

        // Enable
        if (isVisible && rootLayout != null) {
            // A null window token means the overlay is not attached; adding only then keeps it
            // from being added twice. One still attached, waiting for its removal, is shown again.
            if (gestureOverlayView != null) {
                if (gestureOverlayView.getWindowToken() == null)
                    rootLayout.addView(gestureOverlayView, gestureLayoutParams);
                if (!gestureOverlayView.isGestureVisible())
                    gestureOverlayView.setGestureVisible(true);
            }
        }
    }

    /**
     * Enables the Rate and the Speed to tweak the game difficulty
     */
    private void addTargetModifierFields() {
        // The fields are added only when AppState reports ready.
        if (AppState.getInstance().isReady()) {
            final EditText rateField = new EditText(this);
            rateField.setWidth(200);
            rateField.setText("rate");
            rateField.setInputType((InputType.TYPE_TEXT_FLAG_CAP_WORDS));
            rootLayout.addView(rateField);

            final EditText speedField = new EditText(this);
            // An x of 200 puts the speed field right of the 200-wide rate field.
            speedField.setX(200);
            speedField.setWidth(200);
            speedField.setInputType((InputType.TYPE_TEXT_FLAG_CAP_WORDS));
            speedField.setText("speed");
            rootLayout.addView(speedField);

            // Rate Setup
            rateField.addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable s) {
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                // Both watchers read both fields, so either edit sends the full pair. Any parse
                // failure sends Difficulty(0, 0): a bad rate skips the speed parse, and a bad
                // speed resets the parsed rate. The starting texts "rate" and "speed" aren't
                // numbers, so (0, 0) is sent until both hold numbers, e.g. "1.5" and "2" give
                // (1.5, 2.0).
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Pass the new rate and speed modifier
                    double rateVal = 0;
                    double speedVal = 0;
                    try {
                        rateVal = Double.parseDouble(rateField.getText().toString());
                        speedVal = Double.parseDouble(speedField.getText().toString());
                    } catch (Exception ignored) {
                        rateVal = 0;
                    }
                    AppState.getInstance().setDifficulty(new Difficulty(rateVal, speedVal));
                }
            });

            // Speed Setup
            speedField.addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable s) {
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                // Same parsing as the rate watcher, so the order of edits doesn't matter.
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    double rateVal = 0;
                    double speedVal = 0;
                    try {
                        rateVal = Double.parseDouble(rateField.getText().toString());
                        speedVal = Double.parseDouble(speedField.getText().toString());
                    } catch (Exception ignored) {
                        rateVal = 0;
                    }
                    AppState.getInstance().setDifficulty(new Difficulty(rateVal, speedVal));
                }
            });
        }
    }

    private void setupSystemUiListener(boolean exitImmersive){
        // Add a listener to detect system UI (navigation bar) visibility changes
        View decorView = getWindow().getDecorView();
        // false makes the delayed restore re-enter immersive mode rather than leave it.
        decorView.setOnSystemUiVisibilityChangeListener(new SystemUiVisibilityListener(this, exitImmersive));
    }

    /**
     * Handles the result of the rewarded video activity.
     *
     * @param requestCode The integer request code originally supplied to
     *                    startActivityForResult(), allowing you to identify who this result came from.
     * @param resultCode The integer result code returned by the child activity.
     * @param data An Intent, which can return result data to the caller (various data can be attached to
     *             Intent "extras").
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches showRewardedVideo; results without extras are ignored.
        if (requestCode == 1 && data != null && data.getExtras() != null) {
            gameSurface.onStateChanged(data.getExtras().getByte("videoCode")
                    ,data.getExtras().getInt("rewardType"));
        }
    }

    /**
     * Handles the back button press.
     * Requires a double-press to exit the app within a short timeframe.
     */
    @Override
    public void onBackPressed() {

        // If a second back press occurs quickly, exit the app
        if (doubleBackPressed && Calendar.getInstance().getTime().getTime() < backPressTime) {
            // The exit path runs only while the window opened by an earlier press is still open.
            super.onBackPressed();
        }

        // Only the first press of a window gets here. It opens a 2000 ms window, runs the
        // screen-specific back action and shows the exit hint; a second press inside the window
        // skips all of that.
        if (backPressTime == 0) {
            doubleBackPressed = true;
            // For example, a first press at 10,000 ms sets 12,000, so a press at 11,500 exits. A
            // press at 12,100 starts a new window, because the handler has reset the state by
            // then.
            backPressTime = Calendar.getInstance().getTime().getTime() + 2000;

            // Reset after 2 seconds if no second press occurs
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doubleBackPressed = false;
                    backPressTime = 0;
                }
            }, 2000);

            // Handle specific screen back actions
            byte selectedView = GameState.getInstance().getSelectedView();
            // Screen 1 passes back to the game surface, and screens 9, 6 and 7 return to screen 0.
            // Other screens only show the hint.
            switch (selectedView){
                case 1:
                    gameSurface.showPauseMenu();
                    break;
                case 9:
                case 6:
                case 7:
                    GameState.getInstance().setSelectedView((byte) 0);
                    break;
            }

            Toast.makeText(this, R.string.back_exit, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate to apply to the window.
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);

        // Fullscreen mode
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Hide title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Initialize analytics logger
        analyticsLogger = new AnalyticsLogger(this);

        // Enter immersive mode
        enterImmersiveMode();

        // Initialize game view
        initGame();
    }

    @Override
    protected void onDestroy(){
        if (gameSurface != null)
            gameSurface = null;

        if (gestureOverlayView != null)
            gestureOverlayView = null;

        // rootLayout is static, so it is cleared here to stop it keeping this activity's views
        // after destroy.
        if (rootLayout != null){
            rootLayout.removeAllViews();
            rootLayout = null;
        }

        analyticsLogger = null;

        System.gc();

        super.onDestroy();
    }

    /**
     * Called when the activity loses visual focus.
     */
    @Override
    protected void onPause() {
        super.onPause();

        // The game is paused both here and in onStop; onResume restarts its thread.
        if(gameSurface != null)
            gameSurface.pauseGame();

    }

    /**
     * Restores previously saved game state.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        final GameState gameState = GameState.getInstance();
        // Keys must match onSaveInstanceState exactly; a missing key reads as 0 or false.
        gameState.setSelectedView(savedInstanceState.getByte("selectedView"));
        gameState.setVibrateEnabled(savedInstanceState.getBoolean("vibrateEnabled"));
        gameState.setSoundEnabled(savedInstanceState.getBoolean("soundEnabled"));
        gameState.setMode(savedInstanceState.getInt("mode"));
        gameState.setDifficulty(savedInstanceState.getInt("difficulty"));
        gameState.setFirstLose(savedInstanceState.getBoolean("isFirstLose"));

        HudOverlay.getInstance().setEnergy(savedInstanceState.getInt("maxScore"));
        HudOverlay.getInstance().addScore(savedInstanceState.getInt("score"));
        gameState.setLoseCount(savedInstanceState.getInt("loseCount"));
    }

    /**
     * Called when the activity gains visual focus.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Reinitialize immersive mode
        enterImmersiveMode();

        if(gameSurface != null)
            gameSurface.startThread();

        if(analyticsLogger != null)
            analyticsLogger.logScreen(this.getClass().getSimpleName());
    }

    /**
     * Saves the current game state.
     */
    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        final GameState gameState = GameState.getInstance();
        // Keys here must match those read in onRestoreInstanceState.
        savedInstanceState.putByte("selectedView", gameState.getSelectedView());
        savedInstanceState.putBoolean("vibrateEnabled", gameState.isVibrateEnabled());
        savedInstanceState.putBoolean("soundEnabled", gameState.isSoundEnabled());
        savedInstanceState.putInt("mode", gameState.getMode());
        savedInstanceState.putInt("difficulty", gameState.getDifficulty());
        savedInstanceState.putBoolean("isFirstLose", gameState.isFirstLose());

        savedInstanceState.putInt("maxScore", HudOverlay.getInstance().getEnergy());
        savedInstanceState.putInt("score", HudOverlay.getInstance().getScore());
        savedInstanceState.putInt("loseCount", gameState.getLoseCount());
    }


    @Override
    protected void onStop() {
        super.onStop();

        if (gameSurface != null) {
            gameSurface.pauseGame();
        }
    }
}
