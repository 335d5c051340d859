// Stand-in for a renamed object pool class of androidx.core, which no reachable registry serves
// under this name: a fixed-size pool that GestureSprite takes sprites from and puts them back in.
package androidx.core.util;

public class g_2 {
    private final Object[] items;
    private int count;

    public g_2(int size) {
        items = new Object[size];
    }

    /** Takes an object out of the pool, or gives null when it is empty. */
    public Object b() {
        if (count == 0) {
            return null;
        }
        Object item = items[--count];
        items[count] = null;
        return item;
    }

    /** Puts an object back; false when the pool is full or already holds it. */
    public boolean a(Object item) {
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
