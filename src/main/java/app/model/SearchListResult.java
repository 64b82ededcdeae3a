package app.model;

import app.net.BaseRequest;

import java.util.ArrayList;

public final class SearchListResult extends ResultData
{

	public static final class SearchRequest extends BaseRequest
	{

		public String keyword;

		public void setKeyword(String keyword)
		{
			this.keyword = keyword;
		}


		public String category;

		public void setCategory(String category)
		{
			this.category = category;
		}


		/**
		 * Constructs a new SearchRequest instance.
		 */
		public SearchRequest()
		{
			// Keyword and category default to empty strings.
			super(22);

			keyword = "";
			category = "";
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
