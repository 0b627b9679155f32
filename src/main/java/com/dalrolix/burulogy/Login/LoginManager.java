/*
 * Performs the login step without user interaction. It takes credentials from a responsable's
 * saved preferences or, failing that, from the launching intent, then starts the online login
 * through the repositories held by the application object, passing this activity along. Local
 * database lookups run one at a time on a single background executor, and their results are posted
 * back to the main thread. From there the activity opens the company chooser for a responsable,
 * opens the main screen for an app user, or returns to Login with a boolean error extra. The
 * fields user, password, isResponsable and company are shared state that every later step reads.
 */
package com.dalrolix.burulogy.Login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.dalrolix.burulogy.Aplicacion;
import com.dalrolix.burulogy.Navigation.MainActivity;
import com.dalrolix.burulogy.R;
import com.dalrolix.burulogy.beans.AppUser;
import com.dalrolix.burulogy.beans.Company;
import com.dalrolix.burulogy.beans.Responsable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LoginManager extends Activity {

    private static final String TAG = "LoginManager";
    /**
     * Private preferences file and keys where a responsable's nick and password are written by
     * GoToCompanySelector; extractCredentials reads them before anything else.
     */
    private static final String PREFS_NAME = "MisPreferencias";
    private static final String KEY_NICK = "nick";
    private static final String KEY_CONTRA = "contra";

    /**
     * Set to true in the application's own preferences file just before leaving for either the
     * company chooser or the main screen.
     */
    public static final String PREF_KEY_FIRST_DOWNLOAD = "PREF_KEY_FIRST_DOWNLOAD";

    public Aplicacion app;

    /**
     * Intent extra keys; extractCredentials only uses the intent when all three are present.
     */
    String ISRESPONSABLE_KEY = "isResponsable";
    String USER_KEY = "user";
    String PASSWORD_KEY = "password";

    /**
     * Filled by extractCredentials and read by every online, offline and download path; no path
     * runs until onCreate has filled them.
     */
    boolean isResponsable = false;
    String user = null;
    String password = null;
    /**
     * Stays null unless setCompanyforAppUser is called, and in that case null is what
     * StoreSharedPreferences receives.
     */
    Company company = null;

    private SharedPreferences prefs;
    /**
     * A single thread runs the database reads and preference writes one at a time, in the order
     * they were submitted.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Bound to the main looper so that results from the executor can touch the UI and start
     * activities.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Recoge los parametros recibidos por el intent
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_manager);
        app = (Aplicacion) getApplication();

        // Must be assigned before extractCredentials, which reads this file first.
        prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        if (!extractCredentials()) {
            // Returning here means no login is attempted with null credentials.
            goBackToLoginWithError("MISSING_CREDENTIALS");
            return;
        }

        LoadWithInternetConnection();
    }

    /**
     * Extrae las credenciales de usuario de las preferencias guardadas o del intent.
     * Usa `null` como valor por defecto, no "empty".
     */
    private boolean extractCredentials() {
        // Primero intentamos recuperar las preferencias compartidas (login offline persistente)
        String savedUser = prefs.getString(KEY_NICK, null);
        // Saved credentials take precedence over the intent, and they are always treated as a
        // responsable's, because only GoToCompanySelector writes them in this class.
        if (savedUser != null) {
            // Tenemos credenciales guardadas, usamos esas (el usuario viene de responsable)
            isResponsable = true;
            user = savedUser;
            password = prefs.getString(KEY_CONTRA, null);
            // A saved nick without a saved password fails here without falling back to the intent,
            // which leads to MISSING_CREDENTIALS.
            return user != null && password != null;
        }

        // Si no hay preferencias guardadas, revisamos los extras del intent
        Intent intent = getIntent();
        if (intent == null) return false;

        // A partial set of extras, for example user and password without the flag, is logged and
        // rejected.
        if (intent.hasExtra(ISRESPONSABLE_KEY)
                && intent.hasExtra(USER_KEY)
                && intent.hasExtra(PASSWORD_KEY)) {
            isResponsable = intent.getBooleanExtra(ISRESPONSABLE_KEY, false);
            user = intent.getStringExtra(USER_KEY);
            password = intent.getStringExtra(PASSWORD_KEY);
            // The extras can be present but hold null, which still counts as missing.
            return user != null && password != null;
        }

        Log.e(TAG, "Missing required extras in Intent");
        return false;
    }

    /**
     * Intenta iniciar sesión con conexión a Internet a través de RunConnection.
     */
    public void LoadWithInternetConnection() {
        // The role decides which repository is called; only the app user variant also receives the
        // application object.
        if (isResponsable) {
            app.responsableRepository.RunConnectionResponsable(user, password, this);
        } else {
            app.appUserRepository.RunConnectionAppuser(app, user, password, this);
        }
    }

    /**
     * Intenta autenticar usando SQLite sin conexión a Internet.
     */
    public void LoadWithoutInternetConnection() {
        // Uses the same role dispatch as the online path, but queries the local database off the
        // main thread.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (isResponsable) {
                    sqliteConnResponsableInternal();
                } else {
                    sqliteConnAppUserInternal();
                }
            }
        });
    }

    /**
     * Llama al login offline de AppUser desde hilo secundario.
     */
    public void SQLiteConnAppUser() {
        // Skips the role check and always takes the app user path, whatever isResponsable holds.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                sqliteConnAppUserInternal();
            }
        });
    }

    /**
     * Llama al login offline de Responsable desde hilo secundario.
     */
    public void SQLiteConnResponsable() {
        // Skips the role check and always takes the responsable path.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                sqliteConnResponsableInternal();
            }
        });
    }

    /**
     * Consulta la BD local de Responsable en hilo secundario y transfiere el resultado al hilo principal.
     */
    private void sqliteConnResponsableInternal() {
        // Runs on the executor thread; the lookup matches both nick and password.
        Responsable responsable = app.responsableRepository
                .SelectIdResponsableFromDBByNickName(user, password);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The activity may have finished while the query ran, and navigating from a
                // finishing activity is skipped.
                if (isFinishing()) return;
                // An id of -1 or 0 means no match.
                if (responsable == null || responsable.GetidResponsable() == -1 || responsable.GetidResponsable() == 0) {
                    goBackToLoginWithError("RESPONSABLE_NOT_FOUND");
                    return;
                }
                if (responsable.GetActivated() == 1) {
                    GoToCompanySelector(responsable);
                } else {
                    // An inactive responsable gets the same error key as a missing one, so Login
                    // sees no difference between them.
                    goBackToLoginWithError("RESPONSABLE_NOT_FOUND");
                }
            }
        });
    }

    /**
     * Consulta la BD local de AppUser en hilo secundario y transfiere el resultado al hilo principal.
     */
    private void sqliteConnAppUserInternal() {
        AppUser appUser = app.appUserRepository
                .SelectIdAppUserFromDBByNickName(user, password);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) return;
                // Any id of zero or below counts as no match.
                if (appUser == null || appUser.GetidAppUser() <= 0) {
                    goBackToLoginWithError("USER_NOT_FOUND");
                    return;
                }
                // The yyyyMMdd integer puts year, month and day in fixed width with the most
                // significant part first, so numeric order is the same as calendar order.
                int currentDate = getTodayAsInt();
                // Access needs activated == 1 and an expiration of today or later; an expiration
                // of 0 is accepted as never expiring.
                if (appUser.GetActivated() == 1 &&
                        (appUser.GetSubscriptionExpirationDate() >= currentDate || appUser.GetSubscriptionExpirationDate() == 0)) {
                    GoToMainActivity(appUser);
                } else {
                    goBackToLoginWithError("USER_NOT_FOUND");
                }
            }
        });
    }

    /**
     * Descarga las compañías asignadas al responsable desde el servidor.
     */
    public void DownloadCompanies(final ProgressDialog progressDialog) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Reads the responsable again from the local database using the stored user and
                // password, rather than taking one from the caller.
                final Responsable responsable = app.responsableRepository
                        .SelectIdResponsableFromDBByNickName(user, password);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing()) return;
                        if (responsable == null || responsable.GetidResponsable() <= 0) {
                            goBackToLoginWithError("RESPONSABLE_NOT_FOUND");
                            return;
                        }
                        if (responsable.GetActivated() == 1) {
                            // Runs on the main thread after the checks, and the caller's progress
                            // dialog is passed through unchanged.
                            app.companyRepository.RunConnectionCompany(progressDialog, responsable, LoginManager.this);
                        } else {
                            goBackToLoginWithError("RESPONSABLE_NOT_FOUND");
                        }
                    }
                });
            }
        });
    }

    /**
     * Descarga la relación responsable-appUser (responsable ha iniciado sesión).
     */
    public void DownloadResponsableHasAppUser(ProgressDialog progressDialog, Responsable responsable) {
        // Checks on the caller's thread without using the executor, and activation must be exactly
        // 1.
        if (responsable == null || responsable.GetidResponsable() <= 0 || responsable.GetActivated() != 1) {
            goBackToLoginWithError("RESPONSABLE_NOT_FOUND");
            return;
        }
        app.responsableHasAppUser.RunConnectionResponsableHasAppUser(progressDialog, responsable, this);
    }

    /**
     * Descarga la relación responsable-appUser (usuario individual ha iniciado sesión).
     */
    public void DownloadResponsableHasAppUser(ProgressDialog progressDialog, AppUser appUser) {
        // Same checks as the responsable overload, but a failure goes back with USER_NOT_FOUND.
        if (appUser == null || appUser.GetidAppUser() <= 0 || appUser.GetActivated() != 1) {
            goBackToLoginWithError("USER_NOT_FOUND");
            return;
        }
        app.responsableHasAppUser.RunConnectionResponsableHasAppUser(progressDialog, appUser, this);
    }

    /**
     * Navega al selector de compañía (para responsables).
     */
    private void GoToCompanySelector(final Responsable responsable) {
        SharedPreferences mprefs = getSharedPreferences(app.GetSharedPreferencesName(), MODE_PRIVATE);
        // apply() writes the flag asynchronously, so navigation does not wait for the disk.
        mprefs.edit().putBoolean(PREF_KEY_FIRST_DOWNLOAD, true).apply();

        // The preference writes are queued and navigation happens at once; shutdown in onDestroy
        // still lets an already queued task run.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Saves whatever company holds when the task runs, which is null unless
                // setCompanyforAppUser was called earlier.
                StoreSharedPreferences(null, responsable, company);
                // Saving nick and password makes the next launch take the saved-credentials branch
                // of extractCredentials.
                prefs.edit()
                        .putString(KEY_NICK, responsable.GetNickname())
                        .putString(KEY_CONTRA, responsable.GetAppPassword())
                        .apply();
            }
        });
        Intent intent = new Intent(LoginManager.this, CompanyChooser.class);
        // Clearing the task leaves the chooser as the only activity, so back does not return to
        // the login screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Navega directamente a la actividad principal (para usuarios individuales).
     */
    private void GoToMainActivity(final AppUser appUser) {
        SharedPreferences mprefs = getSharedPreferences(app.GetSharedPreferencesName(), MODE_PRIVATE);
        mprefs.edit().putBoolean(PREF_KEY_FIRST_DOWNLOAD, true).apply();

        // Unlike the responsable path, nick and password are not saved, so later launches need the
        // intent extras again.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                StoreSharedPreferences(appUser, null, company);
            }
        });
        Intent intent = new Intent(LoginManager.this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Regresa al login pasando los extras de error indicados.
     */
    private void GoBackToLogin(List<String> extras_keys, List<Boolean> extras_values) {
        Intent intent = new Intent(LoginManager.this, Login.class);
        // Keys and values are paired by index, so values must hold at least as many entries as
        // keys.
        for (int i = 0; i < extras_keys.size(); i++) {
            intent.putExtra(extras_keys.get(i), extras_values.get(i));
        }
        // If Login is already in the back stack, it is brought forward and every activity above it
        // is removed.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Regresa al login con un error específico.
     */
    private void goBackToLoginWithError(String errorKey) {
        // Builds a single extra; for example, "USER_NOT_FOUND" arrives at Login as the boolean
        // extra USER_NOT_FOUND=true.
        List<String> keys = new ArrayList<>();
        List<Boolean> values = new ArrayList<>();
        keys.add(errorKey);
        values.add(true);
        GoBackToLogin(keys, values);
    }

    /**
     * Devuelve la fecha de hoy como entero YYYYMMDD.
     */
    private int getTodayAsInt() {
        // Locale.US keeps the digits ASCII so that parseInt works on any device locale; the day
        // follows the default time zone.
        return Integer.parseInt(new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()));
    }

    // ============================================================
    // ====== Métodos auxiliares ==================================
    // ============================================================

    public void StoreSharedPreferences(AppUser appUser, Responsable responsable, Company company) {
        // In this class it is called from executor tasks, so the delegate runs off the main
        // thread.
        app.StoreSharedPreferences(appUser, responsable, company);
    }

    /**
     * Must be called before GoToCompanySelector or GoToMainActivity queues its task for the
     * company to be stored.
     */
    public void setCompanyforAppUser(Company compani) {
        company = compani;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // shutdown() lets tasks already queued finish and refuses new ones.
        if (executor != null) executor.shutdown();
    }
}
