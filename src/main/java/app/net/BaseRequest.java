/*
 * An immutable type tag that subclasses set through the constructor.
 */
package app.net;

/**
 * Base of every list entry the parser fills; the int is the entry's type.
 */
public class BaseRequest
{

	public final int itemType;

	public BaseRequest(int itemType)
	{
		this.itemType = itemType;
	}

}
