/*
 * Login screen that checks only that username and password are filled, then passes them with the
 * responsable switch state to LoginManager and closes itself. Each start resets all app shared
 * preferences and shows a toast for the responsable-not-found or user-not-found flags carried in
 * by the intent. onBtnClicked branches on the clicked view's id, handling the sign-up and login
 * buttons.
 */
package com.dalrolix.burulogy.Login;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dalrolix.burulogy.Aplicacion;
import com.dalrolix.burulogy.MCrypt;
import com.dalrolix.burulogy.R;
import com.dalrolix.burulogy.SignUp.SignUpActivity;

public class Login extends AppCompatActivity {
    Button BtnLogin;
    EditText TxtUsername;
    EditText TxtPassword;
    TextView MainTitle;
    MCrypt mcrypt;
    Aplicacion app;
    Switch loginSwitch;
    String RESPONSABLE_NOT_FOUND = "RESPONSABLE_NOT_FOUND";
    boolean responsableNotFound = false;
    String USER_NOT_FOUND = "USER_NOT_FOUND";
    boolean appUserNotFound = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        app =(Aplicacion) getApplication();
        mcrypt=new MCrypt();
        setContentView(R.layout.activity_login);
        InitializeVariables();
        // Runs on every start of this screen, before the intent extras are read.
        app.ResetAllSharedPreferences();

        // The extra is read with a default of false, so a toast appears only when the flag is
        // present and true.
        if(getIntent().hasExtra(RESPONSABLE_NOT_FOUND)) {
            responsableNotFound = getIntent().getBooleanExtra(RESPONSABLE_NOT_FOUND, false);
            if(responsableNotFound){
                String message= getResources().getString(R.string.responsablenotfound);
                Toast.makeText(getApplicationContext(),message,Toast.LENGTH_SHORT).show();
            }
        }
        if(getIntent().hasExtra(USER_NOT_FOUND)) {
            appUserNotFound = getIntent().getBooleanExtra(USER_NOT_FOUND, false);
            if(appUserNotFound){
                String message= getResources().getString(R.string.usernotfound);
                Toast.makeText(getApplicationContext(),message,Toast.LENGTH_SHORT).show();
            }
        }

        TextView registrate = (TextView) findViewById(R.id.registrate);
        // Opens the external sign-up page through whichever app handles ACTION_VIEW for a web
        // address.
        registrate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://www.signup-portal.example/"));
                startActivity(intent);
            }
        });
    }


    public void InitializeVariables(){
        BtnLogin =(Button) findViewById(R.id.BtnLogin);
        TxtUsername =(EditText) findViewById(R.id.TxtUsername);
        TxtPassword =(EditText) findViewById(R.id.TxtPassword);
        MainTitle=(TextView)findViewById(R.id.LabelMainTitle);
        loginSwitch=(Switch)findViewById(R.id.loginSwitch);

        ///Creamos el Font a través de un objeto estático TypeFace
        ///Con este objeto, le asociamos al font el path que ahora tenemos en Asset
        Typeface miFont = Typeface.createFromAsset(getApplicationContext().getAssets(),"fonts/OCRAStd.otf");
        ///Se lo atribuimos al texto
        MainTitle.setTypeface(miFont);

        // Every start leaves the button enabled in the accent colour and the switch off, so the
        // default login is not as a responsable.
        BtnLogin.setEnabled(true);
        BtnLogin.setBackgroundResource(R.color.colorAccent);
        loginSwitch.setChecked(false);
    }

    public void onBtnClicked(View v){

        // Choosing sign-up opens SignUpActivity and closes this screen.
        if (v.getId() == R.id.BtnSignUp)
        {
            startActivity(new Intent(this, SignUpActivity.class));
            finish();
        }

        if(v.getId()==R.id.BtnLogin)
        {
            // Each empty field only gets a prompt hint. The two checks are independent, so a
            // single tap with both fields empty updates both hints.
            if ((TxtUsername.getText().toString() == null || TxtUsername.getText().toString().isEmpty()))
            {
                TxtUsername.setHint(getResources().getString(R.string.A_WriteUser));
                BtnLogin.setEnabled(true);
                BtnLogin.setBackgroundResource(R.color.colorAccent);
            }
            if ((TxtPassword.getText().toString() == null || TxtPassword.getText().toString().isEmpty()))
            {
                TxtPassword.setHint(getResources().getString(R.string.A_WritePassword));
                BtnLogin.setEnabled(true);
                BtnLogin.setBackgroundResource(R.color.colorAccent);
            }

            // Only when both fields have text is the button disabled and greyed, which blocks a
            // second tap before finish() runs.
            if ((TxtUsername.getText().toString() != null && !TxtUsername.getText().toString().isEmpty()) && (TxtPassword.getText().toString() != null && !TxtPassword.getText().toString().isEmpty())){
                BtnLogin.setEnabled(false);
                BtnLogin.setBackgroundResource(R.color.colorPrimaryLight);
                Log.d("appUsermierda00","user: " + TxtUsername.getText().toString());
                Intent nextActivity = new Intent(this, LoginManager.class);
                nextActivity.putExtra("isResponsable",loginSwitch.isChecked());
                nextActivity.putExtra("user",TxtUsername.getText().toString());
                // The password is passed through mcrypt.encryptPassword before going into the
                // extra, while the username is passed as typed.
                nextActivity.putExtra("password",mcrypt.encryptPassword(TxtPassword.getText().toString()));
                startActivity(nextActivity);
                // finish() removes Login from the back stack, so returning to it goes through a
                // new start and its preference reset.
                finish();
            }
        }
    }


}
