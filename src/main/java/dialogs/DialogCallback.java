package dialogs;

import java.util.ArrayList;

/**
 * Receives the index of the pressed button, i for buttons[i], and the list handed to
 * DialogHelper.showDialog.
 */
public interface DialogCallback {
    void onResult(int i, ArrayList remainingItems);
}
