// Stands in for the engine: loads sounds from assets; no asset file is needed, as nothing is played.
package sound;

import android.content.Context;

import java.io.IOException;

public class SoundLoader {

	public static Sound createFromAsset(SoundManager manager, Context context, String path) throws IOException {
		return new Sound();
	}
}
