package com.dalrolix.burulogy;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.AsyncTask;

import com.dalrolix.burulogy.BeansRepository.AppUserListHasAppUserRepository;
import com.dalrolix.burulogy.BeansRepository.AppUserListHasScheduleRepository;
import com.dalrolix.burulogy.BeansRepository.AppUserListRepository;
import com.dalrolix.burulogy.BeansRepository.AppUserRepository;
import com.dalrolix.burulogy.BeansRepository.CognitiveFunctionsRepository;
import com.dalrolix.burulogy.BeansRepository.CompanyRepository;
import com.dalrolix.burulogy.BeansRepository.CustomerRepository;
import com.dalrolix.burulogy.BeansRepository.GameHasCognitiveFunctionsRepository;
import com.dalrolix.burulogy.BeansRepository.GameRepository;
import com.dalrolix.burulogy.BeansRepository.GradleVersionRepository;
import com.dalrolix.burulogy.BeansRepository.LevelRepository;
import com.dalrolix.burulogy.BeansRepository.ResponsableHasAppUserRepository;
import com.dalrolix.burulogy.BeansRepository.ResponsableRepository;
import com.dalrolix.burulogy.BeansRepository.RoundRepository;
import com.dalrolix.burulogy.BeansRepository.ScheduleHasGameRepository;
import com.dalrolix.burulogy.BeansRepository.ScheduleRepository;
import com.dalrolix.burulogy.BeansRepository.UserHasGameRepository;
import com.dalrolix.burulogy.beans.AppUser;
import com.dalrolix.burulogy.beans.Company;
import com.dalrolix.burulogy.beans.Responsable;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The application object. It opens the local database, creates its tables, builds every
 * repository once and keeps the session (AppUser, Responsable, Company) in shared preferences.
 * Screens reach it by casting getApplication(), so the manifest must name it.
 */
public class Aplicacion extends Application {

    private static final String DATABASE_NAME = "burulogy.db";
    private static final int DATABASE_VERSION = 1;
    private static final String SHARED_PREFERENCES_NAME = "BurulogyPreferences";

    /**
     * Column order follows each repository's columns[] array, because Company, AppUser and
     * Schedule are also read with SELECT * by position.
     */
    private static final String[] CREATE_TABLES = {
            "CREATE TABLE Company (idCompany INTEGER PRIMARY KEY, CompanyName TEXT, ContactEmail TEXT, ContactPhone TEXT, ContactPersonName TEXT, CompanyPhoto TEXT)",
            "CREATE TABLE Company_has_Responsable (idCompany INTEGER NOT NULL, idResponsable INTEGER NOT NULL, PRIMARY KEY (idCompany, idResponsable))",
            "CREATE TABLE Responsable (idResponsable INTEGER PRIMARY KEY, ResponsableName TEXT, Nickname TEXT, ResponsableEmail TEXT, ResponsablePhone TEXT, AppPassword TEXT, ResponsablePhoto TEXT, Activated INTEGER)",
            "CREATE TABLE AppUser (idAppUser INTEGER PRIMARY KEY, Nickname TEXT, AppPassword TEXT, SubscriptionExpirationDate INTEGER, RegisterDate INTEGER, AppUserPhoto TEXT, Activated INTEGER)",
            "CREATE TABLE Customer (idCustomer INTEGER PRIMARY KEY, idCompany INTEGER, idAppUser INTEGER, Name TEXT, SurName TEXT, IdCardNumber TEXT, PostalAddress TEXT, PostalCode INTEGER, BirthDate INTEGER, Gender TEXT, Email TEXT, Phone1 TEXT, Phone2 TEXT, AditionalInformation TEXT, CivilState TEXT, Deterioration INTEGER, Schooling INTEGER)",
            "CREATE TABLE Responsable_has_AppUser (idResponsable INTEGER NOT NULL, idAppUser INTEGER NOT NULL, idCompany INTEGER, PRIMARY KEY (idResponsable, idAppUser))",
            // idRound is never written: InsertRound's returned row id becomes the round's id.
            "CREATE TABLE Round (idRound INTEGER PRIMARY KEY AUTOINCREMENT, idAppUser INTEGER, idLevel INTEGER, RoundStartDate TEXT, TimeSeg REAL, Hit INTEGER, isClue INTEGER)",
            // InsertGame replaces on conflict, which needs idGame to be the key.
            "CREATE TABLE Game (idGame INTEGER PRIMARY KEY, Name TEXT, GameDescription TEXT, GamePhoto TEXT, GameBackground TEXT, GameIcon TEXT, MinuteValuePercentage INTEGER)",
            "CREATE TABLE CognitiveFunctions (idCognitiveFunctions INTEGER PRIMARY KEY, Name TEXT, CognitiveFunctionsPhoto TEXT)",
            "CREATE TABLE GameHasCognitiveFunctions (idGame INTEGER NOT NULL, idCognitiveFunctions INTEGER NOT NULL, CognitiveFunctionValuePercentage INTEGER, PRIMARY KEY (idGame, idCognitiveFunctions))",
            "CREATE TABLE Level (idLevel INTEGER PRIMARY KEY, idGame INTEGER, LevelName TEXT, LevelNumber REAL, LevelUpRate REAL, LevelDownRate REAL, MaxClue INTEGER, MinRound INTEGER)",
            "CREATE TABLE UserHasGame (idAppUser INTEGER NOT NULL, idGame INTEGER NOT NULL, idLevel INTEGER, Visibility INTEGER, Favorite INTEGER, PRIMARY KEY (idAppUser, idGame))",
            // StartDate is yyyyMMdd text: the schedule SQL slices it with substr and compares it
            // with strftime text. InsertNewSchedule leaves idSchedule to the table.
            "CREATE TABLE Schedule (idSchedule INTEGER PRIMARY KEY, idResponsable INTEGER, StartDate TEXT, StartTime TEXT, Activated INTEGER, Visible INTEGER)",
            "CREATE TABLE Schedule_has_Game (idSchedule INTEGER NOT NULL, idGame INTEGER NOT NULL, Time INTEGER, PRIMARY KEY (idSchedule, idGame))",
            "CREATE TABLE AppUserList (idAppUserList INTEGER PRIMARY KEY, Name TEXT, idResponsable INTEGER, Comments TEXT, isPrivate INTEGER)",
            "CREATE TABLE AppUserList_has_AppUser (idAppUserList INTEGER NOT NULL, idAppUser INTEGER NOT NULL, PRIMARY KEY (idAppUserList, idAppUser))",
            "CREATE TABLE AppUserList_has_Schedule (idAppUserList INTEGER NOT NULL, idSchedule INTEGER NOT NULL, PRIMARY KEY (idAppUserList, idSchedule))"
    };

