package tracing;

import android.os.Trace;

/**
 * Utility class for common operations associated with tracing.
 */
public final class TraceUtils {
  /**
   * Returns true if tracing is enabled using {@link android.os.Trace}.
   */
  public static boolean isTracingEnabled() {
    // Trace.isEnabled needs API 29 or later.
    return Trace.isEnabled();
  }
}
