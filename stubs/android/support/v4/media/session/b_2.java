// Stands in for a support-library helper that core.Scene calls on its pointer-feedback path, which nothing enables.
package android.support.v4.media.session;

public class b_2 {

	public static void a(Object feedback) {
	}
}
