/*
 * Tests MatchActivity's pair game and RankActivity's three-card ranking by drawing frames and
 * dispatching taps through the Screens helpers. The match tests find two selectable cards (status
 * 2) whose sheet frames share a left edge, tap both, then draw 101 frames so the delayed
 * resolution runs. One match test first cuts the board down to that last pair, to reach the result
 * dialog and the stored high score. The rank tests tap cards at computed grid positions and read
 * the drawn rank, then rank every three-card combination to check each kind's range and count.
 */
package ad.virtualverse.cardmaster;

import static ad.virtualverse.cardmaster.Screens.drawnText;
import static ad.virtualverse.cardmaster.Screens.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Point;
import android.graphics.Rect;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class CardGamesTest {

    @Before
    public void registerClickSound() {
        // Registers the click sound's resource URI with the shadow player, with a 100 ms duration
        // and no preparation delay, so the player knows this source when the game plays it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://ad.virtualverse.cardmaster/" + R.raw.btn),
                new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    /** Two face-down cards of the same sheet column. */
    private static Point[] pair(MatchActivity.GameView game) {
        // Walks indices 0 to 51 as four rows of 13, so for example i = 27 is cards[2][1]; with j >
        // i each pair is checked only once.
        for (int i = 0; i < 52; i++)
            for (int j = i + 1; j < 52; j++) {
                MatchActivity.Card a = game.cards[i / 13][i % 13], b = game.cards[j / 13][j % 13];
                // Cards are taken as a pair when their r1_list frames have the same left edge,
                // that is, the same column of the sheet.
                if (a.status == 2 && b.status == 2
                        && game.r1_list.get(a.frameIndex).left == game.r1_list.get(b.frameIndex).left) {
                    return new Point[]{new Point(i / 13, i % 13), new Point(j / 13, j % 13)};
                }
            }
        // Returns null when no two status-2 cards share a frame column.
        return null;
    }

    /** You turn the pair, and the game resolves it about 100 frames later. */
    private static void playPair(MatchActivity.GameView game, Point[] pair) {
        for (Point p : pair) {
            Rect bounds = game.cards[p.x][p.y].bounds;
            tap(game, bounds.centerX(), bounds.centerY());
        }
        // Each draw advances the game by one frame, so 101 draws run one frame past the roughly
        // 100-frame delay before the pair is resolved.
        for (int frame = 0; frame < 101; frame++) drawnText(game);
    }

    @Test
    public void matchingPairScoresAndLeavesTheBoard() {
        MatchActivity.GameView game = Robolectric.buildActivity(MatchActivity.class).setup().get().gv;
        drawnText(game);
        Point[] pair = pair(game);
        playPair(game, pair);
        // A matched pair scores 1 for you and sets both cards' status to 0.
        assertEquals(1, game.score_me);
        assertEquals(0, game.cards[pair[0].x][pair[0].y].status);
        assertEquals(0, game.cards[pair[1].x][pair[1].y].status);
    }

    @Test
    public void lastPairEndsTheGameAndKeepsTheBetterScore() {
        MatchActivity activity = Robolectric.buildActivity(MatchActivity.class).setup().get();
        MatchActivity.GameView game = activity.gv;
        drawnText(game);
        Point[] last = pair(game);
        // Every other card is already matched: 25 pairs yours, none the AI's.
        for (MatchActivity.Card[] row : game.cards) for (MatchActivity.Card card : row) card.status = 0;
        game.available_map.clear();
        for (Point p : last) {
            game.cards[p.x][p.y].status = 2;
            // Keys in available_map are "row_col", so for example the card at row 1, column 4 is
            // stored as "1_4".
            game.available_map.put(p.x + "_" + p.y, p);
        }
        // With 25 points, matching the last pair makes 26, which is all 26 pairs of the 52 cards.
        game.score_me = 25;
        playPair(game, last);

        Dialog dialog = ShadowDialog.getLatestDialog();
        // These strings are compared exactly, so the spacing matters: two spaces after "Your
        // Score" and three after "AI Score".
        assertEquals("You Won.", ((TextView) dialog.findViewById(R.id.tv_gameresult)).getText().toString());
        assertEquals("Your Score  26", ((TextView) dialog.findViewById(R.id.tv_your_score)).getText().toString());
        assertEquals("AI Score   0", ((TextView) dialog.findViewById(R.id.tv_ai_score)).getText().toString());
        // The score is written to the "higher" preferences under "match2", and 26 replaces the
        // default of 0.
        assertEquals(26, activity.getSharedPreferences("higher", 0).getInt("match2", 0));
    }

    @Test
    public void backAsksBeforeLeavingTheMatch() {
        MatchActivity activity = Robolectric.buildActivity(MatchActivity.class).setup().get();
        // Back shows a confirmation dialog instead of leaving at once.
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Exit Game ?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void rankShowsTheRankOfTheThreeTappedCards() {
        RankActivity.GameView board = Robolectric.buildActivity(RankActivity.class).setup().get().gameView;
        drawnText(board);
        int w = board.getWidth(), h = board.getHeight();
        // A 2, a 3 and a 5 of different suits: the worst high card.
        int[][] cards = {{1, 2}, {2, 3}, {3, 5}};
        for (int[] card : cards) {
            // The board is laid out as 4 suit columns of width w/4 and 13 rank rows of height
            // 9h/130, starting at h/10, so the rows end exactly at h. The tap lands at each card's
            // centre; for example {3, 5} is tapped at x = 2.5w/4 and y = h/10 + 4.5 × 9h/130.
            tap(board, (card[0] - 0.5f) * w / 4, h / 10 + (card[1] - 0.5f) * (h * 9 / 130));
        }
        // A 2, a 3 and a 5 of mixed suits form the worst hand, so it gets 741, the last of the
        // ranks.
        assertTrue(drawnText(board).contains("741"));
        // Above the board no card is picked, and the rank shows 0; the bottom edge is the king's row.
        tap(board, w / 8f, 1);
        assertTrue(drawnText(board).contains("0"));
        // y = h − 1 falls in the thirteenth row, so the picked card's y is 13.
        tap(board, w / 8f, h - 1);
        assertEquals(13, board.p3.y);
    }

    @Test
    public void rankGivesEachKindOfCombinationItsRange() {
        List<Point> deck = new ArrayList<>();
        for (int x = 1; x <= 4; x++) for (int y = 1; y <= 13; y++) deck.add(new Point(x, y));
        // Gives the highest rank of each kind, in order: three of a kind 1–13, straight flush
        // 14–25, straight 26–37, flush 38–311, pair 312–467 and high card 468–741. The while loop
        // stops at the first kind whose highest rank is at least the given rank; for example 320
        // passes 13, 25, 37 and 311, so it lands in kind 4, pair.
        int[] highest = {13, 25, 37, 311, 467, 741};
        int[] count = new int[highest.length];
        Set<Integer> ranks = new HashSet<>();
        // Goes through all C(52,3) = 22100 hands; the expected counts 52 + 48 + 720 + 1096 + 3744
        // + 16440 also add up to 22100.
        for (int i = 0; i < 52; i++)
            for (int j = i + 1; j < 52; j++)
                for (int k = j + 1; k < 52; k++) {
                    int rank = RankActivity.GameView.rank(deck.get(i), deck.get(j), deck.get(k));
                    // Checks that card order does not change the rank, using a rotation of the
                    // same three cards.
                    assertEquals(rank, RankActivity.GameView.rank(deck.get(k), deck.get(i), deck.get(j)));
                    ranks.add(rank);
                    int kind = 0;
                    while (rank > highest[kind]) kind++;
                    count[kind]++;
                }
        assertArrayEquals(new int[]{52, 48, 720, 1096, 3744, 16440}, count);
        // The hands produce exactly 741 distinct rank values.
        assertEquals(741, ranks.size());
        // A pair's kicker counts: queens with an ace, then a king, then a jack.
        Point q1 = new Point(1, 12), q2 = new Point(2, 12);
        // The pair range holds 156 ranks, which is 13 pair values × 12 kickers. So 336 = 312 + 2 ×
        // 12 puts queens as the third pair value, and the ace is their best kicker.
        assertEquals(336, RankActivity.GameView.rank(q1, q2, new Point(3, 1)));
        assertEquals(337, RankActivity.GameView.rank(q1, q2, new Point(3, 13)));
        // The jack comes first in the argument list here, which checks that a pair's kicker is
        // found in any position.
        assertEquals(338, RankActivity.GameView.rank(new Point(3, 11), q1, q2));
    }
}
