/*
 * Robolectric tests drive BrainSpeedActivity's GameView by tapping button centres and by advancing
 * the main looper's clock. They then check score, playing, the shown text and "hs" in the "higher"
 * preferences.
 */
package ad.virtualverse.cardmaster;

import static ad.virtualverse.cardmaster.Screens.drawnText;
import static ad.virtualverse.cardmaster.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BrainSpeedActivityTest {

    private static BrainSpeedActivity.GameView start(int bestScore) {
        BrainSpeedActivity activity = Robolectric.buildActivity(BrainSpeedActivity.class).setup().get();
        // commit() writes at once. end() reads "hs" only when a game ends, so setting it after
        // setup still counts.
        activity.getSharedPreferences("higher", 0).edit().putInt("hs", bestScore).commit();
        // The button rects stay empty until onDraw() has read the view size, so the view is drawn
        // once here before any tap.
        drawnText(activity.gameView);
        return activity.gameView;
    }

    private static void press(BrainSpeedActivity.GameView game, Rect button) {
        tap(game, button.centerX(), button.centerY());
    }

    @Test
    public void rightAnswersScoreAndAWrongOneEndsWithTheBestScoreSaved() {
        BrainSpeedActivity.GameView game = start(1);
        // 5 then 9 on "Higher" is right, and 9 then 9 on "Lower" is right because equal counts, so
        // the score is 2. The ace counts 14, so "Lower" from 9 is wrong.
        game.card = new Point(1, 5);
        game.deck = new ArrayList<>(Arrays.asList(new Point(2, 9), new Point(3, 9), new Point(4, 1)));
        press(game, game.higherButton());
        press(game, game.lowerButton());
        assertEquals(2, game.score);
        assertTrue(game.playing);

        press(game, game.lowerButton());
        assertFalse(game.playing);
        SharedPreferences prefs = game.getContext().getSharedPreferences("higher", 0);
        // A score of 2 beats the stored 1, so end() saved it.
        assertEquals(2, prefs.getInt("hs", 0));
        assertTrue(drawnText(game).contains("Game over   Best 2"));

        // Once the game is over, any tap restarts it, even a tap on the "Lower" area.
        press(game, game.lowerButton());
        assertTrue(game.playing);
        assertEquals(0, game.score);
    }

    @Test
    public void noAnswerWithinFiveSecondsEndsTheGame() {
        BrainSpeedActivity.GameView game = start(5);
        // The timeout was posted at setup for 5000 ms. 4900 ms is short of it, and 200 more passes
        // it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertTrue(game.playing);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(game.playing);
        // The final score of 0 does not beat 5, so the stored best is unchanged.
        assertEquals(5, game.getContext().getSharedPreferences("higher", 0).getInt("hs", 0));
    }
}
