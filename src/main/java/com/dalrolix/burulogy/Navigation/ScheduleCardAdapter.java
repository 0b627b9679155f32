/*
 * Binds a list of Schedule records to cards in a RecyclerView, choosing the title and subtitle by
 * the schedule's activated value: 2 and 3 show a week range, anything else shows a date and time.
 * Each card also shows a total duration fetched from the repository, a delete icon that hides the
 * schedule after confirmation and asks the owning ScheduleFragment to rebuild its list, and a
 * start button that opens SessionActivity with the schedule as JSON. The ViewHolder remembers the
 * button's original look so recycled cards can be restored after a finished card grays it out.
 */
package com.dalrolix.burulogy.Navigation;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrolix.burulogy.Aplicacion;
import com.dalrolix.burulogy.Assistant.SessionActivity;
import com.dalrolix.burulogy.R;
import com.dalrolix.burulogy.beans.AppUser;
import com.dalrolix.burulogy.beans.Schedule;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ScheduleCardAdapter extends RecyclerView.Adapter<ScheduleCardAdapter.ViewHolder> {
    
	Aplicacion app;
    ScheduleFragment scheduleFragment;
    AppUser appuser;
    List<Schedule> scheduleList;
    
    /**
     * Keeps the fragment so delete can call LoadView and dialogs and intents can use its context;
     * the list is used as given, and a null list yields zero items.
     */
    public ScheduleCardAdapter(Aplicacion app, ScheduleFragment scheduleFragment, List<Schedule> scheduleList, AppUser appuser) {
    	this.scheduleFragment = scheduleFragment;
    	this.scheduleList = scheduleList;
        this.app = app;
        this.appuser = appuser;
    }
    
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.schedulecard, parent, false);
        return new ViewHolder(itemView);
    }

    /**
     * Turns a yyyyMMdd string into a readable date, returning the sinfecha text for null, empty or
     * unparsable input. The input is parsed with the default locale, while both output patterns
     * use the es-ES locale for month names; the Basque pattern applies when the system language
     * code is "eu".
     */
    public String GetDateText(String dateString) {
        String datemessage = app.getString(R.string.sinfecha);
        if (dateString != null && !dateString.isEmpty()) {
            // 1. Definimos el formato que viene de la base de datos
            SimpleDateFormat dbSdf = new SimpleDateFormat("yyyyMMdd");

            // 2. Definimos el formato deseado según el idioma del sistema
            SimpleDateFormat displaySdf;
            if (Resources.getSystem().getConfiguration().locale.getLanguage().equals("eu")) {
                // EUSKERA
                // Orden: yyyy'ko' [mes] dd
                displaySdf = new SimpleDateFormat("yyyy'ko' MMMM dd", new java.util.Locale("es", "ES"));
            } else {
                // CASTELLANO (Ejemplo: 26 de octubre de 2025)
                displaySdf = new SimpleDateFormat("dd 'de' MMMM 'de' yyyy", new java.util.Locale("es", "ES"));
            }

            try {
                // Parsear la fecha que viene de BD
                Date date = dbSdf.parse(dateString);
                // Formatear al nuevo estilo
                datemessage = displaySdf.format(date);

            } catch (ParseException e) {
                e.printStackTrace();
                // Si falla el parseo se mantiene el texto "Sin fecha"
            }
        }
        return datemessage;
    }

    private String GetTimeText(String timeString) {
        Log.d("BURU_DEBUG", "Valor bruto recibido de BD: [" + timeString + "]");

        // Null or empty input gives "00:00" without further work.
        if (timeString == null || timeString.isEmpty()) {
            return "00:00";
        }

        // 1. Limpieza
        timeString = timeString.replace(":", "").trim();

        // 2. Rellenar con ceros si es necesario
        while (timeString.length() < 6) {
            timeString = "0" + timeString;
        }

        try {
            // 3. Extraemos por posiciones (0 a 2 = HH, 2 a 4 = mm)
            String part1 = timeString.substring(0, 2); // "01"
            String part2 = timeString.substring(2, 4); // "15"

            String finalTime = part1 + ":" + part2;
            Log.d("BURU_DEBUG", "Hora formateada para UI: " + finalTime);
            return finalTime;

        } catch (Exception e) {
            Log.e("BURU_DEBUG", "Error procesando substrings: " + e.getMessage());
            return "00:00";
        }
    }


    /**
     * Returns the Monday-to-Sunday range that contains a yyyyMMdd date, or an empty string for
     * null, empty or unparsable input.
     */
    private String GetWeekRangeText(String dateString) {
        if (dateString == null || dateString.isEmpty()) return "";

        SimpleDateFormat dbSdf = new SimpleDateFormat("yyyyMMdd");
        try {
            java.util.Date date = dbSdf.parse(dateString);
            java.util.Calendar cal = java.util.Calendar.getInstance();
            cal.setTime(date);

            // Calculamos el Lunes de esa semana
            int dayOfWeek = cal.get(java.util.Calendar.DAY_OF_WEEK);
            // Calendar numbers Sunday as 1 and Monday as 2, so for a Wednesday (4) the shift is 2
            // - 4 = -2 days; Sunday would give +1 and land in the next week, so it is mapped to -6
            // instead.
            int diff = (dayOfWeek == java.util.Calendar.SUNDAY) ? -6 : java.util.Calendar.MONDAY - dayOfWeek;
            cal.add(java.util.Calendar.DAY_OF_MONTH, diff);
            java.util.Date startOfWeek = cal.getTime();

            // Calculamos el Domingo de esa semana
            cal.add(java.util.Calendar.DAY_OF_MONTH, 6);
            java.util.Date endOfWeek = cal.getTime();

            SimpleDateFormat sdfMonth = new SimpleDateFormat("MM");
            // Forzamos locale español para los meses
            SimpleDateFormat displaySdf = new SimpleDateFormat("d 'de' MMMM", new java.util.Locale("es", "ES"));

            // Months are compared by their two-digit number; when they match, only the start day
            // is printed before the full end date, otherwise both ends get a day and a short month
            // name.
            if (sdfMonth.format(startOfWeek).equals(sdfMonth.format(endOfWeek))) {
                // Semana del mismo mes (Ej: 12 - 18 de octubre)
                SimpleDateFormat sdfDayOnly = new SimpleDateFormat("d");
                return sdfDayOnly.format(startOfWeek) + " - " + displaySdf.format(endOfWeek);
            } else {
                // Semana de meses cruzados (Ej: 28 oct - 3 nov)
                displaySdf = new SimpleDateFormat("d MMM", new java.util.Locale("es", "ES"));
                return displaySdf.format(startOfWeek) + " - " + displaySdf.format(endOfWeek);
            }

        } catch (ParseException e) {
            return "";
        }
    }

    /**
     * Returns the total time the repository reports for the schedule, or 0 if the query throws, so
     * one bad row does not break binding.
     */
    public int GetDuration(Schedule schedule) {
        int duration = 0;
        try {
            duration = app.scheduleHasGameRepository.SelectTotalTimeBySchedule(schedule);
        }catch(Exception e){

        }
        return duration;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Schedule schedule = scheduleList.get(position);

        // Log de control para verificar qué está entrando en la Card
        Log.i("BURU_DEBUG", "Pintando Sesión - ID: " + schedule.getIdSchedule() +
                " | Fecha: " + schedule.getDate() + " | Hora BD: " + schedule.getTime() +
                " | Activated: " + schedule.getActivated());

        // Activated value 2 is a weekly session and 3 a custom one; both show the week range of
        // the stored date instead of a time.
        if(schedule.getActivated() == 2){
            // Configuración para sesiones semanales
            holder.cardtittle.setText("Sesión semanal");
            holder.hourtext.setText(GetWeekRangeText(schedule.getDate()));

        }else if (schedule.getActivated() == 3){
            holder.cardtittle.setText("Sesión personalizada");
            holder.hourtext.setText(GetWeekRangeText(schedule.getDate()));
        } else {
            // Configuración para sesiones diarias
            holder.cardtittle.setText(GetDateText(schedule.getDate()));
            holder.hourtext.setText(GetTimeText(schedule.getTime()));
        }

        holder.durationtext.setText(GetDuration(schedule) + " min");

        // Both dialog buttons share one listener; only the positive button hides the schedule and
        // reloads the fragment, which builds a new adapter from fresh repository data.
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(which == DialogInterface.BUTTON_POSITIVE){
                            app.scheduleRepository.SetInvisibleSchedule(schedule);
                            scheduleFragment.LoadView();
                        }
                    }
                };
                new AlertDialog.Builder(scheduleFragment.getContext())
                        .setMessage(R.string.deletesesion)
                        .setPositiveButton(R.string.si, dialogClickListener)
                        .setNegativeButton(R.string.no, dialogClickListener)
                        .show();
            }
        });

        // Holders are recycled, so every branch must set all button properties: a finished card
        // (0) grays the button and disables it, and the other branch restores the background and
        // text colors saved in the ViewHolder. setBackgroundColor replaces the background
        // drawable, so without the restore a recycled card would stay gray.
        if (schedule.getActivated() == 0){
            // SESIÓN FINALIZADA: Bloqueamos el botón
            holder.cardButton.setText(R.string.SESSIONFINISHED);
            holder.cardButton.setEnabled(false); // Deshabilita la pulsación
            holder.cardButton.setBackgroundColor(Color.GRAY); // Feedback visual gris
            holder.cardButton.setTextColor(Color.DKGRAY);

        }else{
            // SESIÓN ACTIVADA: El botón lanza la sesión
            holder.cardButton.setText(R.string.start);
            holder.cardButton.setEnabled(true);
            holder.cardButton.setActivated(true);
            // newDrawable gives each card its own drawable from the shared constant state rather
            // than one instance shared between views.
            holder.cardButton.setBackground(holder.buttonBackground != null ? holder.buttonBackground.newDrawable() : null);
            holder.cardButton.setTextColor(holder.buttonTextColors);
        }
        // The listener is set on every card; a disabled button does not deliver clicks, so
        // finished sessions cannot be launched.
        holder.cardButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                LaunchSession(schedule);
            }
        });

    }

    /**
     * Passes the schedule to SessionActivity as a Gson JSON string under the "schedule" extra,
     * using the fragment's context to start it.
     */
    public void LaunchSession(Schedule schedule) {
        Intent activityIntent = new Intent(scheduleFragment.getContext(), SessionActivity.class);
        // La sesión se pasa serializada en JSON
        Gson gson = new Gson();
        String scheduleJson=gson.toJson(schedule);
        activityIntent.putExtra("schedule",scheduleJson);
        scheduleFragment.getContext().startActivity(activityIntent);
    }

    @Override
    public int getItemCount() {
        return scheduleList!=null ? scheduleList.size() : 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rlCard;
        public ImageView cardimage;
        public TextView cardtittle;
        public Button cardButton;
        public CardView card;
        public TextView durationtext;
        public TextView hourtext;
        public ImageView delete;
        public Drawable.ConstantState buttonBackground;
        public ColorStateList buttonTextColors;

        public ViewHolder(View itemView) {
            super(itemView);
            rlCard = (RelativeLayout) itemView.findViewById(R.id.rlcard);
            cardimage = (ImageView) itemView.findViewById(R.id.cardthumbnail);
            cardtittle = (TextView) itemView.findViewById(R.id.cardtitle);
            cardButton = (Button) itemView.findViewById(R.id.cardbutton);
            // The button's default background and text colors are captured here, before any
            // binding changes them, so they can be restored later.
            Drawable buttonBg = cardButton.getBackground();
            buttonBackground = buttonBg != null ? buttonBg.getConstantState() : null;
            buttonTextColors = cardButton.getTextColors();
            card = (CardView) itemView.findViewById(R.id.card);
            durationtext = (TextView) itemView.findViewById(R.id.durationtext);
            hourtext = (TextView) itemView.findViewById(R.id.hourtext);
            delete = (ImageView) itemView.findViewById(R.id.delete);
        }
    }
}
