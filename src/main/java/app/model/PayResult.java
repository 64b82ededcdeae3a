package app.model;

import app.net.BaseRequest;

import java.util.ArrayList;

public final class PayResult extends ResultData
{

	public static final class PayRequest extends BaseRequest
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
		 * Constructs a new PayRequest instance.
		 */
		public PayRequest()
		{
			super(22);

			label = "";
			code = "";
			detail = "";
			// Kind defaults to "N", while the other request fields default to empty strings.
			kind = "N";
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


	public PayResult()
	{
		super();

		items = new ArrayList<>();
	}

}
