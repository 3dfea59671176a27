// Stands in for the engine: the music manager.
package music;

public class MusicManager {
}
