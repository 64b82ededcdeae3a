package app.model;

import app.net.BaseRequest;

import java.util.ArrayList;

/**
 * The study-room floor list reply (/xml_Study_Room_Floor_List.php).
 */
public final class NoticeListResult extends ResultData
{

	public static final class NoticeRequest extends BaseRequest
	{

		public String roomGb;

		public String mainTitle;

		public String subTitle;

		public void setRoomGb(String roomGb)
		{
			this.roomGb = roomGb;
		}

		public void setSubTitle(String subTitle)
		{
			this.subTitle = subTitle;
		}

		public void setMainTitle(String mainTitle)
		{
			this.mainTitle = mainTitle;
		}


		/**
		 * Constructs a new NoticeRequest instance.
		 */
		public NoticeRequest()
		{
			// roomGb, mainTitle and subTitle default to empty strings, not null.
			super(22);

			roomGb = "";
			mainTitle = "";
			subTitle = "";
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


	public NoticeListResult()
	{
		super();

		items = new ArrayList<>();
	}

}
