/*
 * Tests MainActivity's home screen against the Firebase database, whose root is emptied before
 * each test. It covers the daily diamond gift, the game/help panel toggle, registering and logging
 * in through the name dialog, the top-player list and the screens started from the menu. The
 * helpers write users straight under users/<name> as ScorePassword, read a path back with a
 * single-value listener, and fill in and confirm the name dialog. Results are checked only after
 * idle() has run the work queued on the main looper.
 */
package ad.virtualverse.cardmaster;

import static ad.virtualverse.cardmaster.Screens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;

    @Before
    public void setUp() {
        // Clears the whole database so that users stored by an earlier test cannot show up in this
        // one.
        FirebaseDatabase.getInstance().getReference().setValue(null);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the work that setup queued, such as the diamond toast, before any test checks it.
        idle();
    }

    private SharedPreferences prefs() {
        // Uses the same "higher" preferences file that the match game writes its best score to.
        return activity.getSharedPreferences("higher", Context.MODE_PRIVATE);
    }

    private static void store(String name, String password, int score) {
        FirebaseDatabase.getInstance().getReference().child("users").child(name).setValue(new ScorePassword(password, score));
    }

    private static Object read(String path) {
        // Uses a one-element array because the anonymous listener cannot assign to a local
        // variable. It stays null when the path holds nothing or the read is cancelled.
        Object[] value = new Object[1];
        FirebaseDatabase.getInstance().getReference().child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // The listener is delivered on the main looper, so idling here makes the value available
        // before it is returned.
        idle();
        return value[0];
    }

    private Dialog submitName(String name, String password) {
        // Tapping the name label opens the dialog, which is then the latest dialog.
        activity.findViewById(R.id.tv_name).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_name_input)).setText(name);
        ((EditText) dialog.findViewById(R.id.et_password_input)).setText(password);
        dialog.findViewById(R.id.bt_name_ok).performClick();
        idle();
        return dialog;
    }

    @Test
    public void boardShowsTwentyDiamondsOncePerDay() {
        // On the first start of the day the activity grants 20 diamonds, shows this toast and
        // draws "20".
        assertEquals("You got 20 diamond", ShadowToast.getTextOfLatestToast());
        assertTrue(Screens.drawnText(activity.gameView).contains("20"));

        // A second start on the same day shows only the reminder toast, and the count stays at 20
        // rather than 40.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("You will get 20 diamond every day when start game", ShadowToast.getTextOfLatestToast());
        assertEquals(20, O.getDiamond(activity));
    }

    @Test
    public void gameAndHelpShowOnePanelEach() {
        activity.findViewById(R.id.bt_help).performClick();
        // Each button shows its own panel and hides the other.
        assertEquals(View.GONE, activity.v_game.getVisibility());
        assertEquals(View.VISIBLE, activity.v_help.getVisibility());
        activity.findViewById(R.id.bt_game).performClick();
        assertEquals(View.VISIBLE, activity.v_game.getVisibility());
        assertEquals(View.GONE, activity.v_help.getVisibility());
    }

    @Test
    public void newNameIsStoredWithScoreZero() {
        // A name not yet stored is saved with its password and a score of 0, shown on the label,
        // and the dialog closes.
        Dialog dialog = submitName("ann", "secret");
        assertEquals("secret", read("users/ann/password"));
        assertEquals(0, ((Number) read("users/ann/score")).intValue());
        assertEquals("ann", ((TextView) activity.findViewById(R.id.tv_name)).getText().toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void rightPasswordLogsInWithTheBetterScore() {
        // Here the remote score 12 beats the local "hs" of 7, so after login both the local and
        // the remote value are 12.
        store("bob", "pw", 12);
        prefs().edit().putInt("hs", 7).commit();
        submitName("bob", "pw");
        assertEquals(12, prefs().getInt("hs", 0));
        assertEquals(12, ((Number) read("users/bob/score")).intValue());
        assertEquals("bob", O.getName(activity));
    }

    @Test
    public void wrongPasswordIsRefusedEmptyFieldDoesNothingCancelCloses() {
        store("bob", "pw", 3);
        // A wrong password shows a toast, keeps the dialog open and saves no name, so getName
        // returns "".
        Dialog dialog = submitName("bob", "guess");
        assertTrue(ShadowToast.getTextOfLatestToast().contains("wrong password"));
        assertTrue(dialog.isShowing());
        assertEquals("", O.getName(activity));

        ((EditText) dialog.findViewById(R.id.et_name_input)).setText("cy");
        ((EditText) dialog.findViewById(R.id.et_password_input)).setText("");
        dialog.findViewById(R.id.bt_name_ok).performClick();
        idle();
        assertNull(read("users/cy"));
        assertTrue(dialog.isShowing());

        // Cancel closes the dialog.
        dialog.findViewById(R.id.bt_name_cancel).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void topPlayersAreListedBestFirst() {
        store("ann", "a", 5);
        store("bob", "b", 30);
        store("cy", "c", 12);
        activity.findViewById(R.id.tv_topplayer).performClick();
        idle();
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.rv_dialog);
        RecyclerView.Adapter adapter = list.getAdapter();
        // Rows are listed with 1-based indices and sorted by descending score: 30, 12, 5.
        String[] expected = {"1 bob 30", "2 cy 12", "3 ann 5"};
        assertEquals(expected.length, adapter.getItemCount());
        for (int i = 0; i < expected.length; i++) {
            // Creates and binds a holder for each position directly, so each row's texts can be
            // read without a layout pass.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            assertEquals(expected[i], text(holder.itemView, R.id.tv_index) + " " + text(holder.itemView, R.id.tv_name)
                    + " " + text(holder.itemView, R.id.tv_score));
        }
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void topPlayersNeedANetwork() {
        // A null active network counts as no connection, and the click then shows only a toast.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        activity.findViewById(R.id.tv_topplayer).performClick();
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void menuEntriesStartTheirScreens() {
        // The entries and screens arrays are paired by index. getNextStartedActivity removes each
        // intent as it returns it, so every loop pass sees the activity started by that click.
        int[] entries = {R.id.tv_13card, R.id.tv_brainspeed, R.id.tv_match, R.id.tv_3patti, R.id.tv_3patti_rank,
                R.id.tv_knowledge, R.id.tv_help, R.id.tv_about, R.id.tv_privacy_policy};
        Class<?>[] screens = {ThirteenStartActivity.class, BrainSpeedActivity.class, MatchStartActivity.class,
                ThreeCardActivity.class, RankActivity.class, KnowledgeActivity.class, HelpActivity.class,
                AboutActivity.class, PrivacyPolicy.class};
        for (int i = 0; i < entries.length; i++) {
            activity.findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        // "Rate us" sends an ACTION_VIEW intent to this package's store page.
        activity.findViewById(R.id.tv_rate_us).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=ad.virtualverse.cardmaster", store.getDataString());
    }
}
