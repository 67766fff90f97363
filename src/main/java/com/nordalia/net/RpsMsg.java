/*
 * The response envelope that Gson parses from the server reply: an account header, plus a payload
 * kept as a raw JSON string.
 */
package com.nordalia.net;

public class RpsMsg
{
	/**
	 * Gson maps fields by name, so the JSON keys must be exactly "Account" and "Content".
	 */
	private RpsMsgAccount Account = null;
	private String Content = null;

	public RpsMsg()
	{
		super();		
	}
	public RpsMsg(RpsMsgAccount Account, String Content)
	{
		super();
		this.Account = Account;
		this.Content = Content;
	}
	public RpsMsgAccount getAccount()
	{
		return Account;
	}
	public void setAccount(RpsMsgAccount Account)
	{
		this.Account = Account;
	}
	public String getContent()
	{
		return Content;
	}
	public void setContent(String Content)
	{
		this.Content = Content;
	
	}
	
	

}
