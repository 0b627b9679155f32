/*
 * Runs a timed multiple-choice quiz that shows a monument photo and its name and asks the player
 * to pick, from six buttons, the country or city it belongs to. preguntaNueva draws an unused
 * monument index and five distinct wrong names, and the six button listeners check the pressed
 * text against the drawn entry. A correct pick counts a hit and calls finJuego, which pauses the
 * chronometer and schedules the next question 400 ms later. A wrong pick counts a miss. Every
 * answer is stored as a Round through the application's repository with the seconds elapsed since
 * the previous answer. A 90-second inactivity runnable hides the board and pauses the clock until
 * the resume text is tapped, and leaving returns the hit and miss counts to the caller.
 */
package com.dalrolix.burulogy.Games.ic_monuments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrolix.burulogy.Aplicacion;
import com.dalrolix.burulogy.R;
import com.dalrolix.burulogy.beans.AppUser;
import com.dalrolix.burulogy.beans.Game;
import com.dalrolix.burulogy.beans.Level;
import com.dalrolix.burulogy.beans.Responsable;
import com.dalrolix.burulogy.beans.Round;
import com.google.gson.Gson;
import com.loopj.android.http.HttpGet;

import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

public class Level3Activity extends Activity 
{
	/**
	 * Application object; supplies the shared-preferences name read in onCreate and the
	 * roundRepository that stores each answer.
	 */
	Aplicacion app;
	
	AppUser appUser;
	Responsable responsable;
	/**
	 * Game and Level arrive as JSON extras and are serialized back into the result intent; level's
	 * id is written into every Round.
	 */
	Game game;
	Level level;
	/**
	 * Holds each Round after it has been inserted and given its id.
	 */
	List<Round> roundList = new ArrayList<Round>();
	
	/**
	 * Correct answers, indexed from 1 up to numeroPaises or numeroCiudades; index 0 is never
	 * drawn, so each array needs one more entry than its count.
	 */
	String[] paisesArray;
	String[] ciudadesArray;
	String[] monumentosPaisesNombres;
	String[] monumentosCiudadesNombres;
    Button respuesta1;
    Button respuesta2;
    Button respuesta3;
    Button respuesta4;
    Button respuesta5;
    Button respuesta6;
    Button botonSalir;
    TextView preguntaFinal;
    TextView preguntaPais;
    TextView preguntaCiudad;
    TextView preguntaReanudar;
    TextView tvBien;
    TextView tvMal;
    TextView tvStream;
    TextView nombre;
    RelativeLayout MainLayout;

    ImageView irudia;
    /**
     * Hit and miss totals shown in tvBien and tvMal and returned to the caller.
     */
    int bien,mal;
    /**
     * 1 selects the country arrays and 2 the city arrays; the listeners, rActividad and the resume
     * handler all branch on it.
     */
    int Pregunta;
    
    int count = 1,minute,countdown = 30;
    Handler handler = new Handler();
    /**
     * Index of the current answer in the chosen array; the listeners compare button text against
     * the entry at this index.
     */
    int numAleatorio;
    /**
     * Indices already asked in this cycle, so preguntaNueva never repeats a monument until the
     * lists are cleared after preguntasTotalMaximo correct answers.
     */
    ArrayList<Integer> PaisUsados = new ArrayList<Integer>();
    ArrayList<Integer> CiudadUsados = new ArrayList<Integer>();
    /**
     * Wrong picks on the current question, reset by preguntaNueva; bienHecho reads it.
     */
    int cuentaMal = 0; 
    /**
     * Inactivity delay in milliseconds (90 s) before rActividad hides the board.
     */
    int tiempo = 90000;
    Handler handlerActividad = new Handler();
    /**
     * Slots 1 to 6 are the answer buttons; preguntaNueva only writes to indices 1 to 6 because its
     * shuffled positions range from 1 to 6.
     */
    Button[] TextArray = new Button [7];
    
    int numeroPaises = 63;
    int numeroCiudades = 49;
    
 	int preguntasTotal     = 0;
 	/**
 	 * 63 + 49 = 112 correct answers complete one full cycle through both lists.
 	 */
 	int preguntasTotalMaximo = numeroPaises+numeroCiudades;
 	
 	/**
 	 * Questions left per category; when one reaches 0, preguntaNueva forces the other category.
 	 */
 	int paisesRestantes     = numeroPaises;
 	int ciudadesRestantes   = numeroCiudades;
 	//**END VARIABLES**//

	 private Handler customHandler = new Handler();
	 /**
	  * Chronometer state: startTime marks when the current running span began, and
	  * timeInMilliseconds is that span's length.
	  */
	 private long startTime = 0L;
	 long timeInMilliseconds = 0L;
	 /**
	  * Time gathered by earlier running spans; each pause adds the current span to it so the
	  * displayed time continues after a restart.
	  */
	 long timeSwapBuff = 0L;
	 long updatedTime = 0L;
	 int secs;
	 int mins;
	 int milliseconds;
	 /**
	  * Elapsed seconds at the previous stored answer; InsertRoundIntoSQLite subtracts it to get
	  * each Round's duration.
	  */
	 float LastTime = 0f;
	 float timeFroga = 0f;
	 //*END CRONOMETRO*//

