// Stand-in for the ads SDK's internal registry: b is the client API.
package m5;

public class xi {
    public static final xi f = new xi();

    public final s41 b = new s41();
}
