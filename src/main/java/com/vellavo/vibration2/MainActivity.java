/*
 * Shows two buttons, and each one opens one of the two reading screens, Sixdots or Threedots,
 * through an explicit Intent.
 */
package com.vellavo.vibration2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

/**
 * Opened by InputActivity once the cells are stored; opens one of the two reading screens.
 */
public class MainActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before the lookups below, or findViewById has nothing to search
        // and returns null.
        setContentView(R.layout.main_activity);
        Button sixdotsButton = findViewById(R.id.sixdots_button);
        Button threedotsButton = findViewById(R.id.threedots_button);
        sixdotsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // v.getContext() is this activity, so the reading screen starts on top of it and
                // Back returns here.
                startActivity(new Intent(v.getContext(), Sixdots.class));
            }
        });
        threedotsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(v.getContext(), Threedots.class));
            }
        });
    }
}
