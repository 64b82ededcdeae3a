package app.model;

import app.net.BaseRequest;

import java.util.ArrayList;

public final class MessageResult extends ResultData
{

	public static final class MessageRequest extends BaseRequest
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
		 * Constructs a new MessageRequest instance.
		 */
		public MessageRequest()
		{
			// All three fields start as empty strings.
			super(22);

			label = "";
			code = "";
			detail = "";
		}

	}


	public final ArrayList items;


	public ArrayList getItems()
	{
		return items;
	}


	public String message;

	public void setMessage(String message)
	{
		this.message = message;
	}


	public MessageResult()
	{
		super();

		// Message starts empty. Items starts as an empty list that is never replaced.
		message = "";

		items = new ArrayList<>();
	}

}
