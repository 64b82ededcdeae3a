package app.model;

import app.net.BaseRequest;

import java.util.ArrayList;

/**
 * The memo board menu (/memoMain.php): one entry per board, with its new-memo flag.
 */
public final class OrderListResult extends ResultData
{

	public static final class OrderRequest extends BaseRequest
	{

		/**
		 * Final, so only a constructor can set it. No setter exists.
		 */
		public final String orderNo;

		public String memoGb;

		public String groupName;


		public String newYn;

		public void setNewYn(String newYn)
		{
			this.newYn = newYn;
		}


		public void setMemoGb(String memoGb)
		{
			this.memoGb = memoGb;
		}

		public void setGroupName(String groupName)
		{
			this.groupName = groupName;
		}


		/**
		 * Stores the arguments as given, null included. Only newYn gets an empty default.
		 */
		public OrderRequest(final String memoGb, final String orderNo, final String groupName)
		{
			super(22);

			newYn = "";

			this.memoGb = memoGb;
			this.groupName = groupName;
			this.orderNo = orderNo;
		}


		/**
		 * Constructs a new OrderRequest instance.
		 */
		public OrderRequest()
		{
			super(22);

			orderNo = "";
			memoGb = "";
			groupName = "";
			newYn = "";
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
