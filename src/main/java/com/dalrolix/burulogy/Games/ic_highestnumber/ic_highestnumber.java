/*
 * Routes one game level to its own screen and passes that screen's outcome back to whoever opened
 * this one. On creation it reads the "Game" and "Level" extras as JSON through Gson. It picks one
 * of seven level activities by the level's name and starts it for a result, sending the same two
 * JSON strings. When that screen returns RESULT_OK, the right and wrong counts plus its game and
 * level are re-sent to this activity's caller under the same extra keys, and this activity
 * finishes.
 */
package com.dalrolix.burulogy.Games.ic_highestnumber;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dalrolix.burulogy.beans.Game;
import com.dalrolix.burulogy.beans.Level;
import com.google.gson.Gson;

public class ic_highestnumber extends Activity {

    /**
     * Parsed from the launching intent's "Level" extra and stays null if that extra is absent;
     * SelectLevel reads its name, so it must be set before a level is chosen.
     */
    Level level;
    Game game;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // getExtras can be null when the intent carried no extras, so both strings start as null
        // and the parsing steps below are skipped.
        Bundle extras = getIntent().getExtras();
        String gamejson = null;
        String levelJson = null;
        if (extras != null) {
            gamejson = extras.getString("Game");
            levelJson = extras.getString("Level");
        }
        if (gamejson != null) {
            this.game = new Gson().fromJson(gamejson, Game.class);
        }
        if (levelJson != null) {
            this.level = new Gson().fromJson(levelJson, Level.class);
        }
        // A level is launched only on first creation; when Android recreates this activity with
        // saved state, the level screen started earlier is still there and would otherwise be
        // started a second time.
        if (savedInstanceState == null) {
            SelectLevel();
        }
    }

    public void SelectLevel() {
        // The name must match one of the seven strings exactly, e.g. "Nivel 3" opens
        // G30Level3Activity; any other name matches no case, so nothing is started and this screen
        // stays open without setting a result.
        switch (level.GetLevelName()) {
            case "Nivel 1":
                Intent levelA = new Intent(this, G30Level1Activity.class);
                levelA.putExtra("Game", new Gson().toJson(game));
                levelA.putExtra("Level", new Gson().toJson(level));
                // Every level uses request code 1, so onActivityResult cannot tell the levels
                // apart by request code.
                startActivityForResult(levelA, 1);
                break;
            case "Nivel 2":
                Intent levelB = new Intent(this, G30Level2Activity.class);
                levelB.putExtra("Game", new Gson().toJson(game));
                levelB.putExtra("Level", new Gson().toJson(level));
                startActivityForResult(levelB, 1);
                break;
            case "Nivel 3":
                Intent levelC = new Intent(this, G30Level3Activity.class);
                levelC.putExtra("Game", new Gson().toJson(game));
                levelC.putExtra("Level", new Gson().toJson(level));
                startActivityForResult(levelC, 1);
                break;
            case "Nivel 4":
                Intent levelD = new Intent(this, G30Level4Activity.class);
                levelD.putExtra("Game", new Gson().toJson(game));
                levelD.putExtra("Level", new Gson().toJson(level));
                startActivityForResult(levelD, 1);
                break;
            case "Nivel 5":
                Intent levelE = new Intent(this, G30Level5Activity.class);
                levelE.putExtra("Game", new Gson().toJson(game));
                levelE.putExtra("Level", new Gson().toJson(level));
                startActivityForResult(levelE, 1);
                break;
            case "Nivel 6":
                Intent levelF = new Intent(this, G30Level6Activity.class);
                levelF.putExtra("Game", new Gson().toJson(game));
                levelF.putExtra("Level", new Gson().toJson(level));
                startActivityForResult(levelF, 1);
                break;
            case "Nivel 7":
                Intent levelG = new Intent(this, G30Level7Activity.class);
                levelG.putExtra("Game", new Gson().toJson(game));
                levelG.putExtra("Level", new Gson().toJson(level));
                startActivityForResult(levelG, 1);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are relayed; any other result code closes this screen as cancelled.
        if (resultCode == RESULT_OK) {
            if (resultCode == RESULT_OK || requestCode == 1) {
                Bundle extras = data.getExtras();
                int buenas = 0;
                int malas = 0;
                String gamejson = null;
                String levelJson = null;
                if (extras != null) {
                    // getInt returns 0 for a missing key, so a result without counts is passed on
                    // as 0 right and 0 wrong.
                    buenas = extras.getInt("buenas");
                    malas = extras.getInt("malas");
                    gamejson = extras.getString("Game");
                    levelJson = extras.getString("Level");
                }
                Game game = null;
                if (gamejson != null) {
                    game = new Gson().fromJson(gamejson, Game.class);
                }
                Level level = null;
                if (levelJson != null) {
                    level = new Gson().fromJson(levelJson, Level.class);
                }
                // Only pass the result back when the finished level sent its extras
                if (extras != null) {
                    ReturnToDescription(buenas, malas, game, level);
                }
            }
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    /**
     * Either game or level may be null here, because a missing extra is never parsed; Gson then
     * writes the JSON text "null" for it.
     */
    public void ReturnToDescription(int aciertos, int fallos, Game game, Level level) {
        Intent intent = new Intent();
        intent.putExtra("buenas", aciertos);
        intent.putExtra("malas", fallos);
        intent.putExtra("Game", new Gson().toJson(game));
        intent.putExtra("Level", new Gson().toJson(level));
        //Se limpia la pila de actividades y se manda el nuevo intent
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The caller gets the game and level that came back from the level screen, not the copies
        // this activity was first given.
        setResult(RESULT_OK, intent);
        finish();
    }

}
