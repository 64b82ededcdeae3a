package app.model;

import app.net.BaseRequest;

import java.util.ArrayList;

/**
 * The study-room and carrel type lists (/xml_sroom_status_list.php, /xml_carrel_gb_list.php).
 */
public final class BoardListResult extends ResultData
{

	public static final class BoardRequest extends BaseRequest
	{

		public String seatCnt;

		public String mainTitle;


		public String roomName;

		public void setSeatCnt(String seatCnt)
		{
			this.seatCnt = seatCnt;
		}

		public void setRoomName(String roomName)
		{
			this.roomName = roomName;
		}

		public String detail;

		public void setDetail(String detail)
		{
			this.detail = detail;
		}


		public String roomGb;

		public void setRoomGb(String roomGb)
		{
			this.roomGb = roomGb;
		}


		/**
		 * Constructs a new BoardRequest instance.
		 */
		public BoardRequest()
		{
			// Only roomGb starts empty. seatCnt, mainTitle, roomName and detail stay null until set.
			super(22);

			roomGb = "";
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


	public BoardListResult()
	{
		super();

		items = new ArrayList<>();
	}

}
