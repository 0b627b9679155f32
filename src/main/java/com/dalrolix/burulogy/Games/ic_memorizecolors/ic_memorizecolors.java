/*
 * Relays a color-memorizing game between its caller and the activity for one level. onCreate reads
 * the Game and Level passed as JSON extras. On first creation only, SelectLevel starts the
 * matching level activity and passes it the same two JSON extras. When that level returns OK,
 * onActivityResult unpacks its hit and miss counts and its updated Game and Level.
 * ReturnToDescription then hands these back to this activity's caller and closes this activity.
 */
package com.dalrolix.burulogy.Games.ic_memorizecolors;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dalrolix.burulogy.beans.Game;
import com.dalrolix.burulogy.beans.Level;
import com.google.gson.Gson;

public class ic_memorizecolors extends Activity {
    Game game;
    Level level;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If the extras or either key are missing, game or level stays null, because Gson is only
        // called on non-null strings.
        Bundle extras = getIntent().getExtras();
        String jsonGame = null, jsonLevel = null;
        if (extras != null) {
            jsonGame = extras.getString("Game");
            jsonLevel = extras.getString("Level");
        }

        if (jsonGame != null)
            game = new Gson().fromJson(jsonGame, Game.class);
        if (jsonLevel != null)
            level = new Gson().fromJson(jsonLevel, Level.class);
        // A recreated activity gets a non-null state bundle, so the level is not started a second
        // time, and the pending level result still arrives in onActivityResult.
        if (savedInstanceState == null) SelectLevel();
    }

    //Función que revisa el nombre del nivel seleccionado y lo manda a llamar.
    // si se implementan mas niveles, agregar el case correspondiente aqui.
    public void SelectLevel(){
        // The name must match "Nivel 1" to "Nivel 6" exactly. Any other name starts no level and
        // sets no result, so this activity stays open.
        switch (level.GetLevelName()) {
            case "Nivel 1":
                Intent nActiv = new Intent(this, Level1Activity.class);
                nActiv.putExtra("Game", new Gson().toJson(game));
                nActiv.putExtra("Level", new Gson().toJson(level));
                // Every level uses request code 1, so onActivityResult cannot tell the levels
                // apart by request code.
                startActivityForResult(nActiv,1);
                break;

            case "Nivel 2":
                Intent nActiv2 = new Intent(this, Level2Activity.class);
                nActiv2.putExtra("Game", new Gson().toJson(game));
                nActiv2.putExtra("Level", new Gson().toJson(level));
                startActivityForResult(nActiv2,1);
                break;

            case "Nivel 3":
                Intent nActiv3 = new Intent(this, Level3Activity.class);
                nActiv3.putExtra("Game", new Gson().toJson(game));
                nActiv3.putExtra("Level", new Gson().toJson(level));
                startActivityForResult(nActiv3,1);
                break;

            case "Nivel 4":
                Intent nActiv4 = new Intent(this, Level4Activity.class);
                nActiv4.putExtra("Game", new Gson().toJson(game));
                nActiv4.putExtra("Level", new Gson().toJson(level));
                startActivityForResult(nActiv4,1);
                break;

            case "Nivel 5":
                Intent nActiv5 = new Intent(this, Level5Activity.class);
                nActiv5.putExtra("Game", new Gson().toJson(game));
                nActiv5.putExtra("Level", new Gson().toJson(level));
                startActivityForResult(nActiv5,1);
                break;

            case "Nivel 6":
                // The sixth level is served by Level5Activity_old rather than a class of its own.
                Intent nActiv6 = new Intent(this, Level5Activity_old.class);
                nActiv6.putExtra("Game", new Gson().toJson(game));
                nActiv6.putExtra("Level", new Gson().toJson(level));
                startActivityForResult(nActiv6,1);
                break;
        }
    }

    //Recibimos la respuesta que nos da el juego al terminar
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are passed on. A cancelled level closes this activity as cancelled.
        if (resultCode == Activity.RESULT_OK) {
            if (resultCode == Activity.RESULT_OK || requestCode == 1) {

                // If the level returned no extras, nothing is forwarded and this activity stays
                // open without a result.
                Bundle extras = data.getExtras();
                if (extras != null) {
                    String jsonGame = extras.getString("Game");
                    String jsonLevel = extras.getString("Level");
                    // getInt yields 0 when a count key is missing, so absent counts are reported
                    // as zero.
                    int buenas = extras.getInt("buenas");
                    int malas = extras.getInt("malas");
                    Game g = null;
                    Level l = null;
                    if (jsonGame != null)
                        g = new Gson().fromJson(jsonGame, Game.class);
                    if (jsonLevel != null)
                        l = new Gson().fromJson(jsonLevel, Level.class);

                    // The Game and Level sent back come from the level's result, not from the
                    // fields read in onCreate, and either may be null if its extra was absent.
                    ReturnToDescription(buenas, malas, g, l);
                }
            }
        } else {
            finish();
        }

    }

    /**
     * Packs the scores under the same keys the level used, so the caller reads "buenas", "malas",
     * "Game" and "Level" just as this activity did.
     */
    public void ReturnToDescription(int bien, int mal, Game g, Level l) {
        Intent intent = new Intent();
        intent.putExtra("buenas",  bien);
        intent.putExtra("malas",  mal);
        intent.putExtra("Game", new Gson().toJson(g));
        intent.putExtra("Level", new Gson().toJson(l));
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Finishing right after setResult delivers this intent to whatever started this activity.
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
