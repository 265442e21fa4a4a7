/*
 * Runs a timed higher-or-lower game in a full-screen portrait activity whose GameView holds all
 * the game state. start() takes the first card and starts the clock. Each button tap goes through
 * onTouch() to answer(), which either scores and restarts the clock or calls end(). The activity's
 * one Handler carries the timeUp runnable. startClock() and end() both clear it first, so no more
 * than one timeout is pending, and onDestroy() clears it so it cannot run after the screen closes.
 * onDraw() keeps redrawing, so the countdown follows shownAt.
 */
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
import android.os.Handler;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.util.ArrayList;

/**
 * Brain speed: will the next card be higher or lower than the one shown? Each right answer scores
 * 1; a wrong one, or none within 5 seconds, ends the game. The best score is kept under "hs",
 * which the home screen's name dialog sends to the top-player list.
 */
public class BrainSpeedActivity extends Activity {

    /**
     * Built in onCreate(); onDestroy() reaches into it to cancel its pending timeout.
     */
    GameView gameView;
    /**
     * Created with the activity on the main thread, so timeUp runs on the same thread as touches
     * and drawing and needs no locking.
     */
    Handler handler = new Handler();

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

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(gameView.timeUp);
        super.onDestroy();
    }

    public class GameView extends View implements View.OnTouchListener {
        /**
         * Milliseconds a card may stay unanswered; both the timeout and the countdown text use it.
         */
        static final long TIME_LIMIT = 5000;

        Bitmap cardBitmap = O.BitmapFactorydecodeResource(getResources(), R.drawable.card2);
        Bitmap buttonBitmap = O.BitmapFactorydecodeResource(getResources(), R.drawable.btn_bg1);
        Paint textPaint = new Paint();
        ArrayList<Point> deck = new ArrayList<>();
        /**
         * The card on screen; value() compares only its y.
         */
        Point card;
        int score = 0, best = 0;
        boolean playing = false;
        /**
         * When the current card was shown, in SystemClock.uptimeMillis.
         */
        long shownAt = 0;
        int viewWidth = 0, viewHeight = 0, frame = 0;
        /**
         * Posted by startClock(); if it fires first, the game ends the same way a wrong answer
         * ends it.
         */
        Runnable timeUp = new Runnable() {
            @Override
            public void run() {
                end();
            }
        };

        public GameView(Context context) {
            super(context);
            textPaint.setColor(Color.WHITE);
            textPaint.setTextAlign(Paint.Align.CENTER);
            start();
        }

        void start() {
            deck = O.newDeck();
            score = 0;
            playing = true;
            card = deck.remove(0);
            startClock();
        }

        /**
         * Removing before posting keeps only one timeout pending; without it, an older timeout
         * would end a game the player is still answering in time.
         */
        void startClock() {
            shownAt = SystemClock.uptimeMillis();
            handler.removeCallbacks(timeUp);
            handler.postDelayed(timeUp, TIME_LIMIT);
        }

        /**
         * The column's order, the ace (column 1) highest as rank() counts it.
         */
        int value(Point c) {
            // An ace (1) gives 14, a king 13 and a five 5, so an ace beats every other card and no
            // card beats an ace.
            return c.y == 1 ? 14 : c.y;
        }

        /**
         * Turns the next card, which becomes the current one; an equal card counts as right.
         */
        void answer(boolean higher) {
            // The refill keeps remove(0) from throwing once a long run has used up the deck.
            if (deck.isEmpty()) {
                deck = O.newDeck();
            }
            Point next = deck.remove(0);
            // Card 5, next 9, "higher": 9 >= 5 is right. Card 9, next 9, "lower": 9 <= 9 is also
            // right.
            boolean right = higher ? value(next) >= value(card) : value(next) <= value(card);
            // The next card replaces the current one whether the answer was right or wrong, so
            // after a loss the losing card stays on screen.
            card = next;
            if (right) {
                score++;
                startClock();
            } else {
                end();
            }
        }

        /**
         * Ends the game and keeps a better score under "hs".
         */
        void end() {
            // Cancels the pending timeout so it cannot run end() a second time after a wrong
            // answer.
            handler.removeCallbacks(timeUp);
            playing = false;
            SharedPreferences prefs = getContext().getSharedPreferences("higher", Context.MODE_PRIVATE);
            // The stored best is read on every end, so the game-over line shows it even when it
            // was not beaten.
            best = prefs.getInt("hs", 0);
            if (score > best) {
                best = score;
                prefs.edit().putInt("hs", score).apply();
            }
        }

        Rect higherButton() {
            // At 1080 by 1920, "Higher" spans x 54 to 486 and "Lower" spans x 594 to 1026, both
            // over y 1440 to 1632.
            return new Rect(viewWidth / 20, viewHeight * 3 / 4, viewWidth * 9 / 20, viewHeight * 17 / 20);
        }

        Rect lowerButton() {
            return new Rect(viewWidth * 11 / 20, viewHeight * 3 / 4, viewWidth * 19 / 20, viewHeight * 17 / 20);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // Sizes are read on the first frame, once the view is laid out.
            if (frame == 0) {
                viewWidth = getWidth();
                viewHeight = getHeight();
                textPaint.setTextSize(viewHeight / 25);
            }
            frame++;
            canvas.drawColor(Color.rgb(20, 20, 80));
            canvas.drawText("Score " + score, viewWidth / 2, viewHeight / 12, textPaint);
            canvas.drawBitmap(cardBitmap, O.cardRect(cardBitmap, card),
                    new Rect(viewWidth / 3, viewHeight / 6, viewWidth * 2 / 3, viewHeight / 2), null);
            if (playing) {
                // Clamped to 0 for frames drawn after time runs out but before timeUp has run;
                // 3456 ms left shows as 34 / 10f = 3.4.
                long left = TIME_LIMIT - (SystemClock.uptimeMillis() - shownAt);
                canvas.drawText("Time " + Math.max(0, left) / 100 / 10f, viewWidth / 2, viewHeight * 3 / 5, textPaint);
                O.drawButton(canvas, buttonBitmap, higherButton(), "Higher", textPaint);
                O.drawButton(canvas, buttonBitmap, lowerButton(), "Lower", textPaint);
            } else {
                canvas.drawText("Game over   Best " + best, viewWidth / 2, viewHeight * 3 / 5, textPaint);
                canvas.drawText("Tap to play again", viewWidth / 2, viewHeight * 4 / 5, textPaint);
            }
            // Asks for another frame at once, so the countdown redraws continuously.
            invalidate();
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only ACTION_DOWN acts; returning true for other actions still consumes the gesture.
            if (event.getAction() != MotionEvent.ACTION_DOWN) {
                return true;
            }
            int x = (int) event.getX(), y = (int) event.getY();
            // Once the game is over, a tap anywhere starts a new one.
            if (!playing) {
                O.playBeep();
                start();
            } else if (higherButton().contains(x, y) || lowerButton().contains(x, y)) {
                O.playBeep();
                // The tap is already known to be inside one of the two buttons, so false here
                // means "Lower".
                answer(higherButton().contains(x, y));
            }
            return true;
        }
    }
}
