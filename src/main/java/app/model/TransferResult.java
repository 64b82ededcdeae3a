package app.model;

import app.net.BaseRequest;

import java.util.ArrayList;

public final class TransferResult extends ResultData
{

	public static final class TransferRequest extends BaseRequest
	{

		public String label;

		public String code;

		public void setLabel(String label)
		{
			this.label = label;
		}

		public void setCode(String code)
		{
			this.code = code;
		}


		/**
		 * Constructs a new TransferRequest instance.
		 */
		public TransferRequest()
		{
			// Label and code stay null until their setters run.
			super(22);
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


	public TransferResult()
	{
		super();

		items = new ArrayList<>();
	}

}
