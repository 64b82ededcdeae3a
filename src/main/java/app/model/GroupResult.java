package app.model;

import app.net.BaseRequest;

import java.util.ArrayList;

public final class GroupResult extends ResultData
{

	public static final class GroupRequest extends BaseRequest
	{

		public String label;


		public void setLabel(String label)
		{
			this.label = label;
		}


		public String code;

		public void setCode(String code)
		{
			this.code = code;
		}


		/**
		 * Constructs a new GroupRequest instance.
		 */
		public GroupRequest()
		{
			// Label and code stay null until their setters run.
			super(22);
		}

	}


	public final ArrayList items;


	public ArrayList getItems()
	{
		return items;
	}


	/**
	 * Code and detail on the result itself also start null. The constructor creates only items.
	 */
	public String code;

	public void setCode(String code)
	{
		this.code = code;
	}


	public String detail;

	public void setDetail(String detail)
	{
		this.detail = detail;
	}


	/**
	 * Constructs a new GroupResult instance.
	 */
	public GroupResult()
	{
		super();

		items = new ArrayList<>();
	}


	/**
	 * Keeps its own items list, separate from the result's list.
	 */
	public static final class GroupItemRequest extends BaseRequest
	{

		public String label;


		public void setLabel(String label)
		{
			this.label = label;
		}


		public final ArrayList<GroupRequest> items;


		public ArrayList getItems()
		{
			return items;
		}


		/**
		 * Constructs a new GroupItemRequest instance.
		 */
		public GroupItemRequest()
		{
			super(22);

			items = new ArrayList<>();
		}

	}

}
