/*
 * Routes to a level screen and relays its outcome. onCreate reads Game and Level from JSON extras,
 * and SelectLevel launches Level1Activity or Level2Activity by level name with request code 1.
 * onActivityResult passes the counts and JSON back up with RESULT_OK through ReturnToDescription.
 */
package com.dalrolix.burulogy.Games.ic_comparados;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dalrolix.burulogy.beans.Game;
import com.dalrolix.burulogy.beans.Level;
import com.google.gson.Gson;

public class ic_comparados extends Activity {

    Game game;
    Level level;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //RECEIVE GAME AND LEVEL FOR THEIR LABELS
        Bundle extras = getIntent().getExtras();
        String gameS = null;
        String levelS = null;
        if (extras != null) {
            gameS = extras.getString("Game");
            levelS = extras.getString("Level");
        }

        if (gameS != null) {
            game = new Gson().fromJson(gameS, Game.class);
        }

        if (levelS != null) {
            level = new Gson().fromJson(levelS, Level.class);
        }


        // Only the first creation launches a level, so a recreated instance does not start another
        // one.
        if (savedInstanceState == null) {
            SelectLevel();
        }
    }

    /**
     * Needs level to be set from the Level extra. A name other than "Nivel 1" or "Nivel 2" starts
     * nothing, and this activity stays open.
     */
    public void SelectLevel() {

        Intent intent;
        switch (level.GetLevelName()) {
            case "Nivel 1":
                intent = new Intent(this, Level1Activity.class);
                intent.putExtra("Game", new Gson().toJson(game));
                intent.putExtra("Level", new Gson().toJson(level));
                startActivityForResult(intent, 1);
                break;
            case "Nivel 2":
                intent = new Intent(this, Level2Activity.class);
                intent.putExtra("Game", new Gson().toJson(game));
                intent.putExtra("Level", new Gson().toJson(level));
                startActivityForResult(intent, 1);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is relayed. A cancelled level, such as one closed by onStop, closes this
        // activity with no result set.
        if (resultCode == RESULT_OK) {
            if (resultCode == RESULT_OK || requestCode == 1) {
                // Game and Level are rebuilt from the JSON the level screen returned, not taken
                // from this activity's fields.
                Bundle extras = data.getExtras();
                String gameS = null;
                String levelS = null;
                if (extras != null) {
                    gameS = extras.getString("Game");
                    levelS = extras.getString("Level");
                    Game game = null;
                    Level level = null;

                    if (gameS != null) {
                        game = new Gson().fromJson(gameS, Game.class);
                    }

                    if (levelS != null) {
                        level = new Gson().fromJson(levelS, Level.class);
                    }
                    ReturnToDescription(extras.getInt("buenas"), extras.getInt("malas"), game, level);
                }
            }
        } else {
            finish();
        }
    }

    /**
     * Serialises game and level again, so the caller gets the same extra keys the level screens
     * return.
     */
    public void ReturnToDescription(int bien, int mal, Game game, Level level) {

        Intent returnIntent = new Intent();
        returnIntent.putExtra("buenas", bien);
        returnIntent.putExtra("malas", mal);
        returnIntent.putExtra("Game", new Gson().toJson(game));
        returnIntent.putExtra("Level", new Gson().toJson(level));
        returnIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        setResult(RESULT_OK, returnIntent);
        finish();
    }
}