	 private Runnable rActividad = new Runnable() 
	 {

		 // Runs after tiempo ms with no call to actividad: hides the photo, name, question and
		 // buttons, shows the resume prompt, and pauses the chronometer.
		 @Override
		 public void run() 
		 {

			 preguntaReanudar.setVisibility(View.VISIBLE);
			 irudia.setVisibility(View.INVISIBLE);
			 respuesta1.setVisibility(View.INVISIBLE);
			 respuesta2.setVisibility(View.INVISIBLE);
			 respuesta3.setVisibility(View.INVISIBLE);
			 respuesta4.setVisibility(View.INVISIBLE);
			 respuesta5.setVisibility(View.INVISIBLE);
			 respuesta6.setVisibility(View.INVISIBLE);
			 nombre.setVisibility(View.INVISIBLE);

			 if (Pregunta == 1){
				 preguntaPais.setVisibility(View.INVISIBLE);
			 }else {
				 preguntaCiudad.setVisibility(View.INVISIBLE);
			 }

			 // Banks the running span before stopping the timer, so the resume handler can restart
			 // from a fresh startTime without losing time.
			 timeSwapBuff += timeInMilliseconds;
			 timeInMilliseconds = 0L;
			 customHandler.removeCallbacks(updateTimerThread);
		 }

	 };

	 /**
	  * Restarts the inactivity countdown; removing the pending runnable first means only the
	  * latest interaction's 90-second window is ever pending.
	  */
	 public void actividad(){
		 handlerActividad.removeCallbacks(rActividad);
		 handlerActividad.postDelayed(rActividad, tiempo);
	 }

	 private Runnable updateTimerThread = new Runnable() {

		 @Override
		 public void run() {
			 // Example: updatedTime 125340 ms gives secs 125, then mins 2, secs 5 and milliseconds
			 // 340, shown as "02:05".
			 timeInMilliseconds = SystemClock.uptimeMillis() - startTime;
			 updatedTime = timeSwapBuff + timeInMilliseconds;

			 secs = (int) (updatedTime / 1000);
			 mins = secs / 60;
			 secs = secs % 60;
			 milliseconds = (int) (updatedTime % 1000);

			 tvStream.setText("" + String.format("%02d", mins) + ":"
					 + String.format("%02d", secs));
			 // Reposts itself with no delay, so it runs again on each pass of the main looper
			 // until removeCallbacks stops it.
			 customHandler.postDelayed(this, 0);
		 }
	 };

