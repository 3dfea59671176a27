// Stands in for the engine: the game activity base. On create: keeps the screen on, engine options (e), engine (r), content view (B), resources (D), scene (E); resuming and pausing start and stop the engine.
package a5;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;

import core.Scene;
import font.FontManager;
import gl.buffer.BufferManager;
import gl.texture.TextureManager;
import music.MusicManager;
import sound.SoundManager;

public abstract class d_2 extends Activity {

	private n3.a_2 engine;
	private final BufferManager bufferManager = new BufferManager();
	private final TextureManager textureManager = new TextureManager();
	private final FontManager fontManager = new FontManager();
	private final SoundManager soundManager = new SoundManager();
	private final MusicManager musicManager = new MusicManager();

	/** Layout of the activity. */
	protected abstract int B();

	/** Id of the view in the layout that takes the touches (the render surface). */
	protected abstract int C();

	/** Creates the resources. */
	protected abstract void D();

	/** Creates the scene. */
	protected abstract Scene E();

	/** Creates the engine options. */
	protected abstract t3.b_2 e();

	/** Creates the engine. */
	protected n3.a_2 r(t3.b_2 options) {
		return new n3.a_2(options);
	}

	/** Pauses the game. */
	protected void w() {
		engine.N();
	}

	/** Resumes the game. */
	protected void y() {
		engine.L();
	}

	public n3.a_2 l() { return engine; }
	public FontManager m() { return fontManager; }
	public MusicManager getMusicManager() { return musicManager; }
	public SoundManager getSoundManager() { return soundManager; }
	public TextureManager getTextureManager() { return textureManager; }
	public BufferManager getBufferManager() { return bufferManager; }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		engine = r(e());
		setContentView(B());
		findViewById(C()).setOnTouchListener(engine);
		D();
		engine.setScene(E());
	}

	@Override
	protected void onResume() {
		super.onResume();
		y();
	}

	@Override
	protected void onPause() {
		w();
		super.onPause();
	}
}
