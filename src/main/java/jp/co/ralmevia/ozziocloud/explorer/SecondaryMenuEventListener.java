/*
 * Supplies the fragment that the explorer list puts into its secondary menu frame.
 */
package jp.co.ralmevia.ozziocloud.explorer;

import android.support.v4.app.Fragment;

public interface SecondaryMenuEventListener {
	Fragment onSecondaryMenuCreate();
}
