/*
 * Sends a session to one of four level activities and hands the level's outcome back to its own
 * caller. The Game and Level objects arrive as Gson JSON in the "Game" and "Level" extras and are
 * held in fields. On first creation they are re-encoded for the chosen level, which is started
 * with request code 1. A RESULT_OK reply has its "buenas"/"malas" counts and objects decoded and
 * returned through ReturnToDescription. Any other reply sets RESULT_CANCELED and finishes.
 */
package com.dalrolix.burulogy.Games.ic_events;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dalrolix.burulogy.beans.Game;
import com.dalrolix.burulogy.beans.Level;
import com.google.gson.Gson;

public class ic_events_menu extends Activity {
    Game game;
    /**
     * Decoded from the "Level" extra in onCreate; its name decides which screen SelectLevel opens.
     */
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

        // Skipped when the activity is being restored, because the level started earlier is still
        // running and its result will still arrive here.
        if (savedInstanceState == null) SelectLevel();
    }

    public void SelectLevel(){
        // Matching is exact on the string: "Nivel 2" starts Level2Activity, while any unlisted
        // name launches nothing and leaves this activity open.
        switch(level.GetLevelName()){
            case "Nivel 1":
                Intent goToNivel1 = new Intent(this, Level1Activity.class);
                String juegoToNivel1 = new Gson().toJson(game);
                goToNivel1.putExtra("Game", juegoToNivel1);
                String levelToNivel1 = new Gson().toJson(level);
                goToNivel1.putExtra("Level", levelToNivel1);
                // Every branch uses request code 1, so onActivityResult cannot tell the four
                // levels apart by code; the returned Level shows which one ran.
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
     * Replies with any result code other than RESULT_OK close this screen as cancelled.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        if(resultCode == RESULT_OK)
        {
            if (resultCode == RESULT_OK || requestCode == 1){
                int numBuenas = 0;
                int numMalas = 0;
                String dataGame = null;
                String dataLevel = null;
                // The reply intent is read directly, so a RESULT_OK reply is expected to carry
                // data.
                Bundle extras = data.getExtras();
                if(extras != null){
                    numBuenas = extras.getInt("buenas");
                    numMalas = extras.getInt("malas");
                    dataGame = extras.getString("Game");
                    dataLevel = extras.getString("Level");
                }
                Game myGame = null;
                Level myLevel = null;

                // Decoding and re-encoding in ReturnToDescription keeps the objects in the same
                // JSON form for the caller.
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
                }

            }
        }
        else
        {
            setResult(RESULT_CANCELED);
            finish();
        }
    }//end onActivityResult

    /**
     * Copies the two counts and the encoded objects under the keys the caller reads, then ends
     * this screen; setResult has to come before finish to be delivered.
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
