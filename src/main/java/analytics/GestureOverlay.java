/*
 * Provides a full-size, nearly transparent pad that recognises strokes against a GestureLibrary
 * loaded through GestureStore. For each completed stroke it reports to the GestureListener the
 * number before the first '|' in the chosen prediction's name. trackSwipe separately sorts a raw
 * touch into swipeDirection 1 to 4, or 0, by the screen halves where the touch starts and ends.
 * onGesturePerformed sets swipeDirection to 0 before each comparison, so the first prediction
 * scoring above 2.0 is chosen whatever trackSwipe recorded.
 */
package analytics;

import android.content.Context;
import android.gesture.Gesture;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.Prediction;
import android.view.MotionEvent;

import apps.sm.zombie_attack.R;
import util.GestureStore;
import app.util.ScreenMetrics;

import java.util.ArrayList;

public class GestureOverlay extends GestureOverlayView implements GestureOverlayView.OnGesturePerformedListener {

    private GestureLibrary library;

    /**
     * These stay at -1 until trackSwipe sees a touch.
     */
    int startX = -1;
    int startY = -1;
    int endX = -1;
    int endY = -1;

    int swipeDirection;
    private GestureListener listener;

    private ArrayList predictions;
    private Context context;

    public GestureOverlay(Context c, GestureListener l) {
        super(c);
        context = c;
        listener = l;
        // With fading off, a completed stroke stays drawn; the 10 ms offset is the delay that
        // applies before any fade.
        setFadeEnabled(false);
        setFadeOffset(10);

        init();
    }

    private void configureColors() {

        // Registers this view as its own recogniser, so onGesturePerformed runs for every finished
        // stroke.
        addOnGesturePerformedListener(this);

        setGestureColor(getResources().getColor(R.color.colorAccent));

        setBackgroundColor(getResources().getColor(R.color.colorWhite));
        setUncertainGestureColor(getResources().getColor(R.color.colorPrimary));

        // An alpha of 1 out of 255 keeps the white background almost invisible.
        getBackground().setAlpha(1);
    }

    /**
     * Returns the integer before the first '|', or 0 for null or non-positive input, e.g. "7|a"
     * gives 7 and "0|a" gives 0. A non-numeric prefix throws NumberFormatException, which this
     * method does not catch.
     */
    private int parseLeadingNumber(String value) {
        int number = 0;

        if (value != null) {
            String[] parts = value.split("\\|");

            if (parts[0] != null && Integer.parseInt(parts[0]) > 0) {
                number = Integer.parseInt(parts[0]);
            }
        }

        return number;
    }

    /**
     * The library is loaded here and loaded again in onGesturePerformed if it is still null.
     */
    private void init() {
        if (library == null) {
            library = GestureStore.load(context);
        }

        configureColors();

        //GestureOverlayView.OnGesturingListener
        addOnGesturingListener(new GestureOverlayView.OnGesturingListener() {
            public void onGesturingStarted(GestureOverlayView overlay) {

            }

            public void onGesturingEnded(GestureOverlayView overlay) {

            }
        });
    }

    /**
     * Splits the screen at half its width and height, and later checks overwrite earlier ones.
     * Direction 1 means the touch stays in the right half and goes from top to bottom, 2 means the
     * same in the left half, 3 means it stays in the bottom half and goes left to right, and 4
     * means the same in the top half. For example, on 1080x1920, a press at (800,300) released at
     * (900,1500) gives 1. A point exactly on a midline matches none.
     */
    public void trackSwipe(MotionEvent event) {

        int action = event.getAction();
        int actionX = (int) event.getX();
        int actionY = (int) event.getY();

        int height = ScreenMetrics.getScreenHeight();
        int width = ScreenMetrics.getScreenWidth();

        switch (action) {
            case MotionEvent.ACTION_DOWN:

                startY = actionY;
                startX = actionX;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:


                endY = actionY;
                endX = actionX;

                swipeDirection = 0;

                if (startX > width / 2) {
                    if (actionX > width / 2) {
                        if (startY < height / 2) {
                            if (actionY > height / 2) {
                                swipeDirection = 1;
                            }
                        }
                    }
                }

                if (startX < width / 2) {
                    if (actionX < width / 2) {
                        if (startY < height / 2) {
                            if (actionY > height / 2) {
                                swipeDirection = 2;
                            }
                        }
                    }
                }

                if (startY > height / 2){
                    if (actionY > height / 2){
                        if (startX < width / 2){
                            if (actionX > width / 2){
                                swipeDirection = 3;
                            }
                        }
                    }
                }

                if (startY < height / 2){
                    if (actionY < height / 2){
                        if (startX < width / 2){
                            if (actionX > width / 2){
                                swipeDirection = 4;
                            }
                        }
                    }
                }

                break;
        }
    }


    @Override
    public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {

        if (gesture == null) {
            return;
        }

        if (library == null) {
            library = GestureStore.load(context);
        }

        // A recognition failure is treated the same as having no predictions.
        try {
            predictions = library.recognize(gesture);
        }
        catch (Exception ex) {
            predictions = null;
        }

        if (predictions != null) {

            boolean hasValidPrediction = false;

            String validPredictionName = "";

            for (Object item : predictions) {
                Prediction pr = (Prediction) item;

                // Because this resets to 0, the second check passes for any score above 2.0.
                swipeDirection = 0;

                int possibleSwipeDirection = parseLeadingNumber(pr.name);

                if (possibleSwipeDirection == swipeDirection && pr.score > 2.0) {
                    hasValidPrediction = true;
                    validPredictionName = pr.name;
                    break;
                }
                if (swipeDirection == 0 && pr.score > 2.0){
                    hasValidPrediction = true;
                    validPredictionName = pr.name;
                    break;
                }
            }

            if (hasValidPrediction) {
                int matchedGesture = parseLeadingNumber(validPredictionName);

                // Only positive numbers are reported, and listener must be non-null at that point.
                if (matchedGesture > 0) {
                    listener.onGestureMatched(matchedGesture);
                }
            }

        }

    }

}
