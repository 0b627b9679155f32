/*
 * Starts the level screen for a Game and Level received as JSON extras, then passes that screen's
 * outcome back to the caller. onCreate rebuilds both objects from the "Game" and "Level" keys and,
 * on a fresh start, calls SelectLevel. SelectLevel launches Level1Activity with request code 1
 * when the level is named "Nivel 1". An OK result from that screen, with its "buenas" and "malas"
 * counts and updated objects, goes through ReturnToDescription, which sets it as this activity's
 * result and finishes; any other result code just finishes.
 */
package com.dalrolix.burulogy.Games.ic_sintaxis;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dalrolix.burulogy.beans.Game;
import com.dalrolix.burulogy.beans.Level;
import com.google.gson.Gson;

public class ic_sintaxis extends Activity {
    Game game;
    /**
     * Stays null when the "Level" extra is missing, and SelectLevel calls a method on it.
     */
    Level level;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = this.getIntent().getExtras();
        String json1=null;
        String json2=null;
        if(bundle!=null)
        {
            //get the serialized objects from the previous activity
            json1 = bundle.getString("Game");
            json2 = bundle.getString("Level");
        }
        Gson gson1;
        if(json1!= null) {
            gson1 = new Gson();
            game = gson1.fromJson(json1, Game.class);
        }
        Gson gson2;
        if(json2!= null) {
            gson2 = new Gson();
            level = gson2.fromJson(json2, Level.class);
        }
        // With saved state the activity is being recreated, so the level screen is not launched a
        // second time.
        if (savedInstanceState == null) SelectLevel();
    }

    public void SelectLevel()
    {
        // Only "Nivel 1" has a case; any other name launches nothing.
        switch(level.GetLevelName()){
            case("Nivel 1"):{
                Intent i = new Intent(ic_sintaxis.this, Level1Activity.class);
                //serialize the current objects
                Gson gson = new Gson();
                String gameJson = gson.toJson(game);
                i.putExtra("Game", gameJson);
                Gson gson2 = new Gson();
                String levelJson = gson2.toJson(level);
                i.putExtra("Level",levelJson);
                // Its result comes back through onActivityResult.
                startActivityForResult(i,1);
                break;
            }
        }
    }
    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        int buenas;
        int malas;
        // Only OK results are relayed. Other result codes close this activity as cancelled.
        if(resultCode==RESULT_OK) {
            if (resultCode==RESULT_OK||requestCode==1){
                Bundle bundleUpdate = data.getExtras();
                // Without extras nothing is passed on and this activity stays open.
                if (bundleUpdate != null) {
                    //I get the partial scores
                    buenas = bundleUpdate.getInt("buenas");
                    // Missing keys read as 0.
                    malas = bundleUpdate.getInt("malas");

                    String json1 = bundleUpdate.getString("Game");
                    String json2 = bundleUpdate.getString("Level");

                    Gson gson1;
                    Game gameUpdate = null;
                    if (json1 != null) {
                        gson1 = new Gson();
                        gameUpdate = gson1.fromJson(json1, Game.class);
                    }
                    Gson gson2;
                    // Null when no Level JSON came back; Gson then writes it as the text "null".
                    Level levelUpdate = null;
                    if (json2 != null) {
                        gson2 = new Gson();
                        levelUpdate = gson2.fromJson(json2, Level.class);
                    }

                    ReturnToDescription(buenas, malas, gameUpdate, levelUpdate);
                }
            }
        } else {
            finish();
        }
    }

    public void ReturnToDescription(int buenasUpdate, int malasUpdate, Game gameUpdate, Level levelUpdate) {
        //Declare the result intent
        Intent main = new Intent();
        //I add the updates to the attributes to then indicate the scores
        main.putExtra("buenas", buenasUpdate);
        main.putExtra("malas", malasUpdate);
        //write the new game object
        Gson gson = new Gson();
        String gameJson = gson.toJson(gameUpdate);
        // Same keys as the child used, so the caller reads the result the same way it would from
        // the level screen.
        main.putExtra("Game", gameJson);
        //I write the new level object
        Gson gson_level = new Gson();
        String levelJson = gson_level.toJson(levelUpdate);
        main.putExtra("Level", levelJson);
        main.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        //Set the results and return to the caller
        setResult(RESULT_OK, main);
        // Runs after setResult so that the caller receives the scores.
        finish();
    }

}
