package app.model;

public final class StatusResult extends ResultData
{


	public String tagSecure;

	public void setTagSecure(String tagSecure)
	{
		this.tagSecure = tagSecure;
	}


	/**
	 * Constructs a new StatusResult instance.
	 */
	public StatusResult()
	{
		// tagSecure is left null, unlike the inherited fields, which start empty.
		super();

	}

}
