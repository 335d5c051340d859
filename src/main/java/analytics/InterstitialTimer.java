package analytics;

import java.util.Calendar;

import util.DifficultyUtil;
import app.util.RandomUtil;

public class InterstitialTimer {

    private int killCount = 0;

    private int wave = 1;

    private long nextWaveTime;

    /**
     * The kill threshold is a randomInt(1, 5) roll plus wave, or plus 5 while wave is in range 1
     * to 3. Until a wave is scheduled, nextWaveTime is 0, so the first call always finds the next
     * wave due.
     */
    private boolean isNextWaveDue() {

        int randomBetween = RandomUtil.randomInt(1, 5);

        int killThreshold = randomBetween + wave;

        if (DifficultyUtil.isBetween(wave, 1, 3)) {
            killThreshold = randomBetween + 5;
        }

        boolean isWaveDue = Calendar.getInstance().getTime().getTime() >= nextWaveTime;

        if (killCount > killThreshold) {
            isWaveDue = true;
        }

        return isWaveDue;
    }

    private void scheduleNextWave() {
        // 15 seconds gives 15000 ms past the current time.
        nextWaveTime = Calendar.getInstance().getTime().getTime() + (15 /*number of seconds*/ * 1000);
    }

    public int recordKill() {

        killCount++;

        if (isNextWaveDue()) {
            wave++;
            scheduleNextWave();
            killCount = 0;
        }

        return wave;
    }

    public void reset() {
        wave = 1;
        killCount = 0;
        scheduleNextWave();
    }

}
