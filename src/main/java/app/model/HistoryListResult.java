package app.model;

import app.net.BaseRequest;

import java.util.ArrayList;

public final class HistoryListResult extends ResultData
{

	public static final class HistoryRequest extends BaseRequest
	{

		public String label;

		public String code;

		public String detail;


		public String kind;


		public String extra;

		public void setExtra(String extra)
		{
			this.extra = extra;
		}

		public void setKind(String kind)
		{
			this.kind = kind;
		}

		public void setCode(String code)
		{
			this.code = code;
		}

		public void setLabel(String label)
		{
			this.label = label;
		}

		public void setDetail(String detail)
		{
			this.detail = detail;
		}


		/**
		 * Constructs a new HistoryRequest instance.
		 */
		public HistoryRequest()
		{
			// All five fields default to empty strings. Setters store values as given.
			super(22);

			label = "";
			code = "";
			detail = "";
			kind = "";

			extra = "";
		}

	}


	/**
	 * Starts empty and is never replaced. getItems returns it directly.
	 */
	public final ArrayList items;


	public ArrayList getItems()
	{
		return items;
	}


	public HistoryListResult()
	{
		super();

		items = new ArrayList<>();
	}

}
