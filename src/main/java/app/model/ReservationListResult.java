/*
 * Models the shelf-location reply as a typed list of ReservationRequest entries. Each entry holds
 * a shelf's details, its map name and its column information as strings.
 */
package app.model;

import app.net.BaseRequest;

import java.util.ArrayList;

/**
 * The book's shelf location reply (/bookLocationInfo.php).
 */
public final class ReservationListResult extends ResultData
{

	public static final class ReservationRequest extends BaseRequest
	{

		public String shelfInfo;

		public String mapName;

		public String columnUseYn;


		public String totalColumnCnt;

		public void setShelfInfo(String shelfInfo)
		{
			this.shelfInfo = shelfInfo;
		}

		public void setTotalColumnCnt(String totalColumnCnt)
		{
			this.totalColumnCnt = totalColumnCnt;
		}

		public void setColumnUseYn(String columnUseYn)
		{
			this.columnUseYn = columnUseYn;
		}


		public String bookColumnNo;

		public void setBookColumnNo(String bookColumnNo)
		{
			this.bookColumnNo = bookColumnNo;
		}


		public void setMapName(String mapName)
		{
			this.mapName = mapName;
		}


		/**
		 * Constructs a new ReservationRequest instance.
		 */
		public ReservationRequest()
		{
			super(22);

			// All five fields default to empty strings; the setters replace them with whatever
			// value they get, null included.
			shelfInfo = "";
			mapName = "";
			columnUseYn = "";

			bookColumnNo = "";

			totalColumnCnt = "";
		}

	}


	public final ArrayList<ReservationRequest> items;


	/**
	 * Returns the typed list as a raw ArrayList, so callers lose the element type.
	 */
	public ArrayList getItems()
	{
		return items;
	}


	public ReservationListResult()
	{
		super();

		items = new ArrayList<>();
	}

}
