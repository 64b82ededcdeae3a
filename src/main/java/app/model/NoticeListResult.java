package app.model;

import app.net.BaseRequest;

import java.util.ArrayList;

public final class NoticeListResult extends ResultData
{

	public static final class NoticeRequest extends BaseRequest
	{

		public String label;

		public String code;

		public String detail;

		public void setLabel(String label)
		{
			this.label = label;
		}

		public void setDetail(String detail)
		{
			this.detail = detail;
		}

		public void setCode(String code)
		{
			this.code = code;
		}


		/**
		 * Constructs a new NoticeRequest instance.
		 */
		public NoticeRequest()
		{
			// Label, code and detail default to empty strings, not null.
			super(22);

			label = "";
			code = "";
			detail = "";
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


	public NoticeListResult()
	{
		super();

		items = new ArrayList<>();
	}

}
