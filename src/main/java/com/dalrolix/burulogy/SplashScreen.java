package com.dalrolix.burulogy;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrolix.burulogy.Login.Login;
import com.dalrolix.burulogy.Login.LoginManager;
import com.dalrolix.burulogy.beans.AppUser;
import com.dalrolix.burulogy.beans.Company;
import com.dalrolix.burulogy.beans.Responsable;
import com.google.gson.Gson;

import java.util.Calendar;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Launcher screen that picks the next screen from the AppUser and Responsable JSON stored in
 * shared preferences, and stays visible for at least MIN_SPLASH_TIME milliseconds.
 */
public class SplashScreen extends Activity {

    String user;
    String password;
    Aplicacion app;
    
    // Tiempo mínimo de splash en milisegundos
    private static final int MIN_SPLASH_TIME = 500;
    /**
     * A single thread runs the navigation work and the later preference cleanup one after another,
     * in the order they are submitted.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Bound to the main looper so that navigate() and the startActivity call inside it run on the
     * UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private long startTime;
    
    // Constantes de preferencias compartidas
    public static final String PREF_KEY_FIRST_START = "PREF_KEY_FIRST_START";
    public static final String PREF_KEY_FIRST_DOWNLOAD = "PREF_KEY_FIRST_DOWNLOAD";
    public static final int REQUEST_CODE_INTRO = 1;
    
    // Resultado empaquetado: intent + datos adicionales
    private static class NavigationResult {
        Intent targetIntent;
        /**
         * Set only on the valid AppUser path, so that navigate() stores the user again.
         */
        AppUser appUser;
        /**
         * Set together with clearPrefs, and only when the AppUser is inactive or expired.
         */
        boolean showExpiredToast;
        boolean clearPrefs;
        
        NavigationResult(Intent intent) {
            this.targetIntent = intent;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        
        // Recorded before the layout is inflated, so inflation time counts toward the minimum
        // splash time.
        startTime = System.currentTimeMillis();
        app = ((Aplicacion)getApplication());

        // requestWindowFeature must run before setContentView, or Android throws because content
        // has already been added.
        this.requestWindowFeature( Window.FEATURE_NO_TITLE );
        this.getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN );
        
        setContentView(R.layout.splash);

        final TextView mContentView = (TextView) findViewById(R.id.fullscreen_content);
        // LOGO
        ImageView logoStart = (ImageView) findViewById(R.id.startImage);
        Animation myFadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        logoStart.startAnimation(myFadeInAnimation);
        mContentView.setTypeface(Typeface.createFromAsset(getApplicationContext().getAssets(),"fonts/OCRAStd.otf"));
        
