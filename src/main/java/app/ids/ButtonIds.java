/*
 * Fixed integer constants exposed for other code to reference by name.
 */
package app.ids;

public abstract class ButtonIds {
    public static final int firstButtonId = 2131034153;
    public static final int secondButtonId = 2131034154;
}
