/*
 * Static client for a JSON request/reply server that also keeps the app's session state on the
 * device. Every call follows the same steps: JsonUtil.getRqtMsgObject builds a request for a
 * command name, the request's content is filled with plain text or a serialized object,
 * UrlWriter.write2Reply sends it, and JsonUtil.getRpsMsg parses the reply. A result string
 * starting with "S" counts as success and the content is decoded; any other result is passed to a
 * BaseException. The login-type methods fill the ParameterConfig statics (user, isLogin, relation,
 * area), the JsonUtil credentials and the "SHARE_LOGIN_TAG" preferences, and later calls read them
 * back. Run login, loginWithInfo or register before any method that reads ParameterConfig.user,
 * relation or area.
 */
package com.nordalia.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.nordalia.po.Area;
import com.nordalia.po.Baby;
import com.nordalia.po.CommentPraise;
import com.nordalia.po.Config;
import com.nordalia.po.Info;
import com.nordalia.po.InfoLogin;
import com.nordalia.po.Jour;
import com.nordalia.po.JourComment;
import com.nordalia.po.News;
import com.nordalia.po.Page;
import com.nordalia.po.PagedObject;
import com.nordalia.po.Photo;
import com.nordalia.po.PhotoTime;
import com.nordalia.po.Relationship;
import com.nordalia.po.SearchFactor;
import com.nordalia.po.SearchFactorList;
import com.nordalia.po.Tag;
import com.nordalia.po.User;
import com.nordalia.util.DatabaseHelper;
import com.nordalia.util.ParameterConfig;

import java.lang.reflect.Type;
import java.util.List;

public class UrlConnect {
	
	/**
	 * Shared by loginWithInfo, getConfig, getTags and getInfo. Each of them replaces it with a new
	 * DatabaseHelper built from its own context before writing, so only the latest helper is kept.
	 */
	private static DatabaseHelper db;

	public static void main(String args[]){
		
	}
    
    //保存用户名，密码不存到本地
    private static void saveSharePreferences(Context context, String userName, String pwd, String nickName,int defaultBabyId)
    {
	    // Stores the user name and nickname. Any stored KEY_PWD is removed, so the pwd argument is
	    // never written to disk.
	    SharedPreferences.Editor editor = context.getSharedPreferences("SHARE_LOGIN_TAG",Context.MODE_PRIVATE).edit();
	    editor.putString("KEY_NAME", userName);
	    editor.remove("KEY_PWD");
	    editor.putString("KEY_NICK", nickName);
	    
	    //别在第一次登录的时候注册宝宝ID
	    if(ParameterConfig.user != null && ParameterConfig.user.getDefaultBabyId()>0){    	    	
	    	// Reached only when the in-memory ParameterConfig.user already has a default baby id
	    	// above 0; the defaultBabyId argument itself is not checked. Example: if the current
	    	// user's default is -1, an argument of 7 is ignored and the old KEY_BABY stays.
	    	// Callers must therefore assign ParameterConfig.user before calling this.
	    	editor.putInt("KEY_BABY", defaultBabyId);
	    }
	    // commit() writes the edits synchronously on the calling thread.
	    editor.commit();
    }
    
    /**
     * Clears the login by writing empty strings and -1 rather than removing keys, so readers see
     * "" and -1, not missing entries. KEY_NICK and KEY_CITY keep their values.
     */
    private static void delSharePreferences(Context context)
    {
	    SharedPreferences.Editor editor = context.getSharedPreferences("SHARE_LOGIN_TAG",Context.MODE_PRIVATE).edit();
	    editor.putString("KEY_NAME", "");
	    editor.putString("KEY_PWD", "");
	    editor.putInt("KEY_BABY", -1);  
	    editor.commit();
    }
    /**
     * Uses the same guard as saveSharePreferences: nothing is written until the current user has a
     * positive default baby id. addBaby's first-baby path sets that id before calling here so that
     * the write goes through.
     */
    public static void saveBabyPreferences(Context context, int babyId){
    	//第一次登录的时候不注册ID 
    	if(ParameterConfig.user != null && ParameterConfig.user.getDefaultBabyId()>0){
    	
	    	SharedPreferences.Editor editor = context.getSharedPreferences("SHARE_LOGIN_TAG",Context.MODE_PRIVATE).edit();
		    editor.putInt("KEY_BABY", babyId);  
		    editor.commit();
    	}
    }   
    
    public static void saveCityPreferences(Context context, String cityName){
    	// Null or empty names are skipped, so a blank value never overwrites the last stored city.
    	if(cityName!=null && !cityName.equals("")){	
	    	SharedPreferences.Editor editor = context.getSharedPreferences("SHARE_LOGIN_TAG",Context.MODE_PRIVATE).edit();
		    editor.putString("KEY_CITY", cityName);  
		    editor.commit();
    	}
    } 
   
    
        
	/**
	 * Resets the in-memory session, then the stored login keys. ParameterConfig.area is not
	 * cleared and keeps its last value.
	 */
	public static void logout(Context context){
		
		ParameterConfig.user = null;
		ParameterConfig.isLogin = false;
		ParameterConfig.relation = null;
		JsonUtil.setIsLogin(false);
		JsonUtil.setUserName("");
		JsonUtil.setUserPsd("");
		JsonUtil.setUserId(-1);
		
		delSharePreferences(context);
	}     
	    
