/*
 * Routes to the level activity named by the incoming Level and relays its result. onCreate reads
 * Game and Level from JSON extras and, on first creation only, SelectLevel starts Level1Activity,
 * Level2Activity or Level3Activity for a result with request code 1. onActivityResult then passes
 * the hit and miss counts and the returned Game and Level up through ReturnToDescription, or
 * finishes on any other result.
 */
package com.dalrolix.burulogy.Games.ic_synonyms;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dalrolix.burulogy.beans.Game;
import com.dalrolix.burulogy.beans.Level;
import com.google.gson.Gson;

public class ic_synonyms extends Activity {

    Game game;
    Level level;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //I will recover the data in case the values were sent to it
        String sgame = null, slevel = null;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            sgame = extras.getString("Game");
            slevel = extras.getString("Level");
        }
        if ( sgame != null ) {
            game = new Gson().fromJson(sgame, Game.class);
        }
        if ( slevel != null ) {
            level = new Gson().fromJson(slevel, Level.class);
        }

        // Skipped on recreation so the level screen is not launched twice.
        if (savedInstanceState == null) SelectLevel();
    }

    //Select the level
    public void SelectLevel (){
        // Matches the exact level name; any other name starts nothing. level must be set, since
        // its name is read.
        switch( level.GetLevelName() ) {
            case "Nivel 1":
                Intent i1 = new Intent(this, Level1Activity.class);
                i1.putExtra("Game", new Gson().toJson(game));
                i1.putExtra("Level", new Gson().toJson(level));
                startActivityForResult(i1, 1);
                break;
            case "Nivel 2":
                Intent i2 = new Intent(this, Level2Activity.class);
                i2.putExtra("Game", new Gson().toJson(game));
                i2.putExtra("Level", new Gson().toJson(level));
                startActivityForResult(i2, 1);
                break;
            case "Nivel 3":
                Intent i3 = new Intent(this, Level3Activity.class);
                i3.putExtra("Game", new Gson().toJson(game));
                i3.putExtra("Level", new Gson().toJson(level));
                startActivityForResult(i3, 1);
                break;
        }
    } //End method SelectLevel

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are relayed. Any other result closes this activity.
        if (resultCode == RESULT_OK) {
            int buenas, malas;
            Game game = null;
            Level level = null;
            if ( resultCode == RESULT_OK || requestCode == 1 ) {
                // These are the extras the level activity put in its result.
                Bundle extras = data.getExtras();
                if ( extras != null ) {
                    buenas = extras.getInt("buenas");
                    malas = extras.getInt("malas");
                    String sgame = extras.getString("Game");
                    String slevel = extras.getString("Level");

                    if ( sgame != null ) {
                        game = new Gson().fromJson(sgame, Game.class);
                    }
                    if ( slevel != null ) {
                        level = new Gson().fromJson(slevel, Level.class);
                    }

                    ReturnToDescription( buenas, malas, game, level );
                }
            }
        } else {
            finish();
        }
    } //End method onActivityResult

    //Return the results to the description screen
    public void ReturnToDescription (int buenas, int malas, Game game, Level level){
        // Forwards the counts and objects under the same keys the level used, then finishes so
        // control returns to the caller.
        Intent data = new Intent();
        data.putExtra("buenas", buenas);
        data.putExtra("malas", malas);
        data.putExtra("Game", new Gson().toJson(game));
        data.putExtra("Level", new Gson().toJson(level));

        data.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        setResult(RESULT_OK, data);
        finish();
    } //End method ReturnToDescription
}
