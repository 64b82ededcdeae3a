package app.model;

import app.net.BaseRequest;

import java.util.ArrayList;

public final class DetailListResult extends ResultData
{

	public static final class DetailRequest extends BaseRequest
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


		public void setCode(String code)
		{
			this.code = code;
		}


		/**
		 * Constructs a new DetailRequest instance.
		 */
		public DetailRequest()
		{
			// Label, code, detail and kind all stay null until set.
			super(22);
		}

	}


	/**
	 * Starts empty. getItems returns this same list, not a copy.
	 */
	public final ArrayList items;


	public ArrayList getItems()
	{
		return items;
	}


	public DetailListResult()
	{
		super();

		items = new ArrayList<>();
	}

}
