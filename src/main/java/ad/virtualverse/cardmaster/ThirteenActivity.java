package ad.virtualverse.cardmaster;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The 13-card game of HelpActivity's pages 1 and 2. You and three AI players get 13 cards each and
 * arrange them into four combinations, three of 3 cards and a last one of 4. "Start" compares them
 * round by round, each round's best combination taking the points of all its cards, and "Next"
 * deals again until a total reaches the int extra "target".
 */
public class ThirteenActivity extends Activity {

    GameView gameView;
    int target = 360;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        target = getIntent().getIntExtra("target", 360);

        gameView = new GameView(this);
        setContentView(gameView);
        gameView.setOnTouchListener(gameView);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Names the winner and shows every total; OK closes the screen.
     */
    private void showWinner(String winner, String totals) {
        new AlertDialog.Builder(this)
                .setTitle(winner + " won")
                .setMessage(totals)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                })
                .show();
    }

    public class GameView extends View implements View.OnTouchListener {
        Bitmap cardBitmap = O.BitmapFactorydecodeResource(getResources(), R.drawable.card2);
        Bitmap backBitmap = O.BitmapFactorydecodeResource(getResources(), R.drawable.bg_card);
        Bitmap buttonBitmap = O.BitmapFactorydecodeResource(getResources(), R.drawable.btn_bg1);
        Paint textPaint = new Paint();
        Paint selectPaint = new Paint();
        String[] names = {"You", "AI 1", "AI 2", "AI 3"};
        /**
         * Each player's 13 cards in combination order: 0-2, 3-5 and 6-8, then the four 9-12.
         * Player 0 is you.
         */
        Point[][] hands = new Point[4][13];
        int[] totals = new int[4];
        /**
         * The player who won each round of the last comparison, -1 before "Start".
         */
        int[] roundWinners = new int[4];
        /**
         * Index of your card picked for a swap, -1 when none is.
         */
        int selected = -1;
        boolean compared = false, gameOver = false;
        int viewWidth = 0, viewHeight = 0, frame = 0;

        public GameView(Context context) {
            super(context);
            textPaint.setColor(Color.WHITE);
            textPaint.setTextAlign(Paint.Align.CENTER);
            selectPaint.setColor(Color.YELLOW);
            deal();
        }

        /**
         * Shuffles the 52 cards, gives each player 13 and lets the AI players arrange theirs.
         */
        void deal() {
            ArrayList<Point> deck = O.newDeck();
            for (int p = 0; p < 4; p++) {
                hands[p] = deck.subList(p * 13, p * 13 + 13).toArray(new Point[13]);
                if (p > 0) {
                    arrange(hands[p]);
                }
            }
            Arrays.fill(roundWinners, -1);
            compared = false;
            selected = -1;
        }

        /**
         * Takes the best three-card group of the cards left, three times; the last four remain.
         */
        void arrange(Point[] hand) {
            for (int from = 0; from < 9; from += 3) {
                int[] best = bestThree(hand, from);
                // best is ascending, so no swap moves a card that a later one takes.
                for (int k = 0; k < 3; k++) {
                    Point card = hand[from + k];
                    hand[from + k] = hand[best[k]];
                    hand[best[k]] = card;
                }
            }
        }

        /**
         * The indices i < j < k, from "from" on, of the three cards with the best (lowest) rank.
         */
        int[] bestThree(Point[] hand, int from) {
            int[] best = null;
            int bestRank = Integer.MAX_VALUE;
            for (int i = from; i < hand.length; i++)
                for (int j = i + 1; j < hand.length; j++)
                    for (int k = j + 1; k < hand.length; k++) {
                        int rank = RankActivity.GameView.rank(hand[i], hand[j], hand[k]);
                        if (rank < bestRank) {
                            bestRank = rank;
                            best = new int[]{i, j, k};
                        }
                    }
            return best;
        }

        /**
         * Rank of a hand's combination in a round; the four-card one ranks by its best three.
         */
        int combinationRank(Point[] hand, int round) {
            int[] c = round < 3 ? new int[]{round * 3, round * 3 + 1, round * 3 + 2} : bestThree(hand, 9);
            return RankActivity.GameView.rank(hand[c[0]], hand[c[1]], hand[c[2]]);
        }

        /**
         * Ace, king, queen, jack and 10 count 10, the cards 2 to 9 count 5: 360 in a deal.
         */
        int points(Point card) {
            return card.y == 1 || card.y >= 10 ? 10 : 5;
        }

        /**
         * Each round's best combination, the first player's on equal rank, takes the points of
         * every card of that round. A total at the target ends the game.
         */
        void compare() {
            for (int round = 0; round < 4; round++) {
                int winner = 0, best = Integer.MAX_VALUE, sum = 0;
                for (int p = 0; p < 4; p++) {
                    int rank = combinationRank(hands[p], round);
                    if (rank < best) {
                        best = rank;
                        winner = p;
                    }
                    for (int i = round * 3; i < (round < 3 ? round * 3 + 3 : 13); i++) {
                        sum += points(hands[p][i]);
                    }
                }
                roundWinners[round] = winner;
                totals[winner] += sum;
            }
            compared = true;
            int leader = 0;
            for (int p = 1; p < 4; p++) {
                if (totals[p] > totals[leader]) leader = p;
            }
            if (totals[leader] >= target) {
                gameOver = true;
                showWinner(names[leader], totalsText());
            }
        }

        String totalsText() {
            StringBuilder text = new StringBuilder();
            for (int p = 0; p < 4; p++) {
                text.append(p == 0 ? "" : "   ").append(names[p]).append(" ").append(totals[p]);
            }
            return text.toString();
        }

        /**
         * Where your card "index" lies: four rows, one a combination, from 9/20 of the height.
         */
        Rect yourCard(int index) {
            int row = Math.min(index / 3, 3), col = index - row * 3;
            int top = viewHeight * 9 / 20 + row * viewHeight / 10;
            return new Rect(col * viewWidth / 5 + 2, top + 2, (col + 1) * viewWidth / 5 - 2, top + viewHeight / 10 - 2);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // Sizes are read on the first frame, once the view is laid out.
            if (frame == 0) {
                viewWidth = getWidth();
                viewHeight = getHeight();
                textPaint.setTextSize(viewHeight / 32);
            }
            frame++;
            canvas.drawColor(Color.rgb(0, 100, 0));
            canvas.drawText(totalsText(), viewWidth / 2, viewHeight / 20, textPaint);

            // The AI players' cards, a row each, face down until "Start".
            for (int p = 1; p < 4; p++) {
                int top = viewHeight / 14 + (p - 1) * viewHeight * 3 / 25;
                for (int i = 0; i < 13; i++) {
                    Rect dst = new Rect(i * viewWidth / 13 + 1, top, (i + 1) * viewWidth / 13 - 1, top + viewHeight / 10);
                    if (compared) {
                        canvas.drawBitmap(cardBitmap, O.cardRect(cardBitmap, hands[p][i]), dst, null);
                    } else {
                        canvas.drawBitmap(backBitmap, null, dst, null);
                    }
                }
            }

            for (int i = 0; i < 13; i++) {
                Rect dst = yourCard(i);
                if (i == selected) {
                    canvas.drawRect(dst.left - 2, dst.top - 2, dst.right + 2, dst.bottom + 2, selectPaint);
                }
                canvas.drawBitmap(cardBitmap, O.cardRect(cardBitmap, hands[0][i]), dst, null);
            }
            // Each round's winner beside your combination.
            for (int round = 0; round < 4; round++) {
                if (roundWinners[round] >= 0) {
                    Rect last = yourCard(round * 3 + 2);
                    canvas.drawText(names[roundWinners[round]], viewWidth * 9 / 10, last.centerY(), textPaint);
                }
            }

            O.drawButton(canvas, buttonBitmap, new Rect(viewWidth / 3, viewHeight * 7 / 8, viewWidth * 2 / 3,
                    viewHeight * 39 / 40), compared ? "Next" : "Start", textPaint);
            invalidate();
        }

        /**
         * A tap on the button compares or deals again; before "Start", a tap on one of your cards
         * and then on another swaps them.
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() != MotionEvent.ACTION_DOWN || gameOver) {
                return true;
            }
            int x = (int) event.getX(), y = (int) event.getY();
            if (y >= viewHeight * 7 / 8) {
                O.playBeep();
                if (compared) {
                    deal();
                } else {
                    compare();
                }
                return true;
            }
            for (int i = 0; i < 13 && !compared; i++) {
                if (yourCard(i).contains(x, y)) {
                    if (selected < 0) {
                        selected = i;
                    } else {
                        Point card = hands[0][selected];
                        hands[0][selected] = hands[0][i];
                        hands[0][i] = card;
                        selected = -1;
                    }
                }
            }
            return true;
        }
    }
}
