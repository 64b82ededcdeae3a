package app.model;

import app.net.BaseRequest;

import java.util.ArrayList;

/**
 * The carrel list reply (/xml_carrel_list.php).
 */
public final class DetailListResult extends ResultData
{

	public static final class DetailRequest extends BaseRequest
	{

		public String roomNo;

		public String roomName;

		public String useYn;


		public String useTime;

		public void setRoomNo(String roomNo)
		{
			this.roomNo = roomNo;
		}

		public void setUseTime(String useTime)
		{
			this.useTime = useTime;
		}

		public void setUseYn(String useYn)
		{
			this.useYn = useYn;
		}


		public void setRoomName(String roomName)
		{
			this.roomName = roomName;
		}


		/**
		 * Constructs a new DetailRequest instance.
		 */
		public DetailRequest()
		{
			// roomNo, roomName, useYn and useTime all stay null until set.
			super(22);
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


	public DetailListResult()
	{
		super();

		items = new ArrayList<>();
	}

}
