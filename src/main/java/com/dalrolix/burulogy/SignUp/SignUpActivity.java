package com.dalrolix.burulogy.SignUp;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dalrolix.burulogy.R;

/**
 * Sign-up screen opened from the login screen. Accounts are created on the web, so it only says
 * so.
 */
public class SignUpActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(R.string.signup_text);
        text.setPadding(48, 48, 48, 48);
        setContentView(text);
    }
}
