/*
 * Binds a list of games and a parallel list of minute counts into session cards in a RecyclerView.
 * Each card shows a title, a description, a duration and an image. When the device's system
 * language is Basque, the title is looked up from the game's Spanish name in a fixed table;
 * otherwise the stored name is shown as is. The image is the drawable named by the game's photo
 * field, with a placeholder when no such drawable exists. Tapping a card opens the game
 * description screen with the game passed as JSON. Both lists are read at the same position, so
 * timeList needs at least as many entries as gameList.
 */
package com.dalrolix.burulogy.Assistant;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrolix.burulogy.Games.GameDescritionActivity;
import com.dalrolix.burulogy.R;
import com.dalrolix.burulogy.beans.Game;
import com.google.gson.Gson;

import java.util.List;
import java.util.Locale;

public class SessionActivityAdapter extends RecyclerView.Adapter<SessionActivityAdapter.ViewHolder> {

    /**
     * Holds only the most recently created holder, because onCreateViewHolder overwrites it on
     * each call.
     */
    ViewHolder viewHolder;
    /**
     * Used for string and drawable lookups and to start the description activity. The ViewHolder
     * constructor replaces it with the context of each inflated card.
     */
    Context context;
    List<Game> gameList;
    /**
     * Minutes for each game, matched to gameList by index.
     */
    List<Integer> timeList;

    public SessionActivityAdapter(Context context, List<Game> gameList, List<Integer> timeList) {
        this.context = context;
        this.gameList = gameList;
        this.timeList = timeList;

    }

