package app.model;

import app.net.BaseRequest;

import java.util.ArrayList;

public final class LinkListResult extends ResultData
{

	public static final class LinkRequest extends BaseRequest
	{

		public String label;

		public void setLabel(String label)
		{
			this.label = label;
		}


		public String url;

		public void setUrl(String url)
		{
			this.url = url;
		}


		public String title;

		public void setTitle(String title)
		{
			this.title = title;
		}


		/**
		 * Constructs a new LinkRequest instance.
		 */
		public LinkRequest()
		{
			// Label, url and title default to empty strings.
			super(22);

			label = "";
			this.url = "";
			this.title = "";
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
