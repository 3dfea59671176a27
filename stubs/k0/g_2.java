// Stand-in for Google Mobile Ads' banner size: o is the banner the game screen shows, b() its height in pixels.
package k0;

import android.content.Context;

public class g_2 {

	public static final g_2 o = new g_2(50);

	/** Height in density-independent pixels. */
	private int height;

	public g_2(int height) {
		this.height = height;
	}

	public int b(Context context) {
		return Math.round(height * context.getResources().getDisplayMetrics().density);
	}
}
