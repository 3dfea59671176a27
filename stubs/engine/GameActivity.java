// Stands in for the engine: the game activity base. On create: keeps the screen on, engine options, engine, content view, resources, scene; resuming and pausing start and stop the engine.
package engine;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;

import core.Scene;
import font.FontManager;
import gl.buffer.BufferManager;
import gl.texture.TextureManager;
import music.MusicManager;
import options.EngineOptions;
import sound.SoundManager;

public abstract class GameActivity extends Activity {

	private Engine engine;
	private final BufferManager bufferManager = new BufferManager();
	private final TextureManager textureManager = new TextureManager();
	private final FontManager fontManager = new FontManager();
	private final SoundManager soundManager = new SoundManager();
	private final MusicManager musicManager = new MusicManager();

	/** Layout of the activity. */
	protected abstract int getLayoutId();

	/** Id of the view in the layout that takes the touches (the render surface). */
	protected abstract int getRenderSurfaceViewId();

	/** Creates the resources. */
	protected abstract void onCreateResources();

	/** Creates the scene. */
	protected abstract Scene onCreateScene();

	/** Creates the engine options. */
	protected abstract EngineOptions onCreateEngineOptions();

	/** Creates the engine. */
	protected Engine onCreateEngine(EngineOptions options) {
		return new Engine(options);
	}

	/** Pauses the game. */
	protected void onPauseGame() {
		engine.stop();
	}

	/** Resumes the game. */
	protected void onResumeGame() {
		engine.start();
	}

	public Engine getEngine() { return engine; }
	public FontManager getFontManager() { return fontManager; }
	public MusicManager getMusicManager() { return musicManager; }
	public SoundManager getSoundManager() { return soundManager; }
	public TextureManager getTextureManager() { return textureManager; }
	public BufferManager getBufferManager() { return bufferManager; }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		engine = onCreateEngine(onCreateEngineOptions());
		setContentView(getLayoutId());
		findViewById(getRenderSurfaceViewId()).setOnTouchListener(engine);
		onCreateResources();
		engine.setScene(onCreateScene());
	}

	@Override
	protected void onResume() {
		super.onResume();
		onResumeGame();
	}

	@Override
	protected void onPause() {
		onPauseGame();
		super.onPause();
	}
}
