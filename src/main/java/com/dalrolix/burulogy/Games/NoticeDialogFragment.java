package com.dalrolix.burulogy.Games;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

/**
 * Result of a finished game: its name and icon, with the right and wrong answers. Either button
 * closes it after telling the listener, if one is found.
 */
public class NoticeDialogFragment extends DialogFragment {

    /**
     * onActivityResult is declared here because FreeGameCardAdapter, an adapter, overrides it.
     */
    public interface NoticeDialogListener {
        void onDialogPositiveClick(DialogFragment dialog);
        void onDialogNegativeClick(DialogFragment dialog);
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    /**
     * The values are kept in the arguments Bundle, so they survive recreation.
     */
    public static NoticeDialogFragment newInstance(int buenas, int malas, String gameName, String gameIcon) {
        NoticeDialogFragment fragment = new NoticeDialogFragment();
        Bundle args = new Bundle();
        args.putInt("buenas", buenas);
        args.putInt("malas", malas);
        args.putString("gameName", gameName);
        args.putString("gameIcon", gameIcon);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The callers show this dialog without a target fragment, and the host activity implements no
     * listener, so a listener is used only where one of them happens to implement it; otherwise the
     * buttons just close the dialog.
     */
    private NoticeDialogListener findListener() {
        Fragment target = getTargetFragment();
        if (target instanceof NoticeDialogListener) return (NoticeDialogListener) target;
        Fragment parent = getParentFragment();
        if (parent instanceof NoticeDialogListener) return (NoticeDialogListener) parent;
        if (getActivity() instanceof NoticeDialogListener) return (NoticeDialogListener) getActivity();
        return null;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        int buenas = args.getInt("buenas");
        int malas = args.getInt("malas");
        String gameName = args.getString("gameName");
        String gameIcon = args.getString("gameIcon");

        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setTitle(gameName);
        // The icon is a drawable name; an unknown or missing name shows no icon.
        int iconId = gameIcon == null ? 0
                : getResources().getIdentifier(gameIcon, "drawable", requireActivity().getPackageName());
        if (iconId != 0) builder.setIcon(iconId);
        builder.setMessage("Aciertos: " + buenas + "\nFallos: " + malas);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                NoticeDialogListener listener = findListener();
                if (listener != null) listener.onDialogPositiveClick(NoticeDialogFragment.this);
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                NoticeDialogListener listener = findListener();
                if (listener != null) listener.onDialogNegativeClick(NoticeDialogFragment.this);
            }
        });
        return builder.create();
    }
}
