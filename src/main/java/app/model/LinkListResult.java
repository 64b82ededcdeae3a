package app.model;

import app.net.BaseRequest;

import java.util.ArrayList;

/**
 * The monthly study-time reply (/myPageStudy.php).
 */
public final class LinkListResult extends ResultData
{

	public static final class LinkRequest extends BaseRequest
	{

		public String year;

		public void setYear(String year)
		{
			this.year = year;
		}


		public String month;

		public void setMonth(String month)
		{
			this.month = month;
		}


		public String useTime;

		public void setUseTime(String useTime)
		{
			this.useTime = useTime;
		}


		/**
		 * Constructs a new LinkRequest instance.
		 */
		public LinkRequest()
		{
			// Year, month and useTime default to empty strings.
			super(22);

			year = "";
			this.month = "";
			this.useTime = "";
		}

	}


	/**
	 * Starts empty. getItems returns this same list.
	 */
	public final ArrayList<LinkRequest> items;


	public ArrayList getItems()
	{
		return items;
	}


	public LinkListResult()
	{
		super();

		items = new ArrayList<>();
	}

}