	/**
	 * Sends the name and password from the argument in the request's account fields. On success
	 * the server's User replaces ParameterConfig.user. ParameterConfig.relation is left untouched.
	 */
	public static void login(Context context, User user) throws BaseException{
		RqtMsg rqtMsg = JsonUtil.getRqtMsgObject("Login");
		rqtMsg.getAccount().setUserPsd(user.getPassword());
		rqtMsg.getAccount().setUserName(user.getName());
		String returnString = UrlWriter.write2Reply(JsonUtil.getString(rqtMsg));
		RpsMsg rpsMsg = JsonUtil.getRpsMsg(returnString);
		// On failure no session state has been changed yet, because every assignment below runs
		// only on success.
		if (rpsMsg.getAccount().getResult().startsWith("S")){
			ParameterConfig.user = (User) JsonUtil.getObject(rpsMsg.getContent(), User.class);
			
			ParameterConfig.isLogin = true;
			
			JsonUtil.setIsLogin(true);
			JsonUtil.setUserName(user.getName());
			JsonUtil.setUserPsd(user.getPassword());
			// The user id comes from the server's reply, not from the argument, which may carry no
			// id.
			JsonUtil.setUserId(ParameterConfig.user.getId());
			
		    // Called after ParameterConfig.user is assigned, because the KEY_BABY guard inside
		    // reads that field. The nickname saved comes from the argument, not from the server's
		    // user.
		    saveSharePreferences(context, user.getName(), user.getPassword(), user.getNickname(), ParameterConfig.user.getDefaultBabyId());
		    // The area now comes from the server's user and replaces any area chosen earlier.
		    ParameterConfig.area = ParameterConfig.user.getArea();

		}else{
			throw new BaseException(rpsMsg.getAccount().getResult());
		}	
	}  
	
	/**
	 * Like login, but also asks for startup data. ParameterConfig.area must be non-null because
	 * its id is sent as the content. The reply is decoded as an InfoLogin that carries the user,
	 * the default baby relationship, the area, ads and configs.
	 */
	public static void loginWithInfo(Context context, User user) throws BaseException{
		RqtMsg rqtMsg = JsonUtil.getRqtMsgObject("LoginGetInfo");
		rqtMsg.getAccount().setUserPsd(user.getPassword());
		rqtMsg.getAccount().setUserName(user.getName());
		// The area id is sent as its decimal text, e.g. id 12 becomes the content "12".
		rqtMsg.setContent(ParameterConfig.area.getId()+"");
		String returnString = UrlWriter.write2Reply(JsonUtil.getString(rqtMsg));
		RpsMsg rpsMsg = JsonUtil.getRpsMsg(returnString);
		if (rpsMsg.getAccount().getResult().startsWith("S")){
			InfoLogin infoLogin = (InfoLogin) JsonUtil.getObject(rpsMsg.getContent(), InfoLogin.class);
			ParameterConfig.user = infoLogin.getUser();
			
			ParameterConfig.isLogin = true;
			
			//默认宝宝信息
			ParameterConfig.relation = infoLogin.getDefaultBaby();
			
			JsonUtil.setIsLogin(true);
			JsonUtil.setUserName(user.getName());
			JsonUtil.setUserPsd(user.getPassword());
			JsonUtil.setUserId(ParameterConfig.user.getId());
			
			// This call and the one below can both run; the later write of KEY_BABY wins. Example:
			// user default 7 and relation baby 9 gives KEY_BABY 9. With relation null and user
			// default 7, this call writes 7 and the -1 branch then overwrites it with -1. With
			// default 0 or less, the inner guard blocks both writes.
			if(ParameterConfig.user.getDefaultBabyId()>0){		
		    saveSharePreferences(context, user.getName(), user.getPassword(), user.getNickname(), ParameterConfig.user.getDefaultBabyId());
			}
			ParameterConfig.area = infoLogin.getArea();
			
			// Ads are written before configs, both through the newly built helper that is stored
			// in the shared db field.
			db = new DatabaseHelper(context);		
			db.updateAds(infoLogin.getAds());			
			//配置信息
			db.updateConfigs(infoLogin.getConfigs());
		 
		    // The relationship and its baby can both be absent. In that case -1 is passed as the
		    // baby id.
		    if(ParameterConfig.relation!=null && ParameterConfig.relation.getBaby()!=null){
		    	saveSharePreferences(context, user.getName(), user.getPassword(), user.getNickname(), ParameterConfig.relation.getBaby().getId());
		    }else{
		    	saveSharePreferences(context, user.getName(), user.getPassword(), user.getNickname(), -1);
		    }

		}else{
			throw new BaseException(rpsMsg.getAccount().getResult());
		}	
	}  
	
