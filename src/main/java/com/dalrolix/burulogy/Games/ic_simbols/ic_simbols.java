/*
 * Sends a level to the screen that plays it and passes that screen's result back to whoever
 * started this activity. onCreate rebuilds the Game and Level from JSON extras under the keys
 * "Game" and "Level". On a fresh start, SelectLevel picks one of seven level activities by the
 * level's name and launches it with request code 1, forwarding both objects as JSON again. When
 * the child returns OK, onActivityResult reads the "buenas" and "malas" integers and the updated
 * Game and Level JSON. ReturnToDescription then packs them into this activity's result under the
 * same keys and finishes.
 */
package com.dalrolix.burulogy.Games.ic_simbols;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dalrolix.burulogy.beans.Game;
import com.dalrolix.burulogy.beans.Level;
import com.google.gson.Gson;

public class ic_simbols extends Activity {
    /**
     * Both fields stay null when their extra is absent; SelectLevel serializes game as it is but
     * calls a method on level, so level must be set before SelectLevel runs.
     */
    Game game;
    Level level;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = this.getIntent().getExtras();
        String json1=null;
        String json2=null;
        if(bundle!=null)
        {
            //get the serialized object from the previous activity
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
        // A recreated activity has saved state, so this guard keeps it from launching a second
        // level screen.
        if (savedInstanceState == null) SelectLevel();
    }

    /**
     * A switch on a String matches by exact, case-sensitive equality, so "Nivel 1" through "Nivel
     * 7" each reach their own activity; any other name matches no case and starts nothing, and a
     * null name throws NullPointerException.
     */
    public void SelectLevel()
    {
        switch (level.GetLevelName()){
            case("Nivel 1"):{
                Intent i = new Intent(ic_simbols.this,G31Level1Activity.class);
                //serialize the current object
                Gson gson = new Gson();
                // The child gets the same two keys this activity read, so it can rebuild both
                // objects the same way.
                String gameJson = gson.toJson(game);
                i.putExtra("Game", gameJson);
                Gson gson2 = new Gson();
                String levelJson = gson2.toJson(level);
                i.putExtra("Level",levelJson);
                // Request code 1 is used for every level, and the child's answer arrives in
                // onActivityResult.
                startActivityForResult(i,1);
                break;
            }
            case("Nivel 2"):{
                Intent i = new Intent(ic_simbols.this,G31Level2Activity.class);
                //serialize the current object
                Gson gson = new Gson();
                String gameJson = gson.toJson(game);
                i.putExtra("Game", gameJson);
                Gson gson2 = new Gson();
                String levelJson = gson2.toJson(level);
                i.putExtra("Level",levelJson);
                // Same hand-off as the other levels; only the target activity differs.
                startActivityForResult(i,1);
                break;
            }
            case("Nivel 3"):{
                Intent i = new Intent(ic_simbols.this,G31Level3Activity.class);
                //serialize the current object
                Gson gson = new Gson();
                String gameJson = gson.toJson(game);
                i.putExtra("Game", gameJson);
                Gson gson2 = new Gson();
                String levelJson = gson2.toJson(level);
                i.putExtra("Level",levelJson);
                startActivityForResult(i,1);
                break;
            }
            case("Nivel 4"):{
                Intent i = new Intent(ic_simbols.this,G31Level4Activity.class);
                //serialize the current object
                Gson gson = new Gson();
                String gameJson = gson.toJson(game);
                i.putExtra("Game", gameJson);
                Gson gson2 = new Gson();
                String levelJson = gson2.toJson(level);
                i.putExtra("Level",levelJson);
                startActivityForResult(i,1);
                break;
            }
            case("Nivel 5"):{
                Intent i = new Intent(ic_simbols.this,G31Level5Activity.class);
                //serialize the current object
                Gson gson = new Gson();
                String gameJson = gson.toJson(game);
                i.putExtra("Game", gameJson);
                Gson gson2 = new Gson();
                String levelJson = gson2.toJson(level);
                i.putExtra("Level",levelJson);
                startActivityForResult(i,1);
                break;
            }
            case("Nivel 6"):{
                Intent i = new Intent(ic_simbols.this,G31Level6Activity.class);
                //serialize the current object
                Gson gson = new Gson();
                String gameJson = gson.toJson(game);
                i.putExtra("Game", gameJson);
                Gson gson2 = new Gson();
                String levelJson = gson2.toJson(level);
                i.putExtra("Level",levelJson);
                startActivityForResult(i,1);
                break;
            }
            case("Nivel 7"):{
                Intent i = new Intent(ic_simbols.this,G31Level7Activity.class);
                //serialize the current object
                Gson gson = new Gson();
                String gameJson = gson.toJson(game);
                i.putExtra("Game", gameJson);
                Gson gson2 = new Gson();
                String levelJson = gson2.toJson(level);
                i.putExtra("Level",levelJson);
                // Last of the seven levels; the switch has no default, so a name past "Nivel 7"
                // launches nothing.
                startActivityForResult(i,1);
                break;
            }
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        int buenas;
        int malas;
        // Only an OK result is relayed. For any other result code no result is set here and this
        // activity just finishes.
        if(resultCode==RESULT_OK) {
            if (resultCode==RESULT_OK||requestCode==1){
                Bundle bundleUpdate = data.getExtras();
                // When the returned intent carries no extras, nothing is passed on and this
                // activity does not finish.
                if (bundleUpdate != null) {
                    //I get the partial scores
                    buenas = bundleUpdate.getInt("buenas");
                    malas = bundleUpdate.getInt("malas");

                    String json1 = bundleUpdate.getString("Game");
                    String json2 = bundleUpdate.getString("Level");

                    Gson gson1;
                    // Stays null when the child sends no Game JSON; Gson then writes that null as
                    // the JSON text "null" in ReturnToDescription.
                    Game gameUpdate = null;
                    if (json1 != null) {
                        gson1 = new Gson();
                        gameUpdate = gson1.fromJson(json1, Game.class);
                    }
                    Gson gson2;
                    Level levelUpdate = null;
                    if (json2 != null) {
                        gson2 = new Gson();
                        levelUpdate = gson2.fromJson(json2, Level.class);
                    }

                    // Hands the child's values on unchanged, so the caller receives them as if it
                    // had launched the level itself.
                    ReturnToDescription(buenas, malas, gameUpdate, levelUpdate);
                }
            }
        } else {
            finish();
        }
    }

    /**
     * Puts the scores and the two objects into a fresh intent under the keys the child used, sets
     * it as an OK result and closes this activity.
     */
    public void ReturnToDescription(int buenasUpdate, int malasUpdate, Game gameUpdate, Level levelUpdate) {
        //Declare the result intent
        Intent main = new Intent();
        //I add the updates to the attributes to then indicate the scores
        main.putExtra("buenas", buenasUpdate);
        main.putExtra("malas", malasUpdate);
        //write the new game object
        Gson gson = new Gson();
        String gameJson = gson.toJson(gameUpdate);
        main.putExtra("Game", gameJson);
        //I write the new level object
        Gson gson_level = new Gson();
        String levelJson = gson_level.toJson(levelUpdate);
        main.putExtra("Level", levelJson);
        main.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        //Set the results and return to the caller
        setResult(RESULT_OK, main);
        // finish delivers the result set on the line above to the caller, so setResult must run
        // first.
        finish();
    }
}
