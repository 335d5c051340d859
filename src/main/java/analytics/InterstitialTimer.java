package analytics;

import java.util.Calendar;

import util.DifficultyUtil;
import app.util.RandomUtil;

public class InterstitialTimer {

    private int actionCount = 0;

    private int sessionCount = 1;

    private long nextPromptTime;

    /**
     * The burst threshold is a randomInt(1, 5) roll plus sessionCount, or plus 5 while
     * sessionCount is in range 1 to 3. Until a prompt is scheduled, nextPromptTime is 0, so the
     * first call is always prompt time.
     */
    private boolean shouldShowPrompt() {

        int randomBetween = RandomUtil.randomInt(1, 5);

        int nextBurstPeriod = randomBetween + sessionCount;

        if (DifficultyUtil.isBetween(sessionCount, 1, 3)) {
            nextBurstPeriod = randomBetween + 5;
        }

        boolean isPromptTime = Calendar.getInstance().getTime().getTime() >= nextPromptTime;

        if (actionCount > nextBurstPeriod) {
            isPromptTime = true;
        }

        return isPromptTime;
    }

    private void scheduleNextPrompt() {
        // 15 seconds gives 15000 ms past the current time.
        nextPromptTime = Calendar.getInstance().getTime().getTime() + (15 /*number of seconds*/ * 1000);
    }

    public int recordAction() {

        actionCount++;

        if (shouldShowPrompt()) {
            sessionCount++;
            scheduleNextPrompt();
            actionCount = 0;
        }

        return sessionCount;
    }

    public void reset() {
        sessionCount = 1;
        actionCount = 0;
        scheduleNextPrompt();
    }

}
