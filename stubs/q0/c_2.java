// Stand-in for Google Mobile Ads' initialisation listener.
package q0;

public interface c_2 {
	public void a(b_2 initializationStatus);
}
