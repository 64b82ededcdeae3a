package app.model;

import app.net.BaseRequest;

import java.util.ArrayList;

public final class OrderListResult extends ResultData
{

	public static final class OrderRequest extends BaseRequest
	{

		/**
		 * Final, so only a constructor can set it. No setter exists.
		 */
		public final String orderNo;

		public String code;

		public String detail;


		public String kind;

		public void setKind(String kind)
		{
			this.kind = kind;
		}


		public void setCode(String code)
		{
			this.code = code;
		}

		public void setDetail(String detail)
		{
			this.detail = detail;
		}


		/**
		 * Stores the arguments as given, null included. Only kind gets an empty default.
		 */
		public OrderRequest(final String code, final String orderNo, final String detail)
		{
			super(22);

			kind = "";

			this.code = code;
			this.detail = detail;
			this.orderNo = orderNo;
		}


		/**
		 * Constructs a new OrderRequest instance.
		 */
		public OrderRequest()
		{
			super(22);

			orderNo = "";
			code = "";
			detail = "";
			kind = "";
		}

	}


	public final ArrayList items;


	public ArrayList getItems()
	{
		return items;
	}


	public OrderListResult()
	{
		super();

		items = new ArrayList<>();
	}

}
