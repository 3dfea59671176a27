// Stands in for the engine: a bitmap source for an atlas.
package r4;

import android.graphics.Bitmap;

public interface a_2 {

	Bitmap d(Bitmap.Config config);
}
