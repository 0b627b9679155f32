/*
 * Routes a game and level received as JSON extras to one of two level screens, chosen by the
 * level's name, and passes that screen's outcome back to the caller. onCreate deserializes the
 * "Game" and "Level" extras with Gson. SelectLevel re-serializes them to start Level1Activity or
 * Level2Activity for a result. onActivityResult reads the returned objects and hit and miss
 * counts. ReturnToDescription packs them into this activity's own result and finishes.
 */
package com.dalrolix.burulogy.Games.ic_ritmo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dalrolix.burulogy.beans.Game;
import com.dalrolix.burulogy.beans.Level;
import com.google.gson.Gson;

public class ic_ritmo extends Activity {

    /**
     * Deserialized from the launching intent, and left null when the matching extra is absent.
     */
    Game game;
    Level level;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Resive el paquete
        Bundle extras = getIntent().getExtras();
        String gameJson = null;
        String levelJson = null;
        if (extras != null) {
            gameJson = extras.getString("Game");
            levelJson = extras.getString("Level");
        }
        if (gameJson != null) {
            Gson gson = new Gson();
            game = gson.fromJson(gameJson, Game.class);
        }
        if (levelJson != null) {
            Gson gson = new Gson();
            level = gson.fromJson(levelJson, Level.class);
        }

        // On first creation the level is launched as soon as the payload is read, so Game and Level
        // must already be set by this point. When recreated, the running level screen is kept.
        if (savedInstanceState == null) {
            SelectLevel();
        }
    }


    public void SelectLevel() {
        // The string switch compares names with equals. A name other than "Nivel 1" or "Nivel 2"
        // starts no screen and leaves this activity open.
        switch (level.GetLevelName()) {
            case "Nivel 1":
                Intent intent1 = new Intent(ic_ritmo.this, Level1Activity.class);
                String gameString = (new Gson()).toJson(game);
                intent1.putExtra("Game", gameString);
                String levelString = (new Gson()).toJson(level);
                intent1.putExtra("Level", levelString);
                // Request code 1 is never checked in onActivityResult, so any returning result is
                // handled the same way.
                startActivityForResult(intent1, 1);
                break;

            case "Nivel 2":
                Intent intent2 = new Intent(ic_ritmo.this, Level2Activity.class);
                String gameString2 = (new Gson()).toJson(game);
                intent2.putExtra("Game", gameString2);
                String levelString2 = (new Gson()).toJson(level);
                intent2.putExtra("Level", levelString2);
                startActivityForResult(intent2, 1);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Only an OK result is passed on. Any other result code closes this activity.
        if (resultCode == RESULT_OK) {

            switch (resultCode) {
                case RESULT_OK:
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        String gameJson = extras.getString("Game");
                        String levelJson = extras.getString("Level");
                        // These locals shadow the fields, so what is relayed is the child's
                        // returned Game and Level, not the ones this activity received.
                        Game game = null;
                        Level level = null;
                        if (gameJson != null) {
                            Gson gson = new Gson();
                            game = gson.fromJson(gameJson, Game.class);
                        }
                        if (levelJson != null) {
                            Gson gson = new Gson();
                            level = gson.fromJson(levelJson, Level.class);
                        }
                        // getInt yields 0 for a missing key, so absent counts are passed on as
                        // zero.
                        int buenas = extras.getInt("buenas");
                        int malas = extras.getInt("malas");
                        ReturnToDescription(buenas, malas, game, level);
                    }
                    break;
            }

        } else {
            finish();
        }
    }


    public void ReturnToDescription(int buenas, int malas, Game game, Level level) {

        //Retorno con los resultados y terminamos la ejecución de este activity...
        Intent data = new Intent();
        data.putExtra("buenas", buenas);
        data.putExtra("malas", malas);
        String gameString = (new Gson()).toJson(game);
        data.putExtra("Game", gameString);
        String levelString = (new Gson()).toJson(level);
        data.putExtra("Level", levelString);
        data.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // setResult must come before finish so the caller receives the counts and serialized
        // objects.
        setResult(RESULT_OK, data);

        finish();
    }

}
