package dialogs;

import java.util.ArrayList;

/**
 * Receives buttonIndex, the index in buttons of the pressed button, and the list handed to
 * DialogHelper.showDialog.
 */
public interface DialogCallback {
    void onResult(int buttonIndex, ArrayList remainingItems);
}
