// Stand-in for Google Mobile Ads' InitializationStatus.
package p4;

public interface b_2 {
}
