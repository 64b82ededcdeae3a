package app.model;

public final class StatusResult extends ResultData
{


	public String status;

	public void setStatus(String status)
	{
		this.status = status;
	}


	/**
	 * Constructs a new StatusResult instance.
	 */
	public StatusResult()
	{
		// Status is left null, unlike the inherited fields, which start empty.
		super();

	}

}
