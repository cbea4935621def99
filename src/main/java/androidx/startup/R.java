package androidx.startup;

/**
 * androidx.startup's resource ids in this app's package, as an app's resource build generates
 * them from the library: InitializationProvider reads its meta-data marker through it.
 */
public final class R {
    private R() {}

    public static final class string {
        public static int androidx_startup = 0x7f110000;

        private string() {}
    }
}
