/*
 * A full-screen portrait activity whose GameView draws three picked cards along the top, a board
 * of 52 overlapping cards in 4 columns by 13 rows, and the rank of the three picks. Each touch on
 * the board shifts the picks p1←p2←p3 and appends the touched card. onDraw invalidates itself each
 * time, so it redraws continuously. Its frame counter schedules the interstitial loaded in
 * onCreate once frame 400 is reached. rank and its helpers score three cards, lower being better.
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
import android.graphics.Point;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.facebook.ads.InterstitialAd;

public class RankActivity extends Activity {

    GameView gameView;
    Runnable runnable;
    /**
     * Created on the UI thread with onCreate, so the delayed ad runnable runs there too.
     */
    Handler handler = new Handler();
    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        gameView = new GameView(this);
        setContentView(gameView);
        // The view handles its own touches through onTouch.
        gameView.setOnTouchListener(gameView);

        interstitialAd = new InterstitialAd(this,O.AD_INTERSTITIAL_API_KEY);
        // Loading starts at creation, so the ad may be ready when frame 400 calls showAdWithDelay.
        interstitialAd.loadAd();
    }

    private void showAdWithDelay() {
        /** Here you can change the delay in milliseconds
         * at which you want the ad to be shown in your activity.
         * Currently it is set to 1000 ms or 1 second */
        runnable = new Runnable() {
            @Override
            public void run() {
			/* If an Ad is loaded, then show the ad immediately */
                if (interstitialAd != null && interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated()) {
                    interstitialAd.show();
                }
                // Clears any repost of this runnable. If the ad isn't loaded by then, nothing is
                // shown and no retry is made.
                handler.removeCallbacks(runnable);
            }
        };
        handler.postDelayed(runnable,1000);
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
        // Frees the ad and the tap sound player. gameView is set in onCreate, so it is non-null
        // here.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        if (gameView.btnSound != null) {
            gameView.btnSound.release();
        }
        super.onDestroy();
    }

    public class GameView extends View implements View.OnTouchListener{

        /**
         * 52 rotated slices of the sheet, indexed [row-1][column-1], built once in the
         * constructor.
         */
        Bitmap[][] cardBitmaps = new Bitmap[4][13];
        /**
         * Field initializers run after super(context), so getResources and getContext are usable
         * here.
         */
        Bitmap cardBitmap = O.BitmapFactorydecodeResource(getResources(), R.drawable.card2);
        Rect cardRect;
        Rect destRect;
        Paint textPaint = new Paint();
        Paint labelPaint = new Paint();
        Paint greenPaint = new Paint();
        float touchX =0;
        float touchY =0;
        float selectedY =0;
        float selectedX =0;
        int viewHeight = 0;
        int viewWidth = 0;
        int boardHeight;
        /**
         * cardHeight and cardWidth hold the size of the whole sheet, not of one card. Slices
         * divide them by 4 and 13.
         */
        int cardHeight = 0;
        int cardWidth = 0;
        /**
         * Shared loop counters, reused by the constructor and by onDraw.
         */
        int i =1, j=1;
        int card1X =1, card2X =1, card3X =1, card1Y =1, card2Y =1, card3Y =1;
        int rank = 0;
        /**
         * Counts drawn frames. At 0, the view size and text sizes are read.
         */
        int frame = 0;
        /**
         * The picks start as column 1 of rows 1, 2 and 3. p1 is the oldest and p3 the newest.
         */
        Point p1 = new Point(1,1);
        Point p2 = new Point(2,1);
        Point p3 = new Point(3,1);
        MediaPlayer btnSound = MediaPlayer.create(getContext(),R.raw.btn);

        public GameView(Context context) {
            super(context);
            textPaint.setColor(Color.WHITE);
            textPaint.setTextAlign(Paint.Align.CENTER);
            labelPaint.setColor(Color.WHITE);
            labelPaint.setTextAlign(Paint.Align.CENTER);
            greenPaint.setColor(Color.GREEN);
            cardHeight = cardBitmap.getHeight();
            cardWidth = cardBitmap.getWidth();
            for(i =1;i<=4;i++){
                for(j=1;j<=13;j++){
                    // With a 1300 by 400 sheet, i=2 and j=5 cut the 100 by 100 slice at (400,100)
                    // before it is rotated.
                    cardBitmaps[i-1][j-1]= createBitmap(cardBitmap,(j-1)*cardWidth/13,(i-1)*cardHeight/4,cardWidth/13,cardHeight/4);
                }
            }
        }


        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if(frame ==0) {
                viewHeight = this.getHeight();
                viewWidth = this.getWidth();
                // With a height of 1300, the rank number is 52 px high and its label 32 px.
                textPaint.setTextSize(viewHeight/25);
                labelPaint.setTextSize(viewHeight/40);
            }
            canvas.drawColor(Color.BLUE);

            // Equality fires once, because frame keeps growing after 400.
            if(++frame == 400){
                showAdWithDelay();
            }

            card1X = p1.x;
            card1Y = p1.y;
            // Same slice as O.cardRect, but with the top raised 3 px.
            cardRect = new Rect((card1Y-1)*cardWidth/13,(card1X-1)*cardHeight/4-3,card1Y*cardWidth/13,card1X*cardHeight/4);
            // The top strip is split into quarters: p1, p2 and p3 take the first three, and the
            // rank text sits at 7/8 of the width.
            destRect = new Rect(0, 0, viewWidth/4, viewHeight/6);
            canvas.drawBitmap(cardBitmap, cardRect, destRect, null);

            card2X = p2.x;
            card2Y = p2.y;
            cardRect = new Rect((card2Y-1)*cardWidth/13,(card2X-1)*cardHeight/4-3,card2Y*cardWidth/13,card2X*cardHeight/4);
            destRect = new Rect(viewWidth/4,0, viewWidth/2,viewHeight/6);
            canvas.drawBitmap(cardBitmap,cardRect,destRect,null);

            card3X = p3.x;
            card3Y = p3.y;
            cardRect = new Rect((card3Y-1)*cardWidth/13,(card3X-1)*cardHeight/4-3,card3Y*cardWidth/13,card3X*cardHeight/4);
            destRect = new Rect(viewWidth/2, 0, viewWidth*3/4,viewHeight/6);
            canvas.drawBitmap(cardBitmap,cardRect,destRect,null);
            // Drawn after the three cards, so the green board covers their parts below
            // viewHeight/10.
            cardRect = new Rect(0,viewHeight/10,viewWidth,viewHeight);
            canvas.drawRect(cardRect,greenPaint);

            for(i =1;i<=4;i++){
                for(j=1;j<=13;j++){
                    boardHeight = viewHeight - viewHeight/10;
                    // Column i is sheet row i and row j is card j. The step is boardHeight/13, but
                    // each card is boardHeight/10 taller than the step, so later rows cover
                    // earlier ones. Example with 800 by 1300: card (1,1) spans x 8 to 192 and y
                    // 130 to 337.
                    destRect = new Rect((i-1)*viewWidth/4+viewWidth/100, viewHeight/10+(j-1)*boardHeight/13, i*viewWidth/4-viewWidth/100,viewHeight/10+(j)*boardHeight/13+boardHeight/10);
                    // Only the top-left card-sized part of the rotated slice is drawn. Rotation
                    // enlarges the slice's bounds, so its far edges are cropped.
                    canvas.drawBitmap(cardBitmaps[i-1][j-1],new Rect(0,0,cardWidth/13,cardHeight/4),destRect,null);
                }
            }



            // A pick with y of 0 (a tap above the board) shows rank 0 instead of being ranked.
            if(p1.y*p2.y*p3.y == 0){
                rank = 0;
            }else {
                rank = rank(p1, p2, p3);
            }

            canvas.drawText("Rank",viewWidth*7/8,viewHeight/40,labelPaint);
            canvas.drawText(Integer.toString(rank),viewWidth*7/8,viewHeight/12,textPaint);
            // Schedules the next draw at once, which keeps the view redrawing and frame counting.
            invalidate();
        }


        public Bitmap createBitmap(Bitmap bitmap, int x, int y, int width, int height) {
            Matrix matrix = new Matrix();
            // Rotates each slice 4 degrees against the on-screen clockwise direction. Filtering is
            // off, so sampling is nearest-pixel.
            matrix.setRotate(-4);
            return Bitmap.createBitmap(bitmap, x, y,width,height,matrix,false);
        }

        /**
         * Lower is better, and y 1 counts as highest. Three of a kind is 1 to 13, straight flush
         * 14 to 25, straight 26 to 37, flush from 38, pair from 312, and anything else from 468.
         * Same suit with low 1 but not a straight falls to 37+trank.
         */
        public static int rank(Point p1, Point p2, Point p3) {

            int low, gra, mid;
            low = lowy(p1,p2,p3);
            gra = greaty(p1,p2,p3);
            mid = midy(p1,p2,p3);
            if (p1.x == p2.x && p2.x == p3.x) {
                // all three cards of one suit
                if (low == 1) {
                    // Ace, 13 and 12 in one suit is 14, the best straight flush, and ace, 2 and 3
                    // is 15.
                    if(gra==13 && mid ==12){
                        return 14;
                    }
                    if(gra==3 && mid ==2){
                        return 15;
                    }
                } else if(mid==gra-1 && low == gra-2){
                    // Consecutive cards without an ace: 13, 12 and 11 give 16, and 2, 3 and 4 give
                    // 25.
                    return 28-mid;
                }
                // Same-suit hands that are not straights, including those with an ace, score 37
                // plus their high-card rank.
                return 37 + trank(p1,p2,p3);
            } else if (p1.y == p2.y && p2.y == p3.y) {
                // Three aces give 1, three 13s give 2 and three 2s give 13.
                return p1.y == 1 ? 1 : 15 - p1.y;
            } else if (p1.y == p2.y) {
                if (p1.y == 1) {
                    // A pair of aces scores by its kicker: a 13 gives 312 and a 2 gives 323.
                    return 325 - p3.y;
                } else if (p3.y == 1) {
                    // A non-ace pair with an ace kicker: a pair of 13s gives 324 and a pair of 2s
                    // gives 456.
                    return 311 + 1 + (14 - p1.y) * 12;
                }
                // Example: a pair of 13s with a 2 gives 311+14+12-2 = 335. A pair of 13s with a 1
                // gives 324. A kicker above the pair counts one more, so a pair of 12s with a 13
                // gives 337, after 336 for a 1.
                return 311 + 14 + (14 - p1.y) * 12 - p3.y + (p3.y > p1.y ? 1 : 0);
            } else if (p2.y == p3.y) {
                if (p2.y == 1) {
                    return 325 - p1.y;
                } else if (p1.y == 1) {
                    return 311 + 1 + (14 - p2.y) * 12;
                }
                return 311 + 14 + (14 - p2.y) * 12 - p1.y + (p1.y > p2.y ? 1 : 0);
            } else if (p3.y == p1.y) {
                if (p1.y == 1) {
                    return 325 - p2.y;
                } else if (p2.y == 1) {
                    return 311 + 1 + (14 - p1.y) * 12;
                }
                return 311 + 14 + (14 - p1.y) * 12 - p2.y + (p2.y > p1.y ? 1 : 0);
            } else {
                if (low == 1) {
                    if(gra==13 && mid ==12){
                        // Different suits: ace, 13 and 12 give 26, and ace, 2 and 3 give 27.
                        return 26;
                    }
                    if(gra==3 && mid ==2){
                        return 27;
                    }
                } else if(mid==gra-1 && low == gra-2){
                    // 13, 12 and 11 give 28, and 4, 3 and 2 give 37.
                    return 40-mid;
                }

                return 467 + trank(p1,p2,p3);
            }
        }


        /**
         * Orders three different card values by their high cards, aces first, and returns 0 or
         * more for rank to offset. Without an ace, the loop adds a block for each top value below
         * 14. Example: for 13, 12 and 10 the loop adds 65 once, the result drops to 64, and the
         * adjacent-middle branch adds 13-2-10, giving 65. For 13, 11 and 10 it gives 64+9+1 = 74.
         */
        public static int trank(Point p1, Point p2, Point p3) {
            int gra,mid, low, lowr;
            gra=greaty(p1,p2,p3);
            mid = midy(p1,p2,p3);
            low = lowy(p1,p2,p3);
            if (p1.y != 1 && p2.y != 1 && p3.y != 1) {
                int rankValue = 0;
                int m = 65;
                int l = 12;
                int k;
                for (k = 14; k > gra; k--) {
                    rankValue = rankValue + m;
                    l--;
                    m = m - l;
                }
                rankValue = rankValue - 1;

                if (mid == gra - 1) {
                    rankValue = (rankValue + gra - 2) - low;
                } else {
                    rankValue = (rankValue + gra - 4);
                    for (k = gra - 4; k > mid - 2; k--) {
                        rankValue = rankValue + k;
                    }
                    rankValue = rankValue + mid - low;
                }
                return rankValue;
            } else {
                // With an ace, a 13 makes the other card decide: ace, 13 and 11 give 1. Lower tops
                // use lowr: ace, 12 and 2 give 20.
                if (gra == 13) {
                    return 12 - mid;
                } else {
                    lowr = 10+gra-mid;
                    for (int l = 10; l > gra - 2; l--) {
                        lowr = lowr + l;
                    }
                    return lowr;

                }
            }
        }

        public static int greaty(Point p1, Point p2, Point p3) {
            int gra;
            gra=p1.y;
            if(p2.y> gra){
                gra= p2.y;
            }
            if(p3.y> gra){
                gra= p3.y;
            }
            return gra;
        }

        public static int midy(Point p1, Point p2, Point p3) {
            int mid;


            // The product is negative only when p1's y lies strictly between the others. With 5, 9
            // and 2, (5-9)*(5-2) = -12, so 5 is the middle. Ties fall through to p3.
            if((p1.y - p2.y)*(p1.y - p3.y) < 0){
                mid= p1.y;
            }else if((p2.y-p1.y)*(p2.y - p3.y)< 0){
                mid= p2.y;
            }else{
                mid= p3.y;
            }
            return mid;
        }

        public static int lowy(Point p1, Point p2, Point p3) {
            int low;
            low=p1.y;
            if(p2.y < low){
                low= p2.y;
            }
            if(p3.y< low){
                low= p3.y;
            }
            return low;
        }


        @Override
        public boolean onTouch(View v, MotionEvent event) {


            touchX  = event.getX();
            touchY =event.getY();

            // Columns are quarters of the width. On an 800-wide view, x 500 gives 2.5, which
            // truncates to 2, so column 3.
            selectedX = ((int)(touchX*4/viewWidth))+1;
            // The row step is viewHeight*9/130, which is boardHeight/13. With height 1300, the
            // board starts at 130 and a touch at y 400 gives row 4. The overlapping cards are
            // split by that step, not by card height. A tap more than a step above the board gives
            // row 0, and one below the 13th step, at the bottom edge, row 13.
            selectedY = Math.min(13, ((int)((touchY-(viewHeight/10))/(viewHeight*9/130)))+1);

                // Every event shifts the picks, including moves and the lift, not only the press.
                // A lift at the pressed spot matches p3 and is skipped, so a tap adds one card,
                // while a drag adds each new card it crosses.
                if((selectedX == p3.x && selectedY== p3.y)||(selectedX == p2.x && selectedY== p2.y)){

                }else{

                    // Sound only on the press, and not while the previous sound is still playing.
                    if((event.getAction() == MotionEvent.ACTION_DOWN) && (!btnSound.isPlaying()))
                        btnSound.start();

                    p1 = new Point(p2.x,p2.y);
                    p2 = new Point(p3.x,p3.y);
                    p3 = new Point((int)selectedX,(int)selectedY);
                }


            // Returning true keeps the move and lift events of the gesture coming to this view.
            return true;
        }

    }

}
