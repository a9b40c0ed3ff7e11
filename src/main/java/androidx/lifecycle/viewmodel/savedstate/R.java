package androidx.lifecycle.viewmodel.savedstate;

/**
 * Dummy class that defines the R IDs that are generated for a library with no resources
 */
public final class R {
    private R() {
    }

    public static final class id {
        private id() {
        }

        public static final int view_tree_saved_state_registry_owner = 2131234037;

        public static final int view_tree_view_model_store_owner = 2131234038;
    }
}
