/*
 * Logging entry points whose bodies are empty, so calls record nothing.
 */
package app.game;

public abstract class Log2 {

	public static void logDebug(String ... values) {
	}
	
	public static void logInfo(String ... values) {
	}

	public static void logWarning(String ... values) {
	}
}
