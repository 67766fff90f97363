/*
 * The request header describing the calling device and the user session. It is filled in through
 * JsonUtil's shared envelope and sent with every request. Gson serializes all of its fields under
 * their capitalised names, including UserName and UserPsd.
 */
package com.nordalia.net;

public class RqtMsgAccount
{	
	private String Origin;
	private String Version;
	private String Model;
	private String DeviceId;
	private String UserName;
	private String UserPsd;
	/**
	 * Stored as 1 for logged in and 0 for not logged in; JsonUtil treats any positive value as
	 * logged in.
	 */
	private int IsLogin;
	/**
	 * Stays 0 until JsonUtil.setUserId stores a value.
	 */
	private int UserId;
	private String Action;
	/**
	 * The array is stored by reference, so later changes to the caller's array show up in the next
	 * request.
	 */
	private int[] Resolution;
	public RqtMsgAccount()
	{
		super();
	}

	/**
	 * UserPsd is not a parameter here and stays null until setUserPsd is called.
	 */
	public RqtMsgAccount(String origin, String version, String model,
			String deviceId, String userName, int isLogin, int userId,
			int[] resolution, String action) {
		super();
		Origin = origin;
		Version = version;
		Model = model;
		DeviceId = deviceId;
		UserName = userName;
		IsLogin = isLogin;
		UserId = userId;
		Resolution = resolution;
		Action = action;
	}

	

	public String getOrigin()
	{
		return Origin;
	}


	public void setOrigin(String Origin)
	{
		this.Origin = Origin;
	}



	public String getVersion()
	{
		return Version;
	}


	public void setVersion(String Version)
	{
		this.Version = Version;
	}


	public String getModel()
	{
		return Model;
	}


	public void setModel(String Model)
	{
		this.Model = Model;
	}


	public String getDeviceId()
	{
		return DeviceId;
	}


	public void setDeviceId(String DeviceId)
	{
		this.DeviceId = DeviceId;
	}


	public String getUserName()
	{
		return UserName;
	}


	public void setUserName(String UserName)
	{
		this.UserName = UserName;
	}


	public int getIsLogin() {
		return IsLogin;
	}

	public void setIsLogin(int isLogin) {
		IsLogin = isLogin;
	}

	public int getUserId() {
		return UserId;
	}

	public void setUserId(int userId) {
		UserId = userId;
	}

	public String getAction() {
		return Action;
	}

	public void setAction(String action) {
		Action = action;
	}

	public String getUserPsd() {
		return UserPsd;
	}

	public void setUserPsd(String userPsd) {
		UserPsd = userPsd;
	}

	public int[] getResolution() {
		return Resolution;
	}

	public void setResolution(int[] resolution) {
		Resolution = resolution;
	}

}
