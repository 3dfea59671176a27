// Stand-in for Google Mobile Ads' ad request and its builder (a_2, built by c()): it carries nothing.
package k0;

public class f_2 {

	public static class a_2 {
		public f_2 c() {
			return new f_2();
		}
	}
}
