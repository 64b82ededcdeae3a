package app.model;

/**
 * The NFC tag's key reply (/xml_tag_info.php).
 */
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
