package dialogs;

import android.app.Activity;
import android.app.AlertDialog;

import java.util.ArrayList;

/**
 * Shows a question with one button per label. An AlertDialog holds up to three buttons:
 * buttons[0] is the negative one, buttons[1] the positive one and buttons[2] the neutral one.
 */
public class DialogHelper {

    public static void showDialog(Activity activity, String question, String[] buttons,
                                  final ArrayList items, final DialogCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setMessage(question);
        if (buttons.length > 0)
            builder.setNegativeButton(buttons[0], (dialog, which) -> callback.onResult(0, items));
        if (buttons.length > 1)
            builder.setPositiveButton(buttons[1], (dialog, which) -> callback.onResult(1, items));
        if (buttons.length > 2)
            builder.setNeutralButton(buttons[2], (dialog, which) -> callback.onResult(2, items));
        builder.show();
    }
}
