package app.model;

import app.net.BaseRequest;

import java.util.ArrayList;

/**
 * The user's preferred seats (/mySelSeat.php).
 */
public final class PayResult extends ResultData
{

	public static final class PayRequest extends BaseRequest
	{

		public String roomNo;

		public String roomName;

		public String seatNo;


		public String useYn;

		public void setRoomNo(String roomNo)
		{
			this.roomNo = roomNo;
		}

		public void setUseYn(String useYn)
		{
			this.useYn = useYn;
		}

		public void setSeatNo(String seatNo)
		{
			this.seatNo = seatNo;
		}

		public void setRoomName(String roomName)
		{
			this.roomName = roomName;
		}


		/**
		 * Constructs a new PayRequest instance.
		 */
		public PayRequest()
		{
			super(22);

			roomNo = "";
			roomName = "";
			seatNo = "";
			// useYn defaults to "N", while the other request fields default to empty strings.
			useYn = "N";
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


	public PayResult()
	{
		super();

		items = new ArrayList<>();
	}

}
