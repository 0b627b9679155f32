/*
 * Reads the Game and Level JSON handed in by the launching Intent, opens the level screen matching
 * the level's name, and then relays that screen's outcome to its own caller. On a fresh start,
 * SelectLevel picks one of three activities and forwards both JSON strings under the same keys.
 * The chosen screen's result comes back through onActivityResult. An OK result has its hit and
 * miss counts and JSON re-sent through ReturnToDescription; any other result ends this activity as
 * canceled.
 */
package com.dalrolix.burulogy.Games.ic_monuments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dalrolix.burulogy.beans.Game;
import com.dalrolix.burulogy.beans.Level;
import com.google.gson.Gson;

public class ic_monuments extends Activity {
    Game game;
    Level level;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle gIBundle = getIntent().getExtras();
        String gameJson=null;
        String levelJson=null;
        if(gIBundle!=null){
            gameJson = gIBundle.getString("Game");
            levelJson = gIBundle.getString("Level");
        }
        if (gameJson!=null){
            Gson gson = new Gson();
            game = gson.fromJson(gameJson, Game.class);
        }
        if (levelJson!=null){
            Gson gson = new Gson();
            level = gson.fromJson(levelJson, Level.class);
        }

        // Only on first creation, so a recreated instance with saved state does not launch a
        // second level screen on top of the first.
        if (savedInstanceState == null) SelectLevel();

    }

    public void SelectLevel(){
        // Only the exact strings "Nivel 1", "Nivel 2" and "Nivel 3" start a screen; any other name
        // starts nothing and this activity stays open.
        switch (level.GetLevelName()){
            case "Nivel 1":
                Intent myIntent = new Intent(ic_monuments.this, Level1Activity.class);
                myIntent.putExtra("Game", new Gson().toJson(game));
                myIntent.putExtra("Level", new Gson().toJson(level));
                startActivityForResult(myIntent, 1);
                break;
            case "Nivel 2":
                Intent myIntent2 = new Intent(ic_monuments.this, Level2Activity.class);
                myIntent2.putExtra("Game", new Gson().toJson(game));
                myIntent2.putExtra("Level", new Gson().toJson(level));
                startActivityForResult(myIntent2, 1);
                break;
            case "Nivel 3":
                Intent myIntent3 = new Intent(ic_monuments.this, Level3Activity.class);
                myIntent3.putExtra("Game", new Gson().toJson(game));
                myIntent3.putExtra("Level", new Gson().toJson(level));
                startActivityForResult(myIntent3, 1);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String gameJson;
        String levelJson;
        int bien;
        int mal;
        // Only an OK result is forwarded; a child that finishes without setting a result reports
        // RESULT_CANCELED and lands in the else branch.
        if (resultCode == RESULT_OK && (resultCode == RESULT_OK || requestCode==1)) {
            Bundle gIBundle = data.getExtras();
            if(gIBundle!=null){
                gameJson = gIBundle.getString("Game");
                levelJson = gIBundle.getString("Level");
                // Bundle.getInt yields 0 when the key is absent, so missing counts are forwarded
                // as zero.
                bien = gIBundle.getInt("buenas");
                mal = gIBundle.getInt("malas");

                Game juego = null;
                Level nivel = null;
                if (gameJson!=null){
                    Gson gson = new Gson();
                    juego = gson.fromJson(gameJson, Game.class);
                }
                if (levelJson!=null){
                    Gson gson = new Gson();
                    nivel = gson.fromJson(levelJson, Level.class);
                }

                ReturnToDescription(bien,mal, juego, nivel);
            }
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    /**
     * Packs the counts and the re-serialized Game and Level under the keys the level screens use,
     * then closes so the caller receives them as an OK result.
     */
    public void ReturnToDescription(int bien, int mal, Game juego, Level nivel) {
        Intent mainIntent;
        mainIntent = new Intent();
        mainIntent.putExtra("buenas", bien);
        mainIntent.putExtra("malas", mal);
        mainIntent.putExtra("Game", new Gson().toJson(juego));
        mainIntent.putExtra("Level", new Gson().toJson(nivel));
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        setResult(RESULT_OK, mainIntent);
        finish();
    }
}
