package app.model;

import app.net.BaseRequest;

import java.util.ArrayList;

public final class TicketListResult extends ResultData
{

	public static final class TicketRequest extends BaseRequest
	{

		public String label;

		public String code;

		public String detail;


		public String kind;

		public void setLabel(String label)
		{
			this.label = label;
		}

		public void setKind(String kind)
		{
			this.kind = kind;
		}

		public void setDetail(String detail)
		{
			this.detail = detail;
		}

		public String extra;

		public void setExtra(String extra)
		{
			this.extra = extra;
		}


		public void setCode(String code)
		{
			this.code = code;
		}


		/**
		 * Constructs a new TicketRequest instance.
		 */
		public TicketRequest()
		{
			// All five request fields default to empty strings.
			super(22);

			label = "";
			code = "";
			detail = "";
			kind = "";

			extra = "";
		}

	}


	public String title;

	public void setTitle(String title)
	{
		this.title = title;
	}


	public final ArrayList items;


	public ArrayList getItems()
	{
		return items;
	}


	public TicketListResult()
	{
		super();

		// Title starts empty. Items starts as an empty list that getItems returns directly.
		title = "";

		items = new ArrayList<>();
	}

}
