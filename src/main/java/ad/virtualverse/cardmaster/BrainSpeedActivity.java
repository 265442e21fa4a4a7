package ad.virtualverse.cardmaster;

import android.app.Activity;

public class BrainSpeedActivity extends Activity {
}
