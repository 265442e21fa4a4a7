/*
 * Tests the smaller screens and the push-message service. The start screens pass the chosen target
 * or level to their games as intent extras, and the help view pages through four pages with
 * wraparound taps. The About and Knowledge screens are checked for text they draw, and the privacy
 * screen for the page it loads. The messaging service is checked to post a notification only for a
 * message that carries a notification body.
 */
package ad.virtualverse.cardmaster;

import static ad.virtualverse.cardmaster.Screens.drawnText;
import static ad.virtualverse.cardmaster.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.google.firebase.messaging.RemoteMessage;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void thirteenStartOpensTheGameWithItsTarget() {
        ThirteenStartActivity activity = Robolectric.buildActivity(ThirteenStartActivity.class).setup().get();
        int[] buttons = {R.id.tp360, R.id.tp1000, R.id.tp2000};
        int[] targets = {360, 1000, 2000};
        // Each button's index matches its "target" extra: 360, 1000 or 2000.
        for (int i = 0; i < 3; i++) {
            activity.findViewById(buttons[i]).performClick();
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(ThirteenActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(targets[i], started.getIntExtra("target", 0));
        }
    }

    @Test
    public void matchLevelsOpenTheGameWithTheirHardness() {
        MatchStartActivity activity = Robolectric.buildActivity(MatchStartActivity.class).setup().get();
        int[] buttons = {R.id.bt_beginner, R.id.bt_easy, R.id.bt_medium, R.id.bt_hard, R.id.bt_extream, R.id.bt_impossible};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(MatchActivity.class.getName(), started.getComponent().getClassName());
            // Level i is sent as hard = 2i, so beginner is 0 and impossible is 10. The default of
            // -1 would show that the extra is missing.
            assertEquals(i * 2, started.getIntExtra("hard", -1));
        }
    }

    @Test
    public void helpPagesWrapBetweenFourAndOne() {
        HelpActivity.GameView help = Robolectric.buildActivity(HelpActivity.class).setup().get().gameView;
        // The first text drawn is the page's title.
        assertEquals("13-CARD-COMBINATION", drawnText(help).get(0));
        float bottom = help.getHeight() - 1;
        // A tap near the bottom left goes back one page, so from page 1 it wraps round to page 4,
        // "RANK".
        tap(help, 1, bottom);
        assertEquals("RANK", drawnText(help).get(0));
        // A tap near the bottom right goes forward, so from page 4 it wraps to page 1, and the
        // next tap moves on to page 2.
        tap(help, help.getWidth() - 1, bottom);
        assertEquals("13-CARD-COMBINATION", drawnText(help).get(0));
        tap(help, help.getWidth() - 1, bottom);
        assertEquals("13-CARD-COMBINATION POINT", drawnText(help).get(0));
    }

    @Test
    public void aboutDraws() {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertTrue(drawnText(activity.gameView).contains("Card Master"));
    }

    @Test
    public void privacyPolicyLoadsItsPage() {
        PrivacyPolicy activity = Robolectric.buildActivity(PrivacyPolicy.class).setup().get();
        WebView web = activity.findViewById(R.id.webView);
        assertEquals("https://policy.example/home", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void knowledgeOpensFromHomeAndListsTheKinds() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.tv_knowledge).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        // The Knowledge activity is built from the intent that the home screen actually started,
        // so any extras it sets are passed along.
        KnowledgeActivity activity = Robolectric.buildActivity(KnowledgeActivity.class, intent).setup().get();
        List<String> lines = drawnText(activity.gameView);
        // The listed counts and ranges are the same ones CardGamesTest checks for each kind.
        assertTrue(lines.containsAll(Arrays.asList("three of a kind", "52, ranks 1 to 13", "straight flush",
                "48, ranks 14 to 25", "straight", "720, ranks 26 to 37", "flush", "1096, ranks 38 to 311", "pair",
                "3744, ranks 312 to 467", "high card", "16440, ranks 468 to 741")));
    }

    @Test
    public void pushMessageWithABodyNotifiesAndDataOnlyDoesNot() {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        Bundle data = new Bundle();
        // A bundle with only data keys yields no notification.
        data.putString("from", "news");
        data.putString("score", "1");
        service.onMessageReceived(new RemoteMessage(data));
        assertEquals(0, shadowOf(manager).size());

        // The same bundle, which still holds its data keys, is marked as a notification message
        // with a body. RemoteMessage then exposes a notification, and the service posts it with an
        // intent that opens MainActivity.
        data.putString("gcm.n.e", "1");
        data.putString("gcm.n.body", "New cards");
        service.onMessageReceived(new RemoteMessage(data));
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("New cards", shadowOf(notification).getContentText());
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
