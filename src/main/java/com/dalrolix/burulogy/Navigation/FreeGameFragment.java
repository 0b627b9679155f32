/*
 * Shows the free-games grid and, when rounds are stored locally, uploads them once internet access
 * is confirmed. onCreate reads the signed-in user from shared preferences. onCreateView picks the
 * column count from screen size and orientation, fills the grid through LoadView, and then may
 * start a round sync. The sync is guarded by a static flag shared by every instance of the
 * fragment. It runs a timed connectivity probe on background threads, gets the answer back through
 * a Handler on the calling thread, and then either uploads or clears the flag. Results returned
 * from a game become a notice dialog.
 */
package com.dalrolix.burulogy.Navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrolix.burulogy.Aplicacion;
import com.dalrolix.burulogy.Games.NoticeDialogFragment;
import com.dalrolix.burulogy.R;
import com.dalrolix.burulogy.beans.AppUser;
import com.dalrolix.burulogy.beans.Game;
import com.dalrolix.burulogy.beans.Level;
import com.dalrolix.burulogy.beans.Round;
import com.dalrolix.burulogy.beans.UserHasGame;
import com.google.gson.Gson;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link FreeGameFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link FreeGameFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class FreeGameFragment extends Fragment implements NoticeDialogFragment.NoticeDialogListener {

    private static final String TAG = "FreeGameFragment";
    private static final String ARG_TEXT = "arg_text";
    private static final String ARG_COLOR = "arg_color";
    private int mColor;
    private String mText;
    private View mContent;
    private TextView mTextView;
    
    // Static flag to prevent duplicate sync operations across fragment instances
    private static volatile boolean isSyncingRounds = false;
    /**
     * Guards every write of isSyncingRounds; the check-and-set in onCreateView needs it so two
     * fragments cannot both see false and start a sync.
     */
    private static final Object syncLock = new Object();

    Aplicacion app;
    /**
     * Stays null until onCreate parses the stored user; LoadView and the adapter treat null, or an
     * id not above 0, as nobody signed in.
     */
    AppUser appuser = null;
    RecyclerView mRecyclerView;
    /**
     * Only ever set to a FreeGameCardAdapter, in LoadView.
     */
    RecyclerView.Adapter mAdapter;
    LinearLayout burulogyinfolayout;
    List<Game> gameList;
    List<UserHasGame> userHasGameList;

    private OnFragmentInteractionListener mListener;


    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     * @return A new instance of fragment FreeGameFragment.
     */
    public static FreeGameFragment newInstance(String text, int color) {
        // Text and color go in the arguments bundle so they survive the framework recreating the
        // fragment; onViewCreated reads them back.
        FreeGameFragment myFragment = new FreeGameFragment();

        Bundle args = new Bundle();
        args.putString(ARG_TEXT, text);
        args.putInt(ARG_COLOR, color);
        myFragment.setArguments(args);

        return myFragment;
    }

    /**
     * The framework recreates fragments through this public no-argument constructor, so data must
     * go through newInstance's arguments.
     */
    public FreeGameFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mText = getArguments().getString(ARG_TEXT);
            mColor = getArguments().getInt(ARG_COLOR);
        }

        // The application object supplies the repositories and the preferences file name;
        // getActivity is valid here because onCreate runs after attach.
        app = (Aplicacion) getActivity().getApplicationContext();

        SharedPreferences prefs = getActivity().getSharedPreferences(app.GetSharedPreferencesName(), Context.MODE_PRIVATE);
        // The user is stored as JSON under "AppUser"; appuser may still be null afterwards, and
        // later code checks for that.
        appuser = new Gson().fromJson(prefs.getString("AppUser", ""), AppUser.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.freegamefragment, container, false);

        burulogyinfolayout = rootView.findViewById(R.id.burulogyinfolayout);

        mRecyclerView = rootView.findViewById(R.id.reciclador);
        // Item changes never resize the RecyclerView itself, which lets it skip relaying itself
        // out.
        mRecyclerView.setHasFixedSize(true);

        // Tablet landscape gets 4 columns, tablet portrait 3, phone landscape 3 and phone portrait
        // 2; for example, a large-screen device held upright gets 3.
        int columnCount = 3;

        if (isTablet(getContext())) {

            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                columnCount = 4;
            } else {
                columnCount = 3;
            }
        } else {
            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                columnCount = 3;
            } else {
                columnCount = 2;
            }
        }

        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getContext(), columnCount);
        mRecyclerView.setLayoutManager(mLayoutManager);


        // The grid is filled before the sync check, so it appears without waiting on the network.
        LoadView();

        // Only a positive count of stored rounds starts a sync.
        if (CheckPendingRounds() > 0) {
            // Use synchronized block to prevent duplicate sync operations
            synchronized (syncLock) {
                // Check and set happen under one lock. The flag is cleared later by the
                // no-connection branch, the upload path or resetSyncFlag.
                if (!isSyncingRounds) {
                    isSyncingRounds = true;
                    HandlerInternetAvailabilityForUploadPlayAndRound();
                } else {
                    Log.d(TAG, "Sync already in progress, skipping duplicate request");
                }
            }
        }

        return rootView;
    }

    public void LoadView(){
        long startTime = System.currentTimeMillis();
        
        // Reads all games synchronously on the calling thread; the elapsed time is logged at the
        // end.
        gameList = app.gameRepository.SelectAllGames();
        
        // Only load UserHasGame if user is logged in,
        // so no favorites are loaded for anonymous sessions
        if (this.appuser != null && this.appuser.GetidAppUser() > 0) {
            // Preloaded here and passed to the adapter, whose cache then uses it directly; if it
            // comes back empty, the adapter queries the repository once more.
            userHasGameList = app.userHasGameRepository.SelectAllUserHasGameByidAppUser(this.appuser);
            Log.d(TAG, "LoadView: Loaded " + userHasGameList.size() + " UserHasGame for user " + this.appuser.GetidAppUser());
        } else {
            // User is not logged in - set to null to avoid showing favorites
            userHasGameList = null;
        }

        // An empty game list hides the grid and shows the info layout together with a toast asking
        // for a connection.
        if (gameList.size() > 0) {
            burulogyinfolayout.setVisibility(View.GONE);
            // A new adapter on each call, so calling LoadView again rebuilds the grid and the
            // favourite cache from current data.
            mAdapter = new FreeGameCardAdapter(app, getContext(), gameList, appuser, userHasGameList);
            mRecyclerView.setAdapter(mAdapter);
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            // If there is no internet to load the games, show the no internet message
            Toast.makeText(getContext(), "Connect to internet", Toast.LENGTH_LONG).show();
            mRecyclerView.setVisibility(View.GONE);
            burulogyinfolayout.setVisibility(View.VISIBLE);
        }
        
        long endTime = System.currentTimeMillis();
        Log.d(TAG, "LoadView: Complete in " + (endTime - startTime) + "ms");
    }

    private int CheckPendingRounds() {
        // The number of rounds in local storage is used as the number waiting for upload.
        return app.roundRepository.SelectRoundsCount();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // On first creation the values come from the arguments; after recreation the saved state
        // wins, falling back to the current fields when a key is absent.
        if (savedInstanceState == null) {
            Bundle args = getArguments();
            mText = args.getString(ARG_TEXT);
            mColor = args.getInt(ARG_COLOR);
        } else {
            mText = savedInstanceState.getString(ARG_TEXT, mText);
            mColor = savedInstanceState.getInt(ARG_COLOR, mColor);
        }

        mContent = view.findViewById(R.id.flContent);
        mTextView = (TextView) view.findViewById(R.id.text);
    }

    public static boolean isTablet(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        // Masks screenLayout down to its size class; LARGE and XLARGE both count as tablet.
        int size = configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener, or attaching fails at once with a
        // RuntimeException naming the context.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment keeps no reference to the detached activity; onButtonPressed
        // then does nothing.
        mListener = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only a RESULT_OK with extras produces a dialog, built from the returned game and the two
        // counts; data is dereferenced directly on that path.
        if (resultCode == Activity.RESULT_OK) {

            if (resultCode == Activity.RESULT_OK || requestCode == 1) {

                Bundle bundle = data.getExtras();

                if (bundle != null) {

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
     * The outer thread starts a HEAD request on an inner thread, then polls the shared responded
     * flag every 100 ms until it is true or timeout milliseconds have passed. It then sends
     * message 1 or 0 to handler. With timeout 2000 that is at most 20 polls, about two seconds.
     * The same value also serves as the request's connect and read timeout.
     */
    public void IsNetworkAvailable(final Handler handler, final int timeout) {
        // ask for message '0' (not connected) or '1' (connected) on 'handler'
        // the answer must be sent within the 'timeout' (in milliseconds)

        new Thread() {
            // volatile so the inner thread's write is seen by the outer thread's polling loop.
            private volatile boolean responded = false;
            @Override
            public void run() {

                // set 'responded' to TRUE if the test page answers with HTTP 200
                new Thread() {

                    @Override
                    public void run() {
                        HttpURLConnection urlc = null;
                        try {
                            urlc = (HttpURLConnection) (new URL("http://connectivity-check.example/test.html").openConnection());
                            urlc.setConnectTimeout(timeout);
                            urlc.setReadTimeout(timeout);
                            urlc.setRequestMethod("HEAD");
                            // Only HTTP 200 counts; any other code, or an exception, leaves
                            // responded false and the poll runs until the timeout.
                            responded = (urlc.getResponseCode() == 200);

                        } catch (Exception e) {
                            Log.e(TAG, "Network check failed", e);
                        } finally {
                            if (urlc != null) {
                                urlc.disconnect();
                            }
                        }
                    }
                }.start();

                try {
                    int waited = 0;
                    while (!responded && (waited < timeout)) {
                        sleep(100);

                        // waited grows only while no answer has arrived, so an answer that lands
                        // during a sleep ends the loop at the next check.
                        if (!responded) {
                            waited += 100;
                        }
                    }
                } catch (InterruptedException e) {
                    // do nothing
                } finally {
                    // The finally block reports even when the sleep is interrupted, so the handler
                    // receives exactly one message per call.
                    if (!responded) {
                        handler.sendEmptyMessage(0);
                    } else {
                        handler.sendEmptyMessage(1);
                    }
                }
            }
        }.start();
    }

    public void HandlerInternetAvailabilityForUploadPlayAndRound() {
        // Built without a Looper argument, this Handler binds to the calling thread's looper, so
        // handleMessage runs on the main thread when called from onCreateView.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // No connection, so the flag is cleared and a later fragment can try again.
                    case 0:
                        // reset flag if internet is not available
                        synchronized (syncLock) {
                            isSyncingRounds = false;
                        }
                        break;
                    case 1:
                        Log.i(TAG, "Internet available, uploading pending rounds");
                        // Do NOT reset isSyncingRounds here - it will be reset after upload completes
                        UploadRoundAndPlayInformation();
                        break;
                }
            }
        };

        // Gives the probe two seconds.
        IsNetworkAvailable(handler, 2 * 1000);
    }

    private void UploadRoundAndPlayInformation() {
        // Every stored round is handed to the repository in a single call.
        List<Round> roundstoinsert = app.roundRepository.SelectAllRounds();

        if (roundstoinsert != null && roundstoinsert.size() > 0) {
            app.roundRepository.DoPhpInsertRounds(roundstoinsert);
            
            // Reset flag after a delay to allow async operation to complete
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    synchronized (syncLock) {
                        isSyncingRounds = false;
                    }
                }
            }, 5000); // 5 second delay before allowing new sync
        } else {
            // No rounds to upload, reset flag immediately
            synchronized (syncLock) {
                isSyncingRounds = false;
            }
        }
    }

    @Override
    public void onDialogPositiveClick(DialogFragment dialog) {

    }

    @Override
    public void onDialogNegativeClick(DialogFragment dialog) {

    }

    /**
     * Shows through the fragment's own manager after the current message finishes; game must be
     * non-null because its name and icon are read.
     */
    private void showNoticeDialog(final int buenas, final int malas, final Game game, final Level level) {
        new Handler().post(new Runnable() {
            public void run() {
                NoticeDialogFragment newFragment = NoticeDialogFragment.newInstance(buenas,malas, game.GetName(), game.GetGameIcon());
                newFragment.show(getFragmentManager(), "NoticeDialogFragment");
            }
        });
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Lets code outside this class clear the shared flag, under the same lock as every other
     * write.
     */
    public static void resetSyncFlag() {
        synchronized (syncLock) {
            isSyncingRounds = false;
        }
    }
}
