// Stand-in for the ads SDK's verbose-logging flag: off.
package config;

public class AdsConfig {
    public static final Flag verboseLogging = new Flag();

    public static class Flag {
        public Object value() {
            return Boolean.FALSE;
        }
    }
}
