/*
 * Works as a screen-less dispatcher: it decodes a Game and a Level from JSON extras and starts one
 * of four level activities chosen by the level's name, forwarding both objects. On RESULT_OK from
 * that screen, it relays the returned Game, Level and right and wrong counts to its caller as an
 * OK result and finishes. For any other result it finishes without setting a result.
 */
package com.dalrolix.burulogy.Games.ic_putsimbols;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dalrolix.burulogy.beans.Game;
import com.dalrolix.burulogy.beans.Level;
import com.google.gson.Gson;

public class ic_putsimbols extends Activity{

    /**
     * Decoded from the "Game" extra; null when that extra is absent.
     */
    Game game;
    /**
     * Decoded from the "Level" extra; must be set before SelectLevel reads its name.
     */
    Level level;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        String levelObject=null;
        String gameObject=null;
        if(extras!=null){
            gameObject=extras.getString("Game");
            levelObject=extras.getString("Level");
        }
        if(gameObject!=null){
            game = new Gson().fromJson(gameObject,Game.class);
        }
        if(levelObject!=null){
            level = new Gson().fromJson(levelObject,Level.class);
        }
        // Skipped on recreation, because the level screen started earlier is still running and
        // will report back.
        if (savedInstanceState == null) SelectLevel();
    }

    public void SelectLevel(){
        // Only these four exact names start a screen; any other name starts nothing and this
        // activity stays open.
        switch (level.GetLevelName()){
            case "Nivel 1":
                Intent intent = new Intent(this,Level1Activity.class);
                intent.putExtra("Game",new Gson().toJson(game));
                intent.putExtra("Level",new Gson().toJson(level));
                // Request code 1 is shared by every level.
                startActivityForResult(intent,1);
                break;
            case "Nivel 2":
                Intent intent1 =new Intent(this,Level2Activity.class);
                intent1.putExtra("Game",new Gson().toJson(game));
                intent1.putExtra("Level",new Gson().toJson(level));
                startActivityForResult(intent1,1);
                break;
            case "Nivel 3":
                Intent intent2 = new Intent(this,Level3Activity.class);
                intent2.putExtra("Game",new Gson().toJson(game));
                intent2.putExtra("Level",new Gson().toJson(level));
                startActivityForResult(intent2,1);
                break;
            case "Nivel 4":
                Intent intent3 = new Intent(this,Level4Activity.class);
                intent3.putExtra("Game",new Gson().toJson(game));
                intent3.putExtra("Level",new Gson().toJson(level));
                startActivityForResult(intent3,1);
                break;
            default:break;
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Scores are relayed only for RESULT_OK.
        if(resultCode==RESULT_OK){
            if(resultCode==RESULT_OK||requestCode==1){
                Bundle extras = data.getExtras();
                String levelObject=null;
                String gameObject=null;
                // Locals shadow the fields, so the start-up Game and Level stay untouched.
                Level level = null;
                Game game = null;
                if(extras!=null){
                    gameObject=extras.getString("Game");
                    levelObject=extras.getString("Level");
                }
                if(gameObject!=null){
                    game = new Gson().fromJson(gameObject,Game.class);
                }
                if(levelObject!=null){
                    level = new Gson().fromJson(levelObject,Level.class);
                }
                if(extras!=null){
                    // Missing counts read as 0, because Bundle.getInt defaults to 0.
                    int corr = extras.getInt("buenas");
                    int incorr = extras.getInt("malas");
                    ReturnToDescription(corr,incorr,game,level);
                }

            }
        } else {
            // No setResult call precedes this, so the caller receives RESULT_CANCELED with no
            // data, whatever code the level screen returned.
            finish();
        }
    }

    /**
     * Echoes the counts and the re-encoded objects under the keys the caller expects; finish makes
     * the result visible to it.
     */
    public void ReturnToDescription(int correctas, int incorrectas, Game corrGame, Level corrLevel)
    {
        Intent intentDescription = new Intent();
        intentDescription.putExtra("buenas",correctas);
        intentDescription.putExtra("malas",incorrectas);
        intentDescription.putExtra("Game", new Gson().toJson(corrGame));
        intentDescription.putExtra("Level",new Gson().toJson(corrLevel));
        intentDescription.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        setResult(RESULT_OK,intentDescription);
        finish();
    }
}
