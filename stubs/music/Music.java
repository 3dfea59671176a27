// Stands in for the engine: a long sound; a device, so it plays nothing but keeps its playing state.
package music;

public class Music {

	private boolean playing, looping;
	private int position;

	public void play() { playing = true; }
	public void pause() { playing = false; }
	public boolean isPlaying() { return playing; }
	public void setLooping(boolean looping) { this.looping = looping; }
	public void seekTo(int milliseconds) { position = milliseconds; }
}
