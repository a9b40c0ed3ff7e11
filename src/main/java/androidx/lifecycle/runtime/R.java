package androidx.lifecycle.runtime;

/**
 * Dummy class that defines the R IDs that are generated for a library with no resources.
 */
public final class R {
    private R() {
    }

    public static final class id {
        private id() {
        }

        public static final int view_tree_lifecycle_owner = 2131234036;
    }
}
