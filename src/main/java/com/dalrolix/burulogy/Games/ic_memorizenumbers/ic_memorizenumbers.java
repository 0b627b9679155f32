/*
 * Reads a Game and a Level from JSON string extras of the launching intent and decodes them with
 * Gson. It then starts the level activity that matches the level's name and passes both objects
 * on, re-encoded as JSON. When that level activity returns RESULT_OK with extras, its counts
 * "buenas" and "malas" and its own Game and Level are decoded. They go to ReturnToDescription,
 * which sends them back to this activity's caller and finishes.
 */
package com.dalrolix.burulogy.Games.ic_memorizenumbers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dalrolix.burulogy.beans.Game;
import com.dalrolix.burulogy.beans.Level;
import com.google.gson.Gson;

public class ic_memorizenumbers extends Activity {

    /**
     * Decoded from the launch intent's "Game" extra and left null when that extra is absent; it is
     * only forwarded to the chosen level.
     */
    Game game;
    /**
     * Its GetLevelName() value decides which level activity SelectLevel starts.
     */
    Level level;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();

        String jsonGame = null;
        String jsonLevel = null;

        if (extras != null) {
            jsonGame = extras.getString("Game");
            jsonLevel = extras.getString("Level");


        }

        if (jsonGame != null) {
            game = new Gson().fromJson(jsonGame,Game.class);
        }

        if (jsonLevel != null) {
            level = new Gson().fromJson(jsonLevel,Level.class);
        }

        // A non-null saved state means the activity is being recreated, so skipping the launch
        // here keeps the level from being started a second time.
        if (savedInstanceState == null) {
            SelectLevel();
        }
    }

    /**
     * Matches the name against "Nivel 1" through "Nivel 7", each mapped to its own activity class.
     * All seven cases pass the same two extras and request code 1, so the reply is handled the
     * same way whichever level ran. A name outside these seven starts nothing.
     */
    public void SelectLevel(){
        switch (level.GetLevelName()) {
            case "Nivel 1": {
                Intent nivelJuego = new Intent(this, Level1Activity.class);
                nivelJuego.putExtra("Game", new Gson().toJson(game));
                nivelJuego.putExtra("Level",new Gson().toJson(level));
                startActivityForResult(nivelJuego, 1);
                break;
            }
            case "Nivel 2": {
                Intent nivelJuego = new Intent(this, Level2Activity.class);
                nivelJuego.putExtra("Game", new Gson().toJson(game));
                nivelJuego.putExtra("Level",new Gson().toJson(level));
                startActivityForResult(nivelJuego, 1);
                break;
            }
            case "Nivel 3": {
                Intent nivelJuego = new Intent(this, Level3Activity.class);
                nivelJuego.putExtra("Game", new Gson().toJson(game));
                nivelJuego.putExtra("Level",new Gson().toJson(level));
                startActivityForResult(nivelJuego, 1);
                break;
            }
            case "Nivel 4": {
                Intent nivelJuego = new Intent(this, Level4Activity.class);
                nivelJuego.putExtra("Game", new Gson().toJson(game));
                nivelJuego.putExtra("Level",new Gson().toJson(level));
                startActivityForResult(nivelJuego, 1);
                break;
            }
            case "Nivel 5": {
                Intent nivelJuego = new Intent(this, Level5Activity.class);
                nivelJuego.putExtra("Game", new Gson().toJson(game));
                nivelJuego.putExtra("Level",new Gson().toJson(level));
                startActivityForResult(nivelJuego, 1);
                break;
            }
            case "Nivel 6": {
                Intent nivelJuego = new Intent(this, Level6Activity.class);
                nivelJuego.putExtra("Game", new Gson().toJson(game));
                nivelJuego.putExtra("Level",new Gson().toJson(level));
                startActivityForResult(nivelJuego, 1);
                break;
            }
            case "Nivel 7": {
                Intent nivelJuego = new Intent(this, Level7Activity.class);
                nivelJuego.putExtra("Game", new Gson().toJson(game));
                nivelJuego.putExtra("Level",new Gson().toJson(level));
                startActivityForResult(nivelJuego, 1);
                break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only a RESULT_OK reply is relayed. Any other result closes this activity with no
        // result set.
        if (resultCode == RESULT_OK) {
            if (resultCode == Activity.RESULT_OK || requestCode == 1) {
                Bundle extras = data.getExtras();

                if (extras != null) {
                    // Bundle.getInt returns 0 for a missing key, so an absent count reads as zero.
                    int buenas = extras.getInt("buenas");
                    int malas = extras.getInt("malas");

                    String jsonGame = extras.getString("Game");
                    String jsonLevel = extras.getString("Level");

                    Game juego = null;
                    // This local shadows the field, so the result carries the Level sent back by
                    // the level activity rather than the one this activity first received.
                    Level level = null;
                    if (jsonGame != null) {
                        juego = new Gson().fromJson(jsonGame, Game.class);
                    }

                    if (jsonLevel != null) {
                        level = new Gson().fromJson(jsonLevel, Level.class);
                    }

                    ReturnToDescription(buenas, malas, juego, level);
                }
            }
        } else {
            finish();
        }
    }

    public void ReturnToDescription (int buenas, int malas, Game juego, Level level){
        Intent resultIntent = new Intent();

        resultIntent.putExtra("buenas", buenas);
        resultIntent.putExtra("malas", malas);
        // Gson encodes a null object as the string "null", so a missing Game or Level still yields
        // a "Game" or "Level" extra.
        resultIntent.putExtra("Game", new Gson().toJson(juego));
        resultIntent.putExtra("Level", new Gson().toJson(level));
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The result must be set before finish so that the caller's onActivityResult receives the
        // counts together with RESULT_OK.
        setResult(RESULT_OK, resultIntent);
        finish();
    }
}
