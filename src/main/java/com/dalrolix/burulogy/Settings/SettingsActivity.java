package com.dalrolix.burulogy.Settings;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dalrolix.burulogy.R;

/**
 * Settings screen opened from the main screen's menu and drawer. There is nothing to set yet.
 */
public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(R.string.settings_text);
        text.setPadding(48, 48, 48, 48);
        setContentView(text);
    }
}
