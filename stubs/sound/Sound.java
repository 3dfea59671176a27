// Stands in for the engine: a short sound; a device, so it plays nothing.
package sound;

public class Sound {

	public void play() { }
	public void stop() { }
}
