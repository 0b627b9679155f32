/*
 * Shows the stored responsable in a collapsing header above a grid of the companies linked to
 * them, read from the local SQLite store by the responsable's id. onCreate rebuilds the
 * responsable from a JSON entry in shared preferences, so that entry must be saved before this
 * activity starts. Card taps go through CompanyChooserAdapter to the app's user repository, while
 * GoToUserChooser carries a chosen company, with the responsable, on to UserChooser. The continue
 * button skips company choice and opens MainActivity. Back asks for confirmation, cancels the
 * app's pending async tasks, clears saved login keys and returns to Login.
 */
package com.dalrolix.burulogy.Login;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrolix.burulogy.Aplicacion;
import com.dalrolix.burulogy.BeansRepository.AppUserRepository;
import com.dalrolix.burulogy.Navigation.MainActivity;
import com.dalrolix.burulogy.R;
import com.dalrolix.burulogy.beans.AppUser;
import com.dalrolix.burulogy.beans.Company;
import com.dalrolix.burulogy.beans.Responsable;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.gson.Gson;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class CompanyChooser extends AppCompatActivity implements Animation.AnimationListener{
    private List<Company> companies;
    /**
     * Preference key written as true both in onCreate and when the session is closed from
     * onBackPressed.
     */
    String PREF_KEY_FIRST_DOWNLOAD = "PREF_KEY_FIRST_DOWNLOAD";
    Responsable responsable;

    /**
     * Public so CompanyChooserAdapter can reach app.appUserRepository through its reference to
     * this activity.
     */
    public Aplicacion app;

    TextView responsableSurname;
    TextView responsableName;
    de.hdodenhof.circleimageview.CircleImageView responsableCircleImageView;
    Button continueButton;

    Animation animationScaleUp;
    Animation animationScaleDown;

    //RecyclerView related variables
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;

    NestedScrollView llDescription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.companychooser_activity_scrolling);
        app= (Aplicacion) getApplicationContext();

        Toolbar toolbar = findViewById(R.id.companytoolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Gson gson=new Gson();
        SharedPreferences shared = getSharedPreferences(app.GetSharedPreferencesName(), Context.MODE_PRIVATE);
        // A saved "Responsable" entry is required: Gson turns the empty default string into null,
        // and the repository lookup below dereferences the result.
        responsable  =gson.fromJson(shared.getString("Responsable",""),Responsable.class);
        SharedPreferences.Editor editor = shared.edit();
        // apply() writes the flag in the background, so later reads in this process already see
        // true without waiting for the disk write.
        editor.putBoolean(PREF_KEY_FIRST_DOWNLOAD, true);
        editor.apply();

        companies = app.companyRepository.SelectCompanyListFromSQLiteByResponsableId(responsable.GetidResponsable());

        mRecyclerView = (RecyclerView) findViewById(R.id.recyclecompany);
        mRecyclerView.setHasFixedSize(true);

        // Column count comes from screen size and orientation: large screens get 4 columns in
        // landscape and 3 in portrait, smaller ones 3 and 2. A large-screen device held upright
        // therefore lands in the tablet branch and gets 3 columns.
        boolean tablet = CompanyChooser.isTablet(this);

        if(tablet) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                mRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
            } else {
                mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
            }
        }else {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
            } else {
                mRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
            }
        }
        mLayoutManager = new LinearLayoutManager(this);
        mAdapter = new CompanyChooserAdapter(companies,responsable,this);
        mRecyclerView.setAdapter(mAdapter);

        responsableName = (TextView) findViewById(R.id.responsablename);
        responsableSurname = (TextView) findViewById(R.id.responsablesurname);
        responsableCircleImageView = (de.hdodenhof.circleimageview.CircleImageView) findViewById(R.id.game_image);
        continueButton = (Button) findViewById(R.id.continueresponsable);
        animationScaleDown = AnimationUtils.loadAnimation(this, R.anim.scale_down);
        animationScaleUp = AnimationUtils.loadAnimation(this, R.anim.scale_up);

        responsableName.setText(responsable.GetResponsableName());
        responsableSurname.setText(responsable.GetNickname());
        // getIdentifier looks the photo up by drawable name and returns 0 when no drawable has
        // that name, which selects the default avatar.
        int imageResId = app.getResources().getIdentifier(responsable.GetResponsablePhoto(), "drawable", app.getPackageName());
        if(imageResId == 0)
            responsableCircleImageView.setImageResource(R.drawable.userflatcircle);
        else
            responsableCircleImageView.setImageDrawable(getResources().getDrawable(imageResId));

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(CompanyChooser.this, MainActivity.class);
                // Only the responsable is stored here; user and company are passed as null because
                // no company has been picked on this path. finish() keeps the chooser off the back
                // stack.
                StoreSharedPreferences(null,responsable,null);
                startActivity(i);
                finish();
            }
        });

        llDescription = (NestedScrollView)findViewById(R.id.llcompanyChooserScrolling);
        final CollapsingToolbarLayout collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.toolbar_layout);
        collapsingToolbar.setTitle("");
        AppBarLayout appBarLayout = (AppBarLayout)  findViewById(R.id.app_bar);
        // Offset runs from 0 when the bar is fully expanded to minus the total scroll range when
        // fully collapsed, so a zero sum means collapsed. With a range of 300, an offset of -300
        // sets the title and hides the avatar with the scale-down animation. The range is read
        // once, on the first callback, and cached. isShow makes the expand branch run once per
        // collapse instead of on every offset change.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            boolean isShow = false;
            int scrollRange = -1;
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                if (scrollRange + offset == 0) {
                    collapsingToolbar.setTitle("Selector de centros");
                    responsableCircleImageView.setVisibility(View.INVISIBLE);
                    responsableCircleImageView.startAnimation(animationScaleDown);
                    isShow = true;
                } else if(isShow) {
                    collapsingToolbar.setTitle(" ");
                    responsableCircleImageView.setVisibility(View.VISIBLE);
                    responsableCircleImageView.startAnimation(animationScaleUp);
                    isShow = false;
                }
            }
        });
    }
    /**
     * A null company shows a toast and leaves the user here. Otherwise company and responsable go
     * to UserChooser as JSON extras and are also saved to preferences. The activity is started
     * from the application context, which is why FLAG_ACTIVITY_NEW_TASK is set; finish() then
     * closes this chooser.
     */
    public void GoToUserChooser(Company company){
        if(company!=null){
            Log.i("companyTag: ",String.valueOf(company.GetidCompany()));
            Intent nextActivity = new Intent(app, UserChooser.class);
            nextActivity.putExtra("Company",new Gson().toJson(company));
            nextActivity.putExtra("Responsable",new Gson().toJson(responsable));
            StoreSharedPreferences(null,responsable,company);
            nextActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            app.startActivity(nextActivity);
            finish();

        }else
            Toast.makeText(app,"No se ha podido cargar la compañia seleccionada",Toast.LENGTH_SHORT).show();
    }
    /**
     * Delegates to Aplicacion; callers pass null for any of user, responsable or company not yet
     * chosen.
     */
    public void StoreSharedPreferences(AppUser appUser, Responsable responsable, Company company){
        app.StoreSharedPreferences(appUser, responsable, company);
    }

    /**
     * Masks the size bits of screenLayout, so both large and xlarge screens count as tablets and
     * normal or small ones do not.
     */
    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    @Override
    public void onBackPressed() {
        // The negative button has no listener and only dismisses the dialog, leaving the user on
        // this screen.
        new AlertDialog.Builder(this)
                .setTitle(R.string.close_session)
                .setMessage(R.string.really_close)
                .setIcon(R.mipmap.ic_error_outline_black_24dp)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // cancel(true) also lets a running task be interrupted. The list is
                        // cleared afterwards so cancelled tasks are not cancelled again later.
                        for (int i = 0; i < app.asyncTasksList.size(); i++) {
                            app.asyncTasksList.get(i).cancel(true);
                        }
                        app.asyncTasksList.clear();
                        Toast.makeText(getApplicationContext(), R.string.cancel_downloads, Toast.LENGTH_SHORT).show();
                        SharedPreferences shared = getSharedPreferences(app.GetSharedPreferencesName(), Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = shared.edit();
                        editor.putBoolean(PREF_KEY_FIRST_DOWNLOAD, true);
                        editor.apply();
                        // The "nick" and "contra" keys live in a separate "MisPreferencias" file,
                        // not in the app's main preferences, so they are removed from there.
                        SharedPreferences preferences = getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
                        preferences.edit().remove("nick").apply();
                        preferences.edit().remove("contra").apply();
                        // Login is started before finish(), so leaving this screen always lands on
                        // the login form.
                        Intent i=new Intent(CompanyChooser.this, Login.class);
                        startActivity(i);
                        finish();
                    }})
                .setNegativeButton(android.R.string.no, null).show();
    } @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The progress dialog is a static field on AppUserRepository, so it outlives this
        // activity. It is dismissed and set to null here so the field does not keep a dialog tied
        // to a destroyed window.
        if(AppUserRepository.progressDialog!=null) {
            AppUserRepository.progressDialog.dismiss();
            AppUserRepository.progressDialog=null;
        }
    }
}