	/**
	 * Sends the same "Login" command and makes the same state changes as login, step for step. The
	 * only extra step is a debug log of the default baby id.
	 */
	public static void simplelogin(Context context, User user) throws BaseException{
		RqtMsg rqtMsg = JsonUtil.getRqtMsgObject("Login");
		rqtMsg.getAccount().setUserPsd(user.getPassword());
		rqtMsg.getAccount().setUserName(user.getName());
		String returnString = UrlWriter.write2Reply(JsonUtil.getString(rqtMsg));
		RpsMsg rpsMsg = JsonUtil.getRpsMsg(returnString);
		if (rpsMsg.getAccount().getResult().startsWith("S")){
			ParameterConfig.user = (User) JsonUtil.getObject(rpsMsg.getContent(), User.class);
			
			ParameterConfig.isLogin = true;
			
			JsonUtil.setIsLogin(true);
			JsonUtil.setUserName(user.getName());
			JsonUtil.setUserPsd(user.getPassword());
			JsonUtil.setUserId(ParameterConfig.user.getId());
			
			Log.d("logindefaultbid",ParameterConfig.user.getDefaultBabyId()+"");
		    saveSharePreferences(context, user.getName(), user.getPassword(), user.getNickname(), ParameterConfig.user.getDefaultBabyId());
		    ParameterConfig.area = ParameterConfig.user.getArea();
		    
		}else{
			throw new BaseException(rpsMsg.getAccount().getResult());
		}	
	}  
	
	/**
	 * Looks up one baby's relationship by id. ParameterConfig.relation is replaced only if it
	 * already points at the same baby id, so looking at another baby never switches the current
	 * one.
	 */
	public static Relationship getBaby(int babyId)  throws BaseException{
		RqtMsg rqtMsg = JsonUtil.getRqtMsgObject("GetBaby");
		rqtMsg.setContent(babyId+"");
		String returnString = UrlWriter.write2Reply(JsonUtil.getString(rqtMsg));
		RpsMsg rpsMsg = JsonUtil.getRpsMsg(returnString);

		if (rpsMsg.getAccount().getResult().startsWith("S")){
			Relationship baby = (Relationship) JsonUtil.getObject(rpsMsg.getContent(), Relationship.class);
			
			//是当前宝宝时，更新全局变量
			if(ParameterConfig.relation!=null && ParameterConfig.relation.getBaby()!=null && ParameterConfig.relation.getBaby().getId()==babyId){
				ParameterConfig.relation = baby;
			}
			return baby;
		}else{
			throw new BaseException(rpsMsg.getAccount().getResult());
		}	
		
	} 
	
	/**
	 * Sends the relationship. On success the argument object itself, not anything decoded from the
	 * reply, becomes ParameterConfig.relation. Its baby must be non-null because its id is read
	 * right away for the preference write.
	 */
	public static void setRelationship(Context context, Relationship relationShip) throws BaseException{
		RqtMsg rqtMsg = JsonUtil.getRqtMsgObject("SetRelationship");
		rqtMsg = JsonUtil.setRqtMsgContent(rqtMsg, relationShip);
		String returnString = UrlWriter.write2Reply(JsonUtil.getString(rqtMsg));
		RpsMsg rpsMsg = JsonUtil.getRpsMsg(returnString);

		if (rpsMsg.getAccount().getResult().startsWith("S")){
			ParameterConfig.relation = relationShip;
			
			//注册默认宝宝ID	
			saveBabyPreferences(context, ParameterConfig.relation.getBaby().getId());
			
		}else{
			throw new BaseException(rpsMsg.getAccount().getResult());
		}	
		
	} 
	
	public static List<Relationship> getBabyList() throws BaseException{
		RqtMsg rqtMsg = JsonUtil.getRqtMsgObject("GetBabies");
		String returnString = UrlWriter.write2Reply(JsonUtil.getString(rqtMsg));
		RpsMsg rpsMsg = JsonUtil.getRpsMsg(returnString);
		
		if (rpsMsg.getAccount().getResult().startsWith("S")){
			// Gson needs a TypeToken to keep the element type List<Relationship>, which a plain
			// class literal cannot carry.
			java.lang.reflect.Type listType = new TypeToken<List<Relationship>>() {}.getType();
			List<Relationship> babyList = (List<Relationship>) JsonUtil.getObject(rpsMsg.getContent(), listType);			
			return babyList;
		}else{
			throw new BaseException(rpsMsg.getAccount().getResult());
		}	
	} 
	
	/**
	 * Sends no content and returns the reply's content string as is, without decoding it.
	 */
	public static String getInventCode() throws BaseException{
		RqtMsg rqtMsg = JsonUtil.getRqtMsgObject("GetInvitation");
		String returnString = UrlWriter.write2Reply(JsonUtil.getString(rqtMsg));
		RpsMsg rpsMsg = JsonUtil.getRpsMsg(returnString);
		
		if (rpsMsg.getAccount().getResult().startsWith("S")){
			return rpsMsg.getContent();
		}else{
			throw new BaseException(rpsMsg.getAccount().getResult());
		}	
	} 
	
	/**
	 * Only failure can be observed, as an exception; success changes no local state.
	 * ParameterConfig.relation is not updated here; getBaby refreshes it when the id matches the
	 * current baby.
	 */
	public static void updateBaby(Baby baby) throws BaseException{
		RqtMsg rqtMsg = JsonUtil.getRqtMsgObject("UpdateBaby");
		rqtMsg = JsonUtil.setRqtMsgContent(rqtMsg, baby);
		String returnString = UrlWriter.write2Reply(JsonUtil.getString(rqtMsg));
		RpsMsg rpsMsg = JsonUtil.getRpsMsg(returnString);
		
		if (rpsMsg.getAccount().getResult().startsWith("S")){	
			
		}else{
			throw new BaseException(rpsMsg.getAccount().getResult());
		}	
	} 
	
