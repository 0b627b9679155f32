/*
 * Stores companies, and the customer tied to an app user, in local SQLite, and syncs them from a
 * server over form-encoded POST requests. The RunConnectionCompany overloads send the work to a
 * two-thread pool. There, a fetch method posts an id, reads the reply as text and parses a JSON
 * array, and the results are upserted with UpdateCompany or updateCustomer. After that, the
 * continuation goes back through a main-looper handler, which updates the progress dialog and
 * calls into LoginManager for the next download step. The local select methods rebuild Company
 * objects by column position through cursorToCompany, and shutdown stops the pool.
 */
package com.dalrolix.burulogy.BeansRepository;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.dalrolix.burulogy.Login.LoginManager;
import com.dalrolix.burulogy.beans.AppUser;
import com.dalrolix.burulogy.beans.Company;
import com.dalrolix.burulogy.beans.Customer;
import com.dalrolix.burulogy.beans.Responsable;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompanyRepository {

    private static final String TAG = "CompanyRepository";
    /**
     * Both timeouts are in milliseconds: 10 s to connect and 15 s to wait for data.
     */
    private static final int CONNECT_TIMEOUT = 10000;
    private static final int READ_TIMEOUT = 15000;

    private static final String BASE_URL = "https://www.app-backend.example/Php/Login/";

    private final SQLiteDatabase db;
    /**
     * Network fetches and the database upserts that follow them run on this pool, never on the UI
     * thread.
     */
    private final ExecutorService executor;
    /**
     * Bound to the main looper so that progress updates and LoginManager callbacks run on the UI
     * thread.
     */
    private final Handler mainHandler;

    // Table constants
    public static final String TABLE_NAME = "Company";
    public static final String COLUMN_NAME_COMPANY_ID     = "idCompany";
    public static final String COLUMN_NAME_COMPANY_NAME    = "CompanyName";
    public static final String COLUMN_NAME_CONTACT_EMAIL   = "ContactEmail";
    public static final String COLUMN_NAME_CONTACT_PHONE   = "ContactPhone";
    public static final String COLUMN_NAME_CONTACT_PERSON_NAME = "ContactPersonName";
    public static final String COLUMN_NAME_COMPANY_PHOTO    = "CompanyPhoto";

    String[] columns = {COLUMN_NAME_COMPANY_ID,
            COLUMN_NAME_COMPANY_NAME,
            COLUMN_NAME_CONTACT_EMAIL,
            COLUMN_NAME_CONTACT_PHONE,
            COLUMN_NAME_CONTACT_PERSON_NAME,
            COLUMN_NAME_COMPANY_PHOTO};

//-------------------
// Constructor
//-------------------

    public CompanyRepository(SQLiteDatabase db) {
        this.db = db;
        // Two workers let two RunConnectionCompany calls run at the same time; any further calls
        // queue up.
        this.executor = Executors.newFixedThreadPool(2);
        this.mainHandler = new Handler(Looper.getMainLooper());
    }


    //-------------------
    // CRUD Operations
    //-------------------

    public long InsertCompany(Company company) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_COMPANY_ID, company.GetidCompany());
        values.put(COLUMN_NAME_COMPANY_NAME, company.GetCompanyName());
        values.put(COLUMN_NAME_CONTACT_EMAIL, company.GetContactEmail());
        values.put(COLUMN_NAME_CONTACT_PHONE, company.GetContactPhone());
        values.put(COLUMN_NAME_CONTACT_PERSON_NAME, company.GetContactPersonName());
        values.put(COLUMN_NAME_COMPANY_PHOTO, company.GetCompanyPhoto());

        // Returns the new row id, or -1 if SQLite rejects the row, for example on a duplicate
        // primary key.
        return db.insert(TABLE_NAME, null, values);
    }

    public void UpdateCompany(Company company) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_COMPANY_ID, company.GetidCompany());
        values.put(COLUMN_NAME_COMPANY_NAME, company.GetCompanyName());
        values.put(COLUMN_NAME_CONTACT_EMAIL, company.GetContactEmail());
        values.put(COLUMN_NAME_CONTACT_PHONE, company.GetContactPhone());
        values.put(COLUMN_NAME_CONTACT_PERSON_NAME, company.GetContactPersonName());
        values.put(COLUMN_NAME_COMPANY_PHOTO, company.GetCompanyPhoto());

        // The id is bound as a selection argument rather than concatenated into the SQL.
        String selection = COLUMN_NAME_COMPANY_ID + " = ?";
        String[] selectionArgs = { String.valueOf(company.GetidCompany()) };

        int rowsAffected = db.update(TABLE_NAME, values, selection, selectionArgs);
        // Upsert: when no row has this id, the company is inserted with the same values. For
        // example, a first sync of company 12 updates 0 rows and then inserts it.
        if (rowsAffected == 0) {
            InsertCompany(company);
        }
    }

    public Company SelectCompanyById(int companyId) {
        String[] selectionArgs = { String.valueOf(companyId) };

        Cursor cursor = null;
        try {
            // SELECT * returns the table's own column order, and cursorToCompany reads by
            // position, so this only maps correctly while the table's first six columns are in the
            // order idCompany, CompanyName, ContactEmail, ContactPhone, ContactPersonName,
            // CompanyPhoto.
            String sql = "SELECT * FROM " + TABLE_NAME + " WHERE " + COLUMN_NAME_COMPANY_ID + " = ? LIMIT 1";
            cursor = db.rawQuery(sql, selectionArgs);

            if (cursor != null && cursor.moveToFirst()) {
                return cursorToCompany(cursor);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // A company that is not found gives an empty Company instead of null, so callers need to
        // check the id rather than test for null.
        return new Company();
   }

    public Company SelectCompanyByAppUser(AppUser appUser) {
        String idAppUser = String.valueOf(appUser.GetidAppUser());
        String[] selectionArgs = { idAppUser };

        Cursor cursor = null;

        try {
            // The subquery finds a single responsable linked to the app user (LIMIT 1), and the
            // outer join then lists that responsable's companies. Only the first result row is
            // turned into a Company.
            String sql = "SELECT " + TABLE_NAME + ".* " +
                    "FROM " + TABLE_NAME + " " +
                    "INNER JOIN Company_has_Responsable " +
                    "ON " + TABLE_NAME + ".idCompany = Company_has_Responsable.idCompany " +
                    "WHERE Company_has_Responsable.idResponsable = (" +
                    "SELECT Responsable_has_AppUser.idResponsable " +
                    "FROM Responsable_has_AppUser " +
                    "INNER JOIN AppUser " +
                    "ON Responsable_has_AppUser.idAppUser = AppUser.idAppUser " +
                    "WHERE AppUser.idAppUser = ? " +
                    "LIMIT 1" +
                    ")";

            cursor = db.rawQuery(sql, selectionArgs);

            if (cursor != null && cursor.moveToFirst()) {
                return cursorToCompany(cursor);
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return new Company();
    }

    public List<Company> SelectCompanyListFromSQLiteByResponsableId(int responsableId) {
        List<Company> companies = new ArrayList<>();
        String rid = String.valueOf(responsableId);
        String[] selectionArgs = { rid };

        Cursor cursor = null;
        try {
            // JOIN de Company (C) con Responsable_has_AppUser (RhA)
            String sql = "SELECT DISTINCT C.* " +
                    "FROM " + TABLE_NAME + " C " +
                    "INNER JOIN Responsable_has_AppUser RhA " +
                    "ON C." + COLUMN_NAME_COMPANY_ID + " = RhA.idCompany " +
                    "WHERE RhA.idResponsable = ?";

            cursor = db.rawQuery(sql, selectionArgs);

            // moveToFirst returns false on an empty result, so no rows gives an empty list rather
            // than null.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    companies.add(cursorToCompany(cursor));
                } while (cursor.moveToNext());
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return companies;
    }


    public List<Company> SelectAllCompanys() {
        List<Company> companies = new ArrayList<>();

        Cursor cursor = null;
        try {
            // Unlike the rawQuery selects, this one names its columns explicitly, so the positions
            // read by cursorToCompany always match.
            cursor = db.query(TABLE_NAME,   // Table
                    columns,                // All columns
                    null,                   // No WHERE clause
                    null,                   // No selection args
                    null,                   // No GROUP BY
                    null,                   // No HAVING
                    null);                  // No ORDER BY

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    companies.add(cursorToCompany(cursor));
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return companies;
    }

//------------------
// Helper Methods
//  ------------------

    private Company cursorToCompany(Cursor cursor) {
        // Positions 0 to 5 must follow the columns array order; a query that returns columns in a
        // different order would put values into the wrong fields.
        Company company = new Company();

        company.SetidCompany(cursor.getInt(0));
        company.SetCompanyName(cursor.getString(1));
        company.SetContactEmail(cursor.getString(2));
        company.SetContactPhone(cursor.getString(3));
        company.SetContactPersonName(cursor.getString(4));
        company.SetCompanyPhoto(cursor.getString(5));

        return company;
    }


    /**
     * Downloads companies for a responsable and updates the UI.
     *
     * @param progressDialog Progress dialog for UI feedback (optional)
     * @param responsable The responsable to download companies for
     * @param loginManager Callback to continue the data load chain
     */
    public void RunConnectionCompany(ProgressDialog progressDialog, Responsable responsable, LoginManager loginManager) {
        // The whole body runs on a pool thread. A failed fetch yields an empty list, so nothing is
        // written, but the continuation below still runs.
        executor.execute(() -> {
            // 1. Network operation on worker thread - no nulls
            List<Company> companies = fetchCompaniesByResponsable(responsable.GetidResponsable());

            // 2. Update local data but don't touch UI yet
            for (Company company : companies) {
                // These database writes happen on the worker thread, one upsert per company,
                // without a shared transaction.
                UpdateCompany(company);
            }

            // 3. Update UI and continue on main thread
            mainHandler.post(() -> {
                if (progressDialog != null) {
                    // 50 marks this step in the responsable path; the dialog may be null and is
                    // skipped then.
                    progressDialog.setProgress(50);
                }
                // Continues the load chain after the company rows are stored, because the post
                // runs after the loop completes.
                loginManager.DownloadResponsableHasAppUser(progressDialog, responsable);
            });
        });
    }

    /**
     * Downloads company for an AppUser and updates the UI.
     *
     * @param progressDialog Progress dialog for UI feedback (optional)
     * @param appUser The AppUser to download company for
     * @param loginManager Callback to continue the data load chain
     */
    public void RunConnectionCompany(ProgressDialog progressDialog, AppUser appUser, LoginManager loginManager) {
        // Fetches the company and then the customer one after the other on the same worker thread,
        // before switching to the main thread.
        executor.execute(() -> {
            // 1. Network operation on worker thread
            Company company = fetchCompanyByAppUser(appUser.GetidAppUser());

            // 2. Update local data but don't touch UI yet
            if (company != null && company.GetidCompany() > 0) {
                UpdateCompany(company);
            }

            // 3. Download and update Customer for this AppUser
            Customer customer = fetchCustomerByAppUser(appUser.GetidAppUser());
            // A missing or failed customer is skipped, and the chain continues without it.
            if (customer != null && customer.getIdCustomer() > 0) {
                updateCustomer(customer);
                Log.d(TAG, "Customer descargado: " + customer.getName() + " " + customer.getSurName());
            }

            // 4. Update UI and continue on main thread
            // Use a default empty company if null to avoid NullPointer
            final Company finalCompany = (company != null) ? company : new Company();

            mainHandler.post(() -> {
                if (progressDialog != null) {
                    // This path reports 80, further along than the responsable path's 50.
                    progressDialog.setProgress(80);
                }
                loginManager.setCompanyforAppUser(finalCompany);
                loginManager.DownloadResponsableHasAppUser(progressDialog, appUser);
            });
        });
    }

    /**
     * Fetches companies from server without UI interaction.
     */
    private List<Company> fetchCompaniesByResponsable(int responsableId) {
        List<Company> companies = new ArrayList<>();
        HttpURLConnection conn = null;

        try {
            URL url = new URL(BASE_URL + "getCompanyByResponsable.php");
            conn = createConnection(url);

            // The request body has the form "idResponsable=12"; the number is URL-encoded as
            // UTF-8.
            String postData = "idResponsable=" + URLEncoder.encode(String.valueOf(responsableId), "UTF-8");
            sendPostData(conn, postData);

            int responseCode = conn.getResponseCode();
            // Any status other than 200 is logged and returns the empty list created above;
            // exceptions do the same, after the connection is disconnected.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                String response = readInputStream(conn.getInputStream());
                // parseCompaniesFromJson never returns null and may return a partial list.
                companies = parseCompaniesFromJson(response); // null-safe inside
            } else {
                Log.e(TAG, "HTTP Error: " + responseCode);
            }
        } catch (Exception e) {
            Log.e(TAG, "Error fetching Companies by Responsable: " + e.getMessage());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }

        return companies;
    }

    /**
     * Fetches company by AppUser from server without UI interaction.
     * Uses getCompanyByAppUser.php script.
     */
    private Company fetchCompanyByAppUser(int appUserId) {
        HttpURLConnection conn = null;
        try {
            URL url = new URL(BASE_URL + "getCompanyByAppUser.php");
            conn = createConnection(url);

            String postData = "idAppUser=" + URLEncoder.encode(String.valueOf(appUserId), "UTF-8");
            sendPostData(conn, postData);

            int responseCode = conn.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                String response = readInputStream(conn.getInputStream());
                List<Company> companies = parseCompaniesFromJson(response);
                // Return first company found
                return companies.isEmpty() ? null : companies.get(0);
            } else {
                Log.e(TAG, "HTTP Error: " + responseCode);
            }
        } catch (Exception e) {
            Log.e(TAG, "Error fetching Company by AppUser: " + e.getMessage());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        // Reached on a non-200 status or an exception; callers treat null as no company.
        return null;
    }

    /**
     * Fetches customer by AppUser from server.
     */
    private Customer fetchCustomerByAppUser(int appUserId) {
        HttpURLConnection conn = null;
        try {
            URL url = new URL(BASE_URL + "GetCustomerByidAppUser.php");
            conn = createConnection(url);

            String postData = "idAppUser=" + URLEncoder.encode(String.valueOf(appUserId), "UTF-8");
            sendPostData(conn, postData);

            int responseCode = conn.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                String response = readInputStream(conn.getInputStream());
                // Can still return null when the JSON is an empty array or is missing a field.
                return parseCustomerFromJson(response);
            } else {
                Log.e(TAG, "HTTP Error fetching Customer: " + responseCode);
            }
        } catch (Exception e) {
            Log.e(TAG, "Error fetching Customer by AppUser: " + e.getMessage());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return null;
    }

    /**
     * Parses a customer from JSON response.
     */
    private Customer parseCustomerFromJson(String jsonString) {
        try {
            JSONArray jsonArray = new JSONArray(jsonString);
            // Only the first array element is read; an empty array falls through to null.
            if (jsonArray.length() > 0) {
                JSONObject json = jsonArray.getJSONObject(0);
                Customer customer = new Customer();
                // Every key is required: one missing key throws JSONException, which discards the
                // whole customer and returns null.
                customer.setIdCustomer(json.getInt("idCustomer"));
                customer.setIdCompany(json.getInt("idCompany"));
                customer.setIdAppUser(json.getInt("idAppUser"));
                customer.setName(json.getString("Name"));
                customer.setSurName(json.getString("SurName"));
                customer.setIdCardNumber(json.getString("IdCardNumber"));
                customer.setPostalAddress(json.getString("PostalAddress"));
                customer.setPostalCode(json.getInt("PostalCode"));
                customer.setBirthDate(json.getInt("BirthDate"));
                customer.setGender(json.getString("Gender"));
                customer.setEmail(json.getString("Email"));
                customer.setPhone1(json.getString("Phone1"));
                customer.setPhone2(json.getString("Phone2"));
                customer.setAditionalInformation(json.getString("AditionalInformation"));
                customer.setCivilState(json.getString("CivilState"));
                customer.setDeterioration(json.getInt("Deterioration"));
                customer.setSchooling(json.getInt("Schooling"));
                return customer;
            }
        } catch (JSONException e) {
            Log.e(TAG, "Error parsing Customer JSON: " + e.getMessage());
        }
        return null;
    }

    /**
     * Inserts or updates a Customer in the local SQLite database.
     * Tries an update first and inserts when no row was affected.
     */
    private void updateCustomer(Customer customer) {
        ContentValues values = new ContentValues();
        values.put("idCustomer", customer.getIdCustomer());
        values.put("idCompany", customer.getIdCompany());
        values.put("idAppUser", customer.getIdAppUser());
        values.put("Name", customer.getName());
        values.put("SurName", customer.getSurName());
        values.put("IdCardNumber", customer.getIdCardNumber());
        values.put("PostalAddress", customer.getPostalAddress());
        values.put("PostalCode", customer.getPostalCode());
        values.put("BirthDate", customer.getBirthDate());
        values.put("Gender", customer.getGender());
        values.put("Email", customer.getEmail());
        values.put("Phone1", customer.getPhone1());
        values.put("Phone2", customer.getPhone2());
        values.put("AditionalInformation", customer.getAditionalInformation());
        values.put("CivilState", customer.getCivilState());
        values.put("Deterioration", customer.getDeterioration());
        values.put("Schooling", customer.getSchooling());

        String selection = "idCustomer = ?";
        String[] selectionArgs = { String.valueOf(customer.getIdCustomer()) };

        // Upserts into the Customer table by idCustomer with the same update-then-insert rule as
        // UpdateCompany.
        int rowsAffected = db.update("Customer", values, selection, selectionArgs);
        if (rowsAffected == 0) {
            db.insert("Customer", null, values);
        }
    }

    private HttpURLConnection createConnection(URL url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setRequestMethod("POST");
        conn.setConnectTimeout(CONNECT_TIMEOUT);
        conn.setReadTimeout(READ_TIMEOUT);
        // Output has to be enabled before getOutputStream is called in sendPostData.
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        return conn;
    }

    private void sendPostData(HttpURLConnection conn, String postData) throws IOException {
        // try-with-resources closes the stream, which completes the request body before
        // getResponseCode is read.
        try (OutputStream os = conn.getOutputStream()) {
            os.write(postData.getBytes(StandardCharsets.UTF_8));
        }
    }

    private String readInputStream(InputStream inputStream) throws IOException {
        StringBuilder result = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(inputStream, StandardCharsets.ISO_8859_1))) {
            String line;
            while ((line = reader.readLine()) != null) {
                result.append(line);
            }
        }
        return result.toString();
    }

    private List<Company> parseCompaniesFromJson(String jsonString) {
        List<Company> companies = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(jsonString);
            // A JSONException partway through keeps the companies parsed so far. For example, with
            // three objects where the second lacks "CompanyName", only the first is returned.
            for (int i = 0; i < jsonArray.length(); i++) {
                companies.add(jsonToCompany(jsonArray.getJSONObject(i)));
            }
        } catch (JSONException e) {
            Log.e(TAG, "Error parsing Companies JSON: " + e.getMessage());
        }
        return companies;
    }

    /**
     * Throws on any missing key, so the caller's catch decides the partial-list behaviour.
     */
    private Company jsonToCompany(JSONObject json) throws JSONException {
        Company company = new Company();
        company.SetidCompany(json.getInt("idCompany"));
        company.SetCompanyName(json.getString("CompanyName"));
        company.SetContactEmail(json.getString("ContactEmail"));
        company.SetContactPhone(json.getString("ContactPhone"));
        company.SetContactPersonName(json.getString("ContactPersonName"));
        company.SetCompanyPhoto(json.getString("CompanyPhoto"));
        return company;
    }

    /**
     * Clean up executor when no longer needed.
     */
    public void shutdown() {
        // shutdown lets tasks already queued finish but rejects new ones, so RunConnectionCompany
        // must not be called after this.
        if (executor != null && !executor.isShutdown()) {
            executor.shutdown();
        }
    }
}
