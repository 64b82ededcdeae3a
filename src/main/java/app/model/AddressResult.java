/*
 * Carries the login reply's five string fields on top of the inherited result code and message.
 * Each field is written by a plain setter.
 */
package app.model;

/**
 * The login reply (/xml_login_new.php).
 */
public final class AddressResult extends ResultData
{

	public String realId;

	public void setRealId(String realId)
	{
		this.realId = realId;
	}


	public String userName;

	public void setUserName(String userName)
	{
		this.userName = userName;
	}


	public String userType;

	public void setUserType(String userType)
	{
		this.userType = userType;
	}


	public String soneUserId;

	public void setSoneUserId(String soneUserId)
	{
		this.soneUserId = soneUserId;
	}


	public String authKey;

	public void setAuthKey(String authKey)
	{
		this.authKey = authKey;
	}


	public AddressResult()
	{
		super();

		// All five fields start empty. Setters store values unchanged, null included.
		realId = "";
		userName = "";
		userType = "";
		soneUserId = "";
		authKey = "";
	}

}
