package app.game;

/**
 * A level's target modifier. The speed is the boost added to a target's fall speed (0.5 makes it
 * 1.5 times as fast); the rate raises the spawn odds by rate * 100 out of 1000.
 */
public class Difficulty {
    private final double rate;
    private final double speed;

    public Difficulty(double rate, double speed) {
        this.rate = rate;
        this.speed = speed;
    }

    public float getSpeed() {
        return (float) speed;
    }

    public float getRate() {
        return (float) rate;
    }
}
