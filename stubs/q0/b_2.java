// Stand-in for Google Mobile Ads' initialisation status: no ad adapters, nothing to report.
package q0;

public class b_2 {
}
