/*
 * Routes a game session to one of three level screens and passes their result back to the caller
 * without showing any screen itself. The Game and Level JSON from the starting intent are parsed
 * in onCreate, SelectLevel starts the matching level for a result, and onActivityResult parses
 * what comes back. ReturnToDescription then rebuilds that data as this activity's own result and
 * closes it.
 */
package com.dalrolix.burulogy.Games.ic_caleidoscopio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dalrolix.burulogy.beans.Game;
import com.dalrolix.burulogy.beans.Level;
import com.google.gson.Gson;

public class ic_caleidoscopio extends Activity {

    /**
     * The parsed objects are kept so SelectLevel can serialize them into the level intent; the
     * result path uses its own copies instead.
     */
    Game game;
    Level level;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String gameString = null;
        String levelString = null;

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            gameString = extras.getString("Game");
            levelString = extras.getString("Level");
        }
        if(gameString!=null)
            game = new Gson().fromJson(gameString, Game.class);
        if(levelString!=null)
            level = new Gson().fromJson(levelString, Level.class);

        // A recreated activity already has a level screen running, whose result will still be
        // delivered here, so the level is started only on first creation.
        if (savedInstanceState == null) SelectLevel();
    }

    public void SelectLevel(){
        Intent intent;
        // Only "Nivel 1" through "Nivel 3" are routed; any other name leaves the activity open
        // without starting a level.
        switch (level.GetLevelName())
        {
            case "Nivel 1":
                intent = new Intent(ic_caleidoscopio.this, Level1Activity.class);
                intent.putExtra("Game",new Gson().toJson(game));
                intent.putExtra("Level",new Gson().toJson(level));
                startActivityForResult(intent, 1);
                break;
            case "Nivel 2":
                intent = new Intent(ic_caleidoscopio.this, Level2Activity.class);
                intent.putExtra("Game",new Gson().toJson(game));
                intent.putExtra("Level",new Gson().toJson(level));
                startActivityForResult(intent, 1);
                break;
            case "Nivel 3":
                intent = new Intent(ic_caleidoscopio.this, Level3Activity.class);
                intent.putExtra("Game",new Gson().toJson(game));
                intent.putExtra("Level",new Gson().toJson(level));
                startActivityForResult(intent, 1);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK || requestCode == 1) {
            // Only RESULT_OK is relayed with data, whatever the request code; any other result
            // closes this activity as cancelled.
            if (resultCode == RESULT_OK) {

                // Counts default to 0 and the objects to null until the extras supply them.
                int points = 0, malas = 0;
                Game game = null;
                Level level = null;
                String gameString = null;
                String levelString = null;

                Bundle extras = data.getExtras();
                if (extras != null) {
                    // getInt gives 0 when the level screen did not put the key.
                    points = extras.getInt("buenas");
                    malas=extras.getInt("malas");
                    gameString = extras.getString("Game");
                    levelString = extras.getString("Level");

                    // A missing "Game" or "Level" string leaves that object null, and Gson then
                    // writes it out as null JSON in ReturnToDescription.
                    if(gameString!=null)
                        game = new Gson().fromJson(gameString, Game.class);
                    if(levelString!=null)
                        level = new Gson().fromJson(levelString, Level.class);

                    ReturnToDescription(points,malas, game, level);
                }
            } else {
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    }

    /**
     * Sets RESULT_OK with the counts and JSON, then finishes, so the caller sees the level's
     * result as though it came from this activity.
     */
    public void ReturnToDescription(int buenas,int malas, Game game, Level level){
        Intent intent = new Intent();
        intent.putExtra("buenas", buenas);
        intent.putExtra("malas", malas);
        intent.putExtra("Game",new Gson().toJson(game));
        intent.putExtra("Level",new Gson().toJson(level));
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        setResult(RESULT_OK, intent);
        finish();
    }

}
