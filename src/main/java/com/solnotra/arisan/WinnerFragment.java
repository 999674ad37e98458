/*
 * Runs a raffle screen: the button starts a WinnerTask that keeps drawing random members who have
 * not won yet and shows each name, and a second press asks it to stop. The fragment and task share
 * runFlag, the database, the button and the text view, and the task clears winnerTask when it
 * finishes. onCreate must open the database before any draw, and the retained instance keeps the
 * label and the task across view rebuilds.
 */
package com.solnotra.arisan;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

public class WinnerFragment extends Fragment implements View.OnClickListener {
    SQLiteDatabase database;
    TextView winnerText;
    Button drawButton;
    /**
     * An array so the task sees later writes through the same reference; 1 means drawing, 0 means
     * stop requested.
     */
    Integer[] runFlag = {0};
    String buttonLabel = null;

    WinnerTask winnerTask;

    /* query random members who have not win yet */
    final Cursor queryRandomMember() {
        // Returns at most one random row whose flag_win is 0; the cursor is empty once everyone
        // has won.
        return database.rawQuery("SELECT _id, value FROM members where flag_win==0 ORDER BY RANDOM() limit 1",
                null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.winner, container,false);
        if (buttonLabel == null)
            buttonLabel = getActivity().getString(R.string.raffle);

        drawButton = rootView.findViewById(R.id.Button_Draw);
        drawButton.setText(buttonLabel);
        drawButton.setOnClickListener(this);

        winnerText = rootView.findViewById(R.id.textViewWinner);
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        database = DatabaseHelper.getInstance(getActivity()).getWritableDatabase();

        this.setRetainInstance(true);
    }

    @Override
    public void onDestroy() {
        Log.d(getClass().getSimpleName(), "onDestroy()");
        if (winnerTask != null) {
            Log.d(getClass().getSimpleName(), "chooseWinner is not null");
            winnerTask.cancel(false);
        }
        super.onDestroy();
    }



    @Override
    public void onClick(View view) {
        /* start chooseWinner task if none is left running, else stop it */
        if (winnerTask == null) {
            runFlag[0] = 1;

            buttonLabel = getActivity().getString(R.string.stop);
            drawButton.setText(buttonLabel);

            winnerTask = new WinnerTask(this);
            winnerTask.execute(runFlag);
        } else {
            // Only signals the task; winnerTask stays set until the task finishes and clears it,
            // so presses before then just repeat this branch.
            runFlag[0] = 0;
            buttonLabel = getActivity().getString(R.string.raffle);
            drawButton.setText(buttonLabel);
        }
    }

}
