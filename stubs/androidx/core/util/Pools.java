// Stand-in for androidx.core's Pools, which no reachable registry serves: a fixed-size pool that
// GestureSprite and BloodSplat take sprites from and put them back in.
package androidx.core.util;

public final class Pools {
    private Pools() {
    }

    public static class SimplePool<T> {
        private final Object[] items;
        private int count;

        public SimplePool(int size) {
            items = new Object[size];
        }

        /** Takes an object out of the pool, or gives null when it is empty. */
        @SuppressWarnings("unchecked")
        public T acquire() {
            if (count == 0) {
                return null;
            }
            T item = (T) items[--count];
            items[count] = null;
            return item;
        }

        /** Puts an object back; false when the pool is full or already holds it. */
        public boolean release(T item) {
            for (int i = 0; i < count; i++) {
                if (items[i] == item) {
                    return false;
                }
            }
            if (count == items.length) {
                return false;
            }
            items[count++] = item;
            return true;
        }
    }
}
