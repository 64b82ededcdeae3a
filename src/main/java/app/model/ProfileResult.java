/*
 * Holds the user-info reply as strings plus one integer. All fields get defaults, so none is null
 * before parsing.
 */
package app.model;

/**
 * The user-info reply (/xml_userinfo.php) the ID card shows.
 */
public final class ProfileResult extends ResultData
{

	public String userId;

	public void setUserId(String userId)
	{
		this.userId = userId;
	}


	public String name;

	public void setName(String name)
	{
		this.name = name;
	}


	public String deptName;

	public void setDeptName(String deptName)
	{
		this.deptName = deptName;
	}


	public String patName;

	public void setPatName(String patName)
	{
		this.patName = patName;
	}


	public String qrCode;

	public void setQrCode(String qrCode)
	{
		this.qrCode = qrCode;
	}


	public String photoUrl;

	public void setPhotoUrl(String photoUrl)
	{
		this.photoUrl = photoUrl;
	}


	/**
	 * The only int field, and it has no setter here, so it is written through the public field.
	 */
	public int qrTime;


	public String userType;

	public void setUserType(String userType)
	{
		this.userType = userType;
	}


	public ProfileResult()
	{
		super();

		userId = "";
		name = "";
		deptName = "";
		patName = "";
		qrCode = "";
		photoUrl = "";
		qrTime = 0;
		userType = "";
	}

}
