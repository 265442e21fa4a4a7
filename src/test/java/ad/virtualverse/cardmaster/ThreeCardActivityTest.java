/*
 * Tests the three-card betting game by copying four fixed hands into game.hands and tapping the
 * bottom bar. The left quarter plays chaal and the right quarter packs. The expected money and pot
 * follow from a boot of 10 from each player, plus 20 more from each player who stays in. The last
 * test shows that money carries over to a newly started game.
 */
package ad.virtualverse.cardmaster;

import static ad.virtualverse.cardmaster.Screens.drawnText;
import static ad.virtualverse.cardmaster.Screens.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThreeCardActivityTest {
    /** Three of a kind, a pair and two kinds of high card. */
    private static final Point[] TRIPLE = {new Point(1, 9), new Point(2, 9), new Point(3, 9)};
    private static final Point[] PAIR = {new Point(1, 4), new Point(2, 4), new Point(3, 11)};
    private static final Point[] HIGH = {new Point(1, 2), new Point(2, 6), new Point(3, 12)};
    private static final Point[] LOW = {new Point(4, 3), new Point(4, 5), new Point(2, 8)};

    private static ThreeCardActivity.GameView start() {
        ThreeCardActivity.GameView game = Robolectric.buildActivity(ThreeCardActivity.class).setup().get().gameView;
        drawnText(game);
        return game;
    }

    private static void play(ThreeCardActivity.GameView game, boolean chaal, Point[]... hands) {
        // Copies references to the four hand arrays; index 0 is your hand.
        System.arraycopy(hands, 0, game.hands, 0, 4);
        tap(game, game.getWidth() * (chaal ? 1 : 3) / 4, game.getHeight() * 15 / 16);
    }

    @Test
    public void youWinThePotWhenEveryAiPlayerPacks() {
        ThreeCardActivity.GameView game = start();
        play(game, true, LOW, HIGH, LOW, HIGH);
        // Both AIs holding HIGH and the one holding LOW pack. The pot is 4 × 10 + 20 = 60, so you
        // end on 1000 − 30 + 60 = 1030.
        assertArrayEquals(new int[]{1030, 990, 990, 990}, game.money);
        assertTrue(drawnText(game).contains("You win 60: all packed"));
    }

    @Test
    public void aShowGivesThePotToTheBestRank() {
        ThreeCardActivity.GameView game = start();
        play(game, true, HIGH, PAIR, TRIPLE, LOW);
        // You, AI 1 and AI 2 each pay 30 and AI 3 only its boot, making a pot of 100. The three of
        // a kind (rank 6) takes it: 970 + 100 = 1070.
        assertArrayEquals(new int[]{970, 970, 1070, 990}, game.money);
        assertTrue(drawnText(game).contains("AI 2 wins 100 with rank 6"));
    }

    @Test
    public void packingGivesThePotToTheBestAiHandAndMoneyIsKept() {
        ThreeCardActivity.GameView game = start();
        play(game, false, TRIPLE, HIGH, PAIR, LOW);
        // You pack, so only the boots make the pot of 40, and it goes to AI 2's pair: 990 + 40 =
        // 1030.
        assertArrayEquals(new int[]{990, 990, 1030, 990}, game.money);

        ThreeCardActivity.GameView again = start();
        // A new game starts from the saved money less the next boot of 10, so 990 becomes 980 and
        // 1030 becomes 1020.
        assertArrayEquals(new int[]{980, 980, 1020, 980}, again.money);
        assertEquals(40, again.pot);
    }
}
