/*
 * Shows a full-screen, portrait-locked about screen drawn by one custom view that redraws itself
 * on every frame. The activity creates GameView, makes it the content view and registers it as its
 * own touch listener, and Back finishes the activity. Each onDraw stretches the background over
 * the whole view. It then draws a logo whose inset grows and shrinks on a 100-frame cycle, writes
 * centered text rows at fixed fractions of the height, and calls invalidate to request the next
 * frame.
 */
package ad.virtualverse.cardmaster;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class AboutActivity extends Activity {
    GameView gameView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before any content view is set, so this call has to
        // stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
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
    public void onStop() {
        super.onStop();
    }

    public class GameView extends View implements View.OnTouchListener {
        /**
         * Both bitmaps are decoded once, when the view is constructed, and reused on every frame.
         */
        Bitmap bgBitmap = O.BitmapFactorydecodeResource(getResources(), R.drawable.bg_ice);
        Bitmap logoBitmap = O.BitmapFactorydecodeResource(getResources(), R.drawable.virtualverse);
        Rect srcRect, dstRect;
        float x = 0, y = 0;
        int viewHeight = 0, viewWidth = 0;
        int frameCount = 0;
        int x1,y1;
        /**
         * The draw loop reads exactly indices 0 to 14, so the array length and the loop bound must
         * stay equal.
         */
        String lines[] = new String[15];
        Paint paint = new Paint();

        public GameView(Context context) {
            super(context);

            Typeface typeface = Typeface.createFromAsset(getAssets(), "ortica_bold.otf");
            paint.setTypeface(typeface);
            lines[0] = "";
            lines[1] = "";
            lines[2] = "";
            lines[3] = "Card Master";
            lines[4] = "";
            lines[5] = "";
            lines[6] = "Contact Us";
            lines[7] = "";
            lines[8] = "support.team";
            lines[9] = "@mail.example";
            lines[10] = "";
            lines[11] = "";
            lines[12] = "Thanks to all friends";
            lines[13] = "";
            lines[14] = "";
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // Size and paint settings are taken only on the first frame, so a later resize is not
            // picked up. For a 1920 px tall view the text size is 1920/30 = 64.
            if (frameCount == 0) {
                viewHeight = canvas.getHeight();
                viewWidth = canvas.getWidth();
                paint.setTextSize(viewHeight / 30);
                paint.setTextAlign(Paint.Align.CENTER);
                paint.setColor(Color.BLUE);
            }
            frameCount++;

            srcRect = new Rect(0, 0, bgBitmap.getWidth(), bgBitmap.getHeight());
            dstRect = new Rect(0, 0, viewWidth, viewHeight);
            canvas.drawBitmap(bgBitmap, srcRect, dstRect, null);

            // logo animation
            if (frameCount % 100 < 50) {
                // With k = frameCount % 100, the inset rises for k below 50 and falls back through
                // 100 - k. On a 1080x1920 view, k = 25 gives x1 = 135 and y1 = 40. The peak at k =
                // 50 gives x1 = 270 and y1 = 80, where both branches agree.
                x1 = frameCount % 100 * viewWidth / 200;
                y1 = frameCount % 100 * viewHeight / 1200;
            } else {
                x1 = (100 - frameCount % 100) * viewWidth / 200;
                y1 = (100 - frameCount % 100) * viewHeight / 1200;
            }

            srcRect = new Rect(0, 0, logoBitmap.getWidth(), logoBitmap.getHeight());
            // The largest y1 is height/24, so the logo's top (height/10 + y1) stays above its
            // bottom (height/4 - y1), and its height never reaches zero.
            dstRect = new Rect(x1, viewHeight / 10 + y1, viewWidth-x1, viewHeight / 4 - y1);
            canvas.drawBitmap(logoBitmap, srcRect, dstRect, null);

            // text write
            canvas.drawText("Developed by", viewWidth/2, viewHeight/20, paint);
            for (int i=0; i < 15; i++){
                // Rows sit at (i+5)/20 of the height, so row 0 lands at height/4, just under the
                // logo's lowest edge, and row 14 at 19/20.
                canvas.drawText(lines[i], viewWidth/2, (i+5)*viewHeight/20, paint);
            }

            // Requesting a redraw from inside onDraw keeps frames coming; without it frameCount
            // would stop and the logo would freeze.
            invalidate();
        }

        @Override
        public boolean onTouch(View v, MotionEvent me) {
            // The touch position is only stored, and returning true consumes every event.
            x = me.getX();
            y = me.getY();
            return true;
        }
    }
}
