/*
 * Effects the mine manager triggers when a stocked item is used.
 */
package app.gameplay;

public interface WeaponCallback {

    void onSlowDown();

    void onClearBoard();

    void onExtraLife();

    void onFreeze();
}
