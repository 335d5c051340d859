package analytics;

/**
 * Callbacks for game finish, feedback, rewarded video, gesture overlay and opening a URL.
 */
public interface GameEventListener {
    void onFinish();

    void onFeedbackRequested();

    void onRewardedVideoRequested(int rewardType);

    void onGestureOverlayToggled(boolean visible);

    void onOpenUrl(String url);
}
