package ad.virtualverse.cardmaster;

import android.app.Activity;

public class ThirteenActivity extends Activity {
}
