/*
 * Acts as a pass-through screen between its caller and one of three level activities. It decodes
 * the Game and Level passed as JSON extras and starts Level1Activity, Level2Activity or
 * Level3Activity, chosen by the level's name, with both objects re-encoded. It then waits for that
 * screen's result. When the level reports RESULT_OK with extras, the hit and miss counts and the
 * returned Game and Level become this activity's own result before it closes.
 */
package com.dalrolix.burulogy.Games.ic_complete_square;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dalrolix.burulogy.beans.Game;
import com.dalrolix.burulogy.beans.Level;
import com.google.gson.Gson;

public class ic_complete_square extends Activity {
    Level level;
    Game game;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle b =getIntent().getExtras();
        String GameSerialize=null;
        String LevelSerialize=null;
        // Extras may be absent, in which case game and level stay null; SelectLevel needs level to
        // be set.
        if (b != null) {
            GameSerialize = b.getString("Game");
            LevelSerialize = b.getString("Level");
        }
        if (GameSerialize != null) {
            game = new Gson().fromJson(GameSerialize, Game.class);
        }
        if (LevelSerialize != null) {
            level = new Gson().fromJson(LevelSerialize, Level.class);
        }

        // The level screen is started only on a fresh start, so recreating this activity from
        // saved state does not start a second one.
        if (savedInstanceState == null) {
            SelectLevel();
        }
    }

    /**
     * Matches the exact level name. Any name other than the three listed starts nothing and leaves
     * this screen open. All three branches use request code 1, which onActivityResult does not
     * check.
     */
    public void SelectLevel () {
        switch(level.GetLevelName()) {
            case "Nivel 1":
                Intent intent1=new Intent(this,Level1Activity.class);
                intent1.putExtra("Game", new Gson().toJson(game));
                intent1.putExtra("Level", new Gson().toJson(level));

                this.startActivityForResult(intent1,1);
                break;
            case "Nivel 2":
                Intent intent2=new Intent(this,Level2Activity.class);
                intent2.putExtra("Game", new Gson().toJson(game));
                intent2.putExtra("Level", new Gson().toJson(level));

                this.startActivityForResult(intent2,1);
                break;
            case "Nivel 3":
                Intent intent=new Intent(this,Level3Activity.class);
                intent.putExtra("Game", new Gson().toJson(game));
                intent.putExtra("Level", new Gson().toJson(level));

                this.startActivityForResult(intent,1);
                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result is passed on only for RESULT_OK with extras. A RESULT_OK without extras
        // leaves this activity open; any other result closes it.
        if (resultCode == Activity.RESULT_OK) {
            Bundle extras = data.getExtras();
            if (extras != null) {
                int buenas = extras.getInt("buenas");
                int malas= extras.getInt("malas");
                // These locals shadow the fields, so the Game and Level forwarded are the ones
                // returned by the level screen, not the ones this activity received.
                Game game=null;
                Level level=null;
                String GameSerialize = extras.getString("Game");
                String LevelSerialize = extras.getString("Level");
                if (GameSerialize != null) {
                    game = new Gson().fromJson(GameSerialize, Game.class);
                }
                if (LevelSerialize != null) {
                    level = new Gson().fromJson(LevelSerialize, Level.class);
                }

                ReturnToDescription(buenas,malas,game,level);
            }
        } else {
            finish();
        }
    }

    /**
     * The caller gets the counts under the same "buenas" and "malas" keys and the objects as JSON
     * strings; Gson writes a null game or level as the text null.
     */
    public void ReturnToDescription(int buenas, int malas,Game game,Level level) {
        Intent intent=new Intent();

        intent.putExtra("buenas", buenas);
        intent.putExtra("malas", malas);
        intent.putExtra("Game", new Gson().toJson(game));
        intent.putExtra("Level", new Gson().toJson(level));
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
