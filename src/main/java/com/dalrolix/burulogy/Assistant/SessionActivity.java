/*
 * Shows the games planned for one schedule along with their times, and lets the user mark the
 * session as finished. The schedule arrives as JSON in the "schedule" intent extra and is decoded
 * with Gson. The repository then returns its schedule-game links, and each link's game id and time
 * are resolved into two parallel lists for SessionActivityAdapter. The complete button mirrors the
 * schedule's activated flag: 0 shows the finished state, and any other value offers completion. A
 * tap sets activated to 0 and writes the schedule back through the schedule repository.
 */
package com.dalrolix.burulogy.Assistant;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrolix.burulogy.Aplicacion;
import com.dalrolix.burulogy.R;
import com.dalrolix.burulogy.beans.Game;
import com.dalrolix.burulogy.beans.Schedule;
import com.dalrolix.burulogy.beans.ScheduleHasGame;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class SessionActivity extends Activity {

    Aplicacion app;
    RecyclerView mRecyclerView;
    RecyclerView.LayoutManager mLayoutManager;
    RecyclerView.Adapter mAdapter;
    Schedule schedule;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.sessionlayout);

        app = (Aplicacion) getApplicationContext();

        Bundle extras = getIntent().getExtras();
        String jSchedule = null;
        if (extras != null) {
            jSchedule = extras.getString("schedule");
        }
        Gson gson = new Gson();
        // With no "schedule" extra, schedule stays null here and is used as null below, where
        // getActivated throws a NullPointerException.
        if (jSchedule != null) {
            schedule = gson.fromJson(jSchedule, Schedule.class);
        }
        List<ScheduleHasGame> scheduleHasGame = app.scheduleHasGameRepository.SelectScheduleHasGameListByidSchedule(schedule);
        List<Game> gamelist = new ArrayList<>();
        List<Integer> timeList = new ArrayList<>();
        // Entry i of gamelist and entry i of timeList come from the same link, so the adapter can
        // pair each game with its time by position. Three links give three games and three times
        // in link order.
        for(int i = 0; i<scheduleHasGame.size(); i++){
            gamelist.add(app.gameRepository.SelectGameById(scheduleHasGame.get(i).getIdGame()));
            timeList.add(scheduleHasGame.get(i).getTime());
        }
        // Obténer el Recycler
        mRecyclerView = (RecyclerView) findViewById(R.id.reciclador);
        mRecyclerView.setHasFixedSize(true);
        //usar un GridLayoutManager de una columna
        mRecyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(),1));

        // Crear un nuevo adaptador
        mAdapter = new SessionActivityAdapter(getApplicationContext(), gamelist, timeList);
        mRecyclerView.setAdapter(mAdapter);

        Button backButton = (Button) findViewById(R.id.backButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going back saves nothing; only the complete button writes the schedule.
                finish();
            }
        });

        final Button completeButton = (Button) findViewById(R.id.completeButton);

        // Cambio de boton según el estado
        if(schedule.getActivated() == 0){
            completeButton.setText(getResources().getString(R.string.SESSIONFINISHED));
            completeButton.setBackgroundColor(getApplicationContext().getResources().getColor(R.color.light_gray));
            completeButton.setTextColor(getApplicationContext().getResources().getColor(R.color.dark_gray));
        } else {
            completeButton.setText(getResources().getString(R.string.COMPLETESESSION));
            completeButton.setBackgroundColor(getApplicationContext().getResources().getColor(R.color.colorAccent));
            completeButton.setTextColor(getApplicationContext().getResources().getColor(R.color.white));
        }
        // The listener is attached in both button states, so tapping an already finished session
        // sets activated to 0 again and repeats the update.
        completeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                schedule.setActivated(0);
                // The in-memory flag is cleared first so the copy written to the repository
                // carries activated 0.
                app.scheduleRepository.UpdateSchedule(schedule);
                String sFinish = getResources().getString(R.string.SESSIONFINISHED);
                completeButton.setText(sFinish);
                completeButton.setBackgroundColor(getApplicationContext().getResources().getColor(R.color.light_gray));
                completeButton.setTextColor(getApplicationContext().getResources().getColor(R.color.dark_gray));
            }
        });
    }
}
