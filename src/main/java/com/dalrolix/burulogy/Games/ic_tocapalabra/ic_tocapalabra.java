/*
 * Routes the player to a level screen: it decodes a game and level from JSON string extras, starts
 * the child activity chosen by the level name, then passes the child's answer counts and game data
 * back to its own caller as an OK result and finishes. The "Game" and "Level" keys are used in
 * both directions.
 */
package com.dalrolix.burulogy.Games.ic_tocapalabra;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dalrolix.burulogy.beans.Game;
import com.dalrolix.burulogy.beans.Level;
import com.google.gson.Gson;

public class ic_tocapalabra extends Activity {


    /**
     * Both stay null when the launching intent lacks the matching extra.
     */
    Game game;
    Level level;

    public ic_tocapalabra(){

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        String jGame = null;
        String jLev = null;
        if (extras != null) {
            jGame = extras.getString("Game");
            jLev = extras.getString("Level");
        }

        if (jGame != null)
            game = new Gson().fromJson(jGame, Game.class);
        if (jLev != null)
            level = new Gson().fromJson(jLev, Level.class);

        // Launching only on first creation keeps a recreated activity, for example after rotation,
        // from starting the child a second time.
        if (savedInstanceState == null) SelectLevel();
    }

    // Launches the activity matching the current level's name
    public void SelectLevel(){
        switch (level.GetLevelName()){
            case "Nivel 1":
                Intent intent = new Intent(this, Level1Activity.class);
                intent.putExtra("Game", new Gson().toJson(game));
                intent.putExtra("Level", new Gson().toJson(level));
                startActivityForResult(intent, 1);
                break;

            default:
                // Any other level name starts nothing, so this activity stays open.
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, such as the child being cancelled, finishes this
        // activity without a result.
        if (resultCode == RESULT_OK){
            if (resultCode == RESULT_OK || requestCode == 1){
                Bundle extras = data.getExtras();
                String jGame = null;
                String jLev = null;
                // These locals shadow the fields, so the result forwards the child's returned
                // copies rather than the ones received at launch.
                Game game = null;
                Level level = null;
                int goodAns = 0;
                int badAns = 0;

                if (extras != null) {
                    jGame = extras.getString("Game");
                    jLev = extras.getString("Level");
                    // getInt yields 0 when the key is absent.
                    goodAns = extras.getInt("buenas");
                    badAns = extras.getInt("malas");
                }

                if (jGame != null)
                    game = new Gson().fromJson(jGame, Game.class);
                if (jLev != null)
                    level = new Gson().fromJson(jLev, Level.class);

                // Without extras no result is set and this activity is not finished here.
                if (extras != null)
                    ReturnToDescription(goodAns, badAns, game, level);
            }
        } else {
            finish();
        }
    }

    /**
     * Re-encodes the game and level as JSON so the caller reads the same keys it sent.
     */
    public void ReturnToDescription(int buenas, int malas, Game game, Level level) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("buenas", buenas);
        returnIntent.putExtra("malas", malas);
        returnIntent.putExtra("Game", new Gson().toJson(game));
        returnIntent.putExtra("Level", new Gson().toJson(level));
        returnIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        setResult(RESULT_OK, returnIntent);
        finish();
    }

}
