/*
 * Works as a dispatcher with no layout of its own. It reads the Game and Level JSON from its
 * launch Intent and starts the level activity that matches the level name: "Nivel 1" to "Nivel 5"
 * map to Level0Activity through Level4Activity. It then relays that activity's hit and miss
 * counts, Game and Level back to its own caller and finishes.
 */
package com.dalrolix.burulogy.Games.ic_shopping;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dalrolix.burulogy.beans.Game;
import com.dalrolix.burulogy.beans.Level;
import com.google.gson.Gson;

public class ic_shopping extends Activity {

    Game game;
    Level level;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String auxGame = null;
        String auxLevel = null;

        Bundle extrasB = getIntent().getExtras();
        if (extrasB != null) {
            auxGame = extrasB.getString("Game");
            auxLevel = extrasB.getString("Level");
        }

        if (auxGame != null) {
            game = new Gson().fromJson(auxGame, Game.class);
        }
        if (auxLevel != null) {
            level = new Gson().fromJson(auxLevel, Level.class);
        }

        // Launches only on first creation, so recreating this activity does not start a second
        // level activity while the first one's result is pending.
        if (savedInstanceState == null) SelectLevel();
    }

    public void SelectLevel() {
        // Names are matched exactly. Any other name launches nothing and leaves this activity
        // open.
        switch (level.GetLevelName()) {
            case "Nivel 1": {
                Intent launchActivity = new Intent(this, Level0Activity.class);
                launchActivity.putExtra("Game", new Gson().toJson(game));
                launchActivity.putExtra("Level", new Gson().toJson(level));
                startActivityForResult(launchActivity, 1);
                break;
            }
            case "Nivel 2": {
                Intent launchActivity = new Intent(this, Level1Activity.class);
                launchActivity.putExtra("Game", new Gson().toJson(game));
                launchActivity.putExtra("Level", new Gson().toJson(level));
                startActivityForResult(launchActivity, 1);
                break;
            }
            case "Nivel 3": {
                Intent launchActivity = new Intent(this, Level2Activity.class);
                launchActivity.putExtra("Game", new Gson().toJson(game));
                launchActivity.putExtra("Level", new Gson().toJson(level));
                startActivityForResult(launchActivity, 1);
                break;
            }
            case "Nivel 4": {
                Intent launchActivity = new Intent(this, Level3Activity.class);
                launchActivity.putExtra("Game", new Gson().toJson(game));
                launchActivity.putExtra("Level", new Gson().toJson(level));
                startActivityForResult(launchActivity, 1);
                break;
            }
            case "Nivel 5": {
                Intent launchActivity = new Intent(this, Level4Activity.class);
                launchActivity.putExtra("Game", new Gson().toJson(game));
                launchActivity.putExtra("Level", new Gson().toJson(level));
                startActivityForResult(launchActivity, 1);
                break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {

        // Only RESULT_OK is relayed. Any other result finishes this activity without one.
        if (resultCode == RESULT_OK && (resultCode == RESULT_OK || requestCode == 1)) {
            // Level4Activity always returns an Intent with RESULT_OK, so data is present on that
            // path.
            Bundle extrasB = data.getExtras();
            if (extrasB != null) {

                /*obtenemos los parametros*/
                String auxGame = extrasB.getString("Game");
                String auxLevel = extrasB.getString("Level");
                // getInt yields 0 when a key is absent.
                int bienhechas = extrasB.getInt("buenas");
                int malas = extrasB.getInt("malas");

                Game game = null;
                Level level = null;

                if (auxGame != null) {
                    game = new Gson().fromJson(auxGame, Game.class);
                }
                if (auxLevel != null) {
                    level = new Gson().fromJson(auxLevel, Level.class);
                }

                ReturnToDescription(bienhechas, malas, game, level);
            }
        } else {
            finish();
        }
    }

    /**
     * Repackages the counts and serialises Game and Level again; Gson turns a null object into the
     * JSON text "null".
     */
    public void ReturnToDescription(int bienhechas, int malas, Game game, Level level) {
        Intent intent = new Intent();
        intent.putExtra("buenas", bienhechas);
        intent.putExtra("malas", malas);
        intent.putExtra("Game", new Gson().toJson(game));
        intent.putExtra("Level", new Gson().toJson(level));
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        setResult(RESULT_OK, intent);
        finish();
    }
}
