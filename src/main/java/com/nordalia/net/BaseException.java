/*
 * An exception that carries a short error code and a user-facing Chinese message. The one-argument
 * constructor maps each known code (E010 to E025, and E999) to a fixed message and gives every
 * other code the network-busy text. The two-argument constructor stores both values exactly as
 * passed. getMessage is overridden to return the stored message, so the text always comes from
 * these fields and never from Throwable.
 */
package com.nordalia.net;

/**
 * 异常封装类，用于封装通讯发生的异常错误
 *
 */
public class BaseException extends Exception{
	 /**
		 * 网络繁忙异常
		 */
	    public static final String NET_ERROR="网络繁忙，请稍后再试！";
	    /**
		 * 系统异常
		 */
	    public static final String DATA_ERROR="通讯数据错误！";
	    /**
	     * These defaults stay in place when the no-argument constructor is used, so such an
	     * exception reports code E001 with the data-error text.
	     */
	    private String messageCode="E001";
	    private String message="通讯数据错误";
	    /**
	     * 空构造
	     */
	    public BaseException(){
	    }
	    /**
	     * 有参构造，根据错误码设置对应的错误信息
	     * @param code
	     */
	    public BaseException(String code){
	    	// The code is stored before the lookup, and code.equals then throws
	    	// NullPointerException for a null code.
	    	messageCode=code;
	      if(code.equals("E010")){
	    	  this.message="用户未登录";
	      }
	      else if(code.equals("E011")){
	    	  this.message="旧密码不正确";
	      }
	      else if(code.equals("E012")){
	    	  this.message="用户名已存在";
	      }
	      else if(code.equals("E013")){
	    	  this.message="邮箱已被使用";
	      }
	      else if(code.equals("E014")){
	    	  this.message="用户不存在";
	      }
	      else if(code.equals("E015")){
	    	  this.message="邀请码不正确或已经失效";
	      }
	      else if(code.equals("E016")){
	    	  this.message="用户已经激活";
	      }
	      else if(code.equals("E017")){
	    	  this.message="验证码不正确";
	      }
	      else if(code.equals("E018")){
	    	  this.message="用户名或密码不正确";
	      }
	      else if(code.equals("E019")){
	    	  this.message="昵称已被使用";
	      }
	      else if(code.equals("E020")){
	    	  this.message="地址不存在";
	      }
	      else if(code.equals("E021")){
	    	  this.message="激活码已过期";
	      }
	      else if(code.equals("E022")){
	    	  this.message="用户未激活";
	      }
	      else if(code.equals("E023")){
	    	  this.message="宝贝不存在或者没有操作权限";
	      }
	      else if(code.equals("E024")){
	    	  this.message="记录不存在或者没有操作权限";
	      }
	      else if(code.equals("E025")){
	    	  this.message="不能重复点赞";
	      }
	      else if(code.equals("E999")){
	    	  this.message="服务器错误";
	      }
	      else{
	    	  this.message="网络繁忙，请稍后再试！";
	      }
	    }
	    
	    /**
	     * 有参构造
	     * @param MessageCode
	     * @param message
	     */
	    public BaseException(String MessageCode,String message){
	    
	    	this.messageCode=MessageCode;
	    	this.message=message;
	    	if("NET_ERROR".equals(MessageCode)){
	    		
	    	}
	    	else if("E999".equals(MessageCode)){
	    		
	    	}
	    }
	    /**
	     * 根据实际情况重新getMessage方法
	     * @return 返回指定异常相关的详细消息字符串信息
	     */
	    @Override
	    public String getMessage(){
	        // Returns the field rather than the Throwable detail message, so setMessage changes
	        // what callers see afterwards.
	        return message;
	    }

		public String getMessageCode() {
			return messageCode;
		}
		public void setMessage(String message) {
			this.message = message;
		}
		public void setMessageCode(String messageCode) {
			this.messageCode = messageCode;
		}
	    
	   
}
