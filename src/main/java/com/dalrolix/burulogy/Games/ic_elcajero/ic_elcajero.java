/*
 * Acts as a relay between a caller and one level screen of this game. onCreate reads the Game and
 * Level objects from the launching intent as JSON strings and picks a level activity by the
 * level's name. It starts that activity for a result with request code 1. When the level reports
 * back, onActivityResult passes the child's scores and JSON objects on to this activity's own
 * caller. If the level does not report back with RESULT_OK, the relay cancels and closes.
 */
package com.dalrolix.burulogy.Games.ic_elcajero;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dalrolix.burulogy.beans.Game;
import com.dalrolix.burulogy.beans.Level;
import com.google.gson.Gson;

public class ic_elcajero extends Activity{
    /**
     * Both are rebuilt from the "Game" and "Level" intent extras; each stays null if its extra is
     * missing, and level's name decides which screen SelectLevel opens.
     */
    Game game;
    Level level;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();

        String myGame = null;
        String myLevel = null;
        if (extras != null) {
            myGame = extras.getString("Game");
            myLevel = extras.getString("Level");
        }
        if(myGame!=null){
            Gson gson = new Gson();
            game = gson.fromJson(myGame, Game.class);
        }
        if(myLevel!=null){
            Gson gson = new Gson();
            level = gson.fromJson(myLevel, Level.class);
        }
        // A level is launched only on first creation, so a recreated activity (for example after
        // rotation) does not start a second level over the first.
        if (savedInstanceState == null) SelectLevel();
    }

    public void SelectLevel(){
        // Only the names "Nivel 1" and "Nivel 2" launch anything; any other name starts no level
        // and leaves this activity open with no result set.
        switch (level.GetLevelName()){
            case "Nivel 1":
                Intent juego = new Intent(ic_elcajero.this, Level1Activity.class);
                juego.putExtra("Game", new Gson().toJson(game));
                juego.putExtra("Level", new Gson().toJson(level));
                // Request code 1 is what onActivityResult checks for; Game and Level are
                // re-serialised so the child reads them under the same extra keys used here.
                startActivityForResult(juego, 1);
                break;
            case "Nivel 2":
                Intent juego2 = new Intent(ic_elcajero.this, Level2Activity.class);
                juego2.putExtra("Game", new Gson().toJson(game));
                juego2.putExtra("Level", new Gson().toJson(level));
                startActivityForResult(juego2, 1);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (resultCode == RESULT_OK || requestCode == 1) {
                Bundle extras = data.getExtras();
                if(extras!=null){
                    int buenas = extras.getInt("buenas");
                    int malas = extras.getInt("malas");

                    // Game and Level are taken from the child's result rather than from this
                    // activity's fields, so whatever the level screen sends back is what gets
                    // relayed upward.
                    String myGame = extras.getString("Game");
                    String myLevel = extras.getString("Level");

                    Game game = null;
                    Level level = null;

                    if(myGame!=null){
                        Gson gson = new Gson();
                        game = gson.fromJson(myGame, Game.class);
                    }
                    if(myLevel!=null){
                        Gson gson = new Gson();
                        level = gson.fromJson(myLevel, Level.class);
                    }

                    ReturnToDescription(buenas,malas,game,level);
                }
            }
        } else {
            // A cancelled or failed level cancels this relay too, so the caller sees
            // RESULT_CANCELED and no scores.
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    /**
     * Copies the scores and the JSON-serialised Game and Level under the same keys the level
     * screen used, sets RESULT_OK and closes, so the caller reads one format whichever level ran.
     */
    public void ReturnToDescription(int buenas,int malas, Game game, Level level){
        Intent Return = new Intent();
        Return.putExtra("buenas",buenas);
        Return.putExtra("malas",malas);
        Return.putExtra("Game", new Gson().toJson(game));
        Return.putExtra("Level", new Gson().toJson(level));
        Return.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        setResult(RESULT_OK, Return);
        finish();
    }
}
