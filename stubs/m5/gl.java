// Stand-in for the ads SDK's internal ad request builder: d holds the test device ids.
package m5;

import java.util.Collection;
import java.util.HashSet;

public class gl {
    public final Collection<String> d = new HashSet<>();
}
