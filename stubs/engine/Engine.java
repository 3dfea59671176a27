// Stands in for the engine: steps the scene at a fixed step on the main looper, and turns the surface's touches into scene touches.
package engine;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import core.Scene;
import input.TouchEvent;
import options.EngineOptions;

public class Engine implements View.OnTouchListener {

	/** One update every 20 ms of 0.02 s, so the game time is the looper's time. */
	public static final int STEP_MS = 20;

	private final EngineOptions options;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private Scene scene;
	private boolean running;

	private final Runnable step = new Runnable() {
		public void run() {
			if (scene != null) scene.update(STEP_MS / 1000f);
			handler.postDelayed(this, STEP_MS);
		}
	};

	public Engine(EngineOptions options) {
		this.options = options;
	}

	public void setScene(Scene scene) { this.scene = scene; }

	/** Starts stepping. */
	public void start() {
		if (running) return;
		running = true;
		handler.postDelayed(step, STEP_MS);
	}

	/** Stops stepping. */
	public void stop() {
		running = false;
		handler.removeCallbacks(step);
	}

	/** Maps the view's pixels onto the camera and hands the touch to the scene. */
	public boolean onTouch(View view, MotionEvent event) {
		if (scene == null) return false;
		camera.Camera c = options.camera;
		float sx = view.getWidth() > 0 ? c.width / view.getWidth() : 1, sy = view.getHeight() > 0 ? c.height / view.getHeight() : 1;
		return scene.dispatchTouch(new TouchEvent(event.getActionMasked(), c.x + event.getX() * sx, c.y + event.getY() * sy, event.getPointerId(event.getActionIndex())));
	}
}
