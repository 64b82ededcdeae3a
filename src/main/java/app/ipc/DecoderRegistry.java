package app.ipc;

import app.event.EventSink;

public final class DecoderRegistry
{

	public static final EventSink defaultSink = new EventSink();

	/**
	 * The shared default sink is the first and only entry.
	 */
	public static final EventSink[] sinks = new EventSink[] { defaultSink };

}
