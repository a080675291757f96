/*
 * Shows the first-use help layout on a plain Activity, outside the app's base classes, and closes
 * when the close image is tapped.
 */
package com.ralvetra.app.park.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.ralvetra.app.park.R;

public class FirstHelpActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_first_help);
        findViewById(R.id.first_help_close_imageview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

}
