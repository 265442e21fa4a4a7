/*
 * Runs a 52-card memory matching game in landscape between the user and a computer opponent, on a
 * full-screen custom view. GameView deals faces from a 4x13 sprite sheet into a 4x13 grid and
 * redraws itself every frame. Its frame counter z serves as the clock for reveal delays and AI
 * moves. Taps turn up two cards; after a pause onDraw resolves the pair, scoring a match and
 * keeping the turn, or passing the turn on a miss. The AI picks its pair in ai_play and onDraw
 * reveals it step by step. When the board is empty, the score dialog and a delayed interstitial ad
 * are shown, and the best score for each difficulty is kept in shared preferences.
 */
package ad.virtualverse.cardmaster;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.facebook.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;

public class MatchActivity extends Activity {
    GameView gv;
    /**
     * Card status values (FRONT, BACK, and NONE for a removed card) and turn owners (ME, AI) are
     * separate sets, so FRONT and ME share the value 1 without meaning the same thing.
     */
    int FRONT = 1, BACK = 2, NONE = 0, ME = 1, AI = 2;
    /**
     * Difficulty read from the launching intent; it sets the AI's chance of playing from memory in
     * ai_play, picks the label shown, and keys the stored high score.
     */
    int hard_level = 2;
    /**
     * Best score loaded for this difficulty; it is compared with the player's score on exit and at
     * game end.
     */
    int highScore = 0;
    private InterstitialAd interstitialAd;
    Runnable r;
    Handler handler = new Handler();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        gv = new GameView(this);
        setContentView(gv);
        gv.setOnTouchListener(gv);
        hard_level = getIntent().getIntExtra("hard", 2);
        // High scores are kept per difficulty under keys like "match2" in the "higher"
        // preferences.
        highScore = getApplicationContext().getSharedPreferences("higher", MODE_PRIVATE).getInt("match" + hard_level, 0);
        interstitialAd = new InterstitialAd(this, O.AD_API_KEY);
        // The ad is only loaded here; it is shown after a game ends, through showAdWithDelay.
        interstitialAd.loadAd();

    }

    private void showAdWithDelay() {
        // Shows the interstitial one second after the call, and only if it has finished loading
        // and is still valid; otherwise nothing is shown.
        r = new Runnable() {
            @Override
            public void run() {
                // Show the ad
                if (interstitialAd != null && interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated()) {
                    interstitialAd.show();
                }
                handler.removeCallbacks(r);
            }
        };
        handler.postDelayed(r, 1000);
    }

    @Override
    public void onBackPressed() {
        // The high score is saved before the exit prompt, so it is kept even if the user cancels.
        if (gv.score_me > highScore) {
            SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("higher", MODE_PRIVATE).edit();
            editor.putInt("match" + hard_level, gv.score_me);
            editor.apply();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Exit Game ?");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
                // Calling the superclass directly skips this override's prompt and performs the
                // default back action, which closes the activity.
                MatchActivity.super.onBackPressed();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        // Releases the tap sound player created with the view.
        if (gv.btn != null) {
            gv.btn.release();
        }
        super.onDestroy();
    }

    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    /**
     * One grid slot: where it is drawn on screen, which face it holds, and whether it shows its
     * back, its face, or nothing once matched.
     */
    public class Card {
        public Rect bounds;
        // index into r1_list of this card's face image
        public int frameIndex = 0;
        public int status = BACK;
    }

    public class GameView extends View implements View.OnTouchListener {
        /**
         * The face sheet holds 4 rows of 13 faces; the constructor cuts it into those 52 source
         * rectangles in r1_list.
         */
        Bitmap btmp_card = O.BitmapFactorydecodeResource(getResources(), R.drawable.card2);
        Bitmap bmp_bg_card = O.BitmapFactorydecodeResource(getResources(), R.drawable.bg_card);
        Bitmap bmp_nothing = O.BitmapFactorydecodeResource(getResources(), R.drawable.nothing);
        Bitmap bmp_hand_pt = O.BitmapFactorydecodeResource(getResources(), R.drawable.hand_point);
        Bitmap bmp_hand = O.BitmapFactorydecodeResource(getResources(), R.drawable.hand);

        Paint pnt_white = new Paint();
        Paint pnt_blue = new Paint();
        Paint pnt_green = new Paint();
        Paint pnt_txt = new Paint();

        /**
         * Touch coordinates: x1/y1 at press and x2/y2 at release, used to tell taps from drags.
         */
        float marginY = 0, x = 0, y = 0, x1 = 0, y1 = 0, x2, y2;
        /**
         * z counts drawn frames and is the game's clock; tcard, ai_time and t_hand are the frames
         * at which a pair was turned, the AI turn began and the pointer hand was placed. ncard
         * counts the player's cards turned in the current pair, and n_ai_playing counts how many
         * of its two cards the AI has turned.
         */
        int h = 0, w = 0, z = 0, ncolumn = 0, nrow = 0, hcard = 0, wcard = 0, ncard = 0, tcard = 0, score_me = 0, score_ai = 0,
                ai_time = 0, n_ai_playing = 0, t_hand = 0;
        /**
         * True while a turned pair is on show waiting to be resolved; taps are ignored during that
         * time.
         */
        boolean isToupleTime = false;

        long t1 = 0;

        /**
         * Indexed [row][column], matching Point(x = row, y = column) in the maps and point fields.
         */
        Card[][] cards = new Card[4][13];

        Rect r1bg_card, r1hand, r1hand_frame, r2hand_frame;
        Rect r2hand = new Rect(0, 0, 0, 0);
        String[] slevels = new String[]{"Beginner", "Easy", "Medium", "Hard", "Extream", "Impossible"};
        ArrayList<Rect> r1_list = new ArrayList<>();
        /**
         * The two cards of the pair currently being played, by either side.
         */
        Point point1, point2;
        /**
         * memory_map holds cards that have been turned at least once and are still on the board;
         * available_map holds cards never turned. Both are keyed "row_col", so adding a card again
         * replaces its entry instead of duplicating it.
         */
        HashMap<String, Point> memory_map = new HashMap<>();
        HashMap<String, Point> available_map = new HashMap<>();
        ArrayList<Point> point_list = new ArrayList<>();
        /**
         * Whose turn it is: ME or AI.
         */
        int hand = ME;
        MediaPlayer btn = MediaPlayer.create(this.getContext(), R.raw.btn);

        public GameView(Context context) {
            super(context);
            pnt_white.setColor(Color.WHITE);
            pnt_white.setTextAlign(Paint.Align.CENTER);
            pnt_txt.setColor(Color.YELLOW);
            pnt_txt.setTextAlign(Paint.Align.CENTER);
            pnt_green.setColor(Color.GREEN);
            pnt_blue.setColor(Color.BLUE);

            // The sheet is sliced with integer math; for a sheet 1300 px wide, column 3 spans x
            // 300 to 400.
            wcard = btmp_card.getWidth();
            hcard = btmp_card.getHeight();

            for (int i = 0; i < 4; i++) {
                for (int j = 0; j < 13; j++) {
                    cards[i][j] = new Card();
                    r1_list.add(new Rect(wcard * j / 13, hcard * i / 4, wcard * (j + 1) / 13, hcard * (i + 1) / 4));
                }
            }
            r1bg_card = new Rect(0, 0, bmp_bg_card.getWidth(), bmp_bg_card.getHeight());
            r1hand = new Rect(0, 0, bmp_hand_pt.getWidth(), bmp_hand_pt.getHeight());
        }

        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            // The view size is only known once drawing starts, so the first frame reads it and
            // deals the deck.
            if (z == 0) {
                h = getHeight();
                w = getWidth();
                // The top tenth of the view is the score bar; the cards fill the rest.
                marginY = h / 10;
                pnt_white.setTextSize(h / 20);
                pnt_txt.setTextSize(h / 20);
                resetCard();
            }
            z++;
            canvas.drawRect(new Rect(0, 0, w, (int) marginY), pnt_blue);
            canvas.drawRect(new Rect(0, (int) marginY - 2, w, h), pnt_green);

            for (int r = 0; r < 4; r++)
                for (int c = 0; c < 13; c++) {
                    if (cards[r][c].status == BACK) {
                        canvas.drawBitmap(bmp_bg_card, r1bg_card, cards[r][c].bounds, null);
                    } else if (cards[r][c].status == FRONT) {
                        canvas.drawBitmap(btmp_card, r1_list.get(cards[r][c].frameIndex), cards[r][c].bounds, null);
                    } else if (cards[r][c].status == NONE) {
                        canvas.drawBitmap(bmp_nothing, r1bg_card, cards[r][c].bounds, null);
                    }
                }
            // After 100 frames on show, the turned pair is resolved. Both cards leave
            // available_map because they have now been seen.
            if (isToupleTime && z - tcard > 100) {
                isToupleTime = false;
                available_map.remove(point1.x + "_" + point1.y);
                available_map.remove(point2.x + "_" + point2.y);

                // Two faces match when their sheet rectangles share the same left edge, that is,
                // when they come from the same sheet column, so each column gives four cards that
                // pair with one another.
                if (r1_list.get(cards[point1.x][point1.y].frameIndex).left == r1_list.get(cards[point2.x][point2.y].frameIndex).left) {
                    cards[point1.x][point1.y].status = NONE;
                    cards[point2.x][point2.y].status = NONE;
                    memory_map.remove(point1.x + "_" + point1.y);
                    memory_map.remove(point2.x + "_" + point2.y);
                    // A match keeps the turn. The game ends when no card is left in either map.
                    if (hand == ME) {
                        score_me++;
                        if (available_map.size() == 0 && memory_map.size() == 0) {
                            showScore(score_me, score_ai);
                            showAdWithDelay();
                        }
                    } else {
                        score_ai++;
                        if (available_map.size() == 0 && memory_map.size() == 0) {
                            showScore(score_me, score_ai);
                            showAdWithDelay();
                        } else {
                            // The AI matched, so it plays again: its timer restarts and ai_play
                            // chooses the next pair.
                            ai_time = z;
                            n_ai_playing = 0;
                            ai_play();
                        }
                    }
                } else {
                    // A miss passes the turn; handing the turn to the AI also chooses the AI's
                    // pair at once.
                    if (hand == ME) {
                        hand = AI;
                        ai_time = z;
                        n_ai_playing = 0;
                        ai_play();
                    } else {
                        hand = ME;
                    }
                }
                // Every card still on the board is turned face down again, including the missed
                // pair.
                for (int r = 0; r < 4; r++)
                    for (int c = 0; c < 13; c++) {
                        if (cards[r][c].status != NONE)
                            cards[r][c].status = BACK;
                    }
            }
            // The AI turns its first card 80 frames after its turn starts and the second 40 frames
            // later, and the pair is then resolved 100 frames on, like the player's. r2hand moves
            // the pointer sprite onto each card.
            if (hand == AI) {
                if (n_ai_playing == 0 && z - ai_time > 80) {
                    n_ai_playing = 1;
                    cards[point1.x][point1.y].status = FRONT;
                    t_hand = z;
                    r2hand = cards[point1.x][point1.y].bounds;
                } else if (n_ai_playing == 1 && z - ai_time > 120) {
                    cards[point2.x][point2.y].status = FRONT;
                    n_ai_playing++;
                    t_hand = tcard = z;
                    ncard = 0;
                    isToupleTime = true;
                    r2hand = cards[point2.x][point2.y].bounds;
                }
            }
            // The waving hand in the score bar shows only while the player may tap; its frame
            // advances every 5 drawn frames and cycles through 4 frames.
            if (!isToupleTime && hand == ME) {
                // animated hand sprite: 4 frames stacked vertically
                r1hand_frame = new Rect(0, bmp_hand.getHeight() * ((z / 5) % 4) / 4, bmp_hand.getWidth(), bmp_hand.getHeight() * ((z / 5) % 4 + 1) / 4);
                r2hand_frame = new Rect(w / 20, h / 200, w / 12 + w / 20, h / 12 + h / 200);
                canvas.drawBitmap(bmp_hand, r1hand_frame, r2hand_frame, null);
            }
            // The pointer hand stays over the AI's last turned card for 30 frames.
            if (z - t_hand < 30)
                canvas.drawBitmap(bmp_hand_pt, r1hand, r2hand, null);

            canvas.drawText("Your Score  " + score_me, w / 4, h / 20, pnt_white);
            canvas.drawText("AI Score  " + score_ai, w * 7 / 8, h / 20, pnt_white);
            // Two difficulty values share each label: hard_level 4 shows index 2, "Medium".
            canvas.drawText(slevels[hard_level / 2], w * 9 / 20, h / 20, pnt_txt);
            canvas.drawText("HighScore " + highScore, w * 13 / 20, h / 20, pnt_txt);

            // Requesting another draw at once keeps the loop running, so z grows every frame.
            invalidate();
        }

        /**
         * Picks point1 and point2 for the AI's turn and records both in memory_map, since the AI
         * will turn them. The pool of candidates depends on a roll against hard_level.
         */
        public void ai_play() {
            point_list.clear();
            point_list.addAll(memory_map.values());
            boolean isFound = false;
            // nextInt(10) gives 0 to 9, so hard_level 2 plays from memory on 20% of turns.
            if (new Random().nextInt(10) < hard_level) {
                for (int i = 0; i < point_list.size(); i++) {
                    for (int j = i + 1; j < point_list.size(); j++) {
                        // Looks among the remembered cards for two with matching faces.
                        if (memory_map.values().size() >= 2 && r1_list.get(cards[point_list.get(i).x][point_list.get(i).y].frameIndex).left == r1_list.get(cards[point_list.get(j).x][point_list.get(j).y].frameIndex).left) {
                            Log.e("dev mem inside", r1_list.get(cards[point_list.get(i).x][point_list.get(i).y].frameIndex).left + "\n" + r1_list.get(cards[point_list.get(j).x][point_list.get(j).y].frameIndex).left);
                            point1 = point_list.get(i);
                            point2 = point_list.get(j);
                            isFound = true;
                            break;
                        }
                    }
                }
                // Without a known pair, the AI prefers two unseen cards, then two remembered ones,
                // then any two left on the board.
                if (!isFound && available_map.values().size() >= 2) {
                    Random r = new Random();
                    ArrayList<Point> p_list = new ArrayList<>();
                    p_list.addAll(available_map.values());
                    int rm = r.nextInt(p_list.size());
                    point1 = p_list.get(rm);
                    // Removing the first pick before the second draw keeps the two picks distinct.
                    p_list.remove(rm);
                    point2 = p_list.get(r.nextInt(p_list.size()));
                } else if (!isFound && memory_map.values().size() >= 2) {
                    Random r = new Random();
                    ArrayList<Point> p_list = new ArrayList<>();
                    p_list.addAll(memory_map.values());
                    int rm = r.nextInt(p_list.size());
                    point1 = p_list.get(rm);
                    p_list.remove(rm);
                    point2 = p_list.get(r.nextInt(p_list.size()));
                } else if (!isFound) {
                    HashMap<String, Point> p_map = new HashMap<>();
                    p_map.putAll(available_map);
                    p_map.putAll(memory_map);
                    Random r = new Random();
                    ArrayList<Point> p_list = new ArrayList<>();
                    p_list.addAll(p_map.values());
                    int rm = r.nextInt(p_list.size());
                    point1 = p_list.get(rm);
                    p_list.remove(rm);
                    point2 = p_list.get(r.nextInt(p_list.size()));
                }
                Log.e("size available", available_map.size() + "");
                Log.e("size memory", memory_map.size() + "");

            } else {
                // A failed roll plays any two remaining cards at random and ignores memory.
                HashMap<String, Point> p_map = new HashMap<>();
                p_map.putAll(available_map);
                p_map.putAll(memory_map);
                Random r = new Random();
                ArrayList<Point> p_list = new ArrayList<>();
                p_list.addAll(p_map.values());
                int rm = r.nextInt(p_list.size());
                point1 = p_list.get(rm);
                p_list.remove(rm);
                point2 = p_list.get(r.nextInt(p_list.size()));
            }
            memory_map.put(point1.x + "_" + point1.y, point1);
            memory_map.put(point2.x + "_" + point2.y, point2);

        }

        /**
         * Maps a tap to a grid cell and turns that card; the second card of a pair starts the
         * resolve timer checked in onDraw.
         */
        public void onClick(float x, float y) {
            if (y > marginY) {
                // Example with h 800 and w 1300: marginY 80 makes rows 180 px tall, so a tap at y
                // 500 falls in row (500 - 80) / 180 = 2, and a tap at x 450 falls in column 450 /
                // 100 = 4.
                nrow = (int) ((y - marginY) / ((h - marginY) / 4));
                // The clamp puts taps in the leftover pixels past 13 whole columns into column 12.
                ncolumn = Math.min((int) ((x) / (w / 13)), 12);
                // A card can be turned only if it is face down, it is the player's turn, and no
                // pair is waiting to be resolved.
                if (isToupleTime || hand != ME || cards[nrow][ncolumn].status != BACK)
                    return;
                // The sound is not restarted while it is already playing.
                if (!btn.isPlaying()) {
                    btn.start();
                }
                cards[nrow][ncolumn].status = FRONT;
                ncard++;
                if (ncard == 1) {
                    point1 = new Point(nrow, ncolumn);
                    // Turned cards are remembered so the AI can use them later.
                    memory_map.put(point1.x + "_" + point1.y, point1);
                } else if (ncard == 2) {
                    point2 = new Point(nrow, ncolumn);
                    memory_map.put(point2.x + "_" + point2.y, point2);
                    isToupleTime = true;
                    tcard = z;
                    ncard = 0;

                }
            }

        }

        /**
         * Consumes every event; a press stores position and time, and a release counts as a tap if
         * it came soon enough and moved little.
         */
        public boolean onTouch(View v, MotionEvent event) {
            x = event.getX();
            y = event.getY();
            if (event.getAction() == MotionEvent.ACTION_DOWN) {

                x1 = x;
                y1 = y;
                t1 = new Date().getTime();

            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                x2 = x;
                y2 = y;
                // A tap must end within 800 ms, and its squared movement must stay below about (w
                // + h)^2 / 1000; for w 1300 and h 800 that bound is about 4410, a move of roughly
                // 66 px.
                if (new Date().getTime() - t1 < 800) {
                    // treat a short touch with little movement as a tap
                    if ((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1) < ((w + h + 0.1) * (w + h)) / 1000) {
                        onClick(x, y);
                    }
                }
            }
            return true;
        }

        /**
         * Shuffling r1_list and then assigning indices in order deals a random face to each slot.
         * The grid rectangles, inset 2 px, are laid out from the current view size, and every card
         * starts face down and unseen.
         */
        public void resetCard() {
            Collections.shuffle(r1_list);
            memory_map.clear();
            available_map.clear();

            int n = 0;
            for (int i = 0; i < 4; i++)
                for (int j = 0; j < 13; j++) {
                    // For w 1300 and h 800, card (1, 3) spans x 302 to 398 and y 262 to 438.
                    cards[i][j].bounds = new Rect(w * j / 13 + 2, (int) (marginY + (h - marginY) * i / 4) + 2, w * (j + 1) / 13 - 2, (int) (marginY + (h - marginY) * (i + 1) / 4) - 2);
                    cards[i][j].status = BACK;
                    cards[i][j].frameIndex = n;
                    available_map.put(i + "_" + j, new Point(i, j));
                    n++;
                }
        }
    }

    /**
     * Saves a new high score, then shows the result dialog; its OK button closes the activity.
     */
    private void showScore(int score_me, int score_ai) {
        if (score_me > highScore) {
            SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("higher", MODE_PRIVATE).edit();
            editor.putInt("match" + hard_level, score_me);
            editor.apply();
        }

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_match);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.setCancelable(true);
        View dialog_ok_button = dialog.findViewById(R.id.bt_ok);
        dialog_ok_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
                finish();
            }
        });

        TextView tv_you = dialog.findViewById(R.id.tv_gameresult);
        TextView tv_ai_score = dialog.findViewById(R.id.tv_ai_score);
        TextView tv_you_score = dialog.findViewById(R.id.tv_your_score);
        tv_ai_score.setText("AI Score   " + score_ai);
        tv_you_score.setText("Your Score  " + score_me);
        // Compares the two final scores to pick won, lost or draw.
        tv_you.setText((score_me > score_ai) ? "You Won." : (score_me < score_ai) ? "You Lost!" : "Draw");
        dialog.show();


    }

}
