/*
 * A deprecated result that adds only a list with untyped elements to the inherited code and
 * message; its request type adds nothing to BaseRequest.
 */
package app.model;

import app.net.BaseRequest;

import java.util.ArrayList;

@Deprecated
public final class DeprecatedListResult extends ResultData
{

	public static final class DeprecatedRequest extends BaseRequest
	{


		/**
		 * Constructs a new DeprecatedRequest instance.
		 */
		public DeprecatedRequest()
		{
			super(22);
		}

	}


	public final ArrayList items;


	public ArrayList getItems()
	{
		return items;
	}


	public DeprecatedListResult()
	{
		super();

		items = new ArrayList<>();
	}

}
