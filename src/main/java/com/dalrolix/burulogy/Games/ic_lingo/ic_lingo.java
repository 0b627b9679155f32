/*
 * Routes to a level screen and relays its result. Game and Level arrive as JSON extras, and
 * SelectLevel starts Level1Activity or Level2Activity with request code 1, chosen by the level
 * name. onActivityResult passes the returned counts and JSON back to this activity's own caller
 * and then closes; the activity sets no layout of its own.
 */
package com.dalrolix.burulogy.Games.ic_lingo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dalrolix.burulogy.beans.Game;
import com.dalrolix.burulogy.beans.Level;
import com.google.gson.Gson;

public class ic_lingo extends Activity {
    Level level;
    Game game;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle bundle = getIntent().getExtras();
        String sGame ="";
        String sLevel ="";
        if (bundle != null) {
            sGame = bundle.getString("Game");
            sLevel = bundle.getString("Level");
        }
        if (sGame != null) {
            Gson gson = new Gson();
            game = gson.fromJson(sGame, Game.class);
        }
        if (sLevel != null) {
            Gson gson = new Gson();
            level = gson.fromJson(sLevel, Level.class);
        }
        // Runs only on first creation, so a recreated activity does not start the level screen
        // again.
        if (savedInstanceState == null) {
            SelectLevel(); // Selecciona el nivel basado en el nivel de juego
        }

    }
    public void SelectLevel() {
        // Determina el nivel del juego según el nombre del nivel
        switch (level.GetLevelName()) {
            case "Nivel 1":
                Intent level1Intent = new Intent(this, Level1Activity.class);
                level1Intent.putExtra("Game", new Gson().toJson(game));
                level1Intent.putExtra("Level", new Gson().toJson(level));
                startActivityForResult(level1Intent, 1);
                break;
            case "Nivel 2":
                Intent level2Intent = new Intent(this, Level2Activity.class);
                level2Intent.putExtra("Game", new Gson().toJson(game));
                level2Intent.putExtra("Level", new Gson().toJson(level));
                startActivityForResult(level2Intent, 1);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This reduces to resultCode == RESULT_OK; the request code is not checked. Any other
        // result closes this activity.
        if (resultCode == RESULT_OK && (resultCode == RESULT_OK || requestCode == 1)) {
            Bundle extras = data.getExtras();
            // If the result has no extras, nothing is returned and this activity stays open.
            if (extras != null) {
                String sGame = "";
                String sLevel = "";
                int bien = extras.getInt("buenas");
                int mal = extras.getInt("malas");

                // add game and level
                sGame = extras.getString("Game");
                sLevel = extras.getString("Level");

                Game game = (sGame != null) ? new Gson().fromJson(sGame, Game.class) : null;
                Level level = (sLevel != null) ? new Gson().fromJson(sLevel, Level.class) : null;
                ReturnToDescription(bien, mal, game, level);
            }
        } else {
            finish();
        }
    }

    public void ReturnToDescription(int bien, int mal, Game game, Level level) {
        // Encodes game and level as JSON again and finishes with RESULT_OK, so the caller gets the
        // same keys that Level2Activity sends.
        Intent intent = new Intent();
        intent.putExtra("buenas", bien);
        intent.putExtra("malas", mal);
        // add game and level
        Gson gson = new Gson();
        String sGame = gson.toJson(game);
        intent.putExtra("Game", sGame);
        String sLevel = gson.toJson(level);
        intent.putExtra("Level", sLevel);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        setResult(RESULT_OK, intent);
        finish();
    }
}
