package com.dalrolix.burulogy.Assistant;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrolix.burulogy.R;
import com.dalrolix.burulogy.beans.Game;

import java.util.List;

/**
 * One card per game. Tapping the title or the whole card records the game on the fragment and
 * closes the dialog.
 */
public class GamePickerdialogAdapter extends RecyclerView.Adapter<GamePickerdialogAdapter.ViewHolder> {

    List<Game> gameList;
    Context context;
    GamePickerDialogFragment gamePickerDialogFragment;

    // Provide a suitable constructor (depends on the kind of dataset)
    public GamePickerdialogAdapter(GamePickerDialogFragment gamePickerDialogFragment, Context context, List<Game> gameList) {
        // context is not set here. The ViewHolder constructor assigns it from the item view, so it
        // is available once onCreateViewHolder has run.
        this.gamePickerDialogFragment = gamePickerDialogFragment;
        this.gameList = gameList;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public GamePickerdialogAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                                 int viewType) {
        // Create a new view.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.custom_layout_game_picker_card, parent, false);
        return new ViewHolder(view);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        final Game game = gameList.get(position);
        holder.cardtittle.setText(game.GetName());

        // getImageId returns 0 when the photo name matches no drawable.
        holder.cardimage.setImageResource(getImageId(context, game.GetPhoto()));
        int resId;
        resId = context.getResources().getIdentifier(game.GetPhoto(), "drawable", context.getPackageName());
        // getIdentifier returns 0 for an unknown name, so the placeholder image replaces it.
        if(resId == 0) {
            // No existe la foto
            holder.cardimage.setImageResource(R.drawable.ic_proximamente);
        }

        holder.cardtittle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("gameTag: ", game.GetName());
                // The game must be set before dismiss(), because the dismiss callbacks read the
                // selection.
                gamePickerDialogFragment.setSelectedGame(game);
                gamePickerDialogFragment.dismiss();
            }
        });
        // The whole card behaves exactly like the title.
        holder.rlCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("gameTag: ", game.GetName());
                gamePickerDialogFragment.setSelectedGame(game);
                gamePickerDialogFragment.dismiss();
            }
        });
    }

    /**
     * Builds a name such as "drawable/puzzle", with a null type, and returns 0 if no such drawable
     * exists.
     */
    public static int getImageId(Context context, String imageName) {
        return context.getResources().getIdentifier("drawable/" + imageName, null, context.getPackageName());
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return gameList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout rlCard;
        public ImageView cardimage;
        public TextView cardtittle;

        // Cada elemento que introducimos en el recycler view es en realidad una tarjeta,
        // que por dentro tiene informaci√≥n y elementos distintos

        public ViewHolder(View itemView) {
            super(itemView);
            // Writes the enclosing adapter's context field, which this inner class can reach.
            context = itemView.getContext();

            // Referencias a los objetos de la tarjeta

            rlCard = (RelativeLayout) itemView.findViewById(R.id.rlcard);
            cardimage = (ImageView)  itemView.findViewById(R.id.game_image);
            cardtittle = (TextView) itemView.findViewById(R.id.gametitle);
        }
    }
}
