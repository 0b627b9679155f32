/*
 * Exercises MainActivity after a login: the first download of the catalogue and the user's games,
 * the games list, game description, round uploads, schedules, reports, the drawer and menu, and
 * the confirm dialogs. Most tests start from mainAfterFirstDownload. Screens.local and
 * Screens.remote run SQL on the local and remote databases so each step can be checked on both
 * sides. Waits poll with time limits because downloads and uploads finish outside the test's flow.
 * Results of started activities are passed back by hand, one receiveResult per screen.
 */
package com.dalrolix.burulogy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrolix.burulogy.Assistant.SessionActivity;
import com.dalrolix.burulogy.BeansRepository.UserHasGameRepository;
import com.dalrolix.burulogy.Games.GameDescritionActivity;
import com.dalrolix.burulogy.Games.ic_riddles.IcRiddlesTest;
import com.dalrolix.burulogy.Games.ic_riddles.Level2Activity;
import com.dalrolix.burulogy.Login.CompanyChooser;
import com.dalrolix.burulogy.Login.Login;
import com.dalrolix.burulogy.Login.LoginManager;
import com.dalrolix.burulogy.Navigation.MainActivity;
import com.dalrolix.burulogy.Settings.SettingsActivity;
import com.dalrolix.burulogy.beans.Game;
import com.dalrolix.burulogy.beans.Level;
import com.dalrolix.burulogy.beans.Round;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The main screen after an app user's login: data update, tabs, game description, uploads, drawer. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @BeforeClass
    public static void backend() {
        backend.Backend.start();
    }

    /** Logs maria in and waits until the first entry's download has filled the catalogue and her games. */
    static MainActivity mainAfterFirstDownload() {
        // Opening the Intent from maria's login starts MainActivity, and with it the first
        // download.
        MainActivity main = Screens.open(LoginTest.login(false, "maria", "pass1234"));
        // The remote game count is read once. The wait ends when the local Game table has the same
        // count and UserHasGame holds at least two rows for idAppUser 1.
        int games = Screens.remote("SELECT COUNT(*) FROM Game");
        Screens.waitUntil(30000, () -> Screens.local("SELECT COUNT(*) FROM Game") == games
                && Screens.local("SELECT COUNT(*) FROM UserHasGame WHERE idAppUser = 1") >= 2);
        return main;
    }

    static RecyclerView list(View root) {
        // Finds reciclador under root and lays it out in a 1000×4000 box so rows are bound before
        // findViewHolderForAdapterPosition.
        RecyclerView list = root.findViewById(R.id.reciclador);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        return list;
    }

    /** Answers yes to the dialog on screen. */
    static void yes() {
        // The latest dialog may be a platform AlertDialog or an AppCompat one, so each is cast to
        // reach the positive button. Any other dialog type throws ClassCastException. The looper
        // is then idled so the click's work runs before the caller checks.
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        (dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE)
                : ((androidx.appcompat.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE)).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static Intent gameIntent(int idGame) {
        Aplicacion app = (Aplicacion) RuntimeEnvironment.getApplication();
        // Builds the Intent for the description screen, with the stored game serialised by Gson
        // under "Game".
        return new Intent(app, GameDescritionActivity.class).putExtra("Game", new Gson().toJson(app.gameRepository.SelectGameById(idGame)));
    }

    static boolean shows(View view, String text) {
        // Walks the view tree depth first and stops at the first TextView whose characters equal
        // text. contentEquals compares the characters of the CharSequence.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @Test
    public void firstEntryAndUpdateDataDownloadTheCatalogueAndSyncUserGames() {
        MainActivity main = mainAfterFirstDownload();
        // Level and GameHasCognitiveFunctions must match their remote counts, and
        // CognitiveFunctions must hold 8 rows.
        assertEquals(Screens.remote("SELECT COUNT(*) FROM Level"), Screens.local("SELECT COUNT(*) FROM Level"));
        assertEquals(8, Screens.local("SELECT COUNT(*) FROM CognitiveFunctions"));
        assertEquals(Screens.remote("SELECT COUNT(*) FROM GameHasCognitiveFunctions"),
                Screens.local("SELECT COUNT(*) FROM GameHasCognitiveFunctions"));
        // The first entry also leads to a remote VersionLog row for idPavo 1, so the test waits
        // for it.
        Screens.waitUntil(10000, () -> Screens.remote("SELECT COUNT(*) FROM VersionLog WHERE idPavo = 1") > 0);

        // Emptying Level locally shows that the updatedata menu item downloads again: the wait
        // passes only once rows are back.
        Screens.local("DELETE FROM Level");
        assertTrue(shadowOf(main).clickMenuItem(R.id.updatedata));
        Screens.waitUntil(30000, () -> Screens.local("SELECT COUNT(*) FROM Level") > 0);
    }

    /** Once the first download has ended, the games list shows every stored game with no tab change. */
    @Test
    public void theGamesListFillsRightAfterTheFirstDownload() {
        MainActivity main = mainAfterFirstDownload();
        // The latest dialog must close first. Then the list under flContent must be visible with
        // one row per local game.
        Screens.waitUntil(30000, () -> !ShadowDialog.getLatestDialog().isShowing());
        RecyclerView games = list(main.findViewById(R.id.flContent));
        assertEquals(View.VISIBLE, games.getVisibility());
        assertEquals(Screens.local("SELECT COUNT(*) FROM Game"), games.getAdapter().getItemCount());
    }

    @Test
    public void freeGamesListTheDownloadedGamesAndOpenTheirDescription() {
        mainAfterFirstDownload();
        // A new MainActivity is opened after the download so its list is built from the stored
        // games.
        MainActivity main = Screens.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        RecyclerView games = list(main.findViewById(R.id.flContent));
        assertEquals(Screens.local("SELECT COUNT(*) FROM Game"), games.getAdapter().getItemCount());
        // Card 0 must show the favourite icon. Tapping rlcard starts GameDescritionActivity with
        // the game named as in the card title.
        View card = games.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(View.VISIBLE, card.findViewById(R.id.cardfavoriteicon).getVisibility());
        card.findViewById(R.id.rlcard).performClick();
        Intent next = Screens.next(1000);
        assertEquals(GameDescritionActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(((TextView) card.findViewById(R.id.cardtitle)).getText().toString(),
                new Gson().fromJson(next.getStringExtra("Game"), Game.class).GetName());
    }

    /** Card, description, router and level each hand the result back as Android would, and the main screen shows the score. */
    @Test
    public void aGamesScoreIsShownOnTheMainScreenAfterSalir() {
        mainAfterFirstDownload();
        MainActivity main = Screens.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // Card 2 is started for a result with a non-negative request code, so the result can come
        // back to main.
        list(main.findViewById(R.id.flContent)).findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.rlcard).performClick();
        ShadowActivity.IntentForResult card = shadowOf(main).getNextStartedActivityForResult();
        assertTrue(card.requestCode >= 0);
        GameDescritionActivity description = Screens.open(card.intent);
        description.findViewById(R.id.startGame).performClick();
        // Start is also for a result, and the description stays open while the game runs.
        ShadowActivity.IntentForResult start = shadowOf(description).getNextStartedActivityForResult();
        assertFalse(description.isFinishing());

        // Play.level opens the router from this Intent and returns the riddles level. It is played
        // with one right answer and one wrong answer.
        Level2Activity level = Play.level(start.intent, Level2Activity.class);
        IcRiddlesTest.option(level, true).performClick();
        // Play.idle(400) runs between the two taps so the level's pending work runs before the
        // wrong answer.
        Play.idle(400);
        IcRiddlesTest.option(level, false).performClick();
        level.findViewById(R.id.btPanico).performClick();
        // Results go back one hop at a time: level to router, router to description, description
        // to main. Each hop uses the code and Intent the screen before it set, as Android does on
        // finish.
        shadowOf(Play.router).receiveResult(Play.next, shadowOf(level).getResultCode(), shadowOf(level).getResultIntent());
        shadowOf(description).receiveResult(start.intent, shadowOf(Play.router).getResultCode(), shadowOf(Play.router).getResultIntent());
        shadowOf(main).receiveResult(card.intent, shadowOf(description).getResultCode(), shadowOf(description).getResultIntent());
        // After idling, main's latest dialog must name "Adivinanzas" and show the counts as two
        // lines: one hit, one miss.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        android.app.Dialog score = ShadowDialog.getLatestDialog();
        assertTrue(shows(score.getWindow().getDecorView(), "Adivinanzas"));
        assertTrue(shows(score.getWindow().getDecorView(), "Aciertos: 1\nFallos: 1"));
    }

    @Test
    public void gameDescriptionShowsTheGameChoosesLevelTogglesFavouriteAndStarts() {
        mainAfterFirstDownload();
        GameDescritionActivity description = Screens.open(gameIntent(1));
        Aplicacion app = (Aplicacion) RuntimeEnvironment.getApplication();
        // Waits for a finished PHPUpdateUserHasGameByAppUserGame task in asyncTasksList before
        // reading the screen.
        Screens.waitUntil(20000, () -> app.asyncTasksList.stream().anyMatch(task -> task instanceof UserHasGameRepository.PHPUpdateUserHasGameByAppUserGame
                && task.getStatus() == android.os.AsyncTask.Status.FINISHED));
        // Game 1 must show as "Antónimos", with the language section visible and "Nivel 2" on the
        // level button.
        assertEquals("Antónimos", ((TextView) description.findViewById(R.id.tittle)).getText().toString());
        assertEquals(View.VISIBLE, description.findViewById(R.id.l_lenguage).getVisibility());
        assertEquals("Nivel 2", ((Button) description.findViewById(R.id.cardbuttonlevel)).getText().toString());

        description.findViewById(R.id.ic_level_text).performClick();
        AlertDialog levels = (AlertDialog) ShadowDialog.getLatestDialog();
        // The level picker lists 3 levels. Choosing item 2 must store idLevel 3 for user 1 and
        // game 1.
        assertEquals(3, levels.getListView().getAdapter().getCount());
        shadowOf(levels).clickOnItem(2);
        assertEquals(3, Screens.local("SELECT idLevel FROM UserHasGame WHERE idAppUser = 1 AND idGame = 1"));

        int favourite = Screens.local("SELECT Favorite FROM UserHasGame WHERE idAppUser = 1 AND idGame = 1");
        description.findViewById(R.id.fabdescriptionview).performClick();
        // Favorite is read as 0 or 1, so 1 - favourite is the toggled value: 0 becomes 1 and 1
        // becomes 0.
        assertEquals(1 - favourite, Screens.local("SELECT Favorite FROM UserHasGame WHERE idAppUser = 1 AND idGame = 1"));

        description.findViewById(R.id.startGame).performClick();
        Intent game = shadowOf(description).getNextStartedActivity();
        // Start must launch the antonyms game class with "Nivel 3", the level picked above, as the
        // "Level" JSON.
        assertEquals("com.dalrolix.burulogy.Games.ic_antonyms.ic_antonyms", game.getComponent().getClassName());
        assertEquals("Nivel 3", new Gson().fromJson(game.getStringExtra("Level"), Level.class).GetLevelName());

        // A copy of game 1 with the photo set to "ic_missing" must show the not-available message
        // when started.
        Game missing = new Gson().fromJson(gameIntent(1).getStringExtra("Game"), Game.class);
        missing.SetGamePhoto("ic_missing");
        GameDescritionActivity none = Screens.open(new Intent(RuntimeEnvironment.getApplication(), GameDescritionActivity.class)
                .putExtra("Game", new Gson().toJson(missing)));
        none.findViewById(R.id.startGame).performClick();
        Screens.waitUntil(2000, () -> shows(none.getWindow().getDecorView(), "El juego no está disponible. Espera unos días."));
    }

    @Test
    public void pendingRoundsAreUploadedWhenTheFreeGamesTabOpens() {
        mainAfterFirstDownload();
        Aplicacion app = (Aplicacion) RuntimeEnvironment.getApplication();
        // Two rounds with hit 0 and hit 1 are stored locally for user 1 and level 2. Their shared
        // start date lets them be counted remotely.
        for (int hit = 0; hit < 2; hit++) {
            Round round = new Round();
            round.SetidAppUser(1);
            round.SetidLevel(2);
            round.SetRoundStartDate("20261217120000");
            round.SetTimeSeg(3.5f);
            round.SetHit(hit);
            round.SetisClue(0);
            app.roundRepository.InsertRound(round);
        }
        // The remote count is taken before main opens, so earlier rows with that date do not
        // matter. Opening MainActivity must upload both rounds and leave the local table empty.
        int before = Screens.remote("SELECT COUNT(*) FROM Round WHERE RoundStartDate = ?", "20261217120000");
        Screens.open(new Intent(app, MainActivity.class));
        Screens.waitUntil(20000, () -> Screens.remote("SELECT COUNT(*) FROM Round WHERE RoundStartDate = ?", "20261217120000") == before + 2);
        Screens.waitUntil(5000, () -> app.roundRepository.SelectRoundsCount() == 0);
    }

    @Test
    public void schedulesShowCurrentSessionsThatCanBeHiddenOpenedAndCompleted() {
        MainActivity main = mainAfterFirstDownload();
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.action_schedules);
        // Switching to the schedules tab and idling lets the tab load before polling for Schedule
        // rows and a visible list.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Screens.waitUntil(20000, () -> Screens.local("SELECT COUNT(*) FROM Schedule") > 0
                && list(main.findViewById(R.id.flContent)).getVisibility() == View.VISIBLE);
        RecyclerView schedules = list(main.findViewById(R.id.flContent));
        // Three schedules are expected, and the first card's duration must read 25 or 20 min.
        assertEquals(3, schedules.getAdapter().getItemCount());
        View card = schedules.findViewHolderForAdapterPosition(0).itemView;
        assertTrue(((TextView) card.findViewById(R.id.durationtext)).getText().toString().matches("(25|20) min"));

        // The card button opens SessionActivity. Its first game opens a description, and
        // completeButton must leave one schedule with Activated = 0.
        card.findViewById(R.id.cardbutton).performClick();
        Intent session = Screens.next(1000);
        assertEquals(SessionActivity.class.getName(), session.getComponent().getClassName());
        SessionActivity activity = Screens.open(session);
        RecyclerView sessionGames = list(activity.getWindow().getDecorView());
        assertTrue(sessionGames.getAdapter().getItemCount() > 0);
        sessionGames.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(GameDescritionActivity.class.getName(), Screens.next(1000).getComponent().getClassName());
        activity.findViewById(R.id.completeButton).performClick();
        assertEquals(1, Screens.local("SELECT COUNT(*) FROM Schedule WHERE Activated = 0"));

        // delete asks first. After yes, the list must show one card fewer.
        card.findViewById(R.id.delete).performClick();
        yes();
        assertEquals(2, list(main.findViewById(R.id.flContent)).getAdapter().getItemCount());
    }

    @Test
    public void reportsShowTheStoredRoundsOrNoReport() {
        MainActivity main = mainAfterFirstDownload();
        BottomNavigationView tabs = main.findViewById(R.id.bottom_navigation);
        tabs.setSelectedItemId(R.id.action_reports);
        // With no stored rounds, the reports tab shows llNoReportFound. The wait covers the tab
        // inflating.
        Screens.waitUntil(2000, () -> main.findViewById(R.id.llNoReportFound) != null);
        assertEquals(View.VISIBLE, main.findViewById(R.id.llNoReportFound).getVisibility());
        Round round = new Round();
        round.SetidAppUser(1);
        ((Aplicacion) RuntimeEnvironment.getApplication()).roundRepository.InsertRound(round);
        // After one local round is added, switching away and back rebuilds reports. llUploadData
        // must then be visible and text must mention 1.
        tabs.setSelectedItemId(R.id.action_schedules);
        tabs.setSelectedItemId(R.id.action_reports);
        Screens.waitUntil(2000, () -> main.findViewById(R.id.llUploadData) != null
                && main.findViewById(R.id.llUploadData).getVisibility() == View.VISIBLE);
        assertTrue(((TextView) main.findViewById(R.id.text)).getText().toString().contains("1"));
    }

    @Test
    public void drawerAndMenuLeadToTheirScreensAndBackAsksFirst() {
        MainActivity main = mainAfterFirstDownload();
        // The settings menu item and the drawer entry both open SettingsActivity. selectuserResp
        // asks first, then opens LoginManager.
        shadowOf(main).clickMenuItem(R.id.action_settings);
        assertEquals(SettingsActivity.class.getName(), Screens.next(1000).getComponent().getClassName());
        NavigationView drawer = main.findViewById(R.id.nav_view);
        drawer.getMenu().performIdentifierAction(R.id.settings, 0);
        assertEquals(SettingsActivity.class.getName(), Screens.next(1000).getComponent().getClassName());
        drawer.getMenu().performIdentifierAction(R.id.selectuserResp, 0);
        yes();
        assertEquals(LoginManager.class.getName(), Screens.next(1000).getComponent().getClassName());

        MainActivity again = Screens.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        again.getSharedPreferences("MisPreferencias", 0).edit().putString("nick", "ana").putString("contra", "x").commit();
        // With nick and contra stored, back asks to confirm, and yes must finish the activity.
        again.onBackPressed();
        yes();
        assertTrue(again.isFinishing());
        MainActivity last = Screens.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        ((NavigationView) last.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.closesession, 0);
        // Closing the session asks first. It must then open Login and remove "nick" from
        // MisPreferencias.
        yes();
        assertEquals(Login.class.getName(), Screens.next(1000).getComponent().getClassName());
        assertFalse(last.getSharedPreferences("MisPreferencias", 0).contains("nick"));
        assertNotNull(last);
    }

    @Test
    public void aResponsablesMainScreenChangesUserThroughTheCompanyChooser() {
        CompanyChooser companies = Screens.open(LoginTest.login(true, "ana", "pass1234"));
        // For ana, a responsable, continueresponsable on the company chooser must lead through to
        // MainActivity.
        companies.findViewById(R.id.continueresponsable).performClick();
        MainActivity main = Screens.follow(2000);
        NavigationView drawer = main.findViewById(R.id.nav_view);
        // Polls until selectuser is visible in the drawer. Choosing it and confirming must open
        // CompanyChooser.
        Screens.waitUntil(5000, () -> drawer.getMenu().findItem(R.id.selectuser).isVisible());
        drawer.getMenu().performIdentifierAction(R.id.selectuser, 0);
        yes();
        assertEquals(CompanyChooser.class.getName(), Screens.next(1000).getComponent().getClassName());
    }
}
