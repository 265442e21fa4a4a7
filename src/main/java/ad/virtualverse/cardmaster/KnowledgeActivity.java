/*
 * Shows a fixed page of text over a background picture, full screen and in portrait. GameView
 * takes no input. On its first frame it sets the text size and colour, and on every frame it
 * stretches the background over the view, draws each entry of lines centred on its own row, and
 * calls invalidate() to draw again.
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
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Read-only page: the kinds of three-card combination, best first, each with how many of the 22100
 * there are and the ranks that RankActivity's rank() gives them.
 */
public class KnowledgeActivity extends Activity {
    GameView gameView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        gameView = new GameView(this);
        setContentView(gameView);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    public class GameView extends View {
        Bitmap bgBitmap = O.BitmapFactorydecodeResource(getResources(), R.drawable.bg_ice);
        int viewHeight = 0, viewWidth = 0;
        int frameCount = 0;
        /**
         * Three heading lines, then each combination's name followed by a line with its count and
         * ranks; the 15 entries fill rows 2 to 16.
         */
        String lines[] = {
                "THREE CARD RANK",
                "22100 combinations",
                "741 ranks",
                "three of a kind",
                "52, ranks 1 to 13",
                "straight flush",
                "48, ranks 14 to 25",
                "straight",
                "720, ranks 26 to 37",
                "flush",
                "1096, ranks 38 to 311",
                "pair",
                "3744, ranks 312 to 467",
                "high card",
                "16440, ranks 468 to 741",
        };
        Paint paint = new Paint();

        public GameView(Context context) {
            super(context);
            // The font file is read from the app's assets once, when the view is built.
            paint.setTypeface(Typeface.createFromAsset(getAssets(), "ortica_bold.otf"));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // Sizes are read on the first frame only.
            if (frameCount == 0) {
                viewHeight = canvas.getHeight();
                viewWidth = canvas.getWidth();
                paint.setTextSize(viewHeight / 30);
                paint.setTextAlign(Paint.Align.CENTER);
                paint.setColor(Color.BLUE);
            }
            frameCount++;

            // The whole bitmap is the source and the full view the target, so it is stretched to
            // whatever aspect the screen has.
            canvas.drawBitmap(bgBitmap, new Rect(0, 0, bgBitmap.getWidth(), bgBitmap.getHeight()),
                    new Rect(0, 0, viewWidth, viewHeight), null);
            // At a height of 1800, text size is 60, the first line sits at y 200 and the last (i =
            // 14) at y 1600.
            for (int i = 0; i < lines.length; i++) {
                // Line i stands at row i + 2 of 18.
                canvas.drawText(lines[i], viewWidth / 2, (i + 2) * viewHeight / 18, paint);
            }
            // Requests the next frame at once, so the unchanging page is redrawn continuously.
            invalidate();
        }
    }
}
