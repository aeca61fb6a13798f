/*
 * Stand-in for outside code (unnamed.banner_2) that MainPanelActivity calls at the very start of
 * onCreate, before the activity has a window. Its real work can't be had here and nothing comes
 * back from it: this stand-in only notes the call in the log.
 */
package unnamed;

import android.app.Activity;
import android.util.Log;

public class banner_2 {

	public static void showBanner(Activity activity) {
		Log.i("banner_2", "showBanner " + activity.getClass().getSimpleName());
	}
}
