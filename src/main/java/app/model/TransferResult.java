package app.model;

import app.net.BaseRequest;

import java.util.ArrayList;

/**
 * The push setting list reply (/xml_my_push_setting_list.php).
 */
public final class TransferResult extends ResultData
{

	public static final class TransferRequest extends BaseRequest
	{

		public String pushId;

		public String pushUse;

		public void setPushId(String pushId)
		{
			this.pushId = pushId;
		}

		public void setPushUse(String pushUse)
		{
			this.pushUse = pushUse;
		}


		/**
		 * Constructs a new TransferRequest instance.
		 */
		public TransferRequest()
		{
			// pushId and pushUse stay null until their setters run.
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
