/*
 * Keeps a local SQLite Customer table in step with a server's customer list for one company, and
 * reads back one customer for an app user. A caller starts RunConnectionAppUserByidCompany. Its
 * AsyncTask posts the company id over HTTP on a background thread, reads the JSON array reply,
 * builds a Customer from each element and writes them all through UpdateCustomerList in one
 * transaction. When the task ends, control returns to the CompanyChooser on the UI thread. The
 * single-row write and the batch write both use an update-then-insert rule keyed on idCustomer,
 * and the read depends on the column order in columns.
 */
package com.dalrolix.burulogy.BeansRepository;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;

import com.dalrolix.burulogy.Login.CompanyChooser;
import com.dalrolix.burulogy.beans.AppUser;
import com.dalrolix.burulogy.beans.Company;
import com.dalrolix.burulogy.beans.Customer;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerRepository {
    /**
     * Table and column names also serve as the JSON keys that DecodeGetCustomers reads, so
     * renaming a constant changes both the SQL and the JSON field the server reply must carry.
     */
    public static final String TABLE_NAME = "Customer";
    public static final String COLUMN_NAME_ID_CUSTOMER = "idCustomer";
    public static final String COLUMN_NAME_ID_COMPANY = "idCompany";
    public static final String COLUMN_NAME_ID_APPUSER = "idAppUser";
    public static final String COLUMN_NAME_NAME = "Name";
    public static final String COLUMN_NAME_SURNAME = "SurName";
    public static final String COLUMN_NAME_ID_CARD_NUMBER = "IdCardNumber";
    public static final String COLUMN_NAME_POSTAL_ADDRESS = "PostalAddress";
    public static final String COLUMN_NAME_POSTAL_CODE = "PostalCode";
    public static final String COLUMN_NAME_BIRTH_DATE = "BirthDate";
    public static final String COLUMN_NAME_GENDER = "Gender";
    public static final String COLUMN_NAME_EMAIL = "Email";
    public static final String COLUMN_NAME_PHONE1 = "Phone1";
    public static final String COLUMN_NAME_PHONE2 = "Phone2";
    public static final String COLUMN_NAME_ADITIONAL_INFORMATION = "AditionalInformation";
    public static final String COLUMN_NAME_CIVIL_STATE = "CivilState";
    public static final String COLUMN_NAME_DETERIORATION = "Deterioration";
    public static final String COLUMN_NAME_SCHOOLING = "Schooling";

    private static final String TAG = "CustomerRepository";
    /**
     * Timeouts for the HTTP request in milliseconds: 10 s to connect and 15 s to wait for data on
     * a read.
     */
    private static final int CONNECT_TIMEOUT = 10000;
    private static final int READ_TIMEOUT = 15000;

    /**
     * Database handle supplied by the caller; every query, insert, update and transaction in this
     * class goes through it, including those run from the background task.
     */
    private SQLiteDatabase db;

    /**
     * Projection used by SelectCustomerByAppUser. The cursor is read by position, so index 0 is
     * idCustomer, 7 is PostalCode and 16 is Schooling. Reordering this array means changing every
     * getInt/getString index there.
     */
    String[] columns = {
            COLUMN_NAME_ID_CUSTOMER,
            COLUMN_NAME_ID_COMPANY,
            COLUMN_NAME_ID_APPUSER,
            COLUMN_NAME_NAME,
            COLUMN_NAME_SURNAME,
            COLUMN_NAME_ID_CARD_NUMBER,
            COLUMN_NAME_POSTAL_ADDRESS,
            COLUMN_NAME_POSTAL_CODE,
            COLUMN_NAME_BIRTH_DATE,
            COLUMN_NAME_GENDER,
            COLUMN_NAME_EMAIL,
            COLUMN_NAME_PHONE1,
            COLUMN_NAME_PHONE2,
            COLUMN_NAME_ADITIONAL_INFORMATION,
            COLUMN_NAME_CIVIL_STATE,
            COLUMN_NAME_DETERIORATION,
            COLUMN_NAME_SCHOOLING
    };

    public CustomerRepository(SQLiteDatabase db) {
        this.db = db;
    }

    /**
     * Writes every field of the customer as a new row and returns the result of
     * SQLiteDatabase.insert, which is the new row id, or -1 when the insert fails, for example on
     * a constraint clash.
     */
    public long InsertCustomer(Customer customer) {

        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_ID_CUSTOMER, customer.getIdCustomer());
        values.put(COLUMN_NAME_ID_COMPANY, customer.getIdCompany());
        values.put(COLUMN_NAME_ID_APPUSER, customer.getIdAppUser());
        values.put(COLUMN_NAME_NAME, customer.getName());
        values.put(COLUMN_NAME_SURNAME, customer.getSurName());
        values.put(COLUMN_NAME_ID_CARD_NUMBER, customer.getIdCardNumber());
        values.put(COLUMN_NAME_POSTAL_ADDRESS, customer.getPostalAddress());
        values.put(COLUMN_NAME_POSTAL_CODE, customer.getPostalCode());
        values.put(COLUMN_NAME_BIRTH_DATE, customer.getBirthDate());
        values.put(COLUMN_NAME_GENDER, customer.getGender());
        values.put(COLUMN_NAME_EMAIL, customer.getEmail());
        values.put(COLUMN_NAME_PHONE1, customer.getPhone1());
        values.put(COLUMN_NAME_PHONE2, customer.getPhone2());
        values.put(COLUMN_NAME_ADITIONAL_INFORMATION, customer.getAditionalInformation());
        values.put(COLUMN_NAME_CIVIL_STATE, customer.getCivilState());
        values.put(COLUMN_NAME_DETERIORATION, customer.getDeterioration());
        values.put(COLUMN_NAME_SCHOOLING, customer.getSchooling());

        return db.insert(TABLE_NAME, null, values);
    }

    /**
     * Upserts one customer. It first updates the row whose idCustomer matches, writing all columns
     * including the key itself. Only when that touches no row does it fall back to InsertCustomer,
     * and the insert's result is not checked here.
     */
    public void UpdateCustomer(Customer customer) {

        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_ID_CUSTOMER, customer.getIdCustomer());
        values.put(COLUMN_NAME_ID_COMPANY, customer.getIdCompany());
        values.put(COLUMN_NAME_ID_APPUSER, customer.getIdAppUser());
        values.put(COLUMN_NAME_NAME, customer.getName());
        values.put(COLUMN_NAME_SURNAME, customer.getSurName());
        values.put(COLUMN_NAME_ID_CARD_NUMBER, customer.getIdCardNumber());
        values.put(COLUMN_NAME_POSTAL_ADDRESS, customer.getPostalAddress());
        values.put(COLUMN_NAME_POSTAL_CODE, customer.getPostalCode());
        values.put(COLUMN_NAME_BIRTH_DATE, customer.getBirthDate());
        values.put(COLUMN_NAME_GENDER, customer.getGender());
        values.put(COLUMN_NAME_EMAIL, customer.getEmail());
        values.put(COLUMN_NAME_PHONE1, customer.getPhone1());
        values.put(COLUMN_NAME_PHONE2, customer.getPhone2());
        values.put(COLUMN_NAME_ADITIONAL_INFORMATION, customer.getAditionalInformation());
        values.put(COLUMN_NAME_CIVIL_STATE, customer.getCivilState());
        values.put(COLUMN_NAME_DETERIORATION, customer.getDeterioration());
        values.put(COLUMN_NAME_SCHOOLING, customer.getSchooling());

        // The id is passed as a bound argument and compared through the "?" placeholder, not
        // spliced into the SQL text.
        String idCustomer = String.valueOf(customer.getIdCustomer());
        String[] whereArgs = {  idCustomer};

        int rowsAffected = db.update(TABLE_NAME, values, COLUMN_NAME_ID_CUSTOMER + " =? ", whereArgs);

        // No existing row: insert it instead
        if (rowsAffected == 0) {
            InsertCustomer(customer);
        }
    }

    /**
     * Batch form of UpdateCustomer used by the background download; a null or empty list returns
     * before a transaction is opened, so nothing is touched.
     */
    public void UpdateCustomerList(List<Customer> customerList) {

        if (customerList == null || customerList.isEmpty()) {
            return;
        }

        long startTime = System.currentTimeMillis();
        // All rows go in one transaction and are committed together at endTransaction. If any
        // update or insert throws, setTransactionSuccessful is skipped and the whole batch is
        // rolled back.
        db.beginTransaction();

        try {
            for (Customer customer : customerList) {

                ContentValues values = new ContentValues();
                values.put(COLUMN_NAME_ID_CUSTOMER, customer.getIdCustomer());
                values.put(COLUMN_NAME_ID_COMPANY, customer.getIdCompany());
                values.put(COLUMN_NAME_ID_APPUSER, customer.getIdAppUser());
                values.put(COLUMN_NAME_NAME, customer.getName());
                values.put(COLUMN_NAME_SURNAME, customer.getSurName());
                values.put(COLUMN_NAME_ID_CARD_NUMBER, customer.getIdCardNumber());
                values.put(COLUMN_NAME_POSTAL_ADDRESS, customer.getPostalAddress());
                values.put(COLUMN_NAME_POSTAL_CODE, customer.getPostalCode());
                values.put(COLUMN_NAME_BIRTH_DATE, customer.getBirthDate());
                values.put(COLUMN_NAME_GENDER, customer.getGender());
                values.put(COLUMN_NAME_EMAIL, customer.getEmail());
                values.put(COLUMN_NAME_PHONE1, customer.getPhone1());
                values.put(COLUMN_NAME_PHONE2, customer.getPhone2());
                values.put(COLUMN_NAME_ADITIONAL_INFORMATION, customer.getAditionalInformation());
                values.put(COLUMN_NAME_CIVIL_STATE, customer.getCivilState());
                values.put(COLUMN_NAME_DETERIORATION, customer.getDeterioration());
                values.put(COLUMN_NAME_SCHOOLING, customer.getSchooling());

                String idCustomer = String.valueOf(customer.getIdCustomer());
                String[] whereArgs = {idCustomer };

                int updatedRows = db.update(TABLE_NAME, values, COLUMN_NAME_ID_CUSTOMER + " = ?", whereArgs);
                // Same update-then-insert rule as UpdateCustomer, inlined with db.insert so the
                // write stays inside this transaction. For example, a list with ids 4 and 9 where
                // only 4 exists gives one update and one insert.
                if (updatedRows == 0) {
                    db.insert(TABLE_NAME, null, values);
                }
            }
            db.setTransactionSuccessful();
            Log.d(TAG, "UpdateCustomerList: " + customerList.size() + " customers en " +
                    (System.currentTimeMillis() - startTime) + "ms");

        } finally {
            // Sits in finally so the transaction is always closed; it commits only if
            // setTransactionSuccessful was reached.
            db.endTransaction();
        }
    }

    /**
     * Returns the first customer linked to the app user, with matches ordered by Name
     * case-insensitively, so with several matches the alphabetically first wins. With no match the
     * result is a new, unfilled Customer rather than null.
     */
    public Customer SelectCustomerByAppUser(AppUser AppUser){

        String idAppUser = String.valueOf(AppUser.GetidAppUser());
        String[] args  = {idAppUser };

        Customer customer = new Customer();

        Cursor cursor = null;
        try {
            cursor = db.query(
                    TABLE_NAME,
                    columns,
                    COLUMN_NAME_ID_APPUSER + " =? ",
                    args ,
                    null,
                    null,
                    COLUMN_NAME_NAME + " COLLATE NOCASE ASC"
            );

            // moveToFirst is false for an empty result, which leaves the customer at its defaults.
            if (cursor != null && cursor.moveToFirst()) {

                customer.setIdCustomer(cursor.getInt(0));
                customer.setIdCompany(cursor.getInt(1)) ;
                customer.setIdAppUser(cursor.getInt(2)) ;
                customer.setName(cursor.getString(3)) ;
                customer.setSurName(cursor.getString(4)) ;
                customer.setIdCardNumber(cursor.getString(5)) ;
                customer.setPostalAddress(cursor.getString(6)) ;
                customer.setPostalCode(cursor.getInt(7)) ;
                customer.setBirthDate(cursor.getInt(8)) ;
                customer.setGender(cursor.getString(9)) ;
                customer.setEmail(cursor.getString(10)) ;
                customer.setPhone1(cursor.getString(11)) ;
                customer.setPhone2(cursor.getString(12)) ;
                customer.setAditionalInformation(cursor.getString(13)) ;
                customer.setCivilState(cursor.getString(14)) ;
                customer.setDeterioration(cursor.getInt(15));
                customer.setSchooling(cursor.getInt(16));
            }
        } finally {
            // The cursor is closed in finally so it is released even if a getter throws.
            if (cursor != null) {
                cursor.close();
            }
        }
        return customer;
    }

    /**
     * Starts the background download of the company's customers and returns at once; the
     * navigation that follows happens later, in the task's onPostExecute.
     */
    public void RunConnectionAppUserByidCompany(ProgressDialog progressDialog,
                                                Company company,
                                                CompanyChooser companyChooser) {

        ConnectionCustomersByidCompany connectionCustomers = new ConnectionCustomersByidCompany(progressDialog, company, companyChooser);
        connectionCustomers.execute();
    }

    /**
     * Inner, non-static task so it can call the outer repository's UpdateCustomerList and share
     * its db. doInBackground runs the HTTP request, JSON decode and database write off the UI
     * thread. onPreExecute and onPostExecute run on the UI thread before and after it.
     */
    public class ConnectionCustomersByidCompany extends AsyncTask {
        Company company;
        CompanyChooser companyChooser;
        ProgressDialog progressDialog;
        String result;
        long startTime;

        public ConnectionCustomersByidCompany(ProgressDialog progressDialog, Company company, CompanyChooser companyChooser) {
            this.company = company;
            this.companyChooser = companyChooser;
            this.progressDialog = progressDialog;
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // The start time is taken here and read in onPostExecute to log the total duration.
            startTime = System.currentTimeMillis();
            Log.d(TAG, "ConnectionCustomersByidCompany: Starting");
            result = GetCustomerFromPHP(company);
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressDialog != null) {
                // The progress dialog is optional; when present it is moved to 80 before the
                // download starts.
                progressDialog.setProgress(80);
            }
        }

        @Override
        protected void onPostExecute(Object o) {
            Log.d(TAG, "ConnectionCustomersByidCompany: Completed in " +
                    (System.currentTimeMillis() - startTime) + "ms");
            // Navigation happens whether or not the download, parse or write succeeded, since
            // failures inside doInBackground are only logged.
            companyChooser.GoToUserChooser(company);
        }

        /**
         * Posts idCompany as a URL-encoded form body and, on HTTP 200 only, reads the whole reply
         * and passes it to DecodeGetCustomers. Any exception, including a timeout, is logged, and
         * the method returns whatever result held at that point, often the empty string.
         */
        private String GetCustomerFromPHP(Company company) {
            String result = "";
            HttpURLConnection urlConnection = null;

            try {
                URL url = new URL("https://www.app-server.example/Php/Login/GetCustomersByidCompany.php");
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("POST");
                urlConnection.setConnectTimeout(CONNECT_TIMEOUT);
                urlConnection.setReadTimeout(READ_TIMEOUT);
                urlConnection.setDoOutput(true);
                urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

                String params = "idCompany=" +
                        URLEncoder.encode(String.valueOf(company.GetidCompany()), "UTF-8");

                // The body is written and its stream closed before getResponseCode, which sends
                // the request and waits for the status.
                try (OutputStream os = urlConnection.getOutputStream()) {
                    os.write(params.getBytes(StandardCharsets.UTF_8));
                }

                int responseCode = urlConnection.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    InputStream is = urlConnection.getInputStream();
                    result = readInputStream(is);
                    Log.d(TAG, "GetCustomerFromPHP: Response length " + result.length());
                    DecodeGetCustomers(result);
                } else {
                    Log.e(TAG, "GetCustomerFromPHP: HTTP Error " + responseCode);
                }

            } catch (Exception e) {
                Log.e(TAG, "GetCustomerFromPHP: Error " + e.toString());
            } finally {
                if (urlConnection != null) {
                    // disconnect runs in finally, so the connection is released on success and on
                    // every failure path.
                    urlConnection.disconnect();
                }
            }
            return result;
        }

        /**
         * Reads the reply line by line and joins the lines with no separator, since readLine drops
         * line terminators; each byte is decoded as one ISO-8859-1 character.
         */
        private String readInputStream(InputStream is) throws IOException {
            StringBuilder sb = new StringBuilder();
            try (BufferedReader reader = new BufferedReader(
                    new InputStreamReader(is, StandardCharsets.ISO_8859_1), 8192)) {
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
            }
            return sb.toString();
        }

        /**
         * Parses a JSON array of customer objects keyed by the column names and stores them via
         * UpdateCustomerList. The list is built completely before any write, so one element with a
         * missing or non-numeric field raises JSONException and none of the customers are stored.
         * Returns 1 in every case.
         */
        private int DecodeGetCustomers(String json) {
            try {
                JSONArray jArray = new JSONArray(json);
                List<Customer> customerList = new ArrayList<>();

                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject json_data = jArray.getJSONObject(i);

                    Customer customer = new Customer();
                    customer.setIdCustomer(json_data.getInt(COLUMN_NAME_ID_CUSTOMER));
                    customer.setIdCompany(json_data.getInt(COLUMN_NAME_ID_COMPANY));
                    customer.setIdAppUser(json_data.getInt(COLUMN_NAME_ID_APPUSER));
                    customer.setName(json_data.getString(COLUMN_NAME_NAME));
                    customer.setSurName(json_data.getString(COLUMN_NAME_SURNAME));
                    customer.setIdCardNumber(json_data.getString(COLUMN_NAME_ID_CARD_NUMBER));
                    customer.setPostalAddress(json_data.getString(COLUMN_NAME_POSTAL_ADDRESS));
                    customer.setPostalCode(json_data.getInt(COLUMN_NAME_POSTAL_CODE));
                    customer.setBirthDate(json_data.getInt(COLUMN_NAME_BIRTH_DATE));
                    customer.setGender(json_data.getString(COLUMN_NAME_GENDER));
                    customer.setEmail(json_data.getString(COLUMN_NAME_EMAIL));
                    customer.setPhone1(json_data.getString(COLUMN_NAME_PHONE1));
                    customer.setPhone2(json_data.getString(COLUMN_NAME_PHONE2));
                    customer.setAditionalInformation(json_data.getString(COLUMN_NAME_ADITIONAL_INFORMATION));
                    customer.setCivilState(json_data.getString(COLUMN_NAME_CIVIL_STATE));
                    customer.setDeterioration(json_data.getInt(COLUMN_NAME_DETERIORATION));
                    customer.setSchooling(json_data.getInt(COLUMN_NAME_SCHOOLING));

                    customerList.add(customer);
                }

                UpdateCustomerList(customerList);
                Log.d(TAG, "DecodeGetCustomers: Processed " + customerList.size() + " customers");

            } catch (JSONException e) {
                Log.e("log_tag", "Error parsing data " + e.toString());
            }
            return 1;
        }
    }
}
