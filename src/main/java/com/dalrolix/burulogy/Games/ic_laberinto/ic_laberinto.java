/*
 * Relays a maze session. It reads the Game and Level JSON extras and starts Level1, Level2 or
 * Level3Activity, picked by the level's name, with request code 1. When that activity returns
 * RESULT_OK with extras, the hit and miss counts plus the Game and Level JSON are passed to its
 * own caller. Any other result finishes this activity as cancelled.
 */
package com.dalrolix.burulogy.Games.ic_laberinto;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dalrolix.burulogy.beans.Game;
import com.dalrolix.burulogy.beans.Level;
import com.google.gson.Gson;

public class ic_laberinto extends Activity{

    Game game;
    Level level;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getIntent().getExtras();
        String jsonGame = null;
        String jsonLevel = null;
        if (b != null) {
            jsonGame = b.getString("Game");
            jsonLevel = b.getString("Level");
        }

        if(jsonGame != null) {
            game = new Gson().fromJson(jsonGame, Game.class);
        }

        if(jsonLevel != null) {
            level = new Gson().fromJson(jsonLevel, Level.class);
        }

        // Launching only on first creation keeps a recreated instance from starting a second level
        // activity.
        if (savedInstanceState == null) SelectLevel();
    }

    /**
     * level must be set, since switching on a null string throws. A name other than "Nivel 1",
     * "Nivel 2" or "Nivel 3" launches nothing and leaves this activity open.
     */
    public void SelectLevel() {
        // Static Linking
        switch (level.GetLevelName()) {
            case "Nivel 1":
                Intent activityLevel1 = new Intent(this, Level1Activity.class);
                activityLevel1.putExtra("Game", new Gson().toJson(game));
                activityLevel1.putExtra("Level", new Gson().toJson(level));
                startActivityForResult(activityLevel1, 1);
                break;
            case "Nivel 2":
                Intent activityLevel2 = new Intent(this, Level2Activity.class);
                activityLevel2.putExtra("Game", new Gson().toJson(game));
                activityLevel2.putExtra("Level", new Gson().toJson(level));
                startActivityForResult(activityLevel2, 1);
                break;
            case "Nivel 3":
                Intent activityLevel3 = new Intent(this, Level3Activity.class);
                activityLevel3.putExtra("Game", new Gson().toJson(game));
                activityLevel3.putExtra("Level", new Gson().toJson(level));
                startActivityForResult(activityLevel3, 1);
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are relayed. On any other result this activity finishes as
        // cancelled.
        if (resultCode == RESULT_OK) {
            if (resultCode == RESULT_OK || requestCode == 1) {
                // A RESULT_OK without extras sets no result and does not finish this activity.
                if (data.getExtras() != null) {
                    int buenasFroga = data.getExtras().getInt("buenas");
                    int malasFroga = data.getExtras().getInt("malas");
                    Game gameFroga = null;
                    Level levelFroga = null;
                    String jsonGame = data.getExtras().getString("Game");
                    String jsonLevel = data.getExtras().getString("Level");

                    if (jsonGame != null) {
                        gameFroga = new Gson().fromJson(jsonGame, Game.class);
                    }
                    if (jsonLevel != null) {
                        levelFroga = new Gson().fromJson(jsonLevel, Level.class);
                    }
                    ReturnToDescription(buenasFroga, malasFroga, gameFroga, levelFroga);
                }
            }
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    /**
     * Repackages the level's result under the same keys and finishes; a null Game or Level is
     * serialised by Gson as the JSON text "null".
     */
    public void ReturnToDescription(int buenasFroga, int malasFroga, Game gameFroga, Level levelFroga) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("buenas", buenasFroga);
        resultIntent.putExtra("malas", malasFroga);
        resultIntent.putExtra("Game", new Gson().toJson(gameFroga));
        resultIntent.putExtra("Level", new Gson().toJson(levelFroga));
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        setResult(Activity.RESULT_OK, resultIntent);
        finish();
    }
}
