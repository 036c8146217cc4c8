package com.fenrania.eme_drill.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.fenrania.eme_drill.app.BaseApp;

/**
 * Base of the app's activities. The activity in front is kept in BaseApp.activity, which the
 * fragments read for their summaries and the dialogs use for their fragment manager.
 */
public class MyBaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before subclasses build their fragments in onCreate.
        BaseApp.activity = this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back to an activity makes it the front one again.
        BaseApp.activity = this;
    }
}
