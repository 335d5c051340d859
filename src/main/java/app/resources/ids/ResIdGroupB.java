/*
 * Holds three consecutive fixed integer identifiers as public compile-time constants.
 */
package app.resources.ids;

public abstract class ResIdGroupB {
    public static final int FIRST = 2131099741;
    public static final int SECOND = 2131099742;
    public static final int THIRD = 2131099743;
}
