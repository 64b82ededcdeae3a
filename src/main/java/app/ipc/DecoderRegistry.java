/*
 * Shares one plain Object instance, which is also the only element of the sinks array.
 */
package app.ipc;

public final class DecoderRegistry
{

	public static final Object defaultSink = new Object();

	public static final Object[] sinks = new Object[] { defaultSink };

}
