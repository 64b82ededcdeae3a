package app.model;

import app.net.BaseRequest;

import java.util.ArrayList;

public final class AccountListResult extends ResultData
{

	public static final class AccountRequest extends BaseRequest
	{

		public String name;

		public void setName(String name)
		{
			this.name = name;
		}


		public String code;

		public void setCode(String code)
		{
			this.code = code;
		}


		public String detail;

		public void setDetail(String detail)
		{
			this.detail = detail;
		}


		public String kind;

		public void setKind(String kind)
		{
			this.kind = kind;
		}

		public String extra;

		public void setExtra(String extra)
		{
			this.extra = extra;
		}


		public String memo;

		public void setMemo(String memo)
		{
			this.memo = memo;
		}


		public String tag;

		public void setTag(String tag)
		{
			this.tag = tag;
		}

		public String state;

		public void setState(String state)
		{
			this.state = state;
		}


		public String grade;

		public void setGrade(String grade)
		{
			this.grade = grade;
		}

		public String region;

		public void setRegion(String region)
		{
			this.region = region;
		}


		public String owner;

		public void setOwner(String owner)
		{
			this.owner = owner;
		}


		public String note;

		public void setNote(String note)
		{
			this.note = note;
		}


		/**
		 * Constructs a new AccountRequest instance.
		 */
		public AccountRequest()
		{
			// All twelve string fields start empty, so a fresh request carries no nulls. Setters
			// store values unchanged, null included.
			super(22);

			this.name = "";
			this.code = "";
			this.detail = "";
			this.kind = "";

			this.extra = "";

			this.memo = "";
			this.tag = "";

			this.state = "";
			this.grade = "";
			this.region = "";
			this.owner = "";

			this.note = "";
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


	public AccountListResult()
	{
		super();

		// Title starts empty. Items is created once, and getItems returns that same list.
		title = "";

		items = new ArrayList<>();
	}

}
