/*
 * Lets a responsable pick one of the customers of the company chosen earlier. It reads the
 * responsable and company stored as JSON in the application's preferences, loads the app users of
 * that company, keeps the customer found for each one, and shows those customers in a grid. A
 * floating search view replaces the adapter with the customers whose name or surname contains the
 * query. Choosing a card leads the adapter to GoToMain, which after confirmation stores the
 * customer and app user and opens the main screen. An empty result or the back button leads to the
 * company chooser instead.
 */
package com.dalrolix.burulogy.Login;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.dalrolix.burulogy.Aplicacion;
import com.dalrolix.burulogy.Navigation.MainActivity;
import com.dalrolix.burulogy.R;
import com.dalrolix.burulogy.beans.AppUser;
import com.dalrolix.burulogy.beans.Company;
import com.dalrolix.burulogy.beans.Customer;
import com.dalrolix.burulogy.beans.Responsable;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class UserChooser extends AppCompatActivity {
    Aplicacion app;
    FloatingActionButton mFab;
    FloatingSearchView floatingSearchView;
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    AppBarLayout appBarLayout;
    /**
     * Read from preferences in onCreate; the responsable is passed on when returning to the
     * company chooser.
     */
    private Responsable responsable;
    private Company company;
    /**
     * Full, unfiltered list that each search filters again from scratch.
     */
    private List<Customer> customers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.userchooser_activity_scrolling);
        app = (Aplicacion)getApplicationContext();
        Toolbar toolbar = findViewById(R.id.usertoolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Gson gson = new Gson();
        SharedPreferences prefs = getSharedPreferences(app.GetSharedPreferencesName(),MODE_PRIVATE);
        // A missing key gives the empty default, and Gson parses empty input as null.
        responsable = gson.fromJson(prefs.getString("Responsable", ""), Responsable.class);
        company = gson.fromJson(prefs.getString("Company", ""), Company.class);

        //Con la compania guardada en el sharedpreferences
        //Buscamos a todos los customers disponibles para esa compania
        customers = new ArrayList<>();
        //Aqui hemos cogido los appusers de la compania
        List<AppUser> appUsers = app.appUserRepository.SelectIdAppUsersByidCompany(company);
        for(int i=0;i<appUsers.size();i++){
            //Pillamos su customer
            Customer customer = app.customerRepository.SelectCustomerByAppUser(appUsers.get(i));
            // A customer whose id is 0 is treated as not found and left out.
            if(customer.getIdCustomer() != 0)customers.add(customer);
        }

        //Nos aseguramos que la lista no es null ni esta vacia
        if(customers != null && !customers.isEmpty()){
            mRecyclerView = (RecyclerView) findViewById(R.id.recycleuser);
            mRecyclerView.setHasFixedSize(true);
            //Tablet: 4 columnas en horizontal y 2 en vertical; movil: 2 en horizontal y 1 en vertical
            int columns = 1;
            // The column count depends on both the screen size class and the current orientation.
            if(isTablet(this)){
                if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                    columns = 4;
                else
                    columns = 2;
            }else{
                if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                    columns = 2;
            }
            // A grid layout manager is set; with one column the cards stack like a list.
            mRecyclerView.setLayoutManager(new GridLayoutManager(this,columns));
            mLayoutManager = new LinearLayoutManager(this);
            mAdapter = new UserChooserAdapter(customers,this);
            mRecyclerView.setAdapter(mAdapter);
        }else{
            //Si no hay lista le devolvemos al selector de compania
            ReturnToCompanyChooser();
        }

        appBarLayout = findViewById(R.id.app_bar);
        mFab = (FloatingActionButton) findViewById(R.id.fabuserchoosersearchview);
        // Expands the app bar and scrolls the content back to the top in a single tap.
        mFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appBarLayout.setExpanded(true);
                NestedScrollView nestedSV = findViewById(R.id.llUserChooserScrolling);
                nestedSV.fullScroll(ScrollView.FOCUS_UP);
            }
        });

        FloatingSearchView mSearchView = (FloatingSearchView) findViewById(R.id.floating_search_view);
        // Every text change builds a new adapter over a new filtered list, and the full customers
        // list is left untouched.
        mSearchView.setOnQueryChangeListener(new FloatingSearchView.OnQueryChangeListener() {
            @Override
            public void onSearchTextChanged(String oldQuery,String newQuery) {
                mAdapter = new UserChooserAdapter(FilterSearchViewResults(newQuery),UserChooser.this);
                mRecyclerView.setAdapter(mAdapter);
            }
        });
    }

    //Filtra los customers por nombre o apellido
    public List<Customer> FilterSearchViewResults(String value){
        // The match is a case-insensitive substring. An empty query matches every customer,
        // because every string contains "". The else-if adds a customer only once when both name
        // and surname match; for example, the query "an" against name "Ana" adds her on the name
        // check alone.
        List<Customer> filterCustomer = new ArrayList<>();
        for(int i=0;i<customers.size();i++) {
            if(customers.get(i).getName().toLowerCase().contains(value.toLowerCase())){
                filterCustomer.add(customers.get(i));
            }else if(customers.get(i).getSurName().toLowerCase().contains(value.toLowerCase())) {
                filterCustomer.add(customers.get(i));
            }
        }
        return filterCustomer;
    }

    //Devuelve el control a la pantalla de company
    private void ReturnToCompanyChooser(){
        Intent intent = new Intent(this, CompanyChooser.class);
        // Stores the responsable with a null app user and null company before leaving.
        StoreSharedPreferences(null,responsable,null);
        startActivity(intent);
        finish();
    }

    public static boolean isTablet(Context context) {
        // Masks the screen size bits; the large and xlarge size classes count as a tablet.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public void StoreSharedPreferences(AppUser user,Responsable responsable1,Company company1){
        app.StoreSharedPreferences(user,responsable1,company1);
    }

    public void GoToMain(AppUser actAppUser,final Customer customer){
        // Nothing is stored until the positive button is pressed; the negative button has no
        // listener, so it only closes the dialog.
        new AlertDialog.Builder(this)
                .setTitle(R.string.start_session)
                .setMessage(R.string.star_session_responsable_text)
                .setIcon(R.mipmap.ic_error_outline_black_24dp)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(UserChooser.this, MainActivity.class);
                        SharedPreferences prefs = getSharedPreferences(app.GetSharedPreferencesName(),MODE_PRIVATE);
                        Gson gson = new Gson();
                        // The customer is saved as JSON under "Customer" in the same preferences
                        // file that onCreate reads.
                        String json = gson.toJson(customer);
                        prefs.edit().putString("Customer",json).apply();
                        // Stores the chosen app user together with the company loaded in onCreate.
                        StoreSharedPreferences(actAppUser,null,company);
                        startActivity(intent);
                        finish();
                    }
                })
                .setNegativeButton(android.R.string.no, null).show();
    }

    @Override
    public void onBackPressed() {
        // Opens the company chooser without any flags and finishes this activity.
        Intent intent = new Intent(this, CompanyChooser.class);
        startActivity(intent);
        finish();
    }
}
