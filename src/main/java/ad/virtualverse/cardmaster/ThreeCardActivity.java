package ad.virtualverse.cardmaster;

import android.app.Activity;

public class ThreeCardActivity extends Activity {
}
