package app.model;

import android.text.TextUtils;

import app.net.BaseRequest;

import java.util.ArrayList;

@Deprecated
public final class LegacyListResult extends ResultData
{

	public static final class LegacyRequest extends BaseRequest
	{

		public String label;

		public String code;

		public String detail;


		public String kind;

		public void setLabel(String label)
		{
			this.label = label;
		}

		public void setKind(String kind)
		{
			// Every "/" becomes ".", so "a/b/c" gives "a.b.c". Null and empty values pass through
			// unchanged.
			this.kind = !TextUtils.isEmpty(kind) ? kind.replaceAll("/", ".") : kind;
		}

		public void setDetail(String detail)
		{
			// Same rewrite as setKind.
			this.detail = !TextUtils.isEmpty(detail) ? detail.replaceAll("/", ".") : detail;
		}


		public void setCode(String code)
		{
			this.code = code;
		}


		/**
		 * Constructs a new LegacyRequest instance.
		 */
		public LegacyRequest()
		{
			super(22);

			// Defaults are assigned directly, not through the rewriting setters.
			label = "";
			code = "";
			detail = "";
			kind = "";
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


	public LegacyListResult()
	{
		super();

		title = "";

		items = new ArrayList<>();
	}

}
