/*
 * Routes to a level screen: it decodes the Game and Level JSON extras, starts the activity that
 * matches the level's name with request code 1, and passes that screen's scores and objects back
 * to its own caller before finishing. The level screen is started only on first creation, so an
 * instance rebuilt from saved state waits for the result instead of starting another screen.
 */
package com.dalrolix.burulogy.Games.ic_restaurante;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dalrolix.burulogy.beans.Game;
import com.dalrolix.burulogy.beans.Level;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class ic_restaurante extends Activity {

    Game game;
    Level level;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String StrGame = null, StrLevel = null;
        Bundle parameters = getIntent().getExtras();
        if(parameters != null){
            StrGame = parameters.getString("Game");
            StrLevel = parameters.getString("Level");
        }

        //CONVERT JSON game to OBJECT game
        if(StrGame != null){
            Type gameType = new TypeToken<Game>(){}.getType();
            game = new Gson().fromJson(StrGame, gameType);
        }
        //CONVERT JSON level to OBJECT level
        if(StrLevel != null){
            Type levelType = new TypeToken<Level>(){}.getType();
            level = new Gson().fromJson(StrLevel, levelType);
        }

        // savedInstanceState is non-null only when the activity is rebuilt, and the level screen
        // started before is then already open.
        if (savedInstanceState == null) {
            SelectLevel();
        }
    }

    /**
     * Only "Nivel 1" to "Nivel 6" start a screen; for any other name nothing is started. A null
     * level or level name throws in the switch.
     */
    public void SelectLevel(){
        // Case labels must match the level name exactly, including case and the space.
        switch(level.GetLevelName()){
            case "Nivel 1":{
                // Each case sends the same two JSON extras and differs only in the target class;
                // the result comes back through onActivityResult.
                Intent intent = new Intent(this, Level1Activity.class);
                intent.putExtra("Game", new Gson().toJson(game));
                intent.putExtra("Level", new Gson().toJson(level));
                startActivityForResult(intent, 1);
                break;
            }
            case "Nivel 2":{
                Intent intent = new Intent(this, Level2Activity.class);
                intent.putExtra("Game", new Gson().toJson(game));
                intent.putExtra("Level", new Gson().toJson(level));
                startActivityForResult(intent, 1);
                break;
            }
            case "Nivel 3":{
                Intent intent = new Intent(this, Level3Activity.class);
                intent.putExtra("Game", new Gson().toJson(game));
                intent.putExtra("Level", new Gson().toJson(level));
                startActivityForResult(intent, 1);
                break;
            }
            case "Nivel 4":{
                Intent intent = new Intent(this, Level4Activity.class);
                intent.putExtra("Game", new Gson().toJson(game));
                intent.putExtra("Level", new Gson().toJson(level));
                startActivityForResult(intent, 1);
                break;
            }
            case "Nivel 5":{
                Intent intent = new Intent(this, Level5Activity.class);
                intent.putExtra("Game", new Gson().toJson(game));
                intent.putExtra("Level", new Gson().toJson(level));
                startActivityForResult(intent, 1);
                break;
            }
            case "Nivel 6":{
                Intent intent = new Intent(this, Level6Activity.class);
                intent.putExtra("Game", new Gson().toJson(game));
                intent.putExtra("Level", new Gson().toJson(level));
                startActivityForResult(intent, 1);
                break;
            }
        }
    }

    /**
     * Only RESULT_OK results are forwarded. Any other result closes this activity as cancelled.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // If the returned intent has no extras, nothing is forwarded and this activity stays open.
        if (resultCode == Activity.RESULT_OK) {
            if (resultCode == RESULT_OK || requestCode == 1) {
                Bundle parameters = data.getExtras();
                Game game = null;
                Level level = null;
                if (parameters != null) {
                    String jsonGame = parameters.getString("Game");
                    String jsonLevel = parameters.getString("Level");
                    // getInt gives 0 when a count is missing.
                    int bien = parameters.getInt("buenas");
                    int mal = parameters.getInt("malas");

                    //CONVERT JSON game to OBJECT game
                    if (jsonGame != null) {
                        Type gameType = new TypeToken<Game>() {
                        }.getType();
                        game = new Gson().fromJson(jsonGame, gameType);
                    }
                    //CONVERT JSON level to OBJECT level
                    if (jsonLevel != null) {
                        Type levelType = new TypeToken<Level>() {
                        }.getType();
                        level = new Gson().fromJson(jsonLevel, levelType);
                    }

                    // Game and level are decoded and then re-encoded, so the caller receives the
                    // same extra keys that the level screen sent.
                    ReturnToDescription(bien, mal, game, level);
                }
            }
        } else {
            finish();
        }
    }

    /**
     * Gson writes a null game or level as the text "null", so both extras are always present for
     * the caller. Calling finish right after setResult delivers this intent to the activity that
     * started this one.
     */
    public void ReturnToDescription(int buenas, int malas, Game game, Level level){
        Intent resultIntent = new Intent();
        resultIntent.putExtra("buenas", buenas);
        resultIntent.putExtra("malas", malas);
        resultIntent.putExtra("Game", new Gson().toJson(game));
        resultIntent.putExtra("Level", new Gson().toJson(level));
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        setResult(Activity.RESULT_OK, resultIntent );
        finish();
    }
}
