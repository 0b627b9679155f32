/*
 * Acts as a screen-less dispatcher: it decodes a Game and a Level from JSON string extras, chooses
 * one of five level activities by the level's name, and starts it with both objects re-encoded.
 * When that level screen returns RESULT_OK, it decodes the returned Game and Level and the right
 * and wrong answer counts, hands them to its own caller as an OK result, and finishes. Any other
 * result code is passed back unchanged before finishing. The fields hold the incoming state for
 * SelectLevel, while results travel through locals.
 */
package com.dalrolix.burulogy.Games.ic_programacion;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dalrolix.burulogy.beans.Game;
import com.dalrolix.burulogy.beans.Level;
import com.google.gson.Gson;

public class ic_programacion extends Activity{

    /**
     * Decoded from the "Game" extra in onCreate; stays null when that extra is absent.
     */
    Game game;
    /**
     * Decoded from the "Level" extra; SelectLevel reads its name, so this must be set before
     * SelectLevel runs.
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
        // Launches only on first creation: after the system recreates this activity, the level
        // screen is already running, and its result still arrives through onActivityResult.
        if(savedInstanceState==null){
            SelectLevel();
        }
    }

    public void SelectLevel(){
        // Names are matched exactly; any other name falls to default, which starts nothing and
        // leaves this activity open.
        switch (level.GetLevelName()){
            case "Nivel 1":
                Intent intent = new Intent(this,Level1Activity.class);
                intent.putExtra("Game",new Gson().toJson(game));
                intent.putExtra("Level",new Gson().toJson(level));
                // Every branch uses request code 1, so onActivityResult sees 1 whichever level
                // ran.
                startActivityForResult(intent,1);
                break;
            case "Nivel 2":
                Intent intent1 = new Intent(this,Level2Activity.class);
                intent1.putExtra("Game",new Gson().toJson(game));
                intent1.putExtra("Level",new Gson().toJson(level));
                startActivityForResult(intent1,1);
                break;
            case "Nivel 3":
                Intent intent2 =new Intent(this,Level3Activity.class);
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
            case "Nivel 5":
                Intent intent5 = new Intent(this,Level5Activity.class);
                intent5.putExtra("Game",new Gson().toJson(game));
                intent5.putExtra("Level",new Gson().toJson(level));
                startActivityForResult(intent5,1);
                break;
            default:break;
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK carries scores back; a cancelled level screen goes to the else branch.
        if(resultCode==RESULT_OK){
            if(resultCode==RESULT_OK||requestCode==1){
                Bundle extras = data.getExtras();
                String levelObject=null;
                String gameObject=null;
                // These locals shadow the fields, so the returned objects are forwarded without
                // replacing the ones received at start.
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
                    // Bundle.getInt gives 0 for a missing key, so an absent count is reported as
                    // 0.
                    int corr = extras.getInt("buenas");
                    int incorr = extras.getInt("malas");
                    ReturnToDescription(corr,incorr,game,level);
                }

            }
        } else {
            // Passes the level screen's code back with no data; for example RESULT_CANCELED
            // reaches the caller as RESULT_CANCELED.
            setResult(resultCode);
            finish();
        }
    }

    /**
     * Replies under the same keys the caller sent, plus "buenas" and "malas"; finish right after
     * setResult is what delivers the reply.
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
