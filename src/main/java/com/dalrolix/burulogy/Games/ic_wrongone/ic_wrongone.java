/*
 * Opens the level screen of this game and passes its right and wrong counts back to the caller.
 * onCreate reads the game and level as JSON extras and turns them into beans. On a fresh start,
 * SelectLevel forwards them to Level2Activity with request code 1. The level's reply reaches
 * ReturnToDescription through onActivityResult and becomes this activity's result before it
 * finishes.
 */
package com.dalrolix.burulogy.Games.ic_wrongone;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dalrolix.burulogy.beans.Game;
import com.dalrolix.burulogy.beans.Level;
import com.google.gson.Gson;

public class ic_wrongone extends Activity {

    /**
     * Comes from the "Level" extra and is null when that extra is absent. SelectLevel uses its
     * name.
     */
    Level level;
    Game game;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        String gameJson = null;
        String levelJson = null;
        if (bundle != null) {
            gameJson = bundle.getString("Game");
            levelJson = bundle.getString("Level");
        }
        // Parsing happens only for strings that are present, so missing extras leave the fields
        // null.
        if (gameJson != null) game = new Gson().fromJson(gameJson, Game.class);
        if (levelJson != null) level = new Gson().fromJson(levelJson, Level.class);

        // A recreated instance skips the launch because the level screen was opened earlier.
        if (savedInstanceState == null) SelectLevel();
    }

    public void SelectLevel(){
        // level and its name must be non-null, because a switch on a null String throws
        // NullPointerException. A name other than "Nivel 2" opens nothing.
        switch(level.GetLevelName()){
            case "Nivel 2":
                Intent intent = new Intent(this, Level2Activity.class);
                intent.putExtra("Game", new Gson().toJson(game));
                intent.putExtra("Level", new Gson().toJson(level));
                startActivityForResult(intent, 1);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A non-OK result ends this activity with no result set, so the caller sees
        // RESULT_CANCELED.
        if (resultCode == RESULT_OK) {
            if (resultCode == RESULT_OK || requestCode == 1) {
                int buenas = 0;
                int malas = 0;
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    // Counts that are absent read as 0.
                    buenas = bundle.getInt("buenas");
                    malas = bundle.getInt("malas");
                    String gameJson = bundle.getString("Game");
                    String levelJson = bundle.getString("Level");
                    // The locals shadow the fields, so the beans returned are the level screen's,
                    // not those from onCreate.
                    Game game;
                    Level level;
                    if (gameJson != null) game = new Gson().fromJson(gameJson, Game.class);
                    else game = null;
                    if (levelJson != null) level = new Gson().fromJson(levelJson, Level.class);
                    else level = null;
                    // No extras in the result means no reply is set and this activity stays open.
                    ReturnToDescription(buenas, malas, game, level);
                }
            }
        } else {
            finish();
        }
    }

    /**
     * Returns the counts under the same keys. For example, buenas 6 and malas 4 come back as
     * "buenas" 6 and "malas" 4.
     */
    public void ReturnToDescription(int buenas, int malas, Game game, Level level){
        Intent intent = new Intent();
        intent.putExtra("buenas", buenas);
        intent.putExtra("malas", malas);
        intent.putExtra("Game", new Gson().toJson(game));
        intent.putExtra("Level", new Gson().toJson(level));
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // setResult has to precede finish for the reply to reach the caller.
        setResult(RESULT_OK, intent);
        ic_wrongone.this.finish();
    }
}
