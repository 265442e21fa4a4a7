package ad.virtualverse.cardmaster;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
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

/**
 * Casino three card (HelpActivity's page 3). You and three AI players each put a boot into the pot
 * and get three cards; you bet ("Chaal") or give up ("Pack"), and the best hand still in wins the
 * pot. The four players' money is kept under "nm1" to "nm4".
 */
public class ThreeCardActivity extends Activity {

    GameView gameView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        gameView = new GameView(this);
        setContentView(gameView);
        gameView.setOnTouchListener(gameView);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    public class GameView extends View implements View.OnTouchListener {
        static final int BOOT = 10, BET = 20, START_MONEY = 1000;
        /**
         * A pair or better: an AI player with this rank or a lower one stays in.
         */
        static final int PAIR = 467;

        Bitmap cardBitmap = O.BitmapFactorydecodeResource(getResources(), R.drawable.card2);
        Bitmap backBitmap = O.BitmapFactorydecodeResource(getResources(), R.drawable.bg_card);
        Bitmap buttonBitmap = O.BitmapFactorydecodeResource(getResources(), R.drawable.btn_bg1);
        Paint textPaint = new Paint();
        String[] names = {"You", "AI 1", "AI 2", "AI 3"};
        int[] money = new int[4];
        /**
         * Each player's three cards; player 0 is you.
         */
        Point[][] hands = new Point[4][3];
        /**
         * Whether each player is still in the deal: not packed.
         */
        boolean[] in = new boolean[4];
        int pot = 0;
        /**
         * True while you choose "Chaal" or "Pack"; false once the deal is decided.
         */
        boolean betting = false;
        /**
         * True when the deal ended in a show, so the hands still in are face up.
         */
        boolean shown = false;
        String result = "";
        int viewWidth = 0, viewHeight = 0, frame = 0;

        public GameView(Context context) {
            super(context);
            textPaint.setColor(Color.WHITE);
            textPaint.setTextAlign(Paint.Align.CENTER);
            SharedPreferences pref = context.getSharedPreferences("higher", Context.MODE_PRIVATE);
            for (int p = 0; p < 4; p++) {
                money[p] = pref.getInt("nm" + (p + 1), 0);
            }
            deal();
        }

        int rank(int player) {
            return RankActivity.GameView.rank(hands[player][0], hands[player][1], hands[player][2]);
        }

        /**
         * Every player puts in the boot, starting again with 1000 when out of money, and gets
         * three cards from a shuffled deck.
         */
        void deal() {
            ArrayList<Point> deck = O.newDeck();
            pot = 0;
            for (int p = 0; p < 4; p++) {
                if (money[p] <= 0) {
                    money[p] = START_MONEY;
                }
                money[p] -= BOOT;
                pot += BOOT;
                hands[p] = deck.subList(p * 3, p * 3 + 3).toArray(new Point[3]);
                in[p] = true;
            }
            betting = true;
            shown = false;
            result = "";
        }

        /**
         * You bet; each AI player with a pair or better bets too, the others pack. With nobody
         * left you win, otherwise the best hand still in does.
         */
        void chaal() {
            money[0] -= BET;
            pot += BET;
            boolean anyone = false;
            for (int p = 1; p < 4; p++) {
                in[p] = rank(p) <= PAIR;
                if (in[p]) {
                    money[p] -= BET;
                    pot += BET;
                    anyone = true;
                }
            }
            shown = anyone;
            win(anyone ? best() : 0);
        }

        /**
         * You are out; the best AI hand wins.
         */
        void pack() {
            in[0] = false;
            shown = true;
            win(best());
        }

        /**
         * The player still in with the best (lowest) rank, the first in seat order on a tie.
         */
        int best() {
            int winner = -1, best = Integer.MAX_VALUE;
            for (int p = 0; p < 4; p++) {
                int rank = in[p] ? rank(p) : Integer.MAX_VALUE;
                if (rank < best) {
                    best = rank;
                    winner = p;
                }
            }
            return winner;
        }

        void win(int winner) {
            money[winner] += pot;
            result = names[winner] + (winner == 0 ? " win " : " wins ") + pot
                    + (shown ? " with rank " + rank(winner) : ": all packed");
            pot = 0;
            betting = false;
            O.saveThreeCard(getContext(), money[0], money[1], money[2], money[3]);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // Sizes are read on the first frame, once the view is laid out.
            if (frame == 0) {
                viewWidth = getWidth();
                viewHeight = getHeight();
                textPaint.setTextSize(viewHeight / 30);
            }
            frame++;
            canvas.drawColor(Color.rgb(0, 90, 40));

            // One row a player: the AI players on top, you at the bottom.
            for (int row = 0; row < 4; row++) {
                int p = (row + 1) % 4;
                int top = viewHeight / 20 + row * viewHeight / 6;
                canvas.drawText(names[p] + "  " + money[p] + (in[p] ? "" : "  packed"), viewWidth / 2, top, textPaint);
                for (int i = 0; i < 3; i++) {
                    Rect dst = new Rect(viewWidth / 5 + i * viewWidth / 5 + 2, top + viewHeight / 60,
                            viewWidth / 5 + (i + 1) * viewWidth / 5 - 2, top + viewHeight / 8);
                    if (p == 0 || (shown && in[p])) {
                        canvas.drawBitmap(cardBitmap, O.cardRect(cardBitmap, hands[p][i]), dst, null);
                    } else {
                        canvas.drawBitmap(backBitmap, null, dst, null);
                    }
                }
            }
            canvas.drawText(betting ? "Pot " + pot : result, viewWidth / 2, viewHeight * 41 / 48, textPaint);
            if (betting) {
                O.drawButton(canvas, buttonBitmap, new Rect(viewWidth / 20, viewHeight * 7 / 8,
                        viewWidth * 9 / 20, viewHeight * 39 / 40), "Chaal", textPaint);
                O.drawButton(canvas, buttonBitmap, new Rect(viewWidth * 11 / 20, viewHeight * 7 / 8,
                        viewWidth * 19 / 20, viewHeight * 39 / 40), "Pack", textPaint);
            } else {
                canvas.drawText("Tap to deal again", viewWidth / 2, viewHeight * 15 / 16, textPaint);
            }
            invalidate();
        }

        /**
         * While betting, the left half of the bottom eighth is "Chaal" and the right half "Pack";
         * after a deal, any tap deals again.
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() != MotionEvent.ACTION_DOWN) {
                return true;
            }
            if (!betting) {
                O.playBeep();
                deal();
            } else if (event.getY() >= viewHeight * 7 / 8) {
                O.playBeep();
                if (event.getX() < viewWidth / 2) {
                    chaal();
                } else {
                    pack();
                }
            }
            return true;
        }
    }
}
