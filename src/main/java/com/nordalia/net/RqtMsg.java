/*
 * The outgoing request envelope, holding the device and login header and the payload stored as a
 * JSON string.
 */
package com.nordalia.net;

/**
 * 请求包对象
 */

public class RqtMsg
{
	/**
	 * The capitalised names become the JSON keys when Gson serializes the envelope.
	 */
	private RqtMsgAccount Account = null;
	private String Content = null;

	public RqtMsg()
	{
		super();		
	}
	public RqtMsg(RqtMsgAccount account, String content)
	{
		super();
		this.Account = account;
		this.Content = content;
	}
	public RqtMsgAccount getAccount()
	{
		return Account;
	}
	public void setAccount(RqtMsgAccount account)
	{
		this.Account = account;
	}
	public String getContent()
	{
		return Content;
	}
	public void setContent(String content)
	{
		this.Content = content;
	
	}
	
	

}
