/*
 * Acts as a pass-through between a caller and one of three level screens. It rebuilds the Game and
 * Level objects from JSON extras, picks Level1Activity, Level2Activity or Level3Activity by the
 * level's name, and starts it for a result with request code 1. When that level replies OK, the
 * score counts and the returned Game and Level are packed into a new result for the caller, and
 * this activity finishes.
 */
package com.dalrolix.burulogy.Games.ic_euskadi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dalrolix.burulogy.beans.Game;
import com.dalrolix.burulogy.beans.Level;
import com.google.gson.Gson;

public class ic_euskadi extends Activity {

    /**
     * Deserialized from the launching intent in onCreate and serialized back to JSON for whichever
     * level screen is started.
     */
    Game game;
    Level level;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Catching the game from the previous activity
        String gameString = null;
        String levelString = null;
        Bundle extras = getIntent().getExtras();
        if(extras != null) {
            gameString = extras.getString("Game");
            levelString = extras.getString("Level");
        }
        if(gameString != null) {
            Gson gson = new Gson();
            game = gson.fromJson(gameString,Game.class);
        }
        if(levelString != null){
            Gson gson = new Gson();
            level  = gson.fromJson(levelString,Level.class);
        }
        // Skipped on recreation so a restored instance does not launch the level a second time;
        // the earlier level's reply still arrives through onActivityResult.
        if (savedInstanceState == null) SelectLevel();
    }

    public void SelectLevel(){
        // The name must match one case label exactly, including case and spacing; any other name
        // starts no screen.
        switch (level.GetLevelName()) {

            case "Nivel 1":
                // Here we open the first level
                Intent intentLevelOne = new Intent(ic_euskadi.this, Level1Activity.class);
                intentLevelOne.putExtra("Game", new Gson().toJson(game));
                intentLevelOne.putExtra("Level", new Gson().toJson(level));
                // All three levels share request code 1, and onActivityResult checks the result
                // code to decide what to do with the reply.
                startActivityForResult(intentLevelOne,1);
                break;

            case "Nivel 2":
                // Here we open the second level
                Intent intentLevelTwo = new Intent(ic_euskadi.this, Level2Activity.class);
                intentLevelTwo.putExtra("Game", new Gson().toJson(game));
                intentLevelTwo.putExtra("Level", new Gson().toJson(level));
                startActivityForResult(intentLevelTwo,1);
                break;

            case "Nivel 3":
                // Here we open the third level
                Intent intentLevelThree = new Intent(ic_euskadi.this, Level3Activity.class);
                intentLevelThree.putExtra("Game", new Gson().toJson(game));
                intentLevelThree.putExtra("Level", new Gson().toJson(level));
                startActivityForResult(intentLevelThree,1);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // These locals shadow the fields, so the caller gets the objects the level sent back, not
        // the ones this activity started with.
        Game game = null;
        Level level = null;
        int buenas = 0;
        int malas = 0;

        // Only a RESULT_OK reply is forwarded; any other result closes this activity.
        if(resultCode==RESULT_OK && (resultCode==RESULT_OK || requestCode ==1)) {
            Bundle extras = data.getExtras();
            if (extras != null) {
                String gameString = extras.getString("Game");
                String levelString = extras.getString("Level");
                // Bundle.getInt yields 0 when a key is missing, so absent counts are forwarded as
                // zero.
                buenas = extras.getInt("buenas");
                malas = extras.getInt("malas");

                if (gameString != null) {
                    Gson gson = new Gson();
                    game = gson.fromJson(gameString, Game.class);
                }
                if (levelString != null) {
                    Gson gson = new Gson();
                    level = gson.fromJson(levelString, Level.class);

                }
                ReturnToDescription(buenas, malas, game, level);
            }
        } else {
            finish();
        }
    }

    public void ReturnToDescription(int buenas, int malas, Game game, Level level){
        //We are returning to the previous activity the value of the score
        Intent intent = new Intent();
        intent.putExtra("buenas", buenas);
        intent.putExtra("malas", malas);
        intent.putExtra("Game", new Gson().toJson(game));
        intent.putExtra("Level", new Gson().toJson(level));

        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The result is set before finish so the caller's onActivityResult receives the score and
        // objects.
        setResult(RESULT_OK, intent);
        finish();
    }
}
