package com.dalrolix.burulogy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Follows the app from screen to screen as Android would: runs its timers and background work, then starts what it starts. */
public final class Screens {

    private Screens() {
    }

    /** The next activity the app starts within the time given, or null; meanwhile runs the main looper. */
    public static Intent next(long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        } while (System.currentTimeMillis() < end);
        return null;
    }

    /** Runs the main looper until the condition holds, failing after the time given. */
    public static void waitUntil(long timeoutMillis, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The first column of the first row of a query on the app's SQLite database, as an int. */
    public static int local(String sql, Object... args) {
        String[] values = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            values[i] = String.valueOf(args[i]);
        }
        android.database.sqlite.SQLiteDatabase db = android.database.sqlite.SQLiteDatabase.openDatabase(
                RuntimeEnvironment.getApplication().getDatabasePath("burulogy.db").getPath(), null, 0);
        try (android.database.Cursor c = db.rawQuery(sql, values)) {
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            db.close();
        }
    }

    /** The first column of the first row of a query on the backend stand-in's database, as an int. */
    public static int remote(String sql, Object... args) {
        java.util.List<java.util.Map<String, Object>> rows = backend.Backend.query(sql, args);
        return rows.isEmpty() ? 0 : ((Number) rows.get(0).values().iterator().next()).intValue();
    }

    /** Creates, starts and resumes the activity that the intent names. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the screen the app starts next, failing when it starts none. */
    public static <T extends Activity> T follow(long timeoutMillis) {
        Intent intent = next(timeoutMillis);
        if (intent == null) {
            throw new AssertionError("the app started no screen");
        }
        return open(intent);
    }
}
