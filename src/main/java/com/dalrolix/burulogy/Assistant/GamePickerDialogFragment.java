/*
 * Shows a dialog listing the games linked to one cognitive function and tells the host activity
 * when it closes. newInstance packs the function id and photo name into the fragment arguments,
 * and onCreateDialog reads them back to query the game repository, fill a one-column RecyclerView,
 * and build a header with the function's name and drawable. The adapter stores a tapped game
 * through setSelectedGame and dismisses the dialog. onDismiss then hands this fragment to the
 * host's GamePickerDialogListener, which can read getSelectedGame. The host must implement that
 * interface, as onAttach casts it on attach.
 */
package com.dalrolix.burulogy.Assistant;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrolix.burulogy.Aplicacion;
import com.dalrolix.burulogy.R;
import com.dalrolix.burulogy.beans.CognitiveFunctions;
import com.dalrolix.burulogy.beans.Game;

import java.util.List;

public class GamePickerDialogFragment  extends DialogFragment implements DialogInterface.OnDismissListener {

    /**
     * Only setSelectedGame assigns this, which the adapter calls on a tap just before dismissing.
     * A dialog closed without a tap therefore reaches the listener with null here.
     */
    Game selectedGame;
    int idCognitiveFunction;
    String cognitiveFunctionPhoto;
    Aplicacion app;
    GamePickerDialogListener mListener;

    public void setSelectedGame(Game selectedGame) {
        this.selectedGame = selectedGame;
    }

    public Game getSelectedGame() {
        return selectedGame;
    }

    public interface GamePickerDialogListener {
        public void onDialogPositiveClick(DialogFragment dialog);
        public void onDialogNegativeClick(DialogFragment dialog);
        public void onDialogDismissListener(DialogFragment dialog);
    }

    /**
     * The host is captured as listener before any dialog exists, so a host without the interface
     * fails at attach time instead of later, when onDismiss would call it.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Verify that the host activity implements the callback interface
        try {
            // Instantiate the listener so we can send events to the host
            mListener = (GamePickerDialogListener) activity;
        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(activity.toString()
                    + " must implement NoticeDialogListener");
        }
    }

    /**
     * The two keys written here are the ones onCreateDialog reads. If one side is renamed alone,
     * getInt falls back to 0 and getString to null there.
     */
    public static GamePickerDialogFragment newInstance(int idCognitiveFunction, String cognitiveFunctionPhoto) {
        GamePickerDialogFragment myFragment = new GamePickerDialogFragment();
        Bundle args = new Bundle();
        args.putInt("idCognitiveFunction", idCognitiveFunction);
        args.putString("cognitiveFunctionPhoto", cognitiveFunctionPhoto);
        myFragment.setArguments(args);
        return myFragment;
    }

    View view;
    RecyclerView mRecyclerView;
    RecyclerView.LayoutManager mLayoutManager;
    RecyclerView.Adapter mAdapter;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        super.onCreate(savedInstanceState);
        app =((Aplicacion)getActivity().getApplicationContext());
        this.idCognitiveFunction = getArguments().getInt("idCognitiveFunction");
        this.cognitiveFunctionPhoto = getArguments().getString("cognitiveFunctionPhoto");

        view = getActivity().getLayoutInflater().inflate(R.layout.custom_layout_game_picker, null);
        mRecyclerView = (RecyclerView)view.findViewById(R.id.recyclegame);
        mRecyclerView.setHasFixedSize(true);
        //Asigna un layout al RecyclerView
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));

        // The function id from the arguments drives both this game query and the header lookup
        // below. An empty result just shows an empty grid.
        List<Game> games = app.gameRepository.SelectGamesByCognitiveFunctions(idCognitiveFunction);
        // Crear un nuevo adaptador
        mAdapter = new GamePickerdialogAdapter(this, getContext(), games);

        mRecyclerView.setAdapter(mAdapter);

        TextView headertitle = (TextView) view.findViewById(R.id.headertitle);
        headertitle.setTextColor(getResources().getColor(R.color.dark_gray));
        ImageView fabgamephoto = (ImageView) view.findViewById(R.id.fabgamephoto);
        // The function's name becomes the header text, and its photo name, not the
        // cognitiveFunctionPhoto argument, is resolved to a drawable id.
        CognitiveFunctions cognitiveFunctions = app.cognitiveFunctionsRepository.SelectCognitiveFunctionByid(idCognitiveFunction);
        headertitle.setText(String.valueOf(cognitiveFunctions.GetName()));
        int resIdFab = getResources().getIdentifier(cognitiveFunctions.GetCognitiveFunctionsPhoto(), "drawable", getActivity().getPackageName());
        // getIdentifier returns 0 when no drawable has that name, in which case the image view
        // keeps whatever its layout provides.
        if (resIdFab != 0) {
            fabgamephoto.setImageDrawable(getResources().getDrawable(resIdFab));
        }
        // These sizes are raw pixels, not dp: a 300x300 view with 50 px padding on each side
        // leaves a 200x200 image area on every screen density.
        fabgamephoto.setLayoutParams(new RelativeLayout.LayoutParams(300, 300));
        fabgamephoto.setPadding(50, 50, 50, 50);
        CardView header = (CardView) view.findViewById(R.id.card_view_tittle_score);
        header.setCardBackgroundColor(getResources().getColor(R.color.white));

        builder.setOnDismissListener(this);
        builder.setView(view);
        return builder.create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The fragment itself is passed rather than a game, so the host reads the choice through
        // getSelectedGame, which may be null.
        mListener.onDialogDismissListener(GamePickerDialogFragment.this);
        dismiss();
    }
}
