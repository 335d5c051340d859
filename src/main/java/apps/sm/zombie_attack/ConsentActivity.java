/*
 * Shows the consent screen and lets the user into MainActivity only once consent is stored.
 * onCreate builds the layout, creates the GamePreferences store and wires the two buttons.
 * Accepting with the box ticked saves consent, turns on Firebase Analytics collection and replaces
 * this screen with MainActivity. The close button raises a confirmation dialog instead of leaving
 * directly. onDestroy drops the listeners and references that setup created.
 */
package apps.sm.zombie_attack;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import apps.sm.zombie_attack.core.GamePreferences;
import apps.sm.zombie_attack.core.MainActivity;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

import dialogs.DialogCallback;
import dialogs.DialogHelper;

public class ConsentActivity extends Activity {

    private ImageButton acceptButton = null;
    private ImageButton cancelButton = null;
    private CheckBox consentCheckBox = null;
    private GamePreferences preferences = null;


    /**
     * Only a dialog result of buttonIndex 1 finishes the activity; any other index leaves the
     * consent screen open and does nothing.
     */
    private void showCloseDialog(){

        String question = getResources().getString(R.string.consent_close);
        String closeLabel = getResources().getString(R.string.button_close);
        String acceptLabel = getResources().getString(R.string.accept);
        String[] buttons = new String[] {closeLabel, acceptLabel};
        DialogHelper.showDialog(this,
                question,
                buttons,
                null,
                new DialogCallback() {
                    @Override
                    public void onResult(int buttonIndex, ArrayList remainingItems) {
                        switch (buttonIndex) {
                            case 1:
                                // early exit
                                finish();
                                break;
                        }
                    }
                });

    }

    private void enableAnalytics() {

        /*
          Enable analytics collection.
         */

        FirebaseAnalytics firebaseAnalytics;
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Collection is only ever switched on here; nothing in this activity switches it back off.
        firebaseAnalytics.setAnalyticsCollectionEnabled(true);


    }

    private void setupListeners() {

        // Check if ACCEPT button has been pressed
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An unticked box only shows a hint; it does not clear any consent saved earlier.
                if(consentCheckBox.isChecked()){
                    preferences.setConsent(true);
                }else {
                    Toast.makeText(ConsentActivity.this, getResources().getString(R.string.consent_check), Toast.LENGTH_LONG).show();
                }

                // Check consent
                if (preferences.isConsentGiven()){
                    enableAnalytics();
                    Intent switchActivityIntent = new Intent(ConsentActivity.this, MainActivity.class);
                    startActivity(switchActivityIntent);
                    finish();
                }

            }
        });

        // Check if CLOSE button has been pressed
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCloseDialog();
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call; the view ids below belong to
        // consent_activity.
        setContentView(R.layout.consent_activity);

        // Initialize shared preferences
        preferences = new GamePreferences(ConsentActivity.this);

        // Setup layout
        acceptButton = findViewById(R.id.bt_accept);
        cancelButton= findViewById(R.id.bt_cancel);
        consentCheckBox = findViewById(R.id.ch_consent);
        TextView consentTextView = findViewById(R.id.tv_consent);
        consentTextView.setMovementMethod(new ScrollingMovementMethod());
        // This replaces the ScrollingMovementMethod set just above; LinkMovementMethod extends it,
        // so the text still scrolls and its links also become clickable.
        consentTextView.setMovementMethod(new LinkMovementMethod());

        // Setup listeners
        setupListeners();

    }


    @Override
    protected void onDestroy() {
    	
        preferences = null;
        consentCheckBox = null;
        
        // Detaching the click listeners releases the anonymous listeners, which hold a reference
        // to this activity.
        if (cancelButton != null) {
            cancelButton.setOnClickListener(null);
            cancelButton = null;
        }
        
        if (acceptButton != null) {
            acceptButton.setOnClickListener(null);
            acceptButton = null;
        }
        
        super.onDestroy();
    }
}
