/*
 * Binds each game to a grid card showing its title, thumbnail and, for a signed-in user, a
 * favourite icon, and opens the game's description screen when the card is tapped. The constructor
 * builds a map from game id to the user's game record before any binding happens. That map comes
 * from the list handed in, or from the repository when the list is null or empty and the user id
 * is positive, so binding reads only the map. A tap sends the game as JSON with request code 1,
 * and onActivityResult turns returned extras into a posted notice dialog. refreshCache must be
 * called when the user's records change.
 */
package com.dalrolix.burulogy.Navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dalrolix.burulogy.Aplicacion;
import com.dalrolix.burulogy.Games.GameDescritionActivity;
import com.dalrolix.burulogy.Games.NoticeDialogFragment;
import com.dalrolix.burulogy.R;
import com.dalrolix.burulogy.beans.AppUser;
import com.dalrolix.burulogy.beans.Game;
import com.dalrolix.burulogy.beans.Level;
import com.dalrolix.burulogy.beans.UserHasGame;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class FreeGameCardAdapter extends RecyclerView.Adapter<FreeGameCardAdapter.ViewHolder> implements NoticeDialogFragment.NoticeDialogListener {

    private static final String TAG = "FreeGameCardAdapter";

    /**
     * Used for resources, Glide and launching activities; the click handler casts it to Activity
     * and showNoticeDialog to AppCompatActivity, so the host must be one.
     */
    Context context;
    List<Game> gameList;
    Aplicacion app;
    AppUser appuser;
    /**
     * The user's records as handed in; read only by buildUserHasGameCache and replaced by
     * refreshCache.
     */
    List<UserHasGame> userHasGameList;
    
    // Cache for UserHasGame data to avoid database queries in onBindViewHolder
    private Map<Integer, UserHasGame> userHasGameCache;

    class ViewHolder extends RecyclerView.ViewHolder{

        public TextView cardtittle;
        public TextView cardleveltittle;
        public RelativeLayout rlCard;
        public CardView card;
        public ImageView cardFavoriteIcon;
        public ImageView cardimage;
        public Button cardButton;

        public ViewHolder(View v) {
            super(v);

            // Assigns the adapter's shared context field, not a holder field, so after the first
            // holder is created the adapter uses the inflated view's context for resources, Glide
            // and starting activities.
            context = v.getContext();
            rlCard = v.findViewById(R.id.rlcard);
            cardimage = v.findViewById(R.id.cardthumbnail);
            cardtittle = v.findViewById(R.id.cardtitle);
            card = v.findViewById(R.id.card);
            cardFavoriteIcon = v.findViewById(R.id.cardfavoriteicon);
        }
    }

    /**
     * Stores the inputs first and then builds the cache, because the build reads userHasGameList,
     * appuser and app; the repository is only queried when the list is null or empty.
     */
    public FreeGameCardAdapter(Aplicacion app, Context context, List<Game> gameList, AppUser appuser, List<UserHasGame> userHasGameList) {
        this.context = context;
        this.gameList = gameList;
        this.app = app;
        this.appuser = appuser;
        this.userHasGameList = userHasGameList;
        
        // Build cache from pre-loaded list or load from database
        buildUserHasGameCache();
    }
    
    /**
     * Build cache from the provided userHasGameList or load from database
     */
    private void buildUserHasGameCache() {
        // A fresh map on each build, so refreshCache drops records that are not in the new list.
        userHasGameCache = new HashMap<>();
        
        // If we have a pre-loaded list, use it
        if (userHasGameList != null && !userHasGameList.isEmpty()) {
            for (UserHasGame uhg : userHasGameList) {
                userHasGameCache.put(uhg.GetidGame(), uhg);
            }
            android.util.Log.d(TAG, "buildUserHasGameCache: Cached " + userHasGameCache.size() + " records from provided list");
            return;
        }
        
        // Otherwise, load from database (only if user is logged in)
        if (appuser != null && appuser.GetidAppUser() > 0) {
            List<UserHasGame> dbList = app.userHasGameRepository.SelectAllUserHasGameByidAppUser(appuser);
            // A null result from the repository also leaves the map empty.
            if (dbList != null) {
                for (UserHasGame uhg : dbList) {
                    userHasGameCache.put(uhg.GetidGame(), uhg);
                }
                android.util.Log.d(TAG, "buildUserHasGameCache: Cached " + userHasGameCache.size() + " records from database");
            }
        } else {
            android.util.Log.d(TAG, "buildUserHasGameCache: No user, cache empty");
        }
    }
    
    /**
     * Get UserHasGame from cache (no database query)
     */
    private UserHasGame getUserHasGameFromCache(int idGame) {
        // Returns null when this user has no record for the game; the int id is autoboxed for the
        // lookup.
        return userHasGameCache.get(idGame);
    }
    
    /**
     * Refresh cache when list changes
     */
    public void refreshCache(List<UserHasGame> newList) {
        // The cache has to be rebuilt before notifyDataSetChanged, since rebinding reads only the
        // cache; passing null or an empty list makes the rebuild query the repository for the
        // current user.
        this.userHasGameList = newList;
        buildUserHasGameCache();
        notifyDataSetChanged();
    }

    @Override
    public FreeGameCardAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        // attachToRoot is false because RecyclerView attaches the item view itself.
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.freegamefragmentcard, viewGroup, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int i) {
        // Position i indexes gameList directly, so the list must not change size without a
        // matching notify call.
        Game game = gameList.get(i);


        // Reads the system-wide locale, not the app's; only the language code "eu" (Basque)
        // selects the hard-coded titles below.
        String deviceLanguage = Resources.getSystem().getConfiguration().locale.getLanguage();
        String displayLanguage = Locale.getDefault().getDisplayLanguage();


        // Maps each stored Spanish game name to its Basque title. A name must match a case
        // exactly, accents and capitals included, or it gets the default label, so a newly added
        // game needs its own case here. Any other device language shows the stored name unchanged.
        if (deviceLanguage.equals("eu")) {
            String gameName = game.GetName();
            switch (gameName){
                case "Encuentra el símbolo":
                    holder.cardtittle.setText("Ikurra aurkitu");
                    break;
                case "Coloca los símbolos":
                    holder.cardtittle.setText("Sinboloak kokatu");
                    break;
                case "Memoriza las cartas":
                    holder.cardtittle.setText("Kartak buruz ikasi");
                    break;
                case "Memoriza los números":
                    holder.cardtittle.setText("Zenbakiak buruz ikasi");
                    break;
                case "Puzzle":
                    holder.cardtittle.setText("Puzzle");
                    break;
                case "La cifra más alta":
                    holder.cardtittle.setText("Zifrarik handiena");
                    break;
                case "Lleva la cuenta":
                    holder.cardtittle.setText("Eraman kontua");
                    break;
                case "Simón dice":
                    holder.cardtittle.setText("Simon dio");
                    break;
                case "Sigue la flecha":
                    holder.cardtittle.setText("Jarraitu gezia");
                    break;
                case "Ordena las letras":
                    holder.cardtittle.setText("Letrak ordenatu");
                    break;
                case "Forma la palabra":
                    holder.cardtittle.setText("Hitza sortu");
                    break;
                case "Memoriza las formas":
                    holder.cardtittle.setText("Formak buruz ikasi");
                    break;
                case "La forma solitaria":
                    holder.cardtittle.setText("Forma bakartia");
                    break;
                case "Ordena los números":
                    holder.cardtittle.setText("Ordenatu zenbakiak");
                    break;
                case "Memoriza el teléfono":
                    holder.cardtittle.setText("Telefonoa buruz ikasi");
                    break;
                case "Adivina la palabra":
                    holder.cardtittle.setText("Hitza asmatu");
                    break;
                case "Completa el cuadro":
                    holder.cardtittle.setText("Laukia osatu");
                    break;
                case "Geografía":
                    holder.cardtittle.setText("Geografia");
                    break;
                case "Sucesos":
                    holder.cardtittle.setText("Gertakariak");
                    break;
                case "Compras":
                    holder.cardtittle.setText("Erosketak");
                    break;
                case "Localidades":
                    holder.cardtittle.setText("Euskal herriak");
                    break;
                case "Atención visual":
                    holder.cardtittle.setText("Arreta bisuala");
                    break;
                case "Ley de signos":
                    holder.cardtittle.setText("Zeinuen legea");
                    break;
                case "Dominó matemático":
                    holder.cardtittle.setText("Domino matematikoa");
                    break;
                case "Euskal Herria":
                    holder.cardtittle.setText("Euskal Herria");
                    break;
                case "Adivinanzas":
                    holder.cardtittle.setText("Asmakizunak");
                    break;
                case "Monumentos":
                    holder.cardtittle.setText("Monumentuak");
                    break;
                case "Calcula el valor":
                    holder.cardtittle.setText("Balioa kalkulatu");
                    break;
                case "Relaciones":
                    holder.cardtittle.setText("Erlazioak");
                    break;
                case "Cálculos mentales":
                    holder.cardtittle.setText("Eragiketa mentalak");
                    break;
                case "La palabra correcta":
                    holder.cardtittle.setText("Hitz zuzena");
                    break;
                case "Famosos":
                    holder.cardtittle.setText("Jende ospetsua");
                    break;
                case "Sinónimos":
                    holder.cardtittle.setText("Sinonimoak");
                    break;
                case "Antónimos":
                    holder.cardtittle.setText("Antonimoak");
                    break;
                case "Refranes":
                    holder.cardtittle.setText("Esaera zaharrak");
                    break;
                case "Colores":
                    holder.cardtittle.setText("Koloreak");
                    break;
                case "Secuencias":
                    holder.cardtittle.setText("Sekuentziak");
                    break;
                case "Memoriza los colores":
                    holder.cardtittle.setText("Koloreak buruz ikasi");
                    break;
                case "Memoriza los círculos":
                    holder.cardtittle.setText("Borobilak buruz ikasi");
                    break;
                case "Orden Cronológico":
                    holder.cardtittle.setText("Ordena kronologikoa");
                    break;
                case "Coordenadas":
                    holder.cardtittle.setText("Koordenadak");
                    break;
                case "La que no es":
                    holder.cardtittle.setText("Zein ez da");
                    break;
                case "Mayor o menor":
                    holder.cardtittle.setText("Handiagoa edo txikiagoa");
                    break;
                case "Percepción visual":
                    holder.cardtittle.setText("Ikusizko pertzepzioa");
                    break;
                case "Símbolos":
                    holder.cardtittle.setText("Sinboloak");
                    break;
                case "Memoriza las letras":
                    holder.cardtittle.setText("Letrak buruz ikasi");
                    break;
                case "Ordena las palabras":
                    holder.cardtittle.setText("Hitzak ordenatu");
                    break;
                // An unmatched name shows this fixed label instead of the stored name.
                default:
                    holder.cardtittle.setText("Laster ikusgai");
            }
        } else {
            holder.cardtittle.setText(game.GetName());
        }

        // The photo value is used as a drawable resource name; for example "puzzle" looks up
        // drawable/puzzle, and a name with no such resource yields 0 and the fallback image.
        String photoPath = game.GetPhoto();
        int imageId = getImageId(context, photoPath);

        if (imageId != 0) {
            Glide.with(context).load(imageId).into(holder.cardimage);
        } else {
            Glide.with(context).load(R.drawable.ic_proximamente).into(holder.cardimage);
        }

        // With no user the icon is hidden but keeps its space, because INVISIBLE is used rather
        // than GONE.
        if (appuser == null) {
            holder.cardFavoriteIcon.setVisibility(View.INVISIBLE);
        } else {

            // Set on every bind because holders are recycled and their earlier state would
            // otherwise remain.
            holder.cardFavoriteIcon.setVisibility(View.VISIBLE);

            // Use cached data instead of a database query for each card
            UserHasGame userhasgame = getUserHasGameFromCache(game.GetidGame());

            // A missing record, or one with idAppUser 0, counts as no favourite data, so the icon
            // shows the not-favourite state.
            if (userhasgame == null || userhasgame.GetidAppUser() == 0 || userhasgame.GetFavorite() == 0) {
                holder.cardFavoriteIcon.setImageDrawable(context.getResources().getDrawable(R.mipmap.ic_favorite_border_black_24dp));
                holder.cardFavoriteIcon.setColorFilter(context.getResources().getColor(R.color.colorAccent));
            } else {
                // Both states use the same accent tint; only the filled versus outline drawable
                // differs.
                holder.cardFavoriteIcon.setImageDrawable(context.getResources().getDrawable(R.mipmap.ic_favorite_black_24dp));
                holder.cardFavoriteIcon.setColorFilter(context.getResources().getColor(R.color.colorAccent));
            }
        }

        // A new listener on each bind captures the game at this position, so a recycled holder
        // opens the game it currently shows.
        holder.rlCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, GameDescritionActivity.class);
                // The game travels as JSON under "Game" with request code 1; since the call goes
                // through the Activity, that activity's onActivityResult receives the result.
                intent.putExtra("Game", new Gson().toJson(game));

                ((Activity) context).startActivityForResult(intent, 1);
            }
        });
    }

    /**
     * Get drawable ID by resource name.
     * @param context Context
     * @param name Drawable name without extension
     * @return Resource ID or 0 if not found
     */
    public static int getImageId(Context context, String name) {
        // Builds a "drawable/<name>" identifier inside the app's package; getIdentifier returns 0
        // when no such resource exists, which onBindViewHolder treats as missing.
        return context.getResources().getIdentifier("drawable/" + name, null, context.getPackageName());
    }

    @Override
    public int getItemCount() {
        // Holds gameList by reference, so the count follows whatever the caller does to that list.
        return gameList.size();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only RESULT_OK is handled, so a cancelled screen shows no dialog; in that case data is
        // dereferenced directly and must be present.
        if (resultCode == Activity.RESULT_OK) {

            if (resultCode == Activity.RESULT_OK || requestCode == 1) {

                Bundle bundle = data.getExtras();

                if (bundle != null) {

                    // Game and Level come back as JSON and are parsed only when present; the two
                    // counts read as 0 when their keys are missing.
                    String levelJSON = bundle.getString("Level");
                    String gameJSON = bundle.getString("Game");

                    Level level = null;
                    Game game = null;

                    if(gameJSON != null){
                        game = new Gson().fromJson(gameJSON, Game.class);
                    }

                    if(levelJSON != null){
                       level =  new Gson().fromJson(levelJSON, Level.class);
                    }

                    showNoticeDialog(bundle.getInt("buenas"),bundle.getInt("malas"), game, level);

                }
            }
        }
    }

    /**
     * The dialog's buttons need no action here; both methods only satisfy NoticeDialogListener.
     */
    @Override
    public void onDialogPositiveClick(DialogFragment dialog) {

    }

    @Override
    public void onDialogNegativeClick(DialogFragment dialog) {

    }

    /**
     * Posting to a Handler delays the dialog until the current message, such as onActivityResult,
     * has returned. game must be non-null, since its name and icon are read. context must be an
     * AppCompatActivity, whose support fragment manager shows the dialog.
     */
    private void showNoticeDialog(final int buenas, final int malas, final Game game, final Level level) {
        new Handler().post(new Runnable() {
            public void run() {
                NoticeDialogFragment newFragment = NoticeDialogFragment.newInstance(buenas,malas, game.GetName(), game.GetGameIcon());
                newFragment.show(((AppCompatActivity)context).getSupportFragmentManager(), "NoticeDialogFragment");
            }
        });
    }
}
