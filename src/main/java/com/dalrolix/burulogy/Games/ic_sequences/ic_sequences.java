/*
 * A routing activity that takes a Game and a Level as JSON extras, opens the level screen that
 * matches the level's name, and passes that screen's result back to its own caller. onCreate
 * decodes both extras with Gson into fields. It then calls SelectLevel only on a fresh start.
 * SelectLevel launches the child with the same two JSON extras and request code 1.
 * onActivityResult then either forwards the hit and miss counts and the decoded objects through
 * ReturnToDescription, or finishes this screen as cancelled.
 */
package com.dalrolix.burulogy.Games.ic_sequences;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dalrolix.burulogy.beans.Game;
import com.dalrolix.burulogy.beans.Level;
import com.google.gson.Gson;

public class ic_sequences extends Activity {

    /**
     * Decoded from the launching intent and serialized again for the child screen; stays null when
     * the extra is absent.
     */
    Game game;
    Level level;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        String gameJson = null;
        String levelJson = null;

        if (extras != null) {
            gameJson = extras.getString("Game");
            levelJson = extras.getString("Level");
        }

        if(gameJson != null){
            game = new Gson().fromJson(gameJson, Game.class);
        }
        if(levelJson != null){
            level = new Gson().fromJson(levelJson, Level.class);
        }
        // A recreated instance skips the launch so that no second level screen is stacked on top
        // of the one already running.
        if (savedInstanceState == null) {
            SelectLevel();
        }
    }

        /**
         * Matches the level name exactly: "Nivel 1" to "Nivel 4" open Level0Activity to
         * Level3Activity. A name that matches no case starts nothing, and this screen stays open
         * with no result.
         */
        public void SelectLevel(){
            switch (level.GetLevelName()) {
                case "Nivel 1":{
                    Intent start1Activity = new Intent(this, Level0Activity.class);
                    start1Activity.putExtra("Game", new Gson().toJson(game));
                    start1Activity.putExtra("Level", new Gson().toJson(level));
                    // All four cases use request code 1, so the result handler cannot tell from
                    // the code which level ran.
                    startActivityForResult(start1Activity, 1);

                    break;
                }
                case "Nivel 2":{
                    Intent start2Activity = new Intent(this, Level1Activity.class);
                    start2Activity.putExtra("Game", new Gson().toJson(game));
                    start2Activity.putExtra("Level", new Gson().toJson(level));
                    startActivityForResult(start2Activity, 1);

                    break;
                }
                case "Nivel 3":{
                    Intent start3Activity = new Intent(this, Level2Activity.class);
                    start3Activity.putExtra("Game", new Gson().toJson(game));
                    start3Activity.putExtra("Level", new Gson().toJson(level));
                    startActivityForResult(start3Activity, 1);

                    break;
                }
                case "Nivel 4":{

                    Intent start4Activity = new Intent(this, Level3Activity.class);
                    start4Activity.putExtra("Game", new Gson().toJson(game));
                    start4Activity.putExtra("Level", new Gson().toJson(level));
                    startActivityForResult(start4Activity, 1);

                    break;
                }

            }
        }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are relayed. Any other result finishes this screen as cancelled.
        if (resultCode == RESULT_OK) {

            if (resultCode == RESULT_OK || requestCode == 1) {

                Bundle extras = data.getExtras();
                if (extras != null) {
                    // Bundle.getInt gives 0 when a key is missing, so a child that sends no counts
                    // reports zero hits and zero misses.
                    int buenas = extras.getInt("buenas");
                    int malas = extras.getInt("malas");
                    String gameJson = extras.getString("Game");
                    String levelJson = extras.getString("Level");

                    Game messi = null;

                    if (gameJson != null) {
                        messi = new Gson().fromJson(gameJson, Game.class);
                    }

                    Level goku = null;

                    if (levelJson != null) {
                        goku = new Gson().fromJson(levelJson, Level.class);
                    }

                    // The decoded objects may be null if the child left out either JSON extra.
                    ReturnToDescription(buenas, malas, messi, goku);
                } else {
                    // A successful result with no extras at all is treated like a cancel.
                    setResult(RESULT_CANCELED);
                    this.finish();
                }
            }
        } else {
            setResult(RESULT_CANCELED);
            this.finish();
        }
    }




    /**
     * Packs the counts and both objects into a result intent, sets RESULT_OK and closes this
     * screen.
     */
    public void ReturnToDescription(int buenas, int malas, Game messi, Level goku){
        Intent returnIntent = new Intent();
        returnIntent.putExtra("buenas", buenas);
        returnIntent.putExtra("malas", malas);
        returnIntent.putExtra("Game", new Gson().toJson(messi));
        returnIntent.putExtra("Level", new Gson().toJson(goku));
        returnIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        setResult(RESULT_OK, returnIntent);
        this.finish();
    }
}
