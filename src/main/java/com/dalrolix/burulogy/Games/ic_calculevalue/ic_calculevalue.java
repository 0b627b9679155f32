/*
 * Launches a level screen and relays its outcome back to whoever started this activity, so it has
 * no screen of its own. onCreate reads the "Game" and "Level" JSON extras into the two fields,
 * then SelectLevel picks one of five level activities by the level's name and starts it for a
 * result. When that result arrives, onActivityResult unpacks the counts and JSON, and
 * ReturnToDescription copies them into this activity's own result and finishes.
 */
package com.dalrolix.burulogy.Games.ic_calculevalue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dalrolix.burulogy.beans.Game;
import com.dalrolix.burulogy.beans.Level;
import com.google.gson.Gson;

public class ic_calculevalue extends Activity {

    /**
     * Both fields are filled once in onCreate and only read by SelectLevel, which re-serializes
     * them unchanged into the level intent.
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

        // Starting the level only when there is no saved state keeps a recreated activity, for
        // example after rotation, from opening a second level screen.
        if (savedInstanceState == null) SelectLevel();
    }

    public void SelectLevel(){
        Intent intent;
        // The switch compares exact strings, so a name such as "nivel 1" or "Nivel 6" matches no
        // case and starts nothing.
        switch (level.GetLevelName())
        {
            case "Nivel 1":
                intent = new Intent(ic_calculevalue.this, Level1Activity.class);
                intent.putExtra("Game",new Gson().toJson(game));
                intent.putExtra("Level",new Gson().toJson(level));
                // Every level uses request code 1, so the result alone does not say which level
                // answered; the returned Level extra carries that.
                startActivityForResult(intent, 1);
                break;
            case "Nivel 2":
                intent = new Intent(ic_calculevalue.this, Level2Activity.class);
                intent.putExtra("Game",new Gson().toJson(game));
                intent.putExtra("Level",new Gson().toJson(level));
                startActivityForResult(intent, 1);
                break;
            case "Nivel 3":
                intent = new Intent(ic_calculevalue.this, Level3Activity.class);
                intent.putExtra("Game",new Gson().toJson(game));
                intent.putExtra("Level",new Gson().toJson(level));
                startActivityForResult(intent, 1);
                break;
            case "Nivel 4":
                intent = new Intent(ic_calculevalue.this, Level4Activity.class);
                intent.putExtra("Game",new Gson().toJson(game));
                intent.putExtra("Level",new Gson().toJson(level));
                startActivityForResult(intent, 1);
                break;
            case "Nivel 5":
                intent = new Intent(ic_calculevalue.this, Level5Activity.class);
                intent.putExtra("Game",new Gson().toJson(game));
                intent.putExtra("Level",new Gson().toJson(level));
                startActivityForResult(intent, 1);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK || requestCode == 1) {
            if (resultCode == RESULT_OK) {

                // Bundle.getInt returns 0 for a missing key, so a result without "buenas" or
                // "malas" reports 0 for that count.
                int points = 0, malas = 0;
                // These locals shadow the fields, so the Game and Level relayed are the ones the
                // level screen sent back, not the ones this activity started it with.
                Game game = null;
                Level level = null;
                String gameString = null;
                String levelString = null;

                Bundle extras = data.getExtras();
                if (extras != null) {
                    points = extras.getInt("buenas");
                    malas=extras.getInt("malas");
                    gameString = extras.getString("Game");
                    levelString = extras.getString("Level");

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
     * Forwards the level screen's outcome unchanged: if it returned buenas=7 and malas=3, the
     * caller receives 7 and 3 with RESULT_OK. The JSON is produced again from the parsed objects
     * rather than passed through as the original strings.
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
