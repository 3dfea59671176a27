// Stands in for the engine: engine options (the audio options: whether sound and music are needed; d(): the switch set by c).
package options;

import camera.Camera;

public class EngineOptions {

	public final boolean fullscreen;
	public final ScreenOrientation orientation;
	public final RatioResolutionPolicy resolutionPolicy;
	public final Camera camera;
	private final Audio audio = new Audio();
	private final Switch other = new Switch();

	public EngineOptions(boolean fullscreen, ScreenOrientation orientation, RatioResolutionPolicy resolutionPolicy, Camera camera) {
		this.fullscreen = fullscreen;
		this.orientation = orientation;
		this.resolutionPolicy = resolutionPolicy;
		this.camera = camera;
	}

	public Audio getAudioOptions() { return audio; }
	public Switch d() { return other; }

	public static class Audio {
		boolean sound, music;

		public Audio setNeedsSound(boolean needsSound) { sound = needsSound; return this; }
		public Audio setNeedsMusic(boolean needsMusic) { music = needsMusic; return this; }
	}

	public static class Switch {
		boolean on;

		public Switch c(boolean on) { this.on = on; return this; }
	}
}
