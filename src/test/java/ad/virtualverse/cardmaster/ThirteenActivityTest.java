/*
 * Tests the thirteen-card game with deals written straight into game.hands, so each of the four
 * rounds has a known winner. A tap on the bottom-centre button compares the hands, and the next
 * tap clears that comparison for a new deal. Points add up across deals until a player reaches the
 * "target" extra; an alert then names the winner, and its OK button finishes the activity. A
 * second test checks arrange, combinationRank and swapping two of your cards by tapping them.
 */
package ad.virtualverse.cardmaster;

import static ad.virtualverse.cardmaster.Screens.drawnText;
import static ad.virtualverse.cardmaster.Screens.idle;
import static ad.virtualverse.cardmaster.Screens.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ThirteenActivityTest {

    private static ThirteenActivity start(int target) {
        Intent intent = new Intent().putExtra("target", target);
        ThirteenActivity activity = Robolectric.buildActivity(ThirteenActivity.class, intent).setup().get();
        drawnText(activity.gameView);
        return activity;
    }

    private static void tapButton(ThirteenActivity.GameView game) {
        // Taps the game's button at the horizontal centre, fifteen sixteenths of the way down.
        tap(game, game.getWidth() / 2, game.getHeight() * 15 / 16);
    }

    /**
     * You hold three aces first, AI 1 three kings second, AI 2 three queens third and AI 3 three
     * jacks in its four; the other cards, 2s to 10s first, fill the rest in seat order: the rounds
     * are worth 80, 90, 90 and 100 points.
     */
    private static void dealFixedHands(ThirteenActivity.GameView game) {
        List<Point> fill = new ArrayList<>();
        // Fills the pool with every suit of ranks 2 to 10 (36 cards), then suit 4 only of ace,
        // king, queen and jack (4 cards). Those 40 cards plus 12 triple cards make up the 52-card
        // deck, 10 fill cards per player.
        for (int y : new int[]{2, 3, 4, 5, 6, 7, 8, 9, 10, 1, 13, 12, 11})
            for (int x = 1; x <= 4; x++)
                if (y >= 2 && y <= 10 || x == 4) fill.add(new Point(x, y));
        int[] tripleRank = {1, 13, 12, 11};
        for (int p = 0; p < 4; p++) {
            for (int i = 0; i < 13; i++) {
                // Players 0 to 2 get their triple at positions 3p to 3p+2, and player 3 at
                // positions 9 to 11. For example, p = 1 and i = 4 gives Point(2, 13).
                boolean triple = p < 3 ? i / 3 == p && i < 9 : i >= 9 && i < 12;
                game.hands[p][i] = triple ? new Point(i % 3 + 1, tripleRank[p]) : fill.remove(0);
            }
        }
    }

    @Test
    public void roundsShareOut360PointsUntilTheTarget() {
        // With a target of 200 the first deal leaves everyone below it, so no dialog appears. The
        // second identical deal brings AI 3 to 200, and AI 3 wins.
        ThirteenActivity activity = start(200);
        ThirteenActivity.GameView game = activity.gameView;
        dealFixedHands(game);
        tapButton(game);
        assertArrayEquals(new int[]{0, 1, 2, 3}, game.roundWinners);
        assertArrayEquals(new int[]{80, 90, 90, 100}, game.totals);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // The next tap clears compared and resets the round winners to -1; dealFixedHands then
        // overwrites the new deal.
        tapButton(game);
        assertFalse(game.compared);
        assertEquals(-1, game.roundWinners[0]);

        dealFixedHands(game);
        tapButton(game);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("AI 3 won", shadowOf(dialog).getTitle().toString());
        assertEquals("You 160   AI 1 180   AI 2 180   AI 3 200", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void combinationsAreArrangedSwappedAndRanked() {
        ThirteenActivity.GameView game = start(360).gameView;
        Point[] hand = new Point[13];
        // Builds a hand of alternating suits 1 and 2 with ranks from king downward, then places
        // three aces in the last three slots. arrange must move the aces into the first
        // combination, whose rank of 1 is the best three of a kind.
        for (int i = 0; i < 13; i++) hand[i] = new Point(i % 2 + 1, 13 - i);
        hand[10] = new Point(3, 1);
        hand[11] = new Point(4, 1);
        hand[12] = new Point(1, 1);
        game.arrange(hand);
        assertEquals(1, RankActivity.GameView.rank(hand[0], hand[1], hand[2]));

        // The last combination holds four cards, and combinationRank ranks its best three, the
        // sevens, leaving out the 2.
        Point[] four = {new Point(1, 2), new Point(1, 7), new Point(2, 7), new Point(3, 7)};
        System.arraycopy(four, 0, hand, 9, 4);
        assertEquals(RankActivity.GameView.rank(four[1], four[2], four[3]), game.combinationRank(hand, 3));

        // The cards are captured before the taps so that assertSame can check the two cards
        // themselves were swapped.
        Point a = game.hands[0][0], b = game.hands[0][12];
        for (int index : new int[]{0, 12}) {
            Rect card = game.yourCard(index);
            tap(game, card.centerX(), card.centerY());
        }
        assertSame(b, game.hands[0][0]);
        assertSame(a, game.hands[0][12]);
    }
}
