/*
 * Static helpers shared by the app's screens. Every preference method reads or writes the private
 * SharedPreferences file "higher", each under its own key: a free key, the name, the password,
 * four card ints, the last date and the diamond count. The other helpers format the current time,
 * hide the soft keyboard, delete a file tree, decode a bitmap at a set density, check the network,
 * build a device summary and play a short beep. newDeck and cardRect share one card convention: x
 * picks the sheet row and y the column, which lets cardRect locate any dealt card.
 */
package ad.virtualverse.cardmaster;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

public class O {

    /**
     * RankActivity passes AD_INTERSTITIAL_API_KEY when it creates its interstitial ad.
     */
    public static final String AD_API_KEY = "YOUR_PLACEMENT_ID";
    public static final String AD_INTERSTITIAL_API_KEY = "YOUR_INTERSTITIAL_PLACEMENT_ID";

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background, so a
     * getPreference straight after this already sees the value.
     */
    public static void savePreference(Context context, String key, String value)
    {
        SharedPreferences pref = context.getSharedPreferences("higher",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=pref.edit();
        editor.putString(key,value);
        editor.apply();

    }

    /**
     * A missing key returns "", so a caller can't tell an unset key from one saved as the empty
     * string.
     */
    public static String getPreference(Context context, String key)
    {
        SharedPreferences pref = context.getSharedPreferences("higher",Context.MODE_PRIVATE);
        return pref.getString(key,"");

    }

    public static void saveName(Context context, String name)
    {
        SharedPreferences pref = context.getSharedPreferences("higher",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=pref.edit();
        editor.putString("keyname",name);
        editor.apply();
    }

    public static String getName(Context context)
    {
        SharedPreferences pref = context.getSharedPreferences("higher",Context.MODE_PRIVATE);
        return pref.getString("keyname","");
    }

    /**
     * The password is stored as a plain string under "keypass", next to the name under "keyname".
     */
    public static void savePass(Context context, String name)
    {
        SharedPreferences pref = context.getSharedPreferences("higher",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=pref.edit();
        editor.putString("keypass",name);
        editor.apply();
    }

    public static String getPass(Context context)
    {
        SharedPreferences pref = context.getSharedPreferences("higher",Context.MODE_PRIVATE);
        return pref.getString("keypass","");
    }

    /**
     * The four ints go to nm1 to nm4 in one apply, each replacing any earlier value under that
     * key.
     */
    public static void saveThreeCard(Context context, int n1,int n2,int n3,int n4)
    {
        SharedPreferences pref = context.getSharedPreferences("higher",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=pref.edit();
        editor.putInt("nm1",n1);
        editor.putInt("nm2",n2);
        editor.putInt("nm3",n3);
        editor.putInt("nm4",n4);
        editor.apply();
    }


    /**
     * hh is the 12-hour field and the pattern has no am/pm marker, so 13:05 and 01:05 give the
     * same text. The default locale and time zone apply.
     */
    public static String getDateTime() {
        Date date = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd hh:mm:ss");
        return dateFormat.format(date);
    }


    /**
     * Gives a ten-character year_month_day string with underscores in place of dashes.
     */
    public static String getDate() {
        Date date = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy_MM_dd");
        return dateFormat.format(date);
    }

    public static void saveLDate(Context context, String name)
    {
        SharedPreferences pref = context.getSharedPreferences("higher",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=pref.edit();
        editor.putString("lastdate",name);
        editor.apply();
    }

    public static String getLDate(Context context)
    {
        SharedPreferences pref = context.getSharedPreferences("higher",Context.MODE_PRIVATE);
        return pref.getString("lastdate","");
    }

    public static void saveDiamond(Context context, int diamond)
    {
        SharedPreferences pref = context.getSharedPreferences("higher",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=pref.edit();
        editor.putInt("ndmnd",diamond);
        editor.apply();
    }

    /**
     * Returns 0 when no diamond count has been saved yet.
     */
    public static int getDiamond(Context context)
    {
        SharedPreferences pref = context.getSharedPreferences("higher",Context.MODE_PRIVATE);
        return pref.getInt("ndmnd",0);
    }

    /**
     * Hides the keyboard for the given view's window, then also for whichever view has focus, if
     * any. Any exception, such as a null view, is printed and swallowed.
     */
    public static void closeKeyboard(Activity activity,View view ) {
        try {
            InputMethodManager imm =(InputMethodManager)activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(),0);

            if (activity.getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Depth-first: children are deleted before their directory, because deleting a non-empty
     * directory fails. The boolean results of delete are ignored.
     */
    public static void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles())
                deleteRecursive(child);

        fileOrDirectory.delete();
    }

    public static Bitmap BitmapFactorydecodeResource(Resources res, int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // false means the pixels are decoded, not only the bounds.
        options.inJustDecodeBounds = false;

        // this for dpi
        options.inTargetDensity = 200;

        options.inPurgeable = true;

        return BitmapFactory.decodeResource(res, resId, options);
    }

    public static boolean checkNetwork(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager
                .getActiveNetworkInfo();
        // True only when there is an active network and it reports connected. No active network
        // gives false.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();

    }


    public static String getDeviceInfo() {
        // The VersionName line is filled with the SDK level and AndroidOs with the release string.
        // The app version is a fixed literal.
        return String.format("Brand : %s\nModel : %s\nVersionName : %s\nAndroidOs : %s\nAppVersionNo. : %s",
                android.os.Build.BRAND, android.os.Build.MODEL, android.os.Build.VERSION.SDK_INT, android.os.Build.VERSION.RELEASE, "1.0.9");
    }

    /**
     * Plays an 800 ms beep on the music stream at volume 100, then releases the generator. Failures
     * creating the generator are printed and ignored.
     */
    public static void playBeep() {
        try {
            final ToneGenerator toneGen = new ToneGenerator(AudioManager.STREAM_MUSIC, 100);
            toneGen.startTone(ToneGenerator.TONE_PROP_BEEP, 800);
            // Releasing after the tone's own 800 ms lets it finish first. Posting to the main
            // looper works from any calling thread.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    toneGen.release();
                }
            }, 800);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The 52 cards, shuffled, in RankActivity's convention: x is the sheet row (suit, 1 to 4) and
     * y the column (1 to 13, 1 being the ace).
     */
    public static ArrayList<Point> newDeck() {
        ArrayList<Point> deck = new ArrayList<>();
        for (int x = 1; x <= 4; x++)
            for (int y = 1; y <= 13; y++)
                deck.add(new Point(x, y));
        // Collections.shuffle uses a default random source, so each call gives a new order.
        Collections.shuffle(deck);
        return deck;
    }

    /**
     * The part of the card sheet R.drawable.card2 (13 columns by 4 rows) that shows the card.
     */
    public static Rect cardRect(Bitmap sheet, Point card) {
        // Each edge is multiplied before dividing, so neighbouring cards share an edge. Example: a
        // 1300 by 400 sheet with card (2,5) gives left 400, top 100, right 500 and bottom 200.
        return new Rect((card.y - 1) * sheet.getWidth() / 13, (card.x - 1) * sheet.getHeight() / 4,
                card.y * sheet.getWidth() / 13, card.x * sheet.getHeight() / 4);
    }

    /**
     * Draws a button: the background bitmap stretched over r, the word at its centre (the paint
     * aligns text to the centre).
     */
    public static void drawButton(Canvas canvas, Bitmap bg, Rect r, String word, Paint paint) {
        canvas.drawBitmap(bg, new Rect(0, 0, bg.getWidth(), bg.getHeight()), r, null);
        // The baseline sits a third of the text size below the centre, which puts the glyphs
        // roughly in the middle. A size-30 paint with centreY 100 draws its baseline at 110.
        canvas.drawText(word, r.centerX(), r.centerY() + paint.getTextSize() / 3, paint);
    }
}