	 /**
	  * Sets up one question: resets the wrong-pick count and button colors, picks a category,
	  * draws an unused index and five distinct distractors, then fills the photo, the name and the
	  * shuffled buttons.
	  */
	 public void preguntaNueva(){
		 actividad();
		 cuentaMal = 0;

		 ArrayList<String> usados2 = new ArrayList<String>();
		 ArrayList<Integer> posiciones = new ArrayList<Integer>(); 
		 System.out.println("p restantes: "+paisesRestantes);
		 System.out.println("c restantes: "+ciudadesRestantes);

		 respuesta1.setEnabled(true);
		 respuesta2.setEnabled(true);
		 respuesta3.setEnabled(true);
		 respuesta4.setEnabled(true);
		 respuesta5.setEnabled(true);
		 respuesta6.setEnabled(true);
		 preguntaFinal.setVisibility(View.GONE);
		 preguntaPais.setVisibility(View.GONE);
		 preguntaCiudad.setVisibility(View.GONE);
		 respuesta1.setTextColor(Color.DKGRAY);
		 respuesta2.setTextColor(Color.DKGRAY);
		 respuesta3.setTextColor(Color.DKGRAY);
		 respuesta4.setTextColor(Color.DKGRAY);
		 respuesta5.setTextColor(Color.DKGRAY);
		 respuesta6.setTextColor(Color.DKGRAY);

		 Random r = new Random();
		 // Picks 1 or 2 at random; the checks below override it once a category has no questions
		 // left.
		 Pregunta = r.nextInt(2)+1;

		 if (paisesRestantes < 1){
			 Pregunta = 2;
		 }else{
			 if (ciudadesRestantes < 1) {
				 Pregunta = 1;
			 }
		 }
		 System.out.println("pregunta "+Pregunta);

		 Random random3 = new Random();

		 // Builds a random order of the slot numbers 1 to 6. Slot posiciones.get(0) gets the correct name
		 // and the other five slots get the distractors.
		 while(posiciones.size() < 6) {
			 // Rejects numbers already taken, so posiciones ends up as a random order of 1 to 6;
			 // for example [4,1,6,2,5,3] puts the correct name on button 4.
			 int random = random3.nextInt(6) + 1;
			 if (posiciones.contains(random))
				 continue;
			 posiciones.add(random);
		 }

		 if (Pregunta == 1){
			 preguntaPais.setVisibility(View.VISIBLE);
			 Random random = new Random();
			 // Draws from 1 to numeroPaises and retries until it finds an index not in PaisUsados.
			 numAleatorio = random.nextInt(numeroPaises)+1;

			 while (PaisUsados.contains(numAleatorio))
			 {
				 numAleatorio = new Random().nextInt(numeroPaises)+1;
			 }

			 PaisUsados.add(numAleatorio);
			 System.out.println("p: "+numAleatorio);

			 Random random2 = new Random();
			 // Picks five distractors whose text differs from the correct name and from each
			 // other; the comparison is on strings, so entries sharing the answer's text are also
			 // excluded.
			 while (usados2.size() < 5) {
				 int r2 = random2.nextInt(numeroPaises)+1;
				 if ((paisesArray[numAleatorio].equals(paisesArray[r2]))|| usados2.contains(paisesArray[r2])) {
					 continue;
				 } usados2.add(paisesArray[r2]);
			 }

			 /*ARRAY FOTOS */
			 TypedArray monumentosPaisesFotos;
			 monumentosPaisesFotos = getResources().obtainTypedArray(R.array.monumentosPaisesFotos);
			 // getResourceId falls back to 0 when the entry at this index is not a resource.
			 irudia.setImageResource(monumentosPaisesFotos.getResourceId(numAleatorio, 0));


			 // The TypedArray must be recycled once the id has been read; no later line uses it.
			 monumentosPaisesFotos.recycle();

			 nombre.setText(monumentosPaisesNombres[numAleatorio]);
			 // Correct name goes to slot posiciones.get(0); the five distractors fill the
			 // remaining slots in order.
			 TextArray[posiciones.get(0)].setText(paisesArray[numAleatorio]);

			 TextArray[posiciones.get(1)].setText(usados2.get(0));
			 TextArray[posiciones.get(2)].setText(usados2.get(1));
			 TextArray[posiciones.get(3)].setText(usados2.get(2));
			 TextArray[posiciones.get(4)].setText(usados2.get(3));
			 TextArray[posiciones.get(5)].setText(usados2.get(4));

			 paisesRestantes--; 
		 }

		 // A separate if, not an else; Pregunta holds a single value, so only one of the two
		 // branches runs.
		 if (Pregunta == 2){
			 preguntaCiudad.setVisibility(View.VISIBLE);

			 Random random = new Random();
			 numAleatorio = random.nextInt(numeroCiudades)+1;

			 while (CiudadUsados.contains(numAleatorio))
			 {
				 numAleatorio = new Random().nextInt(numeroCiudades)+1;
			 }

			 CiudadUsados.add(numAleatorio);
			 System.out.println("c: "+numAleatorio);

			 Random random2 = new Random();
			 while (usados2.size() < 5) {
				 int r2 = random2.nextInt(numeroCiudades)+1;
				 if ((ciudadesArray[numAleatorio].equals(ciudadesArray[r2]))|| usados2.contains(ciudadesArray[r2])) {
					 continue;
				 } usados2.add(ciudadesArray[r2]);
			 }

			 /*ARRAY FOTOS */
			 TypedArray monumentosCiudadesFotos;
			 monumentosCiudadesFotos = getResources().obtainTypedArray(R.array.monumentosCiudadesFotos);
			 irudia.setImageResource(monumentosCiudadesFotos.getResourceId(numAleatorio, 0));

			 monumentosCiudadesFotos.recycle();

			 nombre.setText(monumentosCiudadesNombres[numAleatorio]);
			 TextArray[posiciones.get(0)].setText(ciudadesArray[numAleatorio]);
			 TextArray[posiciones.get(1)].setText(usados2.get(0));
			 TextArray[posiciones.get(2)].setText(usados2.get(1));
			 TextArray[posiciones.get(3)].setText(usados2.get(2));
			 TextArray[posiciones.get(4)].setText(usados2.get(3));
			 TextArray[posiciones.get(5)].setText(usados2.get(4));

			 ciudadesRestantes--; 
		 }
	 }

