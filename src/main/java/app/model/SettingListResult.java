package app.model;

import app.net.BaseRequest;

import java.util.ArrayList;

/**
 * The push message list reply (/xml_my_push_list*.php).
 */
public final class SettingListResult extends ResultData
{

	public static final class SettingRequest extends BaseRequest
	{

		public String msg;

		public String sendDate;

		public String pushSeq;


		public void setSendDate(String sendDate)
		{
			this.sendDate = sendDate;
		}

		public void setMsg(String msg)
		{
			this.msg = msg;
		}

		public void setPushSeq(String pushSeq)
		{
			this.pushSeq = pushSeq;
		}


		/**
		 * Constructs a new SettingRequest instance.
		 */
		public SettingRequest()
		{
			// msg, sendDate and pushSeq default to empty strings.
			super(22);

			msg = "";
			sendDate = "";
			pushSeq = "";
		}

	}


	public String totalCount;

	public void setTotalCount(String totalCount)
	{
		this.totalCount = totalCount;
	}


	public final ArrayList items;


	public ArrayList getItems()
	{
		return items;
	}


	public SettingListResult()
	{
		super();

		// totalCount starts empty. The items list is created once and never replaced.
		totalCount = "";

		items = new ArrayList<>();
	}

}
