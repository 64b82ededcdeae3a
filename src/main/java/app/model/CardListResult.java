package app.model;

import app.net.BaseRequest;

import java.util.ArrayList;

public final class CardListResult extends ResultData
{

	public static final class CardRequest extends BaseRequest
	{

		public String label;

		public String code;


		public void setCode(String code)
		{
			this.code = code;
		}

		public String kind;

		public void setKind(String kind)
		{
			this.kind = kind;
		}


		public void setLabel(String label)
		{
			this.label = label;
		}

		public String detail;

		public void setDetail(String detail)
		{
			this.detail = detail;
		}


		public String extra;

		public void setExtra(String extra)
		{
			this.extra = extra;
		}


		/**
		 * Constructs a new CardRequest instance.
		 */
		public CardRequest()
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


	public CardListResult()
	{
		super();

		// Title starts empty. Items starts as an empty list that is never replaced.
		title = "";

		items = new ArrayList<>();
	}

}
