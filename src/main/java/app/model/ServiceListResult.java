/*
 * A result with a list of untyped elements and a request type whose only logic is a static helper
 * that turns slashes into dots.
 */
package app.model;

import android.text.TextUtils;

import app.net.BaseRequest;

import java.util.ArrayList;

public final class ServiceListResult extends ResultData
{

	public static final class ServiceRequest extends BaseRequest
	{

		public static String normalizePath(final String path)
		{
			// For example, "a/b" becomes "a.b"; null and "" come back unchanged, since
			// TextUtils.isEmpty is true for both.
			if (!TextUtils.isEmpty(path))
			{
				return path.replaceAll("/", ".");
			}
			return path;
		}


		public ServiceRequest()
		{
			super(22);
		}

	}


	public final ArrayList items;


	public ArrayList getItems()
	{
		return items;
	}


	public ServiceListResult()
	{
		super();

		items = new ArrayList<>();
	}

}
