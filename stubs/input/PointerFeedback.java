// Stands in for the helper core.Scene hands a pointer's feedback to when the pointer goes up, on a path nothing enables.
package input;

public class PointerFeedback {

	public static void onPointerUp(Object feedback) {
	}
}
