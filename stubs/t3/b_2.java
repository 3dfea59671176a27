// Stands in for the engine: engine options (a(): audio, whether sound (e) and music (d) are needed; d(): the switch set by c).
package t3;

import camera.Camera;

public class b_2 {

	public final boolean fullscreen;
	public final e_2 orientation;
	public final u3.c_2 resolutionPolicy;
	public final Camera camera;
	private final Audio audio = new Audio();
	private final Switch other = new Switch();

	public b_2(boolean fullscreen, e_2 orientation, u3.c_2 resolutionPolicy, Camera camera) {
		this.fullscreen = fullscreen;
		this.orientation = orientation;
		this.resolutionPolicy = resolutionPolicy;
		this.camera = camera;
	}

	public Audio a() { return audio; }
	public Switch d() { return other; }

	public static class Audio {
		boolean sound, music;

		public Audio e(boolean needsSound) { sound = needsSound; return this; }
		public Audio d(boolean needsMusic) { music = needsMusic; return this; }
	}

	public static class Switch {
		boolean on;

		public Switch c(boolean on) { this.on = on; return this; }
	}
}
