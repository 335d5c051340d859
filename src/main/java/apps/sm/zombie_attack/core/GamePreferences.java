/*
 * Stores scores, level stars, lock states, first-play flags and settings in PreferenceStore, and
 * reads ad frequency and level definitions from Firebase Remote Config. Keys are built by joining
 * a prefix with ids, such as "score_3", "score_M_2D_1" and "isLock_5". Saves only ever raise a
 * stored best, and unlocks report true only on the locked-to-unlocked change. getCurrentScore asks
 * GameState whether the level or the mode score applies. Analytics events are sent only when the
 * Context constructor has created the logger.
 */
package apps.sm.zombie_attack.core;

import android.content.Context;

import analytics.AnalyticsLogger;

import app.game.Difficulty;
import app.game.Level;
import app.game.LevelInfo;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.ArrayList;
import java.util.List;

import util.DifficultyUtil;
import util.PreferenceStore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GamePreferences {
    /**
     * Taken from PreferenceStore.getInstance() as a field initializer, so it is set before either
     * constructor body runs.
     */
    private final PreferenceStore prefs = PreferenceStore.getInstance();
    /**
     * Stays null for no-arg instances; every logEvent call below checks for null first.
     */
    private AnalyticsLogger eventLogger;
    private FirebaseRemoteConfig remoteConfig;

    /**
     * Sets only remoteConfig, so prefs init and the logger are skipped and this instance logs no
     * events.
     */
    public GamePreferences(){
        // Initialize Firebase Remote Config
        if(remoteConfig == null){
            remoteConfig = FirebaseRemoteConfig.getInstance();
        }
    }

    /**
     * Inits prefs and the logger but leaves remoteConfig null. getLostCountToShowAd and
     * loadLevels therefore need an instance made with the no-arg constructor.
     */
    public GamePreferences(Context context) {
        if( prefs != null){
            prefs.init(context);
        }

        // Initialize logger
        if (eventLogger == null) {
                eventLogger = new AnalyticsLogger(context);
        }

    }

    /**
     * For example, id 3 reads the key "score_3".
     */
    private int getBestScore(int id) {
        return prefs.getInt("score_"+id);
    }
    /**
     * For example, mode 2 and difficulty 1 read the key "score_M_2D_1".
     */
    private int getModeBestScore(int mode, int diff) {
        return prefs.getInt("score_M_"+mode
                +"D_"+diff);
    }
    boolean getFlag(String key){
        return prefs.getBoolean(key);
    }
    public int getLevelStars(int id) {
        return prefs.getInt("levelStars_"+id);
    }

    /**
     * @return The value from the Firebase remote config
     */
    int getLostCountToShowAd() {
        String val = remoteConfig.getString("lostCountToShowAD");

        // An empty value falls back to 10 losses. A non-numeric value makes parseInt throw
        // NumberFormatException to the caller.
        return (DifficultyUtil.isEmpty(val)) ?
                10: Integer.parseInt(val);
    }

    /**
     * @return The best score of the current level or mode, never negative
     */
    int getCurrentScore(){
        int bestScore = 0;
        // Game type 0 means per-level scoring. Any other value uses the best score for the current
        // mode and difficulty pair.
        if (GameState.getInstance().getGameType() == 0){
            bestScore = getBestScore(
                    GameState.getInstance().getCurrentLevel());
        }else{
            bestScore = getModeBestScore(
                        GameState.getInstance().getMode(),
                        GameState.getInstance().getDifficulty());
        }

        // Clamps a negative stored value to 0, so -5 becomes 0.
        return (bestScore >= 0) ? bestScore:0;
    }

    /**
     * @return The levels parsed from the Firebase remote config, or null when it is empty
     */
    public List loadLevels() {
        // Retrieve values
        String json = remoteConfig.getString("levels");
        List<Level> levels = new ArrayList<>();

        // An empty config gives null, while a config that has no usable levels gives an empty
        // list. Callers must handle both cases.
        if (json.isEmpty()) {
            return null;
        }

        try {
            // Expects an object with a "levels" array. Each entry holds id, label, mode,
            // difficulty and duration, plus optional targetModifier {rate, speed} and unlockMode
            // {mode, difficulty} objects.
            JSONObject obj = new JSONObject(json);
            if (obj.has("levels")) {
                JSONArray levelsArray = obj.getJSONArray("levels");

                if (levelsArray.length() > 0) {
                    JSONArray jArray = obj.getJSONArray("levels");
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject oLevel = jArray.getJSONObject(i);
                        if (oLevel != null) {
                            // A missing or mistyped required field throws JSONException. The catch
                            // below then ends parsing, and the levels built so far are returned.
                            int id = oLevel.getInt("id");
                            String label = oLevel.getString("label");
                            int mode = oLevel.getInt("mode");
                            int difficulty = oLevel.getInt("difficulty");
                            int duration = oLevel.getInt("duration");

                            Difficulty targetMultiplier = null;
                            // Treats an absent key and an explicit JSON null alike: no Difficulty
                            // is created.
                            if(oLevel.has("targetModifier")
                                    && !oLevel.isNull("targetModifier")){
                                JSONObject targetModifierJson = oLevel.getJSONObject("targetModifier");
                                targetMultiplier = new Difficulty(
                                        targetModifierJson.getDouble("rate"),
                                        targetModifierJson.getDouble("speed"));
                            }

                            LevelInfo lockedBy = null;
                            if(oLevel.has("unlockMode")
                                    && !oLevel.isNull("unlockMode")){
                                JSONObject lockInfoJson = oLevel.getJSONObject("unlockMode");
                                lockedBy = new LevelInfo(
                                        lockInfoJson.getInt("mode"),
                                        lockInfoJson.getInt("difficulty")
                                );
                            }

                            // The first level is always unlocked
                            if(i == 0) {
                                // Applies to the first array entry, not the lowest id, and the
                                // unlock is persisted. Since loadLevels needs a no-arg instance,
                                // eventLogger is null here and no event is logged.
                                if(isLevelLocked(id)){
                                    unlockLevel(id);
                                }
                            }

                            // Reads the lock state after the possible unlock above, so entry 0 is
                            // always reported unlocked.
                            levels.add(new Level(id, label, mode, difficulty,
                                    getLevelStars(id), duration,isLevelLocked(id),
                                    targetMultiplier, lockedBy));
                        }
                    }
                }
            }
        } catch (JSONException e) {
        }

        return levels;
    }

    boolean isSoundEnabled() {
        return prefs.getBoolean("sound");
    }

    boolean isVibrateEnabled() {
        return prefs.getBoolean("vibrate");
    }

    /**
     * Whether the information regarding the consent has been already saved.
     *
     * @return true if consent has been saved, false otherwise.
     */
    public boolean isConsentGiven() {
        return prefs.getBoolean("consent");
    }

    public boolean isLevelLocked(int levelId){
        // Defaults to true, so a level counts as locked until unlockLevel stores false.
        return prefs.getBoolean("isLock_"+levelId, true);
    }

    public boolean isModeLocked(int mode, int diff){
        // Also defaults to locked, until unlockMode stores false for this mode and difficulty key.
        return prefs.getBoolean("isModeLock_M_"+mode
                +"D_"+diff, true);
    }

    /**
     * Sets whether the consent information has been saved.
     */
    public void setConsent(boolean value) {
        prefs.putBoolean("consent", value);
    }

    void initFirstPlayFlags(){
        // First Play:
        if(!prefs.contains("isFirstPlayGestures"))
        {
            prefs.putBoolean("isFirstPlayGestures",true);
        }

        if(!prefs.contains("isFirstPlayTouch"))
        {
            prefs.putBoolean("isFirstPlayTouch",true);
        }
    }

    void setFlag(boolean value, String key){
        prefs.putBoolean(key,value);
    }

    public void saveLevelStars(int id, int val) {

        // Only raises the stored value. With 2 stars stored, saving 1 leaves 2, but the event
        // below is still logged with 1.
        if(val > prefs.getInt("levelStars_"+id))
            prefs.putInt("levelStars_"+id, val);

        // Track Events - Levels Stars
        if (eventLogger != null) {
            eventLogger.logEvent(GamePreferences.class.getSimpleName(),
                    "Level_Stars_" + val, null, null);
        }
    }

    public boolean unlockLevel(int levelId){
        // Returns true only for the call that changes locked to unlocked. Later calls return false
        // and log nothing.
        if(isLevelLocked(levelId)){
            prefs.putBoolean("isLock_"+levelId, false);

            // Track Events - Unlocked level
            if (eventLogger != null) {
                eventLogger.logEvent(GamePreferences.class.getSimpleName(),
                        "Unlocked_level_"+levelId, null, null);
            }
            return true;
        }
        return false;
    }

    void saveScore(int score, int id) {
        // Needs a strictly higher score, so an equal score leaves the stored value as it is.
        if(score > getBestScore(id))
            prefs.putInt("score_"+id, score);
    }

    void saveModeScore(int score, int mode, int diff) {
        if(score > getModeBestScore(mode, diff))
            prefs.putInt("score_M_"+mode
                    +"D_"+diff, score);
    }

    public boolean unlockMode(int mode, int diff){
        // Same one-time rule as unlockLevel: true and an event only on the first unlock of this
        // mode and difficulty.
        if(isModeLocked(mode, diff)){
            prefs.putBoolean("isModeLock_M_"+mode
                    +"D_"+diff, false);

            // Track Events - Unlocked level
            if (eventLogger != null) {
                eventLogger.logEvent(GamePreferences.class.getSimpleName(),
                        "Unlocked_level_Mode_"+mode+"_Difficulty_"+diff, null, null);
            }
            return true;
        }
        return false;
    }

    void setSoundEnabled(boolean value) {
        prefs.putBoolean("sound", value);
    }

    void setVibrateEnabled(boolean value) {
        prefs.putBoolean("vibrate", value);
    }


}
