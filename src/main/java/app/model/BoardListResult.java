package app.model;

import app.net.BaseRequest;

import java.util.ArrayList;

public final class BoardListResult extends ResultData
{

	public static final class BoardRequest extends BaseRequest
	{

		public String label;

		public String code;


		public String kind;

		public void setLabel(String label)
		{
			this.label = label;
		}

		public void setKind(String kind)
		{
			this.kind = kind;
		}

		public String detail;

		public void setDetail(String detail)
		{
			this.detail = detail;
		}


		public String extra;

		public void setExtra(String extra)
		{
			this.extra = extra;
		}


		/**
		 * Constructs a new BoardRequest instance.
		 */
		public BoardRequest()
		{
			// Only extra starts empty. Label, code, kind and detail stay null until set.
			super(22);

			extra = "";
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
