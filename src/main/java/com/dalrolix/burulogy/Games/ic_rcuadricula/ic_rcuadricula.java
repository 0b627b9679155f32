/*
 * Hands a grid-game level to its screen and passes the outcome back to whoever opened this
 * activity. The Game and Level beans arrive as JSON extras and are decoded into fields. On first
 * creation the level name picks Level1Activity or Level2Activity, which is started with request
 * code 1 and both beans as JSON. When that screen returns RESULT_OK, the beans and hit/miss counts
 * are decoded and returned through ReturnToDescription. Any other result just closes this
 * activity.
 */
package com.dalrolix.burulogy.Games.ic_rcuadricula;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dalrolix.burulogy.beans.Game;
import com.dalrolix.burulogy.beans.Level;
import com.google.gson.Gson;

public class ic_rcuadricula extends Activity {
	Game game;
	Level level;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Gson gson;
		Intent intent = getIntent();
		String gameJSON = null;
		String levelJSON = null;

		// Recoge los parametros enviados a la actividad.
		Bundle extras = intent.getExtras();
		if (extras != null) {
			gameJSON = extras.getString("Game");
			levelJSON = extras.getString("Level");
		}

		// Si el objeto elegido no es nulo se crea el bean del tipo correspondiente.
		if (gameJSON != null) {
			gson = new Gson();
			game = gson.fromJson(gameJSON, Game.class);
		}
		if (levelJSON != null) {
			gson = new Gson();
			level = gson.fromJson(levelJSON, Level.class);
		}

		// Skipping this when state is restored keeps a recreated activity from launching the level
		// a second time.
		if (savedInstanceState == null) SelectLevel();
	}

	public void SelectLevel() {
		// A name other than these two cases starts nothing and leaves this activity open.
		switch (level.GetLevelName()) {
			case "Nivel 1": {
				Intent iLevel = new Intent(this, Level1Activity.class);
				iLevel.putExtra("Game", new Gson().toJson(game));
				iLevel.putExtra("Level", new Gson().toJson(level));
				startActivityForResult(iLevel, 1);
				break;

			}
			case "Nivel 2": {
				Intent iLevel = new Intent(this, Level2Activity.class);
				iLevel.putExtra("Game", new Gson().toJson(game));
				iLevel.putExtra("Level", new Gson().toJson(level));
				startActivityForResult(iLevel, 1);
				break;
			}
		}
	}

	// Se ejecuta al regresar a la actividad despues de llamar a otra.
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
									Intent data) {

		// Esta condicion comprueba si ha llegado el resultado
		// correcto (puedes usar also request code)
		if (resultCode == Activity.RESULT_OK && (resultCode == Activity.RESULT_OK || requestCode == 1)) {

			int buenas, malas;
			Gson gson;

			Bundle extras = data.getExtras();
			if (extras != null) {
				String gameJSON = extras.getString("Game");
				String levelJSON = extras.getString("Level");
				// getInt yields 0 when the key is missing, so an absent count is returned as zero.
				buenas = extras.getInt("buenas");
				malas = extras.getInt("malas");

				Game game = null;
				Level level = null;
				if (gameJSON != null) {
					gson = new Gson();
					game = gson.fromJson(gameJSON, Game.class);
				}
				if (levelJSON != null) {
					gson = new Gson();
					level = gson.fromJson(levelJSON, Level.class);
				}

				ReturnToDescription(buenas, malas, game, level);
			}
		} else {
			// No result is set here, so the caller receives RESULT_CANCELED.
			finish();
		}
	}

	public void ReturnToDescription(int buenas, int malas, Game game, Level level) {
		Intent returnIntent = new Intent();
		returnIntent.putExtra("buenas", buenas);
		returnIntent.putExtra("malas", malas);
		// Beans are serialized back to JSON, the same form this activity receives.
		returnIntent.putExtra("Game", new Gson().toJson(game));
		returnIntent.putExtra("Level", new Gson().toJson(level));
		returnIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		setResult(Activity.RESULT_OK, returnIntent);
		finish();
	}

}
