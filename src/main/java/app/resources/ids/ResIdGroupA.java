/*
 * Holds one fixed integer identifier as a public compile-time constant.
 */
package app.resources.ids;

public abstract class ResIdGroupA {
    public static final int ID = 2130903480;
}