	/**
	 * The server command depends on the current user's default baby id. A value of exactly -1
	 * sends "AddFristBaby"; any other value, including 0, sends "AddBaby". Both paths make the
	 * returned relationship current, and ParameterConfig.user must be set.
	 */
	public static void addBaby(Context ctx,Relationship relation) throws BaseException{
		if(ParameterConfig.user.getDefaultBabyId() == -1){//添加第一个宝宝
			RqtMsg rqtMsg = JsonUtil.getRqtMsgObject("AddFristBaby");
			rqtMsg = JsonUtil.setRqtMsgContent(rqtMsg, relation);
			String returnString = UrlWriter.write2Reply(JsonUtil.getString(rqtMsg));
			RpsMsg rpsMsg = JsonUtil.getRpsMsg(returnString);
			
			if (rpsMsg.getAccount().getResult().startsWith("S")){
				Relationship relationship = (Relationship) JsonUtil.getObject(rpsMsg.getContent(), Relationship.class);
				ParameterConfig.relation = relationship;
				// Stores the new baby as the user's default, so the next addBaby takes the
				// "AddBaby" path. This must happen before saveBabyPreferences so that its
				// positive-id guard passes. Example: default -1, new baby 15, then the default
				// becomes 15 and KEY_BABY becomes 15.
				ParameterConfig.user.setDefaultBabyId(relationship.getBaby().getId());
				
				int babyId = relationship.getBaby().getId();
				
				//注册宝宝ID
				saveBabyPreferences(ctx, babyId);
			}else{
				throw new BaseException(rpsMsg.getAccount().getResult());
			}	
		}else{//不是添加第一个宝宝 
			RqtMsg rqtMsg = JsonUtil.getRqtMsgObject("AddBaby");
			rqtMsg = JsonUtil.setRqtMsgContent(rqtMsg, relation);
			String returnString = UrlWriter.write2Reply(JsonUtil.getString(rqtMsg));
			RpsMsg rpsMsg = JsonUtil.getRpsMsg(returnString);
			
			if (rpsMsg.getAccount().getResult().startsWith("S")){
				Relationship relationship = (Relationship) JsonUtil.getObject(rpsMsg.getContent(), Relationship.class);
				
				// On this path the new baby becomes current in memory only. The user's default id
				// and KEY_BABY are not changed.
				ParameterConfig.relation = relationship;
				
				int babyId = relationship.getBaby().getId();
			}else{
				throw new BaseException(rpsMsg.getAccount().getResult());
			}	
		}
		
	} 
	
	/**
	 * Needs a current relationship with a baby, because that baby's id is sent as the content.
	 */
	public static List<Relationship> getFriendList() throws BaseException{
		RqtMsg rqtMsg = JsonUtil.getRqtMsgObject("GetBabyFriends");
		rqtMsg.setContent(ParameterConfig.relation.getBaby().getId()+"");
		String returnString = UrlWriter.write2Reply(JsonUtil.getString(rqtMsg));
		RpsMsg rpsMsg = JsonUtil.getRpsMsg(returnString);
		
		if (rpsMsg.getAccount().getResult().startsWith("S")){
			java.lang.reflect.Type listType = new TypeToken<List<Relationship>>() {}.getType();
			List<Relationship> friendList = (List<Relationship>) JsonUtil.getObject(rpsMsg.getContent(), listType);
			
			return friendList;
		}else{
			throw new BaseException(rpsMsg.getAccount().getResult());
		}	
		
	} 
	
	/**
	 * The invitation code is sent as plain text content. The reply is decoded as the Baby that was
	 * linked; ParameterConfig is not changed.
	 */
	public static Baby sendInventCode(Context context,String inventCode) throws BaseException{
		RqtMsg rqtMsg = JsonUtil.getRqtMsgObject("addBabyFriend");
		rqtMsg.setContent(inventCode);
		String returnString = UrlWriter.write2Reply(JsonUtil.getString(rqtMsg));		
		RpsMsg rpsMsg = JsonUtil.getRpsMsg(returnString);
		
		if (rpsMsg.getAccount().getResult().startsWith("S")){
			Baby add_baby = (Baby) JsonUtil.getObject(rpsMsg.getContent(), Baby.class);
			return add_baby;
		}else{
			throw new BaseException(rpsMsg.getAccount().getResult());
		}	
		
	} 
	
	
	/**
	 * The user object is serialized as the request content. On success the session is set up the
	 * same way as in login, except that ParameterConfig.area is not filled from the new user.
	 */
	public static void register(Context context, User user) throws BaseException{
		RqtMsg rqtMsg = JsonUtil.getRqtMsgObject("Register");
		rqtMsg = JsonUtil.setRqtMsgContent(rqtMsg, user);
		String returnString = UrlWriter.write2Reply(JsonUtil.getString(rqtMsg));
		RpsMsg rpsMsg = JsonUtil.getRpsMsg(returnString);
		if (rpsMsg.getAccount().getResult().startsWith("S")){
			ParameterConfig.user = (User) JsonUtil.getObject(rpsMsg.getContent(), User.class);
			
			ParameterConfig.isLogin = true;
			
			JsonUtil.setIsLogin(true);
			JsonUtil.setUserName(user.getName());
			JsonUtil.setUserPsd(user.getPassword());
			JsonUtil.setUserId(ParameterConfig.user.getId());
			
		    saveSharePreferences(context, user.getName(), user.getPassword(), user.getNickname(), ParameterConfig.user.getDefaultBabyId());
		}else{
			throw new BaseException(rpsMsg.getAccount().getResult());
		}	
	} 
	
