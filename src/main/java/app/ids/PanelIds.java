/*
 * A single fixed integer constant exposed for reference by name.
 */
package app.ids;

public abstract class PanelIds {
    public static final int panelId = 2130903137;
}