    /**
     * Finds the card's child views once, when the holder is created, so binding does not repeat
     * the findViewById calls.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView cardImage;
        public TextView cardTittle, cardDescription, cardTime;
        public View sessionlayoutcard;


        public ViewHolder(View view) {
            super(view);
            // Reassigns the adapter's shared context field. Once the first holder is built, every
            // later lookup and startActivity call uses the card view's context instead of the one
            // passed to the adapter's constructor.
            context=view.getContext();
            cardImage =  view.findViewById(R.id.cardimage);
            cardTittle =  view.findViewById(R.id.cardtitle);
            cardDescription =  view.findViewById(R.id.carddescription);
            cardTime =  view.findViewById(R.id.cardtime);
            // The card view that takes clicks for the whole card.
            sessionlayoutcard = view.findViewById(R.id.sessionlayoutcard);

        }
    }

    @Override
    public SessionActivityAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sessionlayoutcard, parent, false);
        viewHolder = new ViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The same position indexes both gameList and timeList.
        final Game game = gameList.get(position);

        //For translating
        String defaultLanguageCode = Resources.getSystem().getConfiguration().locale.getLanguage();
        String defaultLanguage = Locale.getDefault().getDisplayLanguage();

        Log.d("0000000000000", defaultLanguageCode);

        // The switch below compares this exact string, accents included, so a stored Spanish name
        // must match a case label character for character to be translated.
        String defaultTittle = game.GetName();

        Log.d("0000000000003", defaultTittle);

        //if euskera
        if (defaultLanguageCode.equals("eu")){
            // Example: a game named "Colores" is shown as "Koloreak", while a name that has no
            // case label falls through to the default.
            switch (defaultTittle) {
                case "Domin\u00f3 matem\u00e1tico":
                    holder.cardTittle.setText("Domino matematikoa");
                    break;
                case "Mayor o menor":
                    holder.cardTittle.setText("Handiagoa edo txikiagoa");
                    break;
                case "S\u00edmbolos":
                    holder.cardTittle.setText("Sinboloak");
                    break;
                case "Coordenadas":
                    holder.cardTittle.setText("Koordenadak");
                    break;
                case "Memoriza las cartas":
                    holder.cardTittle.setText("Kartak buruz ikasi");
                    break;
                case "Completa el cuadro":
                    holder.cardTittle.setText("Laukia osatu");
                    break;
                case "Colores":
                    holder.cardTittle.setText("Koloreak");
                    break;
                case "Percepci\u00f3n visual":
                    holder.cardTittle.setText("Ikusizko pertzepzioa");
                    break;
                case "La forma solitaria":
                    holder.cardTittle.setText("Forma bakartia");
                    break;
                case "Calcula el valor":
                    holder.cardTittle.setText("Balioa kalkulatu");
                    break;
                case "Encuentra el s\u00edmbolo":
                    holder.cardTittle.setText("Ikurra aurkitu");
                    break;
                case "Secuencias":
                    holder.cardTittle.setText("Sekuentziak");
                    break;
                case "Ley de signos":
                    holder.cardTittle.setText("Zeinuen legea");
                    break;
                case "Compras":
                    holder.cardTittle.setText("Erosketak");
                    break;
                case "C\u00e1lculos mentales":
                    holder.cardTittle.setText("Eragiketa mentalak");
                    break;
                case "Sim\u00f3n dice":
                    holder.cardTittle.setText("Simon dio");
                    break;
                case "La cifra m\u00e1s alta":
                    holder.cardTittle.setText("Zifrarik handiena");
                    break;
                case "La que no es":
                    holder.cardTittle.setText("Zein ez da");
                    break;
                case "La palabra correcta":
                    holder.cardTittle.setText("Hitz zuzena");
                    break;
                case "Relaciones":
                    holder.cardTittle.setText("Erlazioak");
                    break;
                case "Adivinanzas":
                    holder.cardTittle.setText("Asmakizunak");
                    break;
                case "Geograf\u00eda":
                    holder.cardTittle.setText("Geografia");
                    break;
                case "Memoriza los colores":
                    holder.cardTittle.setText("Koloreak buruz ikasi");
                    break;
                case "Ordena las palabras":
                    holder.cardTittle.setText("Hitzak ordenatu");
                    break;
                case "Famosos":
                    holder.cardTittle.setText("Jende ospetsua");
                    break;
                case "Euskal Herria":
                    holder.cardTittle.setText("Euskal Herria");
                    break;
                case "Puzzle":
                    holder.cardTittle.setText("Puzzle");
                    break;
                case "Sucesos":
                    holder.cardTittle.setText("Gertakariak");
                    break;
                case "Coloca los s\u00edmbolos":
                    holder.cardTittle.setText("Sinboloak kokatu");
                    break;
                case "Memoriza el tel\u00e9fono":
                    holder.cardTittle.setText("Telefonoa buruz ikasi");
                    break;
                case "Memoriza los n\u00fameros":
                    holder.cardTittle.setText("Zenbakiak buruz ikasi");
                    break;
                case "Atenci\u00f3n visual":
                    holder.cardTittle.setText("Arreta bisuala");
                    break;
                case "Sigue la flecha":
                    holder.cardTittle.setText("Jarraitu gezia");
                    break;
                case "Localidades":
                    holder.cardTittle.setText("Euskal herriak");
                    break;
                case "Memoriza las formas":
                    holder.cardTittle.setText("Formak buruz ikasi");
                    break;
                case "Memoriza los c\u00edrculos":
                    holder.cardTittle.setText("Borobilak buruz ikasi");
                    break;
                case "Monumentos":
                    holder.cardTittle.setText("Monumentuak");
                    break;
                case "Lleva la cuenta":
                    holder.cardTittle.setText("Eraman kontua");
                    break;
                case "Forma la palabra":
                    holder.cardTittle.setText("Hitza sortu");
                    break;
                case "Refranes":
                    holder.cardTittle.setText("Esaera zaharrak");
                    break;
                case "Memoriza las letras":
                    holder.cardTittle.setText("Letrak buruz ikasi");
                    break;
                case "Adivina la palabra":
                    holder.cardTittle.setText("Hitza asmatu");
                    break;
                case "Ant\u00f3nimos":
                    holder.cardTittle.setText("Antonimoak");
                    break;
                case "Sin\u00f3nimos":
                    holder.cardTittle.setText("Sinonimoak");
                    break;
                case "Ordena los n\u00fameros":
                    holder.cardTittle.setText("Ordenatu zenbakiak");
                    break;
                case "Orden Cronol\u00f3gico":
                    holder.cardTittle.setText("Ordena kronologikoa");
                    break;
                case "Ordena las letras":
                    holder.cardTittle.setText("Letrak ordenatu");
                    break;
                // Any name not in the table, including a newly added game, gets this one fixed
                // fallback title instead of its own name.
                default:
                    holder.cardTittle.setText("Laster ikusgai");
                    break;
            }
        }else{
            holder.cardTittle.setText(game.GetName()); //Game name as the card title
        }
        holder.cardDescription.setText(game.GetGameDescription()); //Game description as the card description
        // Example: a time of 15 is shown as "15 " followed by the localized minutes string. If
        // timeList is shorter than gameList, this call throws for the extra positions.
        holder.cardTime.setText(String.valueOf(timeList.get(position)) + " "+ context.getString(R.string.minutos));

        // getIdentifier returns 0 when no drawable with that name exists in this package, and 0
        // selects the placeholder below.
        int resId = context.getResources().getIdentifier(game.GetPhoto(), "drawable", context.getPackageName());
        if (resId == 0) {
            holder.cardImage.setImageResource(R.drawable.ic_proximamente);
        }else {
            //the game's own drawable as the card image
            holder.cardImage.setImageResource(getImageId(context, game.GetPhoto()));
        }
        //cell OnClick
        holder.sessionlayoutcard.setOnClickListener(new View.OnClickListener() {
            //If touched the whole Game Card
            @Override
            public void onClick(View view) {
                Log.i("gameTag: " , game.GetName());
                Intent gameDescriptionIntent = new Intent(context, GameDescritionActivity.class);
                // The whole Game is serialized with Gson under the "Game" key. The receiving
                // activity has to parse it back into the same field layout.
                gameDescriptionIntent.putExtra("Game", new Gson().toJson(game));

                // Started from the shared context field, which after the first holder is built is
                // the card view's context.
                context.startActivity(gameDescriptionIntent);

            }
        });
    }

    /**
     * Looks up a drawable by the combined "drawable/name" resource form, with no separate type
     * argument. It returns 0 when the name is unknown.
     */
    public static int getImageId(Context context, String imageName) {
        return context.getResources().getIdentifier("drawable/" + imageName, null, context.getPackageName());
    }

    @Override
    public int getItemCount() {
        // The count comes from gameList alone; the length of timeList is not checked.
        return gameList.size();
    }


}
