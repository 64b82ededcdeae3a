package app.model;

/**
 * The user-key reply (/xml_user_key.php): the key the password is encrypted with.
 */
public final class CodeResult extends ResultData
{

	public String secKey;

	public void setSecKey(String secKey)
	{
		this.secKey = secKey;
	}

	public CodeResult()
	{
		super();

		// Empty default, so readers get a string even before setSecKey runs.
		secKey = "";
	}

}
