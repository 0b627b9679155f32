/*
 * Routes a game session to one of four level screens and passes that screen's score back to the
 * activity that opened this one. onCreate decodes the Game and Level objects from Gson JSON
 * strings in the "Game" and "Level" extras. SelectLevel re-encodes them under the same keys and
 * starts the chosen level with request code 1. On a RESULT_OK reply, onActivityResult decodes the
 * counts and objects, and ReturnToDescription sends them on as this activity's result.
 */
package com.dalrolix.burulogy.Games.ic_events;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dalrolix.burulogy.beans.Game;
import com.dalrolix.burulogy.beans.Level;
import com.google.gson.Gson;

public class ic_events extends Activity {
    /**
     * Set once in onCreate from the "Game" extra and left null if that extra is absent;
     * SelectLevel forwards it unchanged.
     */
    Game game;
    Level level;

    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        String dataGame = null;
        String dataLevel = null;
        Bundle extras = getIntent().getExtras();
        if(extras != null){
            dataGame = extras.getString("Game");
            dataLevel = extras.getString("Level");
        }
        if(dataGame != null){
            Gson gson = new Gson();
            game = gson.fromJson(dataGame, Game.class);
        }
        if(dataLevel != null){
            Gson gson = new Gson();
            level = gson.fromJson(dataLevel, Level.class);
        }

        // Launches only on first creation: after a recreation the level screen is already running,
        // and a second launch would start another one.
        if (savedInstanceState == null) SelectLevel();
    }

    /**
     * Picks the screen by exact match on the level name, so "Nivel 3" goes to Level3Activity. Any
     * other name starts nothing. The name is read with no null check, so a Level extra must have
     * been supplied.
     */
    public void SelectLevel(){
        switch(level.GetLevelName()){
            case "Nivel 1":
                Intent goToNivel1 = new Intent(this, Level1Activity.class);
                // Objects travel as JSON strings under "Game" and "Level", and the level screen
                // decodes them with the same keys.
                String juegoToNivel1 = new Gson().toJson(game);
                goToNivel1.putExtra("Game", juegoToNivel1);
                String levelToNivel1 = new Gson().toJson(level);
                goToNivel1.putExtra("Level", levelToNivel1);
                startActivityForResult(goToNivel1, 1);
                break;
            case "Nivel 2":
                Intent goToNivel2 = new Intent(this, Level2Activity.class);
                String juegoToNivel2 = new Gson().toJson(game);
                goToNivel2.putExtra("Game", juegoToNivel2);
                String levelToNivel2 = new Gson().toJson(level);
                goToNivel2.putExtra("Level", levelToNivel2);
                startActivityForResult(goToNivel2, 1);
                break;
            case "Nivel 3":
                Intent goToNivel3 = new Intent(this, Level3Activity.class);
                String juegoToNivel3 = new Gson().toJson(game);
                goToNivel3.putExtra("Game", juegoToNivel3);
                String levelToNivel3 = new Gson().toJson(level);
                goToNivel3.putExtra("Level", levelToNivel3);
                startActivityForResult(goToNivel3, 1);
                break;
            case "Nivel 4":
                Intent goToNivel4 = new Intent(this, Level4Activity.class);
                String juegoToNivel4 = new Gson().toJson(game);
                goToNivel4.putExtra("Game", juegoToNivel4);
                String levelToNivel4 = new Gson().toJson(level);
                goToNivel4.putExtra("Level", levelToNivel4);
                startActivityForResult(goToNivel4, 1);
                break;
        }
    }

    /**
     * Only a RESULT_OK reply is passed back; other result codes just close this screen.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        if(resultCode == RESULT_OK)
        {
            if (resultCode == RESULT_OK || requestCode == 1){
                // The counts stay 0 when there are no extras, and getInt also returns 0 for a
                // missing "buenas" or "malas" key.
                int numBuenas = 0;
                int numMalas = 0;
                String dataGame = null;
                String dataLevel = null;
                // A reply with no data intent gives null extras, which leads to finish() below
                // with no setResult, so the caller gets the default RESULT_CANCELED.
                Bundle extras = data != null ? data.getExtras() : null;
                if(extras != null){
                    numBuenas = extras.getInt("buenas");
                    numMalas = extras.getInt("malas");
                    dataGame = extras.getString("Game");
                    dataLevel = extras.getString("Level");
                }
                Game myGame = null;
                Level myLevel = null;

                if(dataGame != null){
                    Gson gson = new Gson();
                    myGame = gson.fromJson(dataGame, Game.class);
                }
                if(dataLevel != null){
                    Gson gson = new Gson();
                    myLevel = gson.fromJson(dataLevel, Level.class);
                }

                //return value to description activity
                if(extras != null){
                    ReturnToDescription(numBuenas, numMalas, myGame, myLevel);
                } else {
                    finish();
                }

            }
        } else {
            finish();
        }
    }//end onActivityResult

    /**
     * Uses the same four keys the level screen sent, so the caller reads the reply exactly as this
     * activity did. setResult comes before finish so the data reaches the caller.
     */
    public void ReturnToDescription(int numB, int numM, Game myJuego, Level myLevel){
        Intent myIntent = new Intent();

        myIntent.putExtra("buenas", numB);
        myIntent.putExtra("malas", numM);
        String juego = new Gson().toJson(myJuego);
        myIntent.putExtra("Game", juego);
        String level = new Gson().toJson(myLevel);
        myIntent.putExtra("Level", level);

        myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        setResult(RESULT_OK, myIntent);
        finish();
    }

}
