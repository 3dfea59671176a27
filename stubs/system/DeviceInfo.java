// Stands in for the engine: facts about the device.
package system;

import android.os.Build;

public class DeviceInfo {

	public static boolean isApiLevelAtMost(int level) {
		return Build.VERSION.SDK_INT <= level;
	}
}