	/**
	 * Packs the page and the baby id into one SearchFactor. KEY_BABY is written only after the
	 * server confirms, and the method returns the first page of results. ParameterConfig.relation
	 * and the user's default id are not changed here.
	 */
	public static PagedObject setDefaultBaby(Context context,int babyId,Page page) throws BaseException{
		RqtMsg rqtMsg = JsonUtil.getRqtMsgObject("SetDefaultBaby");
		SearchFactor searchFactor = new SearchFactor();
		searchFactor.setPage(page);
		searchFactor.setBabyId(babyId);
		
		rqtMsg = JsonUtil.setRqtMsgContent(rqtMsg, searchFactor);
		
		String returnString = UrlWriter.write2Reply(JsonUtil.getString(rqtMsg));
		RpsMsg rpsMsg = JsonUtil.getRpsMsg(returnString);
		
		if (rpsMsg.getAccount().getResult().startsWith("S")){
			//注册baby
			saveBabyPreferences(context, babyId);
			
			return (PagedObject) JsonUtil.getObject(rpsMsg.getContent(), PagedObject.class);
		}else{
			throw new BaseException(rpsMsg.getAccount().getResult());
		}	
		
	} 
	
	
	/**
	 * Sends the caller's SearchFactor and decodes the reply as a SearchFactorList.
	 */
	public static SearchFactorList getJourSearchFactors(SearchFactor searchFactor)   throws BaseException{
		RqtMsg rqtMsg = JsonUtil.getRqtMsgObject("GetJourSearchFactor");	
		rqtMsg = JsonUtil.setRqtMsgContent(rqtMsg, searchFactor);		
		String returnString = UrlWriter.write2Reply(JsonUtil.getString(rqtMsg));
		RpsMsg rpsMsg = JsonUtil.getRpsMsg(returnString);
		
		if (rpsMsg.getAccount().getResult().startsWith("S")){
			return (SearchFactorList) JsonUtil.getObject(rpsMsg.getContent(), SearchFactorList.class);
		}else{
			throw new BaseException(rpsMsg.getAccount().getResult());
		}		
	} 
	
	/**
	 * This overload uses the "SeachJours" command with the caller's full SearchFactor. The int
	 * overload below uses "getJourlists" with only the page and baby id.
	 */
	public static PagedObject getJourList(SearchFactor searchFactor)   throws BaseException{
		RqtMsg rqtMsg = JsonUtil.getRqtMsgObject("SeachJours");	
		rqtMsg = JsonUtil.setRqtMsgContent(rqtMsg, searchFactor);		
		String returnString = UrlWriter.write2Reply(JsonUtil.getString(rqtMsg));
		RpsMsg rpsMsg = JsonUtil.getRpsMsg(returnString);
		
		if (rpsMsg.getAccount().getResult().startsWith("S")){
			return (PagedObject) JsonUtil.getObject(rpsMsg.getContent(), PagedObject.class);
		}else{
			throw new BaseException(rpsMsg.getAccount().getResult());
		}		
	} 
	public static PagedObject getJourList(int babyId,Page page)   throws BaseException{
		RqtMsg rqtMsg = JsonUtil.getRqtMsgObject("getJourlists");
		SearchFactor searchFactor = new SearchFactor();
		searchFactor.setPage(page);
		searchFactor.setBabyId(babyId);
		rqtMsg = JsonUtil.setRqtMsgContent(rqtMsg, searchFactor);		
		String returnString = UrlWriter.write2Reply(JsonUtil.getString(rqtMsg));
		RpsMsg rpsMsg = JsonUtil.getRpsMsg(returnString);
		// Only this overload checks for a null parse result. It prints the raw reply and then
		// throws a BaseException with no argument.
		if(rpsMsg == null){
			System.out.println("localRpsMsg is "+returnString);
			throw new BaseException();
		}
		if (rpsMsg.getAccount().getResult().startsWith("S")){
			return (PagedObject) JsonUtil.getObject(rpsMsg.getContent(), PagedObject.class);
		}else{
			throw new BaseException(rpsMsg.getAccount().getResult());
		}		
	}
	
