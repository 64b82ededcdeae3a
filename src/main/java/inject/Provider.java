package inject;

/**
 * Marker subtype of javax.inject.Provider that adds no methods of its own.
 */
public interface Provider<T> extends javax.inject.Provider<T> {
}
