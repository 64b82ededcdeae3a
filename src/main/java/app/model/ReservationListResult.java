package app.model;

import app.net.BaseRequest;

import java.util.ArrayList;

public final class ReservationListResult extends ResultData
{

	public static final class ReservationRequest extends BaseRequest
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
		 * Constructs a new ReservationRequest instance.
		 */
		public ReservationRequest()
		{
			// All five string fields start empty. Setters store values as given, null included.
			super(22);

			label = "";
			code = "";
			detail = "";

			extra = "";

			kind = "";
		}

	}


	/**
	 * Starts empty and is never replaced. getItems returns this list.
	 */
	public final ArrayList<ReservationRequest> items;


	public ArrayList getItems()
	{
		return items;
	}


	public ReservationListResult()
	{
		super();

		items = new ArrayList<>();
	}

}