	/**
	 * Same shape as getPhotoDays; the two differ only in the command sent, "GetPicMonths" versus
	 * "GetPicDays".
	 */
	public static List<PhotoTime> getPhotoMonths(SearchFactor searchFactor)   throws BaseException{
		RqtMsg rqtMsg = JsonUtil.getRqtMsgObject("GetPicMonths");	
		rqtMsg = JsonUtil.setRqtMsgContent(rqtMsg, searchFactor);		
		String returnString = UrlWriter.write2Reply(JsonUtil.getString(rqtMsg));
		RpsMsg rpsMsg = JsonUtil.getRpsMsg(returnString);
		
		if (rpsMsg.getAccount().getResult().startsWith("S")){
			java.lang.reflect.Type listType = new TypeToken<List<PhotoTime>>() {}.getType();
			List<PhotoTime> md = (List<PhotoTime>) JsonUtil.getObject(rpsMsg.getContent(), listType);
			return md;
		}else{
			throw new BaseException(rpsMsg.getAccount().getResult());
		}				
	} 
	public static List<PhotoTime> getPhotoDays(SearchFactor searchFactor)   throws BaseException{
		RqtMsg rqtMsg = JsonUtil.getRqtMsgObject("GetPicDays");	
		rqtMsg = JsonUtil.setRqtMsgContent(rqtMsg, searchFactor);		
		String returnString = UrlWriter.write2Reply(JsonUtil.getString(rqtMsg));
		RpsMsg rpsMsg = JsonUtil.getRpsMsg(returnString);
		
		if (rpsMsg.getAccount().getResult().startsWith("S")){
			java.lang.reflect.Type listType = new TypeToken<List<PhotoTime>>() {}.getType();
			List<PhotoTime> mh = (List<PhotoTime>) JsonUtil.getObject(rpsMsg.getContent(), listType);
			return mh;
		}else{
			throw new BaseException(rpsMsg.getAccount().getResult());
		}				
	} 
	
	/**
	 * Returns a plain list of photos rather than a PagedObject, so no paging data comes back with
	 * it.
	 */
	public static List<Photo> getPhotoList(SearchFactor searchFactor)   throws BaseException{
		RqtMsg rqtMsg = JsonUtil.getRqtMsgObject("SeachPics");	
		rqtMsg = JsonUtil.setRqtMsgContent(rqtMsg, searchFactor);		
		String returnString = UrlWriter.write2Reply(JsonUtil.getString(rqtMsg));
		RpsMsg rpsMsg = JsonUtil.getRpsMsg(returnString);
		
		if (rpsMsg.getAccount().getResult().startsWith("S")){
			java.lang.reflect.Type listType = new TypeToken<List<Photo>>() {}.getType();
			List<Photo> ph = (List<Photo>) JsonUtil.getObject(rpsMsg.getContent(), listType);
			return ph;
		}else{
			throw new BaseException(rpsMsg.getAccount().getResult());
		}				
	} 
	
	/**
	 * The journal id is sent as raw text content; the reply is decoded as one Jour.
	 */
	public static Jour getJour(String jourId)   throws BaseException{
		RqtMsg rqtMsg = JsonUtil.getRqtMsgObject("GetJour");	
		rqtMsg.setContent(jourId);		
		String returnString = UrlWriter.write2Reply(JsonUtil.getString(rqtMsg));
		RpsMsg rpsMsg = JsonUtil.getRpsMsg(returnString);
		
		if (rpsMsg.getAccount().getResult().startsWith("S")){
			return (Jour) JsonUtil.getObject(rpsMsg.getContent(), Jour.class);
		}else{
			throw new BaseException(rpsMsg.getAccount().getResult());
		}				
	} 
		
	/**
	 * The reply content is parsed with Long.valueOf. Content that is not a number throws an
	 * unchecked NumberFormatException instead of a BaseException.
	 */
	public static long addJour(Jour jour) throws BaseException{
		RqtMsg rqtMsg = JsonUtil.getRqtMsgObject("AddJour");	
		rqtMsg = JsonUtil.setRqtMsgContent(rqtMsg, jour);		
		String returnString = UrlWriter.write2Reply(JsonUtil.getString(rqtMsg));
		RpsMsg rpsMsg = JsonUtil.getRpsMsg(returnString);
		
		if (rpsMsg.getAccount().getResult().startsWith("S")){
			return Long.valueOf(rpsMsg.getContent());
		}else{
			throw new BaseException(rpsMsg.getAccount().getResult());
		}		
	}
	
	/**
	 * Success leaves no result. Failure throws, and the server's result string is passed to the
	 * BaseException.
	 */
	public static void updateJour(Jour jour) throws BaseException{
		RqtMsg rqtMsg = JsonUtil.getRqtMsgObject("UpdateJour");	
		rqtMsg = JsonUtil.setRqtMsgContent(rqtMsg, jour);		
		String returnString = UrlWriter.write2Reply(JsonUtil.getString(rqtMsg));
		RpsMsg rpsMsg = JsonUtil.getRpsMsg(returnString);
		
		if (rpsMsg.getAccount().getResult().startsWith("S")){
		}else{
			throw new BaseException(rpsMsg.getAccount().getResult());
		}		
	}
	