        // ===== PROCESAMIENTO ASINCRONO DE NAVEGACIÓN =====
        // Ejecutar trabajo pesado en background thread
        processNavigationAsync();
    }
    
    /**
     * Procesa la navegación de forma asíncrona para evitar bloquear el hilo principal.
     * Realiza: lectura de SharedPreferences, parsing de JSON, validación de suscripción.
     * Garantiza tiempo mínimo de splash.
     */
    private void processNavigationAsync() {
        // determineNavigation runs off the main thread. Its result goes back to the UI thread
        // through mainHandler.
        executor.execute(() -> {
            // Trabajo pesado en background thread
            NavigationResult result = determineNavigation();
            
            // Calcular tiempo restante para mostrar splash (mínimo MIN_SPLASH_TIME)
            long elapsed = System.currentTimeMillis() - startTime;
            // If the work took 120 ms, the wait is 500 - 120 = 380 ms. If it took 700 ms, max()
            // clamps the wait to 0 and navigation happens at once.
            long remaining = Math.max(0, MIN_SPLASH_TIME - elapsed);
            
            // Después del tiempo mínimo, navegar en main thread
            mainHandler.postDelayed(() -> {
                navigate(result);
            }, remaining);
        });
    }
    
    /**
     * Determina el destino de navegación en background thread.
     * Toda la lógica de leer SharedPreferences y parsear JSON.
     */
    private NavigationResult determineNavigation() {
        Gson gson = new Gson();
        SharedPreferences preferences = getSharedPreferences(app.GetSharedPreferencesName(), MODE_PRIVATE);
        
        // A missing key comes back as "", which is treated the same as no stored user.
        String jsonAppUser = preferences.getString(("AppUser"), "");
        String jsonResponsable = preferences.getString(("Responsable"), "");
        
        AppUser appUser = null;
        Responsable responsable = null;
        
        // A parse failure is logged and leaves the object null, so corrupt JSON ends on the Login
        // screen instead of crashing.
        try {
            if (jsonAppUser != null && !jsonAppUser.isEmpty()) {
                appUser = gson.fromJson(jsonAppUser, AppUser.class);
            }
        } catch (Exception e) {
            Log.e("SplashScreen", "Error parsing AppUser", e);
        }
        
        try {
            if (jsonResponsable != null && !jsonResponsable.isEmpty()) {
                responsable = gson.fromJson(jsonResponsable, Responsable.class);
            }
        } catch (Exception e) {
            Log.e("SplashScreen", "Error parsing Responsable", e);
        }
        
        // Calcular fecha de hoy
        Calendar c = Calendar.getInstance();
        int day = c.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH is zero-based, hence the +1.
        int month = c.get(Calendar.MONTH) + 1;
        int year = c.get(Calendar.YEAR);
        // Packs the date as a yyyymmdd integer so it can be compared numerically. Day 5 of month 3
        // gives year*10000 + 305.
        int dateToday = day + month * 100 + year * 10000;
        
        // Lógica de navegación con resultado empaquetado
        if (responsable == null && appUser == null) {
            return new NavigationResult(new Intent(this, Login.class));
        } else {
            // When both objects are stored, Responsable takes precedence and the AppUser is
            // ignored.
            if (responsable != null) {
                // Si EL RESPONSABLE NO esta actiVO, mostrar pantalla para introducir user y pass
                if (responsable.GetActivated() != 1) {
                    // Any activation value other than 1 counts as inactive.
                    return new NavigationResult(new Intent(this, Login.class));
                } else {
                    // The Responsable path passes no extras to LoginManager.
                    return new NavigationResult(new Intent(this, LoginManager.class));
                }
            } else {
                // Copied into fields so the values can be passed as intent extras below.
                this.user = appUser.GetNickname();
                this.password = appUser.GetAppPassword();
                
                Log.d("SplashScreen", "appUser.GetNickname(): " + appUser.GetNickname());
                Log.d("SplashScreen", "appUser.GetSubscriptionExpirationDate(): " + appUser.GetSubscriptionExpirationDate());
                
                // SUBSCRIPTION EXPIRED
                if ((appUser.GetActivated() != 1) || ((appUser.GetSubscriptionExpirationDate() < dateToday) && (appUser.GetSubscriptionExpirationDate() != 0))) {
                    // An expiration date of 0 means no expiry. Only a nonzero date strictly before
                    // today expires the user, so the expiry day itself is still valid.
                    NavigationResult result = new NavigationResult(new Intent(this, Login.class));
                    result.showExpiredToast = true;
                    result.clearPrefs = true;
                    return result;
                } else {
                    NavigationResult result = new NavigationResult(new Intent(this, LoginManager.class));
                    result.targetIntent.putExtra("isResponsable", false);
                    result.targetIntent.putExtra("user", user);
                    result.targetIntent.putExtra("password", password);
                    // Returned so that navigate() stores the AppUser again on the main thread.
                    result.appUser = appUser;
                    return result;
                }
            }
        }
    }
    
    /**
     * Ejecuta la navegación en el main thread con todos los efectos secundarios.
     */
    private void navigate(NavigationResult result) {
        // The delayed post can fire after the user has left the screen. In that case nothing is
        // stored and no activity is launched.
        if (isFinishing()) {
            return; // Activity ya está terminando
        }
        
        // Guardar preferencias si hay AppUser
        if (result.appUser != null) {
            // Only the AppUser is passed. Responsable and Company are passed as null.
            StoreSharedPreferences(result.appUser, null, null);
        }
        
        // Mostrar toast si está expirado
        if (result.showExpiredToast) {
            Toast.makeText(this, "Usuario expirado, renueve su licencia en la web.", Toast.LENGTH_SHORT).show();
        }
        
        // Limpiar preferencias si es necesario
        if (result.clearPrefs) {
            // Ejecutar limpieza en background para no bloquear
            executor.execute(() -> {
                SharedPreferences preferences = getSharedPreferences(app.GetSharedPreferencesName(), MODE_PRIVATE);
                // Sets the first-download flag back to true. apply() only queues the disk write.
                preferences.edit().putBoolean(PREF_KEY_FIRST_DOWNLOAD, true).apply(); // apply() es async
                
                SharedPreferences mDatosEmpresa = getSharedPreferences("MisPreferencias", MODE_PRIVATE);
                // Removes the stored nick and contra from the separate "MisPreferencias" file.
                mDatosEmpresa.edit().remove("nick").remove("contra").apply();
            });
        }
        
        // Iniciar la siguiente actividad
        startActivity(result.targetIntent);
        // Finishes the splash so that Back from the next screen does not return to it.
        finish();
    }

    /**
     * Delegates the store to Aplicacion.
     */
    public void StoreSharedPreferences(AppUser appUser, Responsable responsable, Company company){
        app.StoreSharedPreferences(appUser,responsable, company);
    }
    
    @Override
    protected void onDestroy() {
        // shutdown() rejects new tasks but lets tasks already queued finish, including a cleanup
        // submitted just before finish().
        super.onDestroy();
        // Shutdown del executor para evitar leaks
        executor.shutdown();
    }
}
