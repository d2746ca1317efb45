package bridge;

/**
 * Implements Tag with itself as R and holds no state.
 */
public class Placeholder implements Tag<Placeholder> {

    // Always fails with a NullPointerException.
    public void accept(int value) {
        throw null;
    }
}
