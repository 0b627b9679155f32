/*
 * Robolectric tests cover how SplashScreen routes a stored AppUser and how the login screen reacts
 * before anything is sent. storeAppUser writes the user as Gson JSON under the key AppUser in the
 * app's preference file. Each splash case then launches SplashScreen and reads the screen it
 * started through Screens. The login cases build the login activity on its own and click its
 * controls.
 */
package com.dalrolix.burulogy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.dalrolix.burulogy.Login.Login;
import com.dalrolix.burulogy.Login.LoginManager;
import com.dalrolix.burulogy.SignUp.SignUpActivity;
import com.dalrolix.burulogy.beans.AppUser;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The start: SplashScreen's routes, and the login screen before anything is sent. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * Cast to Aplicacion so the test can read the preference-file name the app uses.
     */
    private final Aplicacion app = (Aplicacion) RuntimeEnvironment.getApplication();

    private void storeAppUser(int activated, int expiration) {
        AppUser user = new AppUser();
        user.SetidAppUser(1);
        user.SetNickname("maria");
        // Stored already passed through MCrypt, the same string the splash must forward as the
        // password extra.
        user.SetAppPassword(new MCrypt().encryptPassword("pass1234"));
        user.SetActivated(activated);
        user.SetSubscriptionExpirationDate(expiration);
        // commit() writes synchronously, so the splash created right after sees the user.
        app.getSharedPreferences(app.GetSharedPreferencesName(), Context.MODE_PRIVATE).edit()
                .putString("AppUser", new Gson().toJson(user)).commit();
    }

    @Test
    public void withNothingStoredTheSplashOpensLogin() {
        Robolectric.buildActivity(SplashScreen.class).setup();
        Login login = Screens.follow(5000);
        // The title must not keep the default typeface, so the login layout set its own.
        assertNotEquals(Typeface.DEFAULT, ((TextView) login.findViewById(R.id.LabelMainTitle)).getTypeface());
        assertFalse(((Switch) login.findViewById(R.id.loginSwitch)).isChecked());
        assertTrue(login.findViewById(R.id.BtnLogin).isEnabled());
    }

    @Test
    public void aStoredActiveAppUserIsHandedToLoginManager() {
        storeAppUser(1, 0);
        Robolectric.buildActivity(SplashScreen.class).setup();
        Intent next = Screens.next(5000);
        assertEquals(LoginManager.class.getName(), next.getComponent().getClassName());
        assertEquals("maria", next.getStringExtra("user"));
        assertEquals(new MCrypt().encryptPassword("pass1234"), next.getStringExtra("password"));
        // The default here is true, so the assertion passes only if the splash put an explicit
        // false.
        assertFalse(next.getBooleanExtra("isResponsable", true));
    }

    @Test
    public void anExpiredOrInactiveAppUserReturnsToLoginAndIsForgotten() throws Exception {
        // Each pair is {Activated, SubscriptionExpirationDate}: an active user with a set
        // expiration, and an inactive user with 0; both must take the same route.
        int[][] cases = {{1, 20200101}, {0, 0}};
        for (int[] c : cases) {
            storeAppUser(c[0], c[1]);
            SharedPreferences saved = app.getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
            // Saved credentials under nick and contra that the splash is expected to clear.
            saved.edit().putString("nick", "ana").putString("contra", "x").commit();
            Robolectric.buildActivity(SplashScreen.class).setup();
            assertEquals(Login.class.getName(), Screens.next(5000).getComponent().getClassName());
            assertEquals("Usuario expirado, renueve su licencia en la web.", ShadowToast.getTextOfLatestToast());
            // Polled up to 100 times at 20 ms, about 2 s, because the removal is not assumed to
            // finish before the Login intent appears.
            for (int i = 0; i < 100 && saved.contains("nick"); i++) {
                Thread.sleep(20);
            }
            assertNull(saved.getString("nick", null));
            assertNull(saved.getString("contra", null));
        }
    }

    @Test
    public void anEmptyFieldShowsItsPromptAndNothingIsSent() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) login.findViewById(R.id.TxtUsername)).setText("maria");
        Button button = login.findViewById(R.id.BtnLogin);
        button.performClick();
        // The prompt shows as the password field's hint.
        assertEquals(login.getString(R.string.A_WritePassword),
                ((EditText) login.findViewById(R.id.TxtPassword)).getHint().toString());
        // The button stays enabled so the user can fill the field and retry.
        assertTrue(button.isEnabled());
        // Null from Screens within 300 means no screen was started, so the login attempt did not
        // move the app on.
        assertNull(Screens.next(300));
    }

    @Test
    public void signUpOpensItsScreenAndRegistrateOpensTheBrowser() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        login.findViewById(R.id.registrate).performClick();
        // registrate starts a browser view of the sign-up page, read straight from the shadow.
        Intent browser = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.signup-portal.example/", browser.getDataString());
        login.findViewById(R.id.BtnSignUp).performClick();
        assertEquals(SignUpActivity.class.getName(), Screens.next(1000).getComponent().getClassName());
    }
}
