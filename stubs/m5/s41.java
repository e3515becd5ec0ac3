// Stand-in for the ads SDK's internal client API: there is no remote ad service.
package m5;

public class s41 {
}