	/**
	 * The id is sent as plain content; only failure is reported, as a BaseException.
	 */
	public static void delJour(String jourId) throws BaseException{
		RqtMsg rqtMsg = JsonUtil.getRqtMsgObject("DelJour");	
		rqtMsg.setContent(jourId);		
		String returnString = UrlWriter.write2Reply(JsonUtil.getString(rqtMsg));
		RpsMsg rpsMsg = JsonUtil.getRpsMsg(returnString);
		
		if (rpsMsg.getAccount().getResult().startsWith("S")){
		}else{
			throw new BaseException(rpsMsg.getAccount().getResult());
		}		
	}
	
	/**
	 * Fetches the comments and praises for a journal in one CommentPraise object.
	 */
	public static CommentPraise getCommentPraises(String jourId) throws BaseException{
		RqtMsg rqtMsg = JsonUtil.getRqtMsgObject("GetCommentPraises");	
		rqtMsg.setContent(jourId);		
		String returnString = UrlWriter.write2Reply(JsonUtil.getString(rqtMsg));
		RpsMsg rpsMsg = JsonUtil.getRpsMsg(returnString);
		
		if (rpsMsg.getAccount().getResult().startsWith("S")){
			return (CommentPraise) JsonUtil.getObject(rpsMsg.getContent(), CommentPraise.class);
		}else{
			throw new BaseException(rpsMsg.getAccount().getResult());
		}		
	}
	/**
	 * The comment object is serialized as the content; nothing is returned on success.
	 */
	public static void addJComment(JourComment jourComment) throws BaseException{
		RqtMsg rqtMsg = JsonUtil.getRqtMsgObject("AddJComment");	
		rqtMsg = JsonUtil.setRqtMsgContent(rqtMsg, jourComment);		
		String returnString = UrlWriter.write2Reply(JsonUtil.getString(rqtMsg));
		RpsMsg rpsMsg = JsonUtil.getRpsMsg(returnString);
		
		if (rpsMsg.getAccount().getResult().startsWith("S")){
	
		}else{
			throw new BaseException(rpsMsg.getAccount().getResult());
		}		
	}
	/**
	 * Only the journal id is sent; any praise details beyond that id are not part of the request.
	 */
	public static void addJPraise(String jouId) throws BaseException{
		RqtMsg rqtMsg = JsonUtil.getRqtMsgObject("AddJPraise");	
		rqtMsg.setContent(jouId);		
		String returnString = UrlWriter.write2Reply(JsonUtil.getString(rqtMsg));
		RpsMsg rpsMsg = JsonUtil.getRpsMsg(returnString);
		
		if (rpsMsg.getAccount().getResult().startsWith("S")){
	
		}else{
			throw new BaseException(rpsMsg.getAccount().getResult());
		}		
	}
	
	

	/**
	 * Decodes the configs, writes them to the local database through a freshly built helper, and
	 * also returns them to the caller.
	 */
	public static List<Config> getConfig(Context context) throws BaseException{
		RqtMsg rqtMsg = JsonUtil.getRqtMsgObject("GetConfigs");
		String returnString = UrlWriter.write2Reply(JsonUtil.getString(rqtMsg));
		RpsMsg rpsMsg = JsonUtil.getRpsMsg(returnString);
		if (rpsMsg.getAccount().getResult().startsWith("S")){
			java.lang.reflect.Type listType = new TypeToken<List<Config>>() {}.getType();
			List<Config> configs = (List<Config>) JsonUtil.getObject(rpsMsg.getContent(), listType);
			
			//配置信息
			db = new DatabaseHelper(context);	
			db.updateConfigs(configs);	
			return configs;
		}else{
			throw new BaseException(rpsMsg.getAccount().getResult());
		}
		
	}
	
	/**
	 * Returns nothing; the tags reach the app only through DatabaseHelper.updateTags.
	 */
	public static void getTags(Context context) throws BaseException{
		RqtMsg rqtMsg = JsonUtil.getRqtMsgObject("GetTags");
		String returnString = UrlWriter.write2Reply(JsonUtil.getString(rqtMsg));
		RpsMsg rpsMsg = JsonUtil.getRpsMsg(returnString);
		if (rpsMsg.getAccount().getResult().startsWith("S")){
			java.lang.reflect.Type listType = new TypeToken<List<Tag>>() {}.getType();
			List<Tag> tags = (List<Tag>) JsonUtil.getObject(rpsMsg.getContent(), listType);
			
			db = new DatabaseHelper(context);
			db.updateTags(tags);			
		}else{
			throw new BaseException(rpsMsg.getAccount().getResult());
		}
	}
	
	/**
	 * Same request shape as getJourSearchFactors, but sends the "GetJourTags" command.
	 */
	public static SearchFactorList getJourTags(SearchFactor searchFactor) throws BaseException{
		RqtMsg rqtMsg = JsonUtil.getRqtMsgObject("GetJourTags");
		rqtMsg = JsonUtil.setRqtMsgContent(rqtMsg, searchFactor);	
		String returnString = UrlWriter.write2Reply(JsonUtil.getString(rqtMsg));
		RpsMsg rpsMsg = JsonUtil.getRpsMsg(returnString);
		
		if (rpsMsg.getAccount().getResult().startsWith("S")){		
			return (SearchFactorList) JsonUtil.getObject(rpsMsg.getContent(), SearchFactorList.class);
		}else{
			throw new BaseException(rpsMsg.getAccount().getResult());
		}
		
	}
	
	

