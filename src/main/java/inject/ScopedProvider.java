package inject;

/**
 * A simple {@link javax.inject.Provider} implementation that wraps the provided factory and caches
 * the result the first time it is invoked.
 */
public final class ScopedProvider<T> implements javax.inject.Provider<T> {

  /**
   * Sentinel for "no value yet". It is compared by identity, so a factory result of null is still
   * cached.
   */
  public static final Object UNINITIALIZED = new Object();

  /** Factory instance to be wrapped. Set as {@code null} after evaluated the first time. */
  public volatile  Provider factory;

  /** Cached value after evaluated the first time. */
  public volatile Object value = UNINITIALIZED;

  /** Wraps {@code factory} in a new {@code ScopedProvider} unless it is already an instance. */
  @SuppressWarnings("unchecked")
  public static javax.inject.Provider of(Provider delegate) {
    if ((Object) delegate instanceof ScopedProvider) {
      return delegate;
    }
    return new ScopedProvider(delegate);
  }

  public ScopedProvider(Provider factory) {
    this.factory = factory;
  }

  @Override
  public final T get() {
    // Read the volatile field only once on the fast path.
    Object result = value;
    if (result == UNINITIALIZED) {

      // Double-checked locking: the value is read again under the lock so only one thread runs the
      // factory.
      synchronized (this) {
        result = value;
        if (result == UNINITIALIZED) {
          result = factory.get();
          // Read again because factory.get() can re-enter get() on this same thread and store a
          // value first.
          Object currentInstance = value;

          // A recursive call that already stored a different value is reported as an error.
          if (currentInstance != UNINITIALIZED && currentInstance != result) {
            throw new IllegalStateException(
                "Scoped provider was invoked recursively returning "
                    + "different results: "
                    + currentInstance
                    + " & "
                    + result
                    + ". "
                    + "This is likely due to a circular dependency.");
          }

          // The value is stored before factory is cleared, so a reader that sees it never touches
          // factory.
          value = result;

          // Free the reference to factory, now that value is cached
          factory = null;
        }
      }
    }
    return (T) result;
  }
}
