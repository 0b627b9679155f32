/*
 * Sends the player to the level screen named by the incoming Level and passes the result back up.
 * The Game and Level JSON extras are decoded, and the matching Level1, Level2 or Level3 activity
 * is started for a result with request code 1. On RESULT_OK, the child's counts and objects go
 * unchanged to this activity's caller. Any other result closes this activity without setting one.
 */
package com.dalrolix.burulogy.Games.ic_tema;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dalrolix.burulogy.beans.Game;
import com.dalrolix.burulogy.beans.Level;
import com.google.gson.Gson;

public class ic_tema extends Activity {

    Game game;
    Level level;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        Bundle bundle = getIntent().getExtras();

        String strGame = null;
        String strLevel = null;

        if(bundle != null)
        {
            strGame = bundle.getString("Game");
            strLevel = bundle.getString("Level");
        }

        if(strGame !=null){
            game = new Gson().fromJson(strGame,Game.class);
        }
        if(strLevel !=null){
            level = new Gson().fromJson(strLevel,Level.class);
        }

        // Launching only on a fresh start keeps a recreated activity from opening a second level
        // screen.
        if (savedInstanceState == null) SelectLevel();
    }

    public void SelectLevel(){

        // Chooses by exact level name. level must be non-null, since a switch on a null String
        // throws NullPointerException, and a name other than the three listed starts nothing.
        switch (level.GetLevelName()) {
            case "Nivel 1":
                Intent intent = new Intent(ic_tema.this,Level1Activity.class);
                intent.putExtra("Game",new Gson().toJson(game));
                intent.putExtra("Level",new Gson().toJson(level));
                startActivityForResult(intent, 1);
                break;
            case "Nivel 2":
               Intent intent2 = new Intent(ic_tema.this,Level2Activity.class);
                intent2.putExtra("Game",new Gson().toJson(game));
                intent2.putExtra("Level",new Gson().toJson(level));
                startActivityForResult(intent2, 1);
                break;
            case "Nivel 3":
               Intent intent3 = new Intent(ic_tema.this,Level3Activity.class);
                intent3.putExtra("Game",new Gson().toJson(game));
                intent3.putExtra("Level",new Gson().toJson(level));
                startActivityForResult(intent3, 1);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Only RESULT_OK is relayed. Level3Activity returns it for back and panic too, so
            // quitting still passes the counts up. Any other result closes this activity.
            if (resultCode == RESULT_OK) {

                if(resultCode == RESULT_OK || requestCode == 1) {
                    // data carries the extras set by the child's ReturnToDescription. A missing
                    // count reads as 0 through getInt.
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        String strGame = bundle.getString("Game");
                        String strLevel = bundle.getString("Level");
                        Game Mygame =null;
                        Level Mylevel =null;
                        if(strGame !=null){
                            Mygame = new Gson().fromJson(strGame,Game.class);
                        }
                        if(strLevel !=null){
                            Mylevel = new Gson().fromJson(strLevel,Level.class);
                        }
                        ReturnToDescription(bundle.getInt("buenas"),bundle.getInt("malas"),Mygame,Mylevel);
                    }
                }

            } else {
                finish();
            }


    }

    /**
     * Repackages the counts and objects under the same keys the child used, so the caller reads
     * them the same way.
     */
    public void ReturnToDescription(int buenas, int malas, Game game, Level level) {
        Intent intent = new Intent();
        intent.putExtra("buenas", buenas );
        intent.putExtra("malas", malas );
        intent.putExtra("Game",new Gson().toJson(game));
        intent.putExtra("Level",new Gson().toJson(level));
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        setResult(RESULT_OK, intent);

        finish();
    }

}