	/**
	 * Needs ParameterConfig.area to be non-null, because its id is sent. Runs the same area, ads
	 * and configs refresh as loginWithInfo, without touching the user.
	 */
	public static void getInfo(Context context) throws BaseException{
		RqtMsg rqtMsg = JsonUtil.getRqtMsgObject("GetInfo");
		
		rqtMsg.setContent(ParameterConfig.area.getId()+"");
		
		String returnString = UrlWriter.write2Reply(JsonUtil.getString(rqtMsg));
		RpsMsg rpsMsg = JsonUtil.getRpsMsg(returnString);
		
		if (rpsMsg.getAccount().getResult().startsWith("S")){
			Info info = (Info) JsonUtil.getObject(rpsMsg.getContent(), Info.class);
			// The returned area replaces the current one, so the next area-based call uses the
			// server's area id.
			ParameterConfig.area = info.getArea();
			
			db = new DatabaseHelper(context);
			db.updateAds(info.getAds());
			
			//配置信息
			db.updateConfigs(info.getConfigs());
			
		}else{
			throw new BaseException(rpsMsg.getAccount().getResult());
		}
		
	}
	
	/**
	 * Sends no content and decodes the reply as a List<News> through a TypeToken.
	 */
	public static List<News> getNews() throws BaseException{
		RqtMsg rqtMsg = JsonUtil.getRqtMsgObject("GetNews");
		
		String returnString = UrlWriter.write2Reply(JsonUtil.getString(rqtMsg));
		RpsMsg rpsMsg = JsonUtil.getRpsMsg(returnString);
		
		if (rpsMsg.getAccount().getResult().startsWith("S")){
			java.lang.reflect.Type listType = new TypeToken<List<News>>() {}.getType();
			List<News> list = (List<News>) JsonUtil.getObject(rpsMsg.getContent(), listType);

			return list;
		}else{
			throw new BaseException(rpsMsg.getAccount().getResult());
		}
		
	}
	//天气，更新area
	public static void getWeather() throws BaseException{
		// Sends the current area id and replaces ParameterConfig.area with the whole Area from the
		// reply, not just its weather fields.
		RqtMsg rqtMsg = JsonUtil.getRqtMsgObject("GetWeather");
		
		rqtMsg.setContent(ParameterConfig.area.getId()+"");					
		String returnString = UrlWriter.write2Reply(JsonUtil.getString(rqtMsg));
		RpsMsg rpsMsg = JsonUtil.getRpsMsg(returnString);
		
		if (rpsMsg.getAccount().getResult().startsWith("S")){
			Area area = (Area) JsonUtil.getObject(rpsMsg.getContent(), Area.class);
			ParameterConfig.area = area;
			
		}else{
			throw new BaseException(rpsMsg.getAccount().getResult());
		}
		
	}
	/**
	 * Replaces ParameterConfig.user with the server's copy. Unlike updateUInfo and login,
	 * ParameterConfig.area is left as it was.
	 */
	public static void getUser() throws BaseException{
		RqtMsg rqtMsg = JsonUtil.getRqtMsgObject("GetUInfo");
		
		String returnString = UrlWriter.write2Reply(JsonUtil.getString(rqtMsg));
		RpsMsg rpsMsg = JsonUtil.getRpsMsg(returnString);
		
		if (rpsMsg.getAccount().getResult().startsWith("S")){
			User user = (User) JsonUtil.getObject(rpsMsg.getContent(), User.class);
			ParameterConfig.user = user;
			
		}else{
			throw new BaseException(rpsMsg.getAccount().getResult());
		}
		
	}
	
	/**
	 * The suggestion text is sent as the content unchanged; success returns nothing.
	 */
	public static void addSuggestion(String suggestion) throws BaseException{
		RqtMsg rqtMsg = JsonUtil.getRqtMsgObject("AddSuggestion");
		rqtMsg.setContent(suggestion);
		String returnString = UrlWriter.write2Reply(JsonUtil.getString(rqtMsg));
		RpsMsg rpsMsg = JsonUtil.getRpsMsg(returnString);
		
		if (rpsMsg.getAccount().getResult().startsWith("S")){
			
		}else{
			throw new BaseException(rpsMsg.getAccount().getResult());
		}		
	}
	
	/**
	 * Sends the edited user. On success both the user and the area are replaced from the reply, so
	 * an area change made in the profile becomes the current area.
	 */
	public static void updateUInfo(User user) throws BaseException{
		RqtMsg rqtMsg = JsonUtil.getRqtMsgObject("UpdateUInfo");
		rqtMsg = JsonUtil.setRqtMsgContent(rqtMsg, user);
		String returnString = UrlWriter.write2Reply(JsonUtil.getString(rqtMsg));
		RpsMsg rpsMsg = JsonUtil.getRpsMsg(returnString);
		
		if (rpsMsg.getAccount().getResult().startsWith("S")){
			ParameterConfig.user = (User) JsonUtil.getObject(rpsMsg.getContent(), User.class);
			ParameterConfig.area = ParameterConfig.user.getArea();
		}else{
			throw new BaseException(rpsMsg.getAccount().getResult());
		}
	}
	
}
