package app.gameplay;

/**
 * Called by LandMineManager.useSlot when a stocked shop slot is used.
 */
public interface WeaponCallback {

    void onSpecialB();

    void onSpecialA();

    void onSpecialC();

    void onSpecialD();
}
