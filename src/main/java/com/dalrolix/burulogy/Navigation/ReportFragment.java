/*
 * Shows how many rounds are waiting in the local round repository and switches the screen between
 * an upload panel and a no-report panel based on that count. onCreate takes the shared Aplicacion
 * object, onCreateView inflates the layout and finds both panels, and onViewCreated queries the
 * count and sets visibility and text, so the repository is read each time the view is built. The
 * hosting context must implement OnFragmentInteractionListener or attaching fails.
 */
package com.dalrolix.burulogy.Navigation;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrolix.burulogy.Aplicacion;
import com.dalrolix.burulogy.R;
import com.dalrolix.burulogy.beans.AppUser;
import com.dalrolix.burulogy.beans.Game;

import java.util.List;

public class ReportFragment extends Fragment {
	Aplicacion app;
	AppUser appuser = null;


    private static final String ARG_TEXT = "arg_text";
    private static final String ARG_COLOR = "arg_color";
    private static final String ARG_SEARCH = "arg_searchview";

    private OnFragmentInteractionListener mListener;
    private String mText;
    private int mColor;	

	RecyclerView mRecyclerView;
	RecyclerView.Adapter mAdapter;
	RecyclerView.LayoutManager mLayoutManager;
	LinearLayout llNoReportFound;
	LinearLayout llUploadData;
	List<Game> gameList;



    private View mContent;
    private TextView mTextView;


	
    /**
     * Stores text and color in the arguments bundle so the values survive the system recreating
     * the fragment through the empty constructor.
     */
    public static ReportFragment newInstance(String text, int color) {
    	ReportFragment fragment = new ReportFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TEXT, text);
        args.putInt(ARG_COLOR, color);
        fragment.setArguments(args);
        return fragment;
    }
    
    public ReportFragment() {
        // Required empty public constructor
    }

    
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mText = getArguments().getString(ARG_TEXT);
            mColor = getArguments().getInt(ARG_COLOR);
        }
        
        // The application context is cast to Aplicacion, which holds the repositories;
        // CheckPendingRounds depends on this being set before the view is created.
        app = (Aplicacion) getActivity().getApplicationContext();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.reportfragment, container, false);

        llUploadData=(LinearLayout)view.findViewById(R.id.llUploadData);
        llNoReportFound=(LinearLayout)view.findViewById(R.id.llNoReportFound);

        return view;
	}

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        // On a fresh start the values come from the arguments; after recreation the saved state
        // wins, with the current fields as fallbacks when a key is absent.
        if (savedInstanceState == null) {
            Bundle arguments = getArguments();
            mText = arguments.getString(ARG_TEXT);
            mColor = arguments.getInt(ARG_COLOR);
        } else {
            mText = savedInstanceState.getString(ARG_TEXT, mText);
            mColor = savedInstanceState.getInt(ARG_COLOR, mColor);
        }

        mContent = view.findViewById(R.id.flContent);
        mTextView = (TextView) view.findViewById(R.id.text);
        // Exactly one panel ends up visible: a count of 3 shows the upload panel and hides the
        // no-report panel, while 0 does the reverse. The count is also formatted into the
        // pending_rounds string.
        int rounds = CheckPendingRounds();
        llUploadData.setVisibility(rounds > 0 ? View.VISIBLE : View.GONE);
        llNoReportFound.setVisibility(rounds > 0 ? View.GONE : View.VISIBLE);
        mTextView.setText(getString(R.string.pending_rounds, rounds));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host that lacks the listener throws at once instead of failing later when
        // the listener is used.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }


	/**
	 * Returns the count reported by the round repository, so it needs app, which is set in
	 * onCreate.
	 */
	private int CheckPendingRounds() {
		return app.roundRepository.SelectRoundsCount();
	}
	
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }


}
