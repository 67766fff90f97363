/*
 * The response header read from the reply's Account object, holding the version, the action and
 * the result string.
 */
package com.nordalia.net;

public class RpsMsgAccount
{
	private String Version;
	private String Action;
	private String Result;
	public RpsMsgAccount()
	{
		super();
	}


	/**
	 * This constructor leaves Action null, and Gson uses the no-argument constructor instead.
	 */
	public RpsMsgAccount(String Version, String Result)
	{
		super();
		this.Version = Version;
		this.Result = Result;
	}


	public String getVersion()
	{
		return Version;
	}


	public void setVersion(String Version)
	{
		this.Version = Version;
	}

	public String getResult()
	{
		return Result;
	}


	public void setResult(String Result)
	{
		this.Result = Result;
	}


	public String getAction() {
		return Action;
	}


	public void setAction(String action) {
		Action = action;
	}
	
	

}
