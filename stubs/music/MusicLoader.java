// Stands in for the engine: loads music from assets; no asset file is needed, as nothing is played.
package music;

import android.content.Context;

import java.io.IOException;

public class MusicLoader {

	public static Music createFromAsset(MusicManager manager, Context context, String path) throws IOException {
		return new Music();
	}
}
