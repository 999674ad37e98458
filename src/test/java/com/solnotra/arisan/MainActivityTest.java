/*
 * Robolectric tests that drive the draw through the Draw button. Each test first calls start,
 * which builds the activity and resets the members table through the shared helper. It then clicks
 * the button and pumps the main looper with idleUntil until the shown name or the task's status
 * changes. Finally it checks the button label, the shown text and how many rows are marked as
 * winners.
 */
package com.solnotra.arisan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    ActivityController<MainActivity> controller;
    SQLiteDatabase database;

    /* starts the app on a members table that holds just these names */
    void start(String... names) {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        database = DatabaseHelper.getInstance(controller.get()).getWritableDatabase();
        // Clears the table before inserting, so each test sees only its own names, each with
        // flag_win 0 and a null win_date.
        database.delete("members", null, null);
        for (String name : names)
            database.execSQL("insert into members (value) values (?)", new Object[] {name});
    }

    TextView view(int id) {
        return controller.get().findViewById(id);
    }

    String shown() {
        return view(R.id.textViewWinner).getText().toString();
    }

    void assertLabel(int stringId) {
        assertEquals(controller.get().getString(stringId), view(R.id.Button_Draw).getText().toString());
    }

    long members(String where) {
        return DatabaseUtils.queryNumEntries(database, "members", where);
    }

    /* handles what the draw posts to the main thread until done */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; !done.getAsBoolean(); i++) {
            // Caps the wait at 30000 rounds of about 1 ms each, so a draw that never ends fails
            // the test instead of hanging it.
            assertTrue(i < 30000);
            // Runs whatever has been posted to the main looper; the sleep that follows gives
            // background work time to post more.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(1);
        }
    }

    WinnerTask drawTask() {
        // Returns whatever task the fragment holds at the moment of the call, so calling it after
        // a later click can give a newer task.
        return ((WinnerFragment) controller.get().getSupportFragmentManager()
                .findFragmentById(android.R.id.content)).winnerTask;
    }

    /* clicks the button and returns the draw it started, once it shows a name */
    WinnerTask startDraw() throws InterruptedException {
        view(R.id.Button_Draw).performClick();
        // The label must already read stop right after the click, before any looper idling.
        assertLabel(R.string.stop);
        WinnerTask task = drawTask();
        idleUntil(() -> !shown().isEmpty());
        return task;
    }

    static void finish(WinnerTask task) throws InterruptedException {
        idleUntil(() -> task.getStatus() == AsyncTask.Status.FINISHED);
    }

    @Test
    public void drawMarksTheLastMemberShown() throws Exception {
        start("Ani", "Budi");
        WinnerTask task = startDraw();
        view(R.id.Button_Draw).performClick();
        finish(task);
        assertEquals(1, members("flag_win = 1"));
        // The single marked row must have a win_date and must hold the same name that is left on
        // screen.
        assertEquals(shown(), DatabaseUtils.stringForQuery(database,
                "select value from members where flag_win = 1 and win_date is not null", null));
        assertLabel(R.string.raffle);
    }

    @Test
    public void clickBeforeStoppedDrawEndsStartsNoSecondDraw() throws Exception {
        start("Ani", "Budi");
        WinnerTask task = startDraw();
        // The first of these clicks stops the draw and the second comes before it has finished;
        // after both tasks end, only one member may be marked.
        view(R.id.Button_Draw).performClick();
        view(R.id.Button_Draw).performClick();
        WinnerTask last = drawTask();
        finish(task);
        finish(last);
        assertEquals(1, members("flag_win = 1"));
    }

    @Test
    public void noMemberLeftEndsTheDrawWithNoWinner() throws Exception {
        start("Ani");
        // Marks every member as a past winner, so with only "Ani" present the draw has no
        // candidate left.
        database.execSQL("update members set flag_win = 1");
        finish(startDraw());
        assertEquals(controller.get().getString(R.string.no_winner), shown());
        assertEquals(0, members("win_date is not null"));
        assertLabel(R.string.raffle);
    }

    @Test
    public void destroyDuringDrawCancelsIt() throws Exception {
        start("Ani", "Budi");
        WinnerTask task = startDraw();
        // Tearing the activity down mid-draw must cancel the task and leave both names with
        // flag_win 0.
        controller.pause().stop().destroy();
        finish(task);
        assertTrue(task.isCancelled());
        assertEquals(0, members("flag_win = 1"));
    }

    @Test
    public void recreateDuringDrawKeepsItsStopButton() throws Exception {
        start("Ani", "Budi");
        WinnerTask task = startDraw();
        // The recreated fragment must still show stop, and its click must stop the draw that was
        // already running.
        controller.recreate();
        assertLabel(R.string.stop);
        view(R.id.Button_Draw).performClick();
        finish(task);
        assertEquals(1, members("flag_win = 1"));
        assertLabel(R.string.raffle);
    }

    @Test
    public void rowHolderHoldsItsViews() {
        // Called with no names, only to get an activity to inflate the row layout with.
        start();
        View row = LayoutInflater.from(controller.get()).inflate(R.layout.winner_row, null);
        WinnerViewHolder holder = new WinnerViewHolder(row);
        assertNotNull(holder.iconView);
        assertNotNull(holder.winView);
    }
}
