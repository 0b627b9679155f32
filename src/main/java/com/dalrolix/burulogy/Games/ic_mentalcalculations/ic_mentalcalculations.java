/*
 * Routes a mental-calculation level to its screen without a layout of its own. The activity reads
 * Game and Level as JSON from its launching intent, starts the activity matching the level name
 * with request code 1 and forwards the same JSON. When that child finishes, onActivityResult
 * relays its hit and miss counts plus its Game and Level to this activity's own caller, or passes
 * a cancellation upward, and then finishes.
 */
package com.dalrolix.burulogy.Games.ic_mentalcalculations;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dalrolix.burulogy.beans.Game;
import com.dalrolix.burulogy.beans.Level;
import com.google.gson.Gson;

public class ic_mentalcalculations extends Activity {

    /**
     * Parsed from the launching intent; level has to be present because SelectLevel switches on
     * its name.
     */
    Game game;
    Level level;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String jsonStrGame = null;
        String jsonStrLevel = null;
        Bundle b = getIntent().getExtras();
        if(b != null)
        {
            jsonStrGame = b.getString("Game");
            jsonStrLevel = b.getString("Level");
        }

        if (jsonStrGame!= null) {
            Gson gson1 = new Gson();
            game= gson1.fromJson(jsonStrGame, Game.class);
        }

        if (jsonStrLevel!= null) {
            Gson gson2 = new Gson();
            level= gson2.fromJson(jsonStrLevel, Level.class);
        }



        // Launching only when savedInstanceState is null keeps a recreated dispatcher from
        // starting the level a second time while the first child is still running.
        if (savedInstanceState == null) {
            SelectLevel();
        }

    }

    /**
     * Picks the level activity by exact name: "3 Vidas" opens G11MainActivity, and "Nivel 1" to
     * "Nivel 10" open Level1Activity to Level10Activity. Each child gets the Game and Level JSON
     * and request code 1. A name matching no case launches nothing.
     */
    public void SelectLevel() {

        switch (level.GetLevelName()){

            case "3 Vidas":

                Intent activitat11 = new Intent(ic_mentalcalculations.this, G11MainActivity.class);
                activitat11.putExtra("Game", new Gson().toJson(game));
                activitat11.putExtra("Level", new Gson().toJson(level));
                startActivityForResult(activitat11, 1);
               break;

            case "Nivel 1":

                Intent activitat1 = new Intent(ic_mentalcalculations.this  , Level1Activity.class);  // S'obra l'activitat Level1Activity
                activitat1.putExtra("Game", new Gson().toJson(game));
                activitat1.putExtra("Level", new Gson().toJson(level));
                startActivityForResult(activitat1, 1);

                break;
            case "Nivel 2":

                Intent activitat2 = new Intent(ic_mentalcalculations.this  , Level2Activity.class);
                activitat2.putExtra("Game", new Gson().toJson(game));
                activitat2.putExtra("Level", new Gson().toJson(level));
                startActivityForResult(activitat2, 1);

                break;
            case "Nivel 3":
                Intent activitat3 = new Intent(ic_mentalcalculations.this  , Level3Activity.class);
                activitat3.putExtra("Game", new Gson().toJson(game));
                activitat3.putExtra("Level", new Gson().toJson(level));
                startActivityForResult(activitat3, 1);

                break;
            case "Nivel 4":

                Intent activitat4 = new Intent(ic_mentalcalculations.this  , Level4Activity.class);
                activitat4.putExtra("Game", new Gson().toJson(game));
                activitat4.putExtra("Level", new Gson().toJson(level));
                startActivityForResult(activitat4, 1);

                break;
            case "Nivel 5":
                Intent activitat5 = new Intent(ic_mentalcalculations.this  , Level5Activity.class);
                activitat5.putExtra("Game", new Gson().toJson(game));
                activitat5.putExtra("Level", new Gson().toJson(level));
                startActivityForResult(activitat5, 1);

                break;
            case "Nivel 6":
                Intent activitat6 = new Intent(ic_mentalcalculations.this  , Level6Activity.class);
                activitat6.putExtra("Game", new Gson().toJson(game));
                activitat6.putExtra("Level", new Gson().toJson(level));
                startActivityForResult(activitat6, 1);

                break;
            case "Nivel 7":
                Intent activitat7 = new Intent(ic_mentalcalculations.this  , Level7Activity.class);
                activitat7.putExtra("Game", new Gson().toJson(game));
                activitat7.putExtra("Level", new Gson().toJson(level));
                startActivityForResult(activitat7, 1);

                break;
            case "Nivel 8":

                Intent activitat8 = new Intent(ic_mentalcalculations.this  , Level8Activity.class);
                activitat8.putExtra("Game", new Gson().toJson(game));
                activitat8.putExtra("Level", new Gson().toJson(level));
                startActivityForResult(activitat8, 1);

                break;
            case "Nivel 9":
                Intent activitat9 = new Intent(ic_mentalcalculations.this  , Level9Activity.class);
                activitat9.putExtra("Game", new Gson().toJson(game));
                activitat9.putExtra("Level", new Gson().toJson(level));
                startActivityForResult(activitat9, 1);

                break;
            case "Nivel 10":
                Intent activitat10 = new Intent(ic_mentalcalculations.this  , Level10Activity.class);
                activitat10.putExtra("Game", new Gson().toJson(game));
                activitat10.putExtra("Level", new Gson().toJson(level));
                startActivityForResult(activitat10, 1);

                break;
        }
    }

    /**
     * On RESULT_OK with extras, Game and Level are rebuilt from the child's JSON (null when an
     * extra is absent), and buenas and malas are forwarded, reading as 0 when missing.
     * RESULT_CANCELED, which is also what a child finishing without setting a result yields, is
     * passed upward as a cancellation. Other result codes are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if(resultCode == Activity.RESULT_OK || requestCode == 1){
                Bundle b = data.getExtras();
                if (b!=null){
                    String jsonStrGame = b.getString("Game");
                    String jsonStrLevel = b.getString("Level");
                    Game game = null;
                    Level level = null;
                    if (jsonStrGame!= null) {
                        Gson gson1 = new Gson();
                        game= gson1.fromJson(jsonStrGame, Game.class);
                    }

                    if (jsonStrLevel!= null) {
                        Gson gson1 = new Gson();
                        level= gson1.fromJson(jsonStrLevel, Level.class);
                    }

                    ReturnToDescription(b.getInt("buenas"),b.getInt("malas"),game,level);
                }
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            setResult(RESULT_CANCELED);
            finish();
        }

    }


    /**
     * Packs the counts and the re-serialized Game and Level into a result intent for this
     * activity's caller, marks it RESULT_OK and finishes, so control goes straight back past the
     * dispatcher.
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
