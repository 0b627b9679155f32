/*
 * Dispatches the word-matching game to the level activity that matches the level's name, then
 * waits for its result. A RESULT_OK result carrying extras is passed on to this activity's own
 * caller with the hit and miss totals and the game and level JSON. Any other result closes this
 * activity as cancelled.
 */
package com.dalrolix.burulogy.Games.ic_encuentrapalabras;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dalrolix.burulogy.beans.Game;
import com.dalrolix.burulogy.beans.Level;
import com.google.gson.Gson;

public class ic_encuentrapalabras extends Activity {

    Level level;
    Game game;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        String sGame = null, sLevel = null;
        if (extras != null) {
            sGame = extras.getString("Game");
            sLevel = extras.getString("Level");
        }

        if (sGame != null){
            game = new Gson().fromJson(sGame,Game.class);
        }
        if (sLevel != null){
            level = new Gson().fromJson(sLevel,Level.class);
        }



        // Launching only on first creation keeps a recreated instance from starting a second level
        // activity.
        if (savedInstanceState == null) SelectLevel();


    }

    /**
     * Level names are matched exactly, and all three levels use request code 1. A level name other
     * than the three listed starts nothing.
     */
    public void SelectLevel() {
        switch (level.GetLevelName()) {
            case "Nivel 1":
                Intent level1Activity = new Intent(this, Level1Activity.class);

                level1Activity.putExtra("Game", new Gson().toJson(game));
                level1Activity.putExtra("Level", new Gson().toJson(level));

                startActivityForResult(level1Activity,1);
                break;
            case "Nivel 2":
                Intent level2Activity = new Intent(this, Level2Activity.class);

                level2Activity.putExtra("Game", new Gson().toJson(game));
                level2Activity.putExtra("Level", new Gson().toJson(level));

                startActivityForResult(level2Activity,1);
                break;
            case "Nivel 3":
                Intent level3Activity = new Intent(this, Level3Activity.class);

                level3Activity.putExtra("Game", new Gson().toJson(game));
                level3Activity.putExtra("Level", new Gson().toJson(level));


                startActivityForResult(level3Activity, 1);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {


        // Only RESULT_OK is passed on. Any other result closes this activity as cancelled.
        if (resultCode == RESULT_OK) {
            if (resultCode == RESULT_OK || requestCode == 1) {
                // Game and Level are decoded from the returned extras, so the values passed on are
                // the ones the level sent back.
                Bundle extras = data.getExtras();
                String sGame = null, sLevel = null;
                int buenas = 0, malas = 0;
                if (extras != null) {
                    sGame = extras.getString("Game");
                    sLevel = extras.getString("Level");
                    buenas = extras.getInt("buenas");
                    malas = extras.getInt("malas");

                    Game game = null;
                    Level level = null;
                    if (sGame != null)
                        game = new Gson().fromJson(sGame, Game.class);

                    if (sLevel != null)
                        level = new Gson().fromJson(sLevel, Level.class);

                    ReturnToDescription(buenas, malas, game, level);
                }
            }
        } else {
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    }

    /**
     * Serialises game and level again and finishes with RESULT_OK, so the caller receives the same
     * keys the level activity used.
     */
    public void ReturnToDescription(int buenas,int malas,Game game,Level level){

        Intent intent = new Intent();
        intent.putExtra("buenas", buenas);
        intent.putExtra("malas", malas);
        intent.putExtra("Game", new Gson().toJson(game));
        intent.putExtra("Level", new Gson().toJson(level));
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
