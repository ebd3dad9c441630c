/* Stand-in for the unserved me.yokeyword.fragmentation library: a small working replacement written from this app's callers. */
package me.yokeyword.fragmentation;

/**
 * Global settings of the fragment navigation, set once from the Application through builder().
 * The settings are only kept; the stand-in does not draw a stack view.
 */
public class Fragmentation {

    /** Stack view shown as a floating bubble. */
    public static final int BUBBLE = 1;

    private static volatile Fragmentation sInstance;

    private final int mode;
    private final boolean debug;

    private Fragmentation(Builder builder) {
        this.mode = builder.mode;
        this.debug = builder.debug;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private int mode;
        private boolean debug;

        public Builder stackViewMode(int mode) {
            this.mode = mode;
            return this;
        }

        public Builder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Fragmentation install() {
            sInstance = new Fragmentation(this);
            return sInstance;
        }
    }
}
