/*
 * Stand-in for outside code (com.savegame.SavesRestoringPortable) that MainPanelActivity calls at
 * the very start of onCreate. Its real work can't be had here and nothing comes back from it:
 * this stand-in only notes the call in the log.
 */
package com.savegame;

import android.content.Context;
import android.util.Log;

public class SavesRestoringPortable {

	public static void DoSmth(Context context) {
		Log.i("SavesRestoringPortable", "DoSmth " + context.getPackageName());
	}
}
