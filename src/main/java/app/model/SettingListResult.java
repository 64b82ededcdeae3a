package app.model;

import app.net.BaseRequest;

import java.util.ArrayList;

public final class SettingListResult extends ResultData
{

	public static final class SettingRequest extends BaseRequest
	{

		public String label;

		public String code;

		public String detail;


		public void setCode(String code)
		{
			this.code = code;
		}

		public void setLabel(String label)
		{
			this.label = label;
		}

		public void setDetail(String detail)
		{
			this.detail = detail;
		}


		/**
		 * Constructs a new SettingRequest instance.
		 */
		public SettingRequest()
		{
			// Label, code and detail default to empty strings.
			super(22);

			label = "";
			code = "";
			detail = "";
		}

	}


	public String title;

	public void setTitle(String title)
	{
		this.title = title;
	}


	public final ArrayList items;


	public ArrayList getItems()
	{
		return items;
	}


	public SettingListResult()
	{
		super();

		// Title starts empty. The items list is created once and never replaced.
		title = "";

		items = new ArrayList<>();
	}

}
