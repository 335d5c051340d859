package app.util;

import java.util.Random;

public class RandomUtil {
    private static final Random random = new Random();

    /**
     * Both ends are included: randomInt(0, 1000) can give 0 and 1000.
     */
    public static int randomInt(int low, int high) {
        return low + random.nextInt(high - low + 1);
    }

    /**
     * From low included up to high excluded.
     */
    public static float randomFloat(float low, float high) {
        return low + random.nextFloat() * (high - low);
    }
}
