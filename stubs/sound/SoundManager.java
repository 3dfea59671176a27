// Stands in for the engine: the sound manager; a device, so it only keeps the master volume.
package sound;

public class SoundManager {

	private float masterVolume = 1;

	public void setMasterVolume(float volume) { masterVolume = volume; }
}
