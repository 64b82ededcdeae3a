package inject;

import provider.ObjectProvider;

/**
 * Marker subtype of ObjectProvider that adds no methods of its own.
 */
public interface Provider<T> extends ObjectProvider<T> {
}
