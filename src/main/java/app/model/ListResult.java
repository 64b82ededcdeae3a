/*
 * A generic result holding a list with untyped elements, with a request type that only passes 22
 * to BaseRequest.
 */
package app.model;

import app.net.BaseRequest;

import java.util.ArrayList;

public final class ListResult extends ResultData
{

	public static final class ListRequest extends BaseRequest
	{

		public ListRequest()
		{
			super(22);
		}

	}


	public final ArrayList items;


	public ArrayList getItems()
	{
		return items;
	}


	public ListResult()
	{
		super();

		items = new ArrayList<>();
	}

}
