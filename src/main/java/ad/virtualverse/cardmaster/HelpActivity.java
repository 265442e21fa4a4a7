/*
 * Shows four pages of game rules in a full-screen portrait view, with a banner ad below it.
 * onCreate inflates a layout, adds GameView to its vMain container and an AdView to the fl_ad
 * frame, then requests an ad, and onDestroy destroys the ad view. Inside GameView, onTouch and
 * onDraw share helpIndex and started. A tap released on the left or right part of the bottom band
 * changes the page and sets started. The next onDraw then calls that page's method, which fills
 * the 20-row text array once and clears the flag. Each frame paints black, the two arrow buttons
 * and all 20 rows, then requests another frame.
 */
package ad.virtualverse.cardmaster;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

public class HelpActivity extends Activity {
    /**
     * Kept as a field so onDestroy can release the same instance.
     */
    AdView adView;
    GameView gameView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        gameView = new GameView(this);
        gameView.setOnTouchListener(gameView);
        // The layout must be set before findViewById, or the lookups of vMain and fl_ad find
        // nothing.
        setContentView(R.layout.activity_game_ad);

        ((RelativeLayout) findViewById(R.id.vMain)).addView(gameView);

        FrameLayout adFrame = findViewById(R.id.fl_ad);
        // Create an ad.
        adView = new AdView(this, O.AD_API_KEY, AdSize.BANNER_HEIGHT_50);
        adFrame.addView(adView);
        // Request an ad
        adView.loadAd();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (adView != null) {
            // Destroyed before the superclass call, while the activity is still being torn down.
            adView.destroy();
        }
        super.onDestroy();
    }

    public class GameView extends View implements View.OnTouchListener {
        /**
         * The next arrow is decoded once, and the previous arrow is built from it as a mirrored
         * copy in the constructor.
         */
        Bitmap next = O.BitmapFactorydecodeResource(getResources(), R.drawable.next);
        Bitmap prevBitmap;

        Rect srcRect, dstRect;
        float x = 0, y = 0;
        int viewHeight = 0, viewWidth = 0;
        int frameCount = 0;
        /**
         * Page number, kept in 1 to 4 by the wrap-around in onTouch.
         */
        int helpIndex = 1;
        /**
         * Each page method assigns all 20 entries, so no text from an earlier page survives a page
         * change.
         */
        String lines[] = new String[20];
        /**
         * Starts true so the first frame loads page 1.
         */
        boolean started = true;
        Paint textPaint = new Paint();

        public GameView(Context context) {
            super(context);

            Matrix matrix = new Matrix();
            // A horizontal scale of -1 flips the arrow so it points the other way. The result has
            // the same size as next, so both buttons can share one source rect.
            matrix.preScale(-1f, 1f);

            Typeface typeface = Typeface.createFromAsset(getAssets(), "ortica_light.otf");
            textPaint.setTypeface(typeface);
            prevBitmap = Bitmap.createBitmap(next, 0, 0, next.getWidth(), next.getHeight(), matrix, false);
            lines[0] = "";
            lines[1] = "";
            lines[2] = "";
            lines[3] = "";
            lines[4] = "";
            lines[5] = "";
            lines[6] = "";
            lines[7] = "";
            lines[8] = "";
            lines[9] = "";
            lines[10] = "";
            lines[11] = "";
            lines[12] = "";
            lines[13] = "";
            lines[14] = "";
            lines[15] = "";
            lines[16] = "";
            lines[17] = "";
            lines[18] = "";
            lines[19] = "";

        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (frameCount == 0) {
                viewHeight = canvas.getHeight();
                viewWidth = canvas.getWidth();

                // Text size follows the first-frame width, for example 1080/20 = 54 px.
                textPaint.setTextSize(viewWidth / 20);
                textPaint.setTextAlign(Paint.Align.CENTER);
            }
            // re-read the height every 5 frames
            frameCount++;
            // Height is refreshed every fifth frame, so rows and buttons follow a height change
            // within five frames, while width and text size keep their first values.
            if (frameCount % 5 == 0) {
                viewHeight = canvas.getHeight();
            }

            canvas.drawColor(Color.BLACK);

            // draw previous and next buttons
            srcRect = new Rect(0, 0, next.getWidth(), next.getHeight());
            // Buttons fill the bottom eighth, one fifth of the width each. On 1080x1920 the
            // previous button is (0,1680)-(216,1920) and the next button is
            // (864,1680)-(1080,1920).
            dstRect = new Rect(0, viewHeight * 7 / 8, viewWidth / 5, viewHeight);
            canvas.drawBitmap(prevBitmap, srcRect, dstRect, null);
            dstRect = new Rect(viewWidth * 4 / 5, viewHeight * 7 / 8, viewWidth, viewHeight);
            canvas.drawBitmap(next, srcRect, dstRect, null);

            // write
            if (helpIndex == 1) {
                thirteencard1();
            } else if (helpIndex == 2) {
                thirteencard2();
            } else if (helpIndex == 3) {
                threecard3();
            } else if (helpIndex == 4) {
                other4();
            }
            // Row i is drawn at (i+1)/20 of the height, so row 17 and below fall inside the button
            // band.
            for (int i = 0; i < 20; i++) {
                if (i==0) {
                    textPaint.setColor(Color.WHITE);
                } else {
                    textPaint.setColor(Color.CYAN);
                }
                canvas.drawText(lines[i], viewWidth/2, viewHeight/20+viewHeight*i/20, textPaint);
            }
            invalidate();
        }

        void thirteencard1() {
            // The flag limits the text assignment to the first frame after a page change instead
            // of every frame.
            if (started) {
                started = false;

                lines[0] = "13-CARD-COMBINATION";
                lines[1] = "************************";
                lines[2] = "in this game you have to";
                lines[3] = "given 13 card.";
                lines[4] = "you have to make best 4";
                lines[5] = "combination in descending";
                lines[6] = "order. each contain 3 card";
                lines[7] = "last combination contain 4 card";
                lines[8] = "try to make all combination";
                lines[9] = "with good rank";
                lines[10] = "after making all combination";
                lines[11] = "click on 'start' button";
                lines[12] = "then it will compair card";
                lines[13] = "of all players and winner";
                lines[14] = "get point (then press next)";
                lines[15] = "this process is going on";
                lines[16] = "until someone get target point";
                lines[17] = "who first get target point";
                lines[18] = "will be winner";
                lines[19] = "";
            }
        }

        void thirteencard2() {
            if (started) {
                started = false;

                lines[0] = "13-CARD-COMBINATION POINT";
                lines[1] = "******POINT*******";
                lines[2] = "in this game total point";
                lines[3] = "of all 52 card is 360";
                lines[4] = "";
                lines[5] = "each face card has point 10";
                lines[6] = "card 10 also has point 10";
                lines[7] = "remaining all card 2 to 9";
                lines[8] = "each has point 5";
                lines[9] = "";
                lines[10] = "so total face card and 10";
                lines[11] = "has total points 20*10 = 200";
                lines[12] = "and all card 2 to 9 has";
                lines[13] = "total 32*5=160 point";
                lines[14] = "";
                lines[15] = "you can check that in one game";
                lines[16] = "there is 4 round and total round";
                lines[17] = "makes total 360 point";
                lines[18] = "";
                lines[19] = "";
            }
        }

        void threecard3() {
            if (started) {
                started = false;

                lines[0] = "CASINO-THREE-CARD";
                lines[1] = "************************";
                lines[2] = "in this game you have to given";
                lines[3] = "three card, if combination of";
                lines[4] = "these card is good then you";
                lines[5] = "bet some money on this card";
                lines[6] = "";
                lines[7] = "if all player pack";
                lines[8] = "or your card is greater";
                lines[9] = "than active player";
                lines[10] = "you won";
                lines[11] = "";
                lines[12] = "";
                lines[13] = "";
                lines[14] = "";
                lines[15] = "";
                lines[16] = "";
                lines[17] = "";
                lines[18] = "";
                lines[19] = "";
            }
        }

        void other4() {
            if (started) {
                started = false;

                lines[0] = "RANK";
                lines[1] = "**********************";
                lines[2] = "";
                lines[3] = "rank is valid for combination";
                lines[4] = "of three card";
                lines[5] = "total 22100 combination";
                lines[6] = "possible by 52 card with";
                lines[7] = "741 rank";
                lines[8] = "as example (A,A,A) is best";
                lines[9] = "combination has rank 1";
                lines[10] = "(2,3,5) with difrent color";
                lines[11] = "is lowest card has rank 741";
                lines[12] = "";
                lines[13] = "by rank you know your";
                lines[14] = "which card is higher";
                lines[15] = "";
                lines[16] = "it is usefull for casino game";
                lines[17] = "";
                lines[18] = "";
                lines[19] = "";
            }
        }

        @Override
        public boolean onTouch(View v, MotionEvent me) {
            x = me.getX();
            y = me.getY();
            // The hit zones are quarters of the width, wider than the drawn fifths. On a 1080 wide
            // view, next reacts from x = 810 although its image starts at 864. Taps between the
            // quarters do nothing.
            if (y >= viewHeight * 7 / 8) {
                // Only the release counts, so a single tap turns exactly one page.
                if(me.getAction() == MotionEvent.ACTION_UP) {
                    if (x >= viewWidth * 3 / 4) {
                        // Paging wraps in both directions: 4 goes to 1 here, and 1 goes to 4
                        // below.
                        if (helpIndex == 4) {
                            helpIndex = 1;
                        } else {
                            helpIndex++;
                        }
                        // Setting started makes the next onDraw reload the rows for the new page.
                        started = true;
                    } else if (x <= viewWidth / 4) {
                        if (helpIndex == 1) {
                            helpIndex = 4;
                        } else {
                            helpIndex--;
                        }
                        started = true;
                    }
                }
            }
            // Returning true for every event consumes ACTION_DOWN, which is needed for the later
            // ACTION_UP to reach this listener.
            return true;
        }
    }
}
