/*
 * Runs both login paths, app user and responsable, from the Login form through LoginManager. Each
 * test checks the screen reached and what ended up in shared preferences, the customer repository,
 * or a toast. The backend is started once per class. The last test stops it to show that a repeat
 * login falls back to the local database, then restarts it.
 */
package com.dalrolix.burulogy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.Switch;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrolix.burulogy.Login.CompanyChooser;
import com.dalrolix.burulogy.Login.Login;
import com.dalrolix.burulogy.Login.UserChooser;
import com.dalrolix.burulogy.Navigation.MainActivity;
import com.dalrolix.burulogy.beans.AppUser;
import com.google.gson.Gson;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The two logins, end to end against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @BeforeClass
    public static void backend() {
        backend.Backend.start();
    }

    /** Types the credentials on the login screen, presses Login and follows LoginManager to the screen it opens. */
    static Intent login(boolean responsable, String user, String password) {
        // setup runs the full lifecycle so the form views exist before they are filled in.
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((Switch) login.findViewById(R.id.loginSwitch)).setChecked(responsable);
        ((EditText) login.findViewById(R.id.TxtUsername)).setText(user);
        ((EditText) login.findViewById(R.id.TxtPassword)).setText(password);
        login.findViewById(R.id.BtnLogin).performClick();
        // Screens.follow gets past LoginManager, and Screens.next returns the Intent of the screen
        // that follows. Callers can check its class or open it with Screens.open.
        Screens.follow(2000);
        return Screens.next(20000);
    }

    static void click(RecyclerView list, int position, int viewId) {
        // Measures and lays out the list in a 1000×2000 box so rows are bound. Without this,
        // findViewHolderForAdapterPosition finds no holder and the click throws.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(viewId).performClick();
    }

    private static SharedPreferences prefs() {
        Aplicacion app = (Aplicacion) RuntimeEnvironment.getApplication();
        // Opens the preferences file under the name Aplicacion reports, which is the file the
        // assertions read.
        return app.getSharedPreferences(app.GetSharedPreferencesName(), Context.MODE_PRIVATE);
    }

    @Test
    public void anAppUserReachesMainWithUserCompanyAndCustomerStored() throws Exception {
        Intent next = login(false, "maria", "pass1234");
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Company may be written after the Intent is returned. The loop polls up to 100 times at
        // 20 ms, about 2 s, while the value is still the "null" default.
        for (int i = 0; i < 100 && prefs().getString("Company", "null").equals("null"); i++) {
            Thread.sleep(20);
        }
        // AppUser is stored as Gson JSON, so reading it back with Gson gives the nickname.
        AppUser stored = new Gson().fromJson(prefs().getString("AppUser", ""), AppUser.class);
        assertEquals("maria", stored.GetNickname());
        assertTrue(prefs().getString("Company", "").contains("Residencia Los Robles"));
        Aplicacion app = (Aplicacion) RuntimeEnvironment.getApplication();
        // maria's customer must have id 101 in the customer repository.
        assertEquals(101, app.customerRepository.SelectCustomerByAppUser(stored).getIdCustomer());
    }

    @Test
    public void wrongPasswordsReturnToLoginWithTheirMessage() {
        Intent user = login(false, "maria", "wrong");
        assertEquals(Login.class.getName(), user.getComponent().getClassName());
        // Login shows the failure toast only once it is opened. User and responsable logins each
        // have their own message.
        Screens.open(user);
        assertEquals("Usuario no encontrado", ShadowToast.getTextOfLatestToast());
        Intent responsable = login(true, "ana", "wrong");
        Screens.open(responsable);
        assertEquals("Responsable no encontrado", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aResponsableNotActivatedReturnsToLoginWithAMessage() {
        // iker's password is correct but the account is not activated. The same message as for a
        // wrong password is expected.
        Intent next = login(true, "iker", "pass1234");
        assertEquals(Login.class.getName(), next.getComponent().getClassName());
        Screens.open(next);
        assertEquals("Responsable no encontrado", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aResponsableChoosesCompanyThenUserAndReachesMain() {
        Intent next = login(true, "ana", "pass1234");
        CompanyChooser companies = Screens.open(next);
        RecyclerView companyList = companies.findViewById(R.id.recyclecompany);
        // ana has two companies. Tapping the first card's rlcard leads to UserChooser, which must
        // list two users.
        assertEquals(2, companyList.getAdapter().getItemCount());
        click(companyList, 0, R.id.rlcard);
        UserChooser users = Screens.follow(20000);
        RecyclerView userList = users.findViewById(R.id.recycleuser);
        assertEquals(2, userList.getAdapter().getItemCount());
        click(userList, 0, R.id.rlcard);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the dialog after picking a user must lead to MainActivity and store a
        // Customer JSON containing idCustomer.
        assertEquals(MainActivity.class.getName(), Screens.next(2000).getComponent().getClassName());
        assertTrue(prefs().getString("Customer", "").contains("\"idCustomer\""));
    }

    @Test
    public void aSecondLoginWithTheBackendStoppedUsesTheLocalDatabase() {
        // The first login, with the backend up, stores jon locally. After the backend stops, the
        // second login must reach MainActivity from that local data.
        assertEquals(MainActivity.class.getName(), login(false, "jon", "pass1234").getComponent().getClassName());
        backend.Backend.stop();
        try {
            assertEquals(MainActivity.class.getName(), login(false, "jon", "pass1234").getComponent().getClassName());
        } finally {
            // Restarting in finally keeps the backend up for later tests, even if the assertion
            // fails.
            backend.Backend.start();
        }
    }
}
