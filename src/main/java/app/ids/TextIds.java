/*
 * A single fixed integer constant exposed for reference by name.
 */
package app.ids;

public abstract class TextIds {
    public static final int textId = 2131689636;
}
