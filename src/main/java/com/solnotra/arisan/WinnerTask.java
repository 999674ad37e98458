package com.solnotra.arisan;

import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.util.Log;

/**
 * Shows random members who have not won yet until stopped, then marks the last one shown as the
 * winner.
 */
class WinnerTask extends AsyncTask<Integer, String, Integer> {
    private Cursor cursor = null;
    final WinnerFragment fragment;
    private int blinkState = 0;
    WinnerTask(WinnerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected Integer doInBackground(Integer... values) {
        Log.d(getClass().getSimpleName(), "doInBackground");
        int j, id = 0;
        // At most 30000 draws of about 30 ms each, roughly 15 minutes.
        for(j=0;j<30000;j++) {
            if (cursor != null)
                cursor.close();
            cursor = fragment.queryRandomMember();
            Log.d(getClass().getSimpleName(), "i=" + Integer.toString(j));

            // No member with flag_win 0 is left; if this happens on the first draw, id stays 0.
            if (cursor.getCount() == 0) {
                publishProgress(fragment.getString(R.string.no_winner));
                break;
            }

            cursor.moveToNext();
            id = cursor.getInt(cursor.getColumnIndex("_id"));
            publishProgress(cursor.getString(cursor.getColumnIndex("value")));

            /* draw is very fast here that user won't see or make out the name
             * so here we put sleep to help user see the name */
            SystemClock.sleep(30);

            // values[0] is fragment.runFlag itself, so a stop click is seen here after the sleep.
            if (values[0] == 0) { // stopped by the user
                break;
            }

            // aborted or cancelled
            if ((values[0] == 2) || isCancelled())
                return -1;
        }

        // the last drawn member is the winner
        return id;
    }

    @Override
    protected void onPostExecute(Integer result) {
        Log.d(getClass().getSimpleName(), "onPostExecute. id=" + Integer.toString(result));

        String sqlCommand =
                "update members set flag_win=1, win_date=datetime('now', 'localtime') where _id=" +
                        Integer.toString(result);
        fragment.database.execSQL(sqlCommand);
        cursor.close();

        // Back to idle so the next click starts a new draw.
        fragment.runFlag[0] = 0;
        fragment.buttonLabel = fragment.getActivity().getString(R.string.raffle);
        fragment.drawButton.setText(fragment.buttonLabel);
        // The blinking may have left the label red.
        fragment.drawButton.setTextColor(Color.BLACK);
        fragment.winnerTask = null;
    }

    /* onPostExecute is not called for a cancelled task, so its cursor is closed here */
    @Override
    protected void onCancelled() {
        if (cursor != null)
            cursor.close();
    }

    @Override
    protected void onProgressUpdate(String... values) {
        fragment.winnerText.setText(values[0]);

        if (blinkState == 0) {
            fragment.drawButton.setTextColor(Color.RED);
            blinkState = 1;
        } else {
            fragment.drawButton.setTextColor(Color.BLACK);
            blinkState = 0;
        }
    }



}
