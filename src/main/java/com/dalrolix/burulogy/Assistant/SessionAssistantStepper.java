/*
 * An empty AppCompatActivity that declares no members of its own.
 */
package com.dalrolix.burulogy.Assistant;

import androidx.appcompat.app.AppCompatActivity;

public class SessionAssistantStepper extends AppCompatActivity {
}
