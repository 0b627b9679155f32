/*
 * Lists the schedules for the signed-in responsable or app user in a grid of cards. onCreate reads
 * the AppUser, Company and Responsable stored as JSON in shared preferences and starts the list
 * download through the app user list repository; onCreateView sizes the grid and calls LoadView,
 * which queries the local schedule repository and shows either the cards or an info panel. The
 * Update methods start repository tasks that receive this fragment, and ScheduleCardAdapter calls
 * LoadView again after a delete. The host must implement OnFragmentInteractionListener.
 */
package com.dalrolix.burulogy.Navigation;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrolix.burulogy.Aplicacion;
import com.dalrolix.burulogy.BeansRepository.AppUserListHasAppUserRepository;
import com.dalrolix.burulogy.BeansRepository.AppUserListHasScheduleRepository;
import com.dalrolix.burulogy.BeansRepository.ScheduleHasGameRepository;
import com.dalrolix.burulogy.BeansRepository.ScheduleRepository;
import com.dalrolix.burulogy.R;
import com.dalrolix.burulogy.beans.AppUser;
import com.dalrolix.burulogy.beans.Company;
import com.dalrolix.burulogy.beans.Responsable;
import com.dalrolix.burulogy.beans.Schedule;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class ScheduleFragment extends Fragment {

	public Aplicacion app;	
    private static final String ARG_TEXT = "arg_text";
    private static final String ARG_COLOR = "arg_color";
    private OnFragmentInteractionListener mListener;
    private String mText;
    private int mColor;	

	RecyclerView mRecyclerView;
	RecyclerView.Adapter mAdapter;
	RecyclerView.LayoutManager mLayoutManager;
	LinearLayout burulogyinfolayout;
	AppUser appuser = null;
	Company company = null;
	Responsable responsable = null;
	List<Schedule> scheduleList = null;
	
	private View mContent;
    private TextView mTextView;
	
    /**
     * Stores text and color in the arguments so they are restored when the system recreates the
     * fragment through the empty constructor.
     */
    public static ScheduleFragment newInstance(String text, int color) {
    	ScheduleFragment fragment = new ScheduleFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TEXT, text);
        args.putInt(ARG_COLOR, color);
        fragment.setArguments(args);
        return fragment;
    }
    
    public ScheduleFragment() {
        // Required empty public constructor
    }    
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mText = getArguments().getString(ARG_TEXT);
            mColor = getArguments().getInt(ARG_COLOR);
        }
        
        // The application object holds the repositories and the shared task list used by every
        // method below, so it must be set first.
        app = (Aplicacion) getActivity().getApplicationContext();
        
        Gson gson = new Gson();
		// Each profile is read from the preferences file named by the application; a key that was
		// never stored falls back to the given default before Gson parses it.
		SharedPreferences preferences=getActivity().getSharedPreferences(app.GetSharedPreferencesName(), Context.MODE_PRIVATE);		
		appuser=gson.fromJson(preferences.getString("AppUser", ""), AppUser.class);
		company=gson.fromJson(preferences.getString("Company", ""), Company.class);
		responsable=gson.fromJson(preferences.getString("Responsable", ""), Responsable.class);
		
		// Runs once per fragment creation, after the profiles are loaded, because it chooses what
		// to download from them.
		DownloadScheduleData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.schedulefragment, container, false);
        int columns = 1;
        burulogyinfolayout = (LinearLayout)view.findViewById(R.id.burulogyinfolayout);

        
        mRecyclerView = (RecyclerView) view.findViewById(R.id.reciclador);
        mRecyclerView.setHasFixedSize(true);
        
        // Columns: tablet landscape 4, tablet portrait 3, phone landscape 3, phone portrait 1.
        if (isTablet(this.getContext())){
	        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
	        	columns = 4;
			}else {
				columns = 3;
			}
        }else {
	        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
				columns = 3;
			}
        }
        mRecyclerView.setLayoutManager(new GridLayoutManager(this.getContext(),columns));
        
        // Called after the RecyclerView and info layout are found, so the first load can use them.
        LoadView();
        return view;
	}

	
    /**
     * Each Update method builds one repository task with the dialog, responsable and fragment,
     * starts it and adds it to the application's shared task list.
     */
    public void UpdateScheduleByResponsable(ProgressDialog progressDialog, Responsable responsable, ScheduleFragment scheduleFragment) {
    	ScheduleRepository.PhpUpdateSchedule phpUpdateSchedule = new ScheduleRepository.PhpUpdateSchedule(progressDialog, responsable, scheduleFragment);
    	phpUpdateSchedule.execute();
        app.asyncTasksList.add(phpUpdateSchedule);
    }
    
    public void UpdateScheduleHasGameByResponsable(ProgressDialog progressDialog, Responsable responsable, ScheduleFragment scheduleFragment) {
    	ScheduleHasGameRepository.PhpUpdateScheduleHasGame phpUpdateScheduleHasGame = new ScheduleHasGameRepository.PhpUpdateScheduleHasGame(progressDialog, responsable, scheduleFragment);
    	phpUpdateScheduleHasGame.execute();
        app.asyncTasksList.add(phpUpdateScheduleHasGame);
    }    

    public void UpdateAppUserListHasAppUser(ProgressDialog progressDialog, Responsable responsable, ScheduleFragment scheduleFragment) {
    	AppUserListHasAppUserRepository.PhpUpdateAppUserListHasAppUser phpUpdateAppUserListHasAppUser = new AppUserListHasAppUserRepository.PhpUpdateAppUserListHasAppUser(progressDialog, responsable, scheduleFragment);
    	phpUpdateAppUserListHasAppUser.execute();
        app.asyncTasksList.add(phpUpdateAppUserListHasAppUser);
    }
    
    public void UpdateAppUserListHasSchedule(ProgressDialog progressDialog, Responsable responsable, ScheduleFragment scheduleFragment) {
    	AppUserListHasScheduleRepository.PhpUpdateAppUserListHasSchedule phpUpdateAppUserListHasSchedule = new AppUserListHasScheduleRepository.PhpUpdateAppUserListHasSchedule(progressDialog, responsable, scheduleFragment);
    	phpUpdateAppUserListHasSchedule.execute();
        app.asyncTasksList.add(phpUpdateAppUserListHasSchedule);
    }    
    
    /**
     * Both calls run when both a responsable and an app user are present.
     */
    public void DownloadScheduleData() {
		if(responsable != null){
			app.appUserListRepository.RunUploadAppUserList(responsable, this);
		}
		if(appuser != null){
			app.appUserListRepository.RunUploadAppUserList(appuser, this);
		}
    }
    
    public void LoadView() {
        scheduleList = new ArrayList<>();
        if(responsable != null && responsable.GetidResponsable() != 0){
			scheduleList = app.scheduleRepository.SelectScheduleListByidResponsable(responsable);
		}
		// An app user with a nonzero id overrides the responsable's list because its query runs
		// second; when neither id is set, the list stays empty and the info panel shows.
		if(appuser != null && appuser.GetidAppUser() != 0){
			scheduleList = app.scheduleRepository.SelectScheduleListByAppUser(appuser);
		}

        Log.e("AITOR_UI", "LoadView ejecutado. Elementos: " + scheduleList.size());
        // View fields are null-checked so LoadView can run when no view has been created. A fresh
        // adapter is set on each call, so the cards always reflect the latest query.
        if(scheduleList != null && scheduleList.size() > 0){
        	if(burulogyinfolayout != null) burulogyinfolayout.setVisibility(View.GONE);
        	if(mRecyclerView != null) {
        		mRecyclerView.setVisibility(View.VISIBLE);
				// Instanciamos el adaptador con los datos
				mAdapter = new ScheduleCardAdapter(app, this, scheduleList, appuser);

				// Asignamos el adaptador al RecyclerView
				mRecyclerView.setAdapter(mAdapter);

				// Notificamos al adaptador que los datos están listos para ser pintados
				mAdapter.notifyDataSetChanged();

			}
        }else {
        	if(mRecyclerView != null) mRecyclerView.setVisibility(View.GONE);
        	if(burulogyinfolayout != null) burulogyinfolayout.setVisibility(View.VISIBLE);
		}

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        // Saved state takes priority over the arguments, with the current fields as fallbacks for
        // missing keys.
        if (savedInstanceState == null) {
            Bundle arguments = getArguments();
            if (arguments != null) {
                mText = arguments.getString(ARG_TEXT);
                mColor = arguments.getInt(ARG_COLOR);
            }
        } else {
            mText = savedInstanceState.getString(ARG_TEXT, mText);
            mColor = savedInstanceState.getInt(ARG_COLOR, mColor);
        }
    }

	/**
	 * The size bits of screenLayout are compared against LARGE, so both large and extra-large
	 * screens count as tablets.
	 */
	public static boolean isTablet(Context context) {
	    return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}   
    
    /**
     * Forwards the URI to the host only while attached; after onDetach the listener is null and
     * the call does nothing.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host without the listener fails at once with a RuntimeException.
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
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

}
