package app.model;

import app.net.BaseRequest;

import java.util.ArrayList;

/**
 * The library list reply (/libList.php); the e-book screens fill it with their menus too.
 */
public final class SearchListResult extends ResultData
{

	public static final class SearchRequest extends BaseRequest
	{

		public String typeCode;

		public void setTypeCode(String typeCode)
		{
			this.typeCode = typeCode;
		}


		public String displayName;

		public void setDisplayName(String displayName)
		{
			this.displayName = displayName;
		}


		/**
		 * Constructs a new SearchRequest instance.
		 */
		public SearchRequest()
		{
			// typeCode and displayName default to empty strings.
			super(22);

			typeCode = "";
			displayName = "";
		}

	}


	/**
	 * Starts empty. getItems returns this same list.
	 */
	public final ArrayList items;


	public ArrayList getItems()
	{
		return items;
	}


	public SearchListResult()
	{
		super();

		items = new ArrayList<>();
	}

}
