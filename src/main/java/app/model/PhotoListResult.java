package app.model;

import app.net.BaseRequest;

import java.util.ArrayList;

public final class PhotoListResult extends ResultData
{

	public static final class PhotoRequest extends BaseRequest
	{

		public String label;


		public void setLabel(String label)
		{
			this.label = label;
		}


		/**
		 * Constructs a new PhotoRequest instance.
		 */
		public PhotoRequest()
		{
			// Label stays null until setLabel runs.
			super(22);
		}

	}


	/**
	 * Starts empty and is never replaced.
	 */
	public final ArrayList items;


	public ArrayList getItems()
	{
		return items;
	}


	public PhotoListResult()
	{
		super();

		items = new ArrayList<>();
	}

}