    private SQLiteDatabase db;

    public CompanyRepository companyRepository;
    public ResponsableRepository responsableRepository;
    public AppUserRepository appUserRepository;
    public CustomerRepository customerRepository;
    public ResponsableHasAppUserRepository responsableHasAppUser;
    public RoundRepository roundRepository;
    public GameRepository gameRepository;
    public CognitiveFunctionsRepository cognitiveFunctionsRepository;
    public GameHasCognitiveFunctionsRepository gameHasCognitiveFunctionsRepository;
    public LevelRepository levelRepository;
    public UserHasGameRepository userHasGameRepository;
    public ScheduleRepository scheduleRepository;
    public ScheduleHasGameRepository scheduleHasGameRepository;
    public AppUserListRepository appUserListRepository;
    public GradleVersionRepository gradleVersionRepository;

    /**
     * Every running network task, so that closing or changing the session can cancel them all.
     * Tasks are added from worker threads too, hence the synchronized list.
     */
    public List<AsyncTask> asyncTasksList = Collections.synchronizedList(new ArrayList<AsyncTask>());

    @Override
    public void onCreate() {
        super.onCreate();
        db = new DatabaseHelper(this).getWritableDatabase();

        companyRepository = new CompanyRepository(db);
        responsableRepository = new ResponsableRepository(db);
        appUserRepository = new AppUserRepository(db);
        customerRepository = new CustomerRepository(db);
        responsableHasAppUser = new ResponsableHasAppUserRepository(db);
        roundRepository = new RoundRepository(db);
        gameRepository = new GameRepository(db);
        cognitiveFunctionsRepository = new CognitiveFunctionsRepository(db);
        gameHasCognitiveFunctionsRepository = new GameHasCognitiveFunctionsRepository(db);
        levelRepository = new LevelRepository(db);
        userHasGameRepository = new UserHasGameRepository(db);
        scheduleRepository = new ScheduleRepository(db);
        scheduleHasGameRepository = new ScheduleHasGameRepository(db);
        appUserListRepository = new AppUserListRepository(db);
        // Kept in no field: their static methods only need the database their constructor sets.
        new AppUserListHasAppUserRepository(db);
        new AppUserListHasScheduleRepository(db);
        gradleVersionRepository = new GradleVersionRepository();
    }

    public String GetSharedPreferencesName() {
        return SHARED_PREFERENCES_NAME;
    }

    /**
     * Writes all three keys on every call. A null argument is stored as the JSON text "null",
     * which the readers take as nothing stored, so no earlier value survives it.
     */
    public void StoreSharedPreferences(AppUser appUser, Responsable responsable, Company company) {
        Gson gson = new Gson();
        getSharedPreferences(SHARED_PREFERENCES_NAME, MODE_PRIVATE).edit()
                .putString("AppUser", gson.toJson(appUser))
                .putString("Responsable", gson.toJson(responsable))
                .putString("Company", gson.toJson(company))
                .apply();
    }

    /**
     * Forgets the session. The saved Responsable credentials go too, because LoginManager prefers
     * them over the ones just typed on the login screen.
     */
    public void ResetAllSharedPreferences() {
        getSharedPreferences(SHARED_PREFERENCES_NAME, MODE_PRIVATE).edit()
                .remove("AppUser")
                .remove("Responsable")
                .remove("Company")
                .remove("Customer")
                .apply();
        getSharedPreferences("MisPreferencias", MODE_PRIVATE).edit()
                .remove("nick")
                .remove("contra")
                .apply();
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            for (String sql : CREATE_TABLES) {
                db.execSQL(sql);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