	 /**
	  * Called after a correct pick: banks the elapsed time, stops the display, disables every
	  * button so no further answer is counted, then loads the next question.
	  */
	 public void finJuego(){   	
		 timeSwapBuff += timeInMilliseconds;
		 customHandler.removeCallbacks(updateTimerThread);
		 // Restarts the inactivity countdown so it does not fire during the 400 ms pause.
		 actividad();
		 
		 respuesta1.setEnabled(false);
		 respuesta2.setEnabled(false);
		 respuesta3.setEnabled(false);
		 respuesta4.setEnabled(false);
		 respuesta5.setEnabled(false);
		 respuesta6.setEnabled(false);
		        
		 // After 400 ms, restarts the chronometer from a new startTime and shows the next
		 // question; onStop clears this handler so the callback cannot run after the activity
		 // stops.
		 handler.postDelayed(new Runnable() {
			 public void run() {
				 startTime = SystemClock.uptimeMillis();
				 customHandler.postDelayed(updateTimerThread, 0);
				 preguntaNueva();            }
		 }, 400);

	 }

	 String tiempoTotal;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.ic_monuments_level1);

		// ==============================================================================
        // CARGAMOS LOS DATOS DEL USUARIO DE SHARED PREFERENCES
        // ==============================================================================
        app = (Aplicacion) getApplication();
        Gson gson = new Gson();
        
        SharedPreferences sharedPref = getSharedPreferences(app.GetSharedPreferencesName(), Context.MODE_PRIVATE);

        // When the stored JSON is missing or empty, fromJson yields null, which triggers the
        // fallback below.
        appUser = gson.fromJson(sharedPref.getString("AppUser", ""), AppUser.class);

        	          
        if (appUser == null){
        	appUser = new AppUser();
        	responsable = gson.fromJson(sharedPref.getString("Responsable", ""), Responsable.class);
            if (responsable != null){
              	// A responsable with id 7 is stored as user -7; with neither record present, the
              	// id is 0.
              	appUser.SetidAppUser(responsable.GetidResponsable() * -1);
            }else{
            	appUser.SetidAppUser(0);
            }
        }
        // ==============================================================================
        // FIN AppUser
        // ==============================================================================

        // ==============================================================================
        // RECUPERAR DATOS DEL JUEGO Y DEL NIVEL
        // ==============================================================================
        String json_game  = null;
        String json_level = null;
        Bundle extras = getIntent().getExtras();
        // Game and Level stay null when the extras are missing; InsertRoundIntoSQLite reads
        // level's id, so the starting intent is expected to include Level.
        if (extras != null) {
			json_game  = extras.getString("Game");
            json_level = extras.getString("Level");
        }
		if (json_game  != null){ game  = new Gson().fromJson(json_game,  Game.class);  }
		if (json_level != null){ level = new Gson().fromJson(json_level, Level.class); }
	    // ==============================================================================
	    // ==============================================================================	        
			
        //checks the Android Version and instances a Decorview for the current screen.
        this.currentApiVersion = android.os.Build.VERSION.SDK_INT;
        // Immersive full-screen flags; they are applied here, on every visibility change, and
        // again on each focus gain.
        final int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN;
        final View decorView = getWindow().getDecorView();
        getWindow().getDecorView().setSystemUiVisibility(flags);
        // Re-apply the immersive flags whenever the system bars become visible again
        decorView.setOnSystemUiVisibilityChangeListener (new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // The system clears the fullscreen bit when the bars reappear, which triggers a
                // reapply.
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    decorView.setSystemUiVisibility(flags);
                }
            }
        });
			
			
		tvStream 	   = (TextView) findViewById(R.id.tvStream);
		tvBien 	   = (TextView) findViewById(R.id.tvBien);
		tvMal 	   = (TextView) findViewById(R.id.tvMal);
		nombre 	   = (TextView) findViewById(R.id.nombre);
		preguntaCiudad	= (TextView) findViewById(R.id.preguntaCiudad);
		preguntaPais	= (TextView) findViewById(R.id.preguntaPais);
		preguntaFinal	= (TextView) findViewById(R.id.preguntaFinal);
		preguntaReanudar = (TextView) findViewById(R.id.preguntaReanudar);
		MainLayout = (RelativeLayout) findViewById(R.id.MainLayout);
		bien = 0;
		mal = 0;
		tvBien.setText(""+bien);
		tvMal.setText(""+mal);
        paisesArray = getResources().getStringArray(R.array.paises);
        ciudadesArray = getResources().getStringArray(R.array.ciudades);
		monumentosPaisesNombres = getResources().getStringArray(R.array.monumentosPaisesNombres);
		monumentosCiudadesNombres = getResources().getStringArray(R.array.monumentosCiudadesNombres);

        respuesta1  = (Button) findViewById(R.id.text_res1);
        respuesta2  = (Button) findViewById(R.id.text_res2);
        respuesta3  = (Button) findViewById(R.id.text_res3);
        respuesta4  = (Button) findViewById(R.id.text_res4);
		respuesta5  = (Button) findViewById(R.id.text_res5);
		respuesta6  = (Button) findViewById(R.id.text_res6);
		irudia = (ImageView) findViewById(R.id.irudiaImageView);
		// Slot i holds button i for i from 1 to 6; the buttons must be looked up before
		// preguntaNueva fills them.
		TextArray[0] = (Button) findViewById(R.id.text_res1);
		TextArray[1] = (Button) findViewById(R.id.text_res1);
		TextArray[2] = (Button) findViewById(R.id.text_res2);
		TextArray[3] = (Button) findViewById(R.id.text_res3);
		TextArray[4] = (Button) findViewById(R.id.text_res4);
		TextArray[5] = (Button) findViewById(R.id.text_res5);
		TextArray[6] = (Button) findViewById(R.id.text_res6);
		respuesta1.setTextColor(Color.DKGRAY);
		respuesta2.setTextColor(Color.DKGRAY);
		respuesta3.setTextColor(Color.DKGRAY);
		respuesta4.setTextColor(Color.DKGRAY);
		respuesta5.setTextColor(Color.DKGRAY);
		respuesta6.setTextColor(Color.DKGRAY);
		
		// The first question is shown before the chronometer starts; timeSwapBuff is 0 here, so
		// the clock begins at 00:00.
		preguntaNueva();
		
		startTime = SystemClock.uptimeMillis();
		customHandler.postDelayed(updateTimerThread, 0);
		 
		// Each answer button follows the same pattern: restart the inactivity timer, then compare
		// its text to the current answer in the array picked by Pregunta.
		respuesta1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				actividad();
				if (Pregunta == 1) {
					if(respuesta1.getText().equals(paisesArray[numAleatorio]))
					{
						bienHecho();
						
						respuesta1.setTextColor(Color.GREEN);
						respuesta1.setEnabled(false);
						// Counts only correct answers; reaching preguntasTotalMaximo starts a new
						// cycle.
						preguntasTotal++;
				        // Clears both used-index lists and resets the remaining counts to the
				        // array lengths minus one, because index 0 is never drawn.
				        if (preguntasTotal == preguntasTotalMaximo){                		
				        	preguntasTotal = 0;
				        	PaisUsados.clear();
				        	CiudadUsados.clear();
				        	paisesRestantes = paisesArray.length-1;
				    		ciudadesRestantes = ciudadesArray.length-1;
				        }
						// finJuego disables the buttons and moves on; a correct answer cannot be
						// pressed again.
						finJuego();
						
					}else {
						// A wrong pick stays on the same question; the pressed button turns red
						// and is disabled, so each distractor can count as a miss only once.
						malHecho();
						
						respuesta1.setTextColor(Color.RED);
						respuesta1.setEnabled(false);
					}

				}if (Pregunta == 2) {
					if(respuesta1.getText().equals(ciudadesArray[numAleatorio]))
					{
						bienHecho();
						
						respuesta1.setTextColor(Color.GREEN);
						respuesta1.setEnabled(false);
						preguntasTotal++;
				        if (preguntasTotal == preguntasTotalMaximo){                		
				        	preguntasTotal = 0;
				        	PaisUsados.clear();
				        	CiudadUsados.clear();
				        	paisesRestantes = paisesArray.length-1;
				    		ciudadesRestantes = ciudadesArray.length-1;
				        }
				        finJuego();
						
					}else {
						malHecho();
						
						respuesta1.setTextColor(Color.RED);
						respuesta1.setEnabled(false);
					}
				}
			}
		});
		  
		 // Same logic as the first button, applied to button 2.
		 respuesta2.setOnClickListener(new View.OnClickListener() {                 
         	@Override                 
         	public void onClick(View v) 
         	{
        		actividad();

        		if (Pregunta == 1) {
        			if(respuesta2.getText().equals(paisesArray[numAleatorio]))
    					{
    					bienHecho();

    					respuesta2.setTextColor(Color.GREEN);
    					respuesta2.setEnabled(false);
    					preguntasTotal++;
    			        if (preguntasTotal == preguntasTotalMaximo){
    			        	preguntasTotal = 0;
    			        	PaisUsados.clear();
    			        	CiudadUsados.clear();
    			        	paisesRestantes = paisesArray.length-1;
    			    		ciudadesRestantes = ciudadesArray.length-1;
    			        }
						finJuego();
    											
    				}else {
    					malHecho();
    					respuesta2.setTextColor(Color.RED);
    					respuesta2.setEnabled(false);
    				}
        		}if (Pregunta == 2) {
        			if(respuesta2.getText().equals(ciudadesArray[numAleatorio]))
					{    										
						bienHecho();
												
						respuesta2.setTextColor(Color.GREEN);
						respuesta2.setEnabled(false);
						preguntasTotal++;
				        if (preguntasTotal == preguntasTotalMaximo){                		
				        	preguntasTotal = 0;
				        	PaisUsados.clear();
				        	CiudadUsados.clear();
				        	paisesRestantes = paisesArray.length-1;
				    		ciudadesRestantes = ciudadesArray.length-1;
				        }
				        finJuego();
						
					}else {
						malHecho();
						respuesta2.setTextColor(Color.RED);
						respuesta2.setEnabled(false);
					}
				}
			}			
		});
		  
		 // Same logic as the first button, applied to button 3.
		 respuesta3.setOnClickListener(new View.OnClickListener() {                 
         	@Override                 
         	public void onClick(View v) 
         	{
        		actividad();

        		if (Pregunta == 1) {
        			if(respuesta3.getText().equals(paisesArray[numAleatorio]))
					{   		    			
						bienHecho();

						respuesta3.setTextColor(Color.GREEN);
						respuesta3.setEnabled(false);
						preguntasTotal++;
				        if (preguntasTotal == preguntasTotalMaximo){                		
				        	preguntasTotal = 0;
				        	PaisUsados.clear();
				        	CiudadUsados.clear();
				        	paisesRestantes = paisesArray.length-1;
				    		ciudadesRestantes = ciudadesArray.length-1;
				        }
						finJuego();
												
					}else {
						malHecho();
						respuesta3.setTextColor(Color.RED);
						respuesta3.setEnabled(false);
					}
				}if (Pregunta == 2) {
					if(respuesta3.getText().equals(ciudadesArray[numAleatorio]))
					{    		    			
						bienHecho();

						respuesta3.setTextColor(Color.GREEN);
						respuesta3.setEnabled(false);
						preguntasTotal++;
				        if (preguntasTotal == preguntasTotalMaximo){                		
				        	preguntasTotal = 0;
				        	PaisUsados.clear();
				        	CiudadUsados.clear();
				        	paisesRestantes = paisesArray.length-1;
				    		ciudadesRestantes = ciudadesArray.length-1;
				        }
						finJuego();
												
					}else {
						malHecho();
						respuesta3.setTextColor(Color.RED);
						respuesta3.setEnabled(false);
					}
				}
			}			
		});
		  
		 // Same logic as the first button, applied to button 4.
		 respuesta4.setOnClickListener(new View.OnClickListener() {                 
         	@Override                 
         	public void onClick(View v) 
         	{
        		actividad();

        		if (Pregunta == 1) {
        			if(respuesta4.getText().equals(paisesArray[numAleatorio]))
					{
						bienHecho();

						respuesta4.setTextColor(Color.GREEN);
						respuesta4.setEnabled(false);
						preguntasTotal++;
				        if (preguntasTotal == preguntasTotalMaximo){                		
				        	preguntasTotal = 0;
				        	PaisUsados.clear();
				        	CiudadUsados.clear();
				        	paisesRestantes = paisesArray.length-1;
				    		ciudadesRestantes = ciudadesArray.length-1;
				        }
				        finJuego();
						
					}else {
						malHecho();
						respuesta4.setTextColor(Color.RED);
						respuesta4.setEnabled(false);
					}
				}if (Pregunta == 2) {
					if(respuesta4.getText().equals(ciudadesArray[numAleatorio]))
					{    		    			
						bienHecho();

						respuesta4.setTextColor(Color.GREEN);
						respuesta4.setEnabled(false);
						preguntasTotal++;
				        if (preguntasTotal == preguntasTotalMaximo){                		
				        	preguntasTotal = 0;
				        	PaisUsados.clear();
				        	CiudadUsados.clear();
				        	paisesRestantes = paisesArray.length-1;
				    		ciudadesRestantes = ciudadesArray.length-1;
				        }
						finJuego();
												
					}else {
						malHecho();
						respuesta4.setTextColor(Color.RED);
						respuesta4.setEnabled(false);
					}
				}
			}			
		});
		 
		// Same logic as the first button, applied to button 5.
		respuesta5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				actividad();
				actividad();

				if (Pregunta == 1) {
					if(respuesta5.getText().equals(paisesArray[numAleatorio]))
					{    		    			
						bienHecho();

						respuesta5.setTextColor(Color.GREEN);
						respuesta5.setEnabled(false);
						preguntasTotal++;
				        if (preguntasTotal == preguntasTotalMaximo){                		
				        	preguntasTotal = 0;
				        	PaisUsados.clear();
				        	CiudadUsados.clear();
				        	paisesRestantes = paisesArray.length-1;
				    		ciudadesRestantes = ciudadesArray.length-1;
				        }
						finJuego();
						
					}else {
						malHecho();
						respuesta5.setTextColor(Color.RED);
						respuesta5.setEnabled(false);
					}
				}if (Pregunta == 2) {
					if(respuesta5.getText().equals(ciudadesArray[numAleatorio]))
					{    		    			
						bienHecho();
					
						respuesta5.setTextColor(Color.GREEN);
						respuesta5.setEnabled(false);
						preguntasTotal++;
				        if (preguntasTotal == preguntasTotalMaximo){                		
				        	preguntasTotal = 0;
				        	PaisUsados.clear();
				        	CiudadUsados.clear();
				        	paisesRestantes = paisesArray.length-1;
				    		ciudadesRestantes = ciudadesArray.length-1;
				        }
						finJuego();
						
					}else {
						malHecho();
						respuesta5.setTextColor(Color.RED);
						respuesta5.setEnabled(false);
					}
				}
			}
		});
		 
		// Same logic as the first button, applied to button 6.
		respuesta6.setOnClickListener(new View.OnClickListener() {                 
        	@Override                 
        	public void onClick(View v) 
        	{
        		actividad();

        		if (Pregunta == 1) {
        			if(respuesta6.getText().equals(paisesArray[numAleatorio]))
					{    		    			
						bienHecho();

						respuesta6.setTextColor(Color.GREEN);
						respuesta6.setEnabled(false);
						preguntasTotal++;
				        if (preguntasTotal == preguntasTotalMaximo){                		
				        	preguntasTotal = 0;
				        	PaisUsados.clear();
				        	CiudadUsados.clear();
				        	paisesRestantes = paisesArray.length-1;
				    		ciudadesRestantes = ciudadesArray.length-1;
				        }
				        finJuego();
										
					}else {
						malHecho();
									
						respuesta6.setTextColor(Color.RED);
						respuesta6.setEnabled(false);
					}
				}if (Pregunta == 2) {
					if(respuesta6.getText().equals(ciudadesArray[numAleatorio]))
					{    		    			
						bienHecho();

						respuesta6.setTextColor(Color.GREEN);
						respuesta6.setEnabled(false);
						preguntasTotal++;
				        if (preguntasTotal == preguntasTotalMaximo){                		
				        	preguntasTotal = 0;
				        	PaisUsados.clear();
				        	CiudadUsados.clear();
				        	paisesRestantes = paisesArray.length-1;
				    		ciudadesRestantes = ciudadesArray.length-1;
				        }
				        finJuego();
								
					}else {
						malHecho();
									
						respuesta6.setTextColor(Color.RED);
						respuesta6.setEnabled(false);
					}
				}
			}			
		});
		  
		// Taps on the background count as activity and push back the inactivity timeout.
		MainLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				actividad();
			}
		});	
		
		// Undoes rActividad: shows the board again, shows only the question text that matches
		// Pregunta, and restarts the chronometer.
		preguntaReanudar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				preguntaReanudar.setVisibility(View.INVISIBLE);
							 
				irudia.setVisibility(View.VISIBLE);
				respuesta1.setVisibility(View.VISIBLE);
				respuesta2.setVisibility(View.VISIBLE);
				respuesta3.setVisibility(View.VISIBLE);
				respuesta4.setVisibility(View.VISIBLE);
				respuesta5.setVisibility(View.VISIBLE);
				respuesta6.setVisibility(View.VISIBLE);
				nombre.setVisibility(View.VISIBLE);

				if (Pregunta == 1){
					preguntaPais.setVisibility(View.VISIBLE);
				}else{
					preguntaCiudad.setVisibility(View.VISIBLE);
				}

				// A new startTime is required because the paused span was already added to
				// timeSwapBuff.
				startTime = SystemClock.uptimeMillis();
				customHandler.postDelayed(updateTimerThread, 0);

				actividad();
			}
		});
	}
			
	 /**
	  * Set in onCreate before any focus change, so the KitKat check in onWindowFocusChanged reads
	  * the real SDK level.
	  */
	 private int currentApiVersion;

     @Override
     public void onWindowFocusChanged(boolean hasFocus) {
    	 super.onWindowFocusChanged(hasFocus);
            
    	 // When the window gains focus, hide the system UI.
    	 if (currentApiVersion >= android.os.Build.VERSION_CODES.KITKAT && hasFocus) {
    		 // Reapplies the immersive flags only when the window gains focus on KitKat or later.
    		 getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    				 | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
    				 | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
    				 | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
    				 | View.SYSTEM_UI_FLAG_FULLSCREEN
    				 | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    	 }
     }
     /// *END Immerible Mode *//// 

     private void bienHecho(){
    	 // After five wrong picks every distractor is used up, so the sixth, correct press is not
    	 // counted as a hit or stored.
    	 if (cuentaMal != 5){
    		 bien++;
    		 tvBien.setText(""+bien);
    		 InsertRoundIntoSQLite(true);
    	 }
     }

     private void malHecho(){
    	 // Each wrong pick is stored at once, so a single question can produce several miss
    	 // Rounds.
    	 cuentaMal++;
    	 mal++;
    	 tvMal.setText(""+mal);
    	 InsertRoundIntoSQLite(false);
     }
     
     /**
      * Takes a View so it can be bound as a click handler; it ends the level like the back button
      * does.
      */
     public void panico(View view){
    	 ReturnToDescription();
     }
     
     @Override
     public void onBackPressed() {
    	 ReturnToDescription();
     }

     @Override
     protected void onStop() {
         super.onStop();
         Log.d("log-tag", "MYonStop is called");
         // Captures the displayed time and removes the chronometer, inactivity and delayed
         // next-question callbacks before finishing, so nothing runs after the activity has
         // stopped.
         tiempoTotal = tvStream.getText().toString();
         timeSwapBuff += timeInMilliseconds;
         customHandler.removeCallbacks(updateTimerThread);
         handlerActividad.removeCallbacks(rActividad);
         handler.removeCallbacksAndMessages(null);

         finish();
     }
	
	 public void InsertRoundIntoSQLite(Boolean hit){
         Round round = new Round();

         Calendar c = Calendar.getInstance();
         // Local timestamp at second resolution, for example 20240101093005, used as the round's
         // start date.
         SimpleDateFormat df_ = new SimpleDateFormat("yyyyMMddHHmmss");
         df_.setTimeZone(c.getTimeZone());
         String roundStartDate = df_.format(c.getTime()).toString();

         // Uses the last values written by the chronometer: mins 1, secs 5, milliseconds 250 give
         // 65.25 s; with LastTime 60.0 the round takes 5.25 s.
         timeFroga = ((((mins*60)+secs) * 1000) + milliseconds) / 1000f;

         Log.d("LastTime?: ", LastTime + " TimeFroga: " + timeFroga + " diferencia: " + (timeFroga - LastTime) + " TIEMPO REAL JUGADO: " + mins + ":" + secs);

         round.SetidAppUser(appUser.GetidAppUser());
         round.SetidLevel(level.GetidLevel());
         round.SetRoundStartDate(roundStartDate);
         // Duration since the previous stored answer, or since the clock started for the first
         // one.
         round.SetTimeSeg(timeFroga - LastTime);

         LastTime = timeFroga;

         if (hit){
             round.SetHit(1);
         }else{
             round.SetHit(0);
         }
         round.SetisClue(0);

         // Guardamos el Round en SQLite
         int idRound = (int) app.roundRepository.InsertRound(round);
         round.SetidRound(idRound);

         roundList.add(round);
     }

	/**
	 * Checks connectivity without blocking the caller: an inner thread sends an HTTP GET while an
	 * outer thread waits up to timeout ms, then sends message 1 (reply received) or 0 (no reply)
	 * to the handler.
	 */
	public void IsNetworkAvailable(final Handler handler, final int timeout) 
	{
		// Ask the handler to call back with result after execution
		new Thread() 
		{
	        // Set by the request thread and read by the polling loop, so it is volatile so the
	        // loop sees the update.
	        private volatile boolean responded = false;

	        @Override
	        public void run() 
	        {
	            new Thread() 
	            {
	            	@Override
	                public void run() 
	            	{
	                    HttpGet httpGet = new HttpGet("http://www.google.es");
	                    DefaultHttpClient client = new DefaultHttpClient();
	                    try 
	                    {
	                    	// Any completed response counts as available, whatever its status; any
	                    	// exception leaves responded false.
	                    	client.execute(httpGet);
	                        responded = true;
	                    } 
	                    catch (Exception e) 
	                    {
	                    }
	                    finally 
	                    {
	                    	// Shutting down the connection manager releases the client's
	                    	// connections whether or not the request succeeded.
	                    	client.getConnectionManager().shutdown();
	                    }
	                }
	            }.start();

	            try 
	            {
	            	// Poll every 100 ms until a response arrives or the timeout is reached
	                int waited = 0;
	                // With timeout 1000, the loop wakes at most 10 times at 100 ms steps and exits
	                // early once responded is true.
	                while (!responded && waited < timeout) 
	                {
	                	sleep(100);
	                    if (!responded) 
	                    {
	                    	waited += 100;
	                    }
	                }
	            } 
	            catch (InterruptedException e) 
	            {
	            } 
	            finally 
	            {
	            	// 1 = network available, 0 = not available
	            	if (!responded) 
	            	{
	            		// Runs in finally, so an interrupt during the wait still sends a result;
	            		// if no reply has arrived, it sends 0.
	            		handler.sendEmptyMessage(0);
	            	} 
	            	else 
	            	{
	            		handler.sendEmptyMessage(1);
	            	}
	            }
	        }
	    }.start();
	}

    public void ReturnToDescription(){
        // Banks the running span and stops the chronometer before the result is built.
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);

        // Devolvemos a la pantalla de descripcion
        Intent i = new Intent();
        i.putExtra("buenas", bien);
        i.putExtra("malas", mal);
        i.putExtra("Game", new Gson().toJson(game));
        i.putExtra("Level", new Gson().toJson(level));
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Hands back the hit and miss counts and the unchanged Game and Level JSON as RESULT_OK,
        // then closes the activity.
        setResult(RESULT_OK, i);
        finish();
    }
 
	@Override 
	protected void onPause() {
		super.onPause();
		System.gc();
	}    
}
