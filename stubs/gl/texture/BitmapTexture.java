// Stands in for the engine: a texture of one bitmap read from a stream; its size is the bitmap's.
package gl.texture;

import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

import app.io.InputStreamSource;
import options.TextureOptions;

public class BitmapTexture extends Texture {

	public BitmapTexture(TextureManager manager, InputStreamSource source, TextureOptions options) throws IOException {
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		InputStream in = source.openStream();
		try {
			BitmapFactory.decodeStream(in, null, bounds);
		} finally {
			in.close();
		}
		width = bounds.outWidth;
		height = bounds.outHeight;
	}
}
