/*
 * Acts as a layout-less router for this game's levels: it reads Game and Level JSON from its
 * intent, starts the level activity matching the level name with request code 1, and waits for its
 * result. When the level returns RESULT_OK with extras, it parses the counts, Game and Level again
 * and passes them to its own caller before finishing. The route runs only on first creation, so
 * recreating the activity does not launch a second level.
 */
package com.dalrolix.burulogy.Games.ic_calculalahora;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dalrolix.burulogy.beans.Game;
import com.dalrolix.burulogy.beans.Level;
import com.google.gson.Gson;

public class ic_calculalahora extends Activity {

    Game game;
    Level level;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String game_result = null;
        String level_result = null;

        //Recogemos lo que pasamos!
        Bundle extras = getIntent().getExtras();
        if(extras != null)
        {
            game_result = extras.getString("Game");
            level_result = extras.getString("Level");
        }

        if (game_result != null) {
            Gson gson = new Gson();
            game = gson.fromJson(game_result,Game.class);
        }

        if (level_result != null) {
            Gson gson = new Gson();
            level = gson.fromJson(level_result,Level.class);
        }

        if (savedInstanceState == null) SelectLevel();
    }

    public void SelectLevel(){

        // Only the names "Nivel 1", "Nivel 2" and "Nivel 3" start a level; any other name starts
        // nothing and this activity stays open.
        switch (this.level.GetLevelName()){
            case "Nivel 1":{
                Intent intent = new Intent(ic_calculalahora.this, Level1Activity.class);
                intent.putExtra("Game", new Gson().toJson(game));
                intent.putExtra("Level", new Gson().toJson(level));
                // All three cases use request code 1 and forward the Game and Level JSON to the
                // chosen level unchanged.
                startActivityForResult(intent, 1);
                break;
            }
            case "Nivel 2":{
                Intent intent = new Intent(ic_calculalahora.this, Level2Activity.class);
                intent.putExtra("Game", new Gson().toJson(game));
                intent.putExtra("Level", new Gson().toJson(level));
                startActivityForResult(intent, 1);
                break;
            }
            case "Nivel 3":{
                Intent intent = new Intent(ic_calculalahora.this, Level3Activity.class);
                intent.putExtra("Game", new Gson().toJson(game));
                intent.putExtra("Level", new Gson().toJson(level));
                startActivityForResult(intent, 1);
                break;
            }
        }
    }

    @Override
    protected void onActivityResult (int requestCode,
                                     int resultCode,
                                     Intent data)

    {

        // Only RESULT_OK is passed on. Any other result finishes this activity without one.
        if (resultCode == RESULT_OK){
            if (resultCode == RESULT_OK || requestCode == 1){
                Bundle extras = data.getExtras();
                if (extras != null) {
                    // Counters default to 0 if the level did not set them.
                    int buenas = extras.getInt("buenas");
                    int malas = extras.getInt("malas");
                    String game_result = extras.getString("Game");

                    String level_result = extras.getString("Level");

                    // Each object is parsed only when its JSON string is present, otherwise it is
                    // passed on as null.
                    Game game = null;
                    Level level = null;
                    if (game_result != null) {
                        Gson gson = new Gson();
                        game = gson.fromJson(game_result, Game.class);
                    }

                    if (level_result != null) {
                        Gson gson = new Gson();
                        level = gson.fromJson(level_result, Level.class);
                    }

                    ReturnToDescription(buenas, malas, game, level);
                }
            }
        } else {
            finish();
        }
    }

    /**
     * Relays the level's outcome to whoever started this router, with the same extra keys the
     * level activities use, then finishes so control returns to that caller.
     */
    public void ReturnToDescription(int buenas, int malas, Game game, Level level) {
        Intent intent = new Intent();
        intent.putExtra("buenas", buenas);
        intent.putExtra("malas", malas);
        intent.putExtra("Game", new Gson().toJson(game));
        intent.putExtra("Level", new Gson().toJson(level));
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        setResult(RESULT_OK, intent);
        finish();
    }
}
