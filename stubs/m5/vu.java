// Stand-in for the ads SDK's internal mediation adapter creator.
package m5;

public class vu {
}
