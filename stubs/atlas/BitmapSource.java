// Stands in for the engine: a bitmap source for an atlas.
package atlas;

import android.graphics.Bitmap;

public interface BitmapSource {

	Bitmap loadBitmap(Bitmap.Config config);
}
