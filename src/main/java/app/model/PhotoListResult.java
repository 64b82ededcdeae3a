package app.model;

import app.net.BaseRequest;

import java.util.ArrayList;

/**
 * The help images reply (/help.php).
 */
public final class PhotoListResult extends ResultData
{

	public static final class PhotoRequest extends BaseRequest
	{

		public String imgUrl;


		public void setImgUrl(String imgUrl)
		{
			this.imgUrl = imgUrl;
		}


		/**
		 * Constructs a new PhotoRequest instance.
		 */
		public PhotoRequest()
		{
			// imgUrl stays null until setImgUrl runs.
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
