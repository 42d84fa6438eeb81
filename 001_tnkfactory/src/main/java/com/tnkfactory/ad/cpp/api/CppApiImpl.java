/*
 * Thin static wrappers that turn each request into a single call on a new ApiServices built from
 * the given Context, naming a remote service and method and packing the arguments into an Object
 * array. Most calls go to either "cpp.mem" or "cpp.str"; the help desk call and the logo image use
 * their own ApiServices methods instead. Callback methods hand the ServiceCallback to the
 * seven-argument invoke and put "::sessionInfo::" first in the array, while the image getters use
 * the three-argument invoke, send no such marker and return the result as bytes. Several methods
 * read the user id, registration date or media user name from Settings rather than taking them as
 * parameters, so what they send depends on what Settings holds at call time. The class has no
 * fields.
 */
package com.tnkfactory.ad.cpp.api;

import android.content.Context;

import com.tnkfactory.ad.ServiceCallback;
import com.tnkfactory.ad.TnkSession;
import com.tnkfactory.ad.cpp.config.Settings;
import com.tnkfactory.ad.reward.ApiServices;
import com.tnkfactory.ad.utils.CppUtil;

public class CppApiImpl 
{
	/**
	 * Forwards to ApiServices.sendHelpDesk under "support.HelpDesk" and "insertFromMobileV2"; the
	 * argument order there differs from this signature, with media_user_name from Settings placed
	 * between extra_info and extra_info2.
	 */
	public static void sendHelpDesk	(
										Context context, 
										boolean showProgress, 
										String user_name, 
										String user_contact, 
										String req_type, 
										String req_content, 
										String extra_info, 
										String extra_info2, 
										ServiceCallback serviceCallback
									)
	{
		final String SERVICE_HELPDESK = "support.HelpDesk";

		ApiServices	api = new ApiServices(context);
		String media_user_name	= Settings.getMediaUserName(context);
		

		 api.sendHelpDesk(
		 SERVICE_HELPDESK, 
		 "insertFromMobileV2", 
		 user_name, 
		 user_contact, 
		 req_type, 
		 req_content, 
		 extra_info, 
		 media_user_name, 
		 extra_info2, 
		 serviceCallback);		
			
	}
	
	
	public static void requestPhoneVerificationCode(Context context, boolean showProgress, String user_id, ServiceCallback serviceCallback)
	{
		final String SERVICE_MEMBER		= "cpp.mem";

		ApiServices	api = new ApiServices(context);
		
		// The payload after the marker is just user_id, and showProgress is passed to invoke
		// unchanged.
		api.invoke(context, showProgress, serviceCallback, 		 
				SERVICE_MEMBER, 
				"requestPhoneVerificationCode", 
				new Object[]{"::sessionInfo::", user_id });

	}

	public static void checkPhoneVerificationCode(Context context,  String user_id,  String verifyCode, ServiceCallback serviceCallback)
	{
		final String SERVICE_MEMBER		= "cpp.mem";

		ApiServices	api = new ApiServices(context);
		
		// The array is marker, user_id, verifyCode in that order, and the progress flag given to
		// invoke is the literal true.
		api.invoke(context, true, serviceCallback, 		 
				SERVICE_MEMBER, 
				"checkPhoneVerificationCode", 
				new Object[]{"::sessionInfo::", user_id,verifyCode });

	}

	//구매내역 shop에서 받아오기
	public static void getPointOutListByStore(Context context, String user_id, ServiceCallback serviceCallback)
	{
		
		final String SERVICE_STORE		= "cpp.str";		
		// The history is requested for the Settings user id, with start_date taken as a long from
		// Settings.getUserRegDate and placed last in the array.
		String user_sid	= Settings.getUserNewId(context);
		long start_date	= Settings.getUserRegDate(context);
 		ApiServices api	= new ApiServices(context);

 		api.invoke(context, true, serviceCallback, 
				SERVICE_STORE,
				"getPurchaseHistorySince", 
				new Object[]{"::sessionInfo::", user_sid, start_date });		
		
		
	}
	
	//구매내역 상세 가져오기
	  	public static void getPurchaseDetail(Context context, 
	  			boolean showProgressDialog, 
	  			long tr_id, 
	  			ServiceCallback serviceCallback)
	  	{
		final String SERVICE_STORE	= "cpp.str";
		ApiServices api	= new ApiServices(context);
		// tr_id is boxed to a Long and is the only value after the marker; invoke receives true as
		// the progress flag.
		api.invoke(context, true, serviceCallback, 
				SERVICE_STORE, 
				"getPurchaseDetail", 
				new Object[]{"::sessionInfo::", tr_id});

	  	}

	public static void loginMember(Context context, String user_id, ServiceCallback serviceCallback)
	{

		final String SERVICE_MEMBER	= "cpp.mem";
		ApiServices api	= new ApiServices(context);
		// The progress flag is false; the array holds the marker and then user_id.
		api.invoke(context, false, serviceCallback,
				SERVICE_MEMBER, 
				"loginMember", 
				new Object[]{"::sessionInfo::", user_id});
	}

	public static void setUserInfo(Context context, String user_id, int reg_date, String gender, ServiceCallback serviceCallback)
	{

		final String SERVICE_MEMBER	= "cpp.mem";

		ApiServices api	= new ApiServices(context);
		// The array order is user_id, gender, reg_date, which differs from the parameter order;
		// reg_date is boxed to an Integer.
		api.invoke(context, false, serviceCallback,
				SERVICE_MEMBER, 
				"setUserInfo", 
				new Object[]{"::sessionInfo::", user_id, gender, reg_date});
	}


	public static void getValidateMember(Context context, ServiceCallback serviceCallback)
	{
		
		// The values sent are the stored new id and the CppUtil hash key, in that order.
		String user_sid				= Settings.getUserNewId(context);
		String hash_key			= CppUtil.getHashKey(context);
		final String SERVICE_MEMBER	= "cpp.mem";
		ApiServices api	= new ApiServices(context);
		api.invoke(context, false, serviceCallback,
				SERVICE_MEMBER, 
				"validateMember", 
				new Object[]{"::sessionInfo::",user_sid, hash_key});

	}



	
	// member
	public static void getUserInfo2(Context context, boolean showProgressDialog, String user_id, ServiceCallback serviceCallback)
	{
		
		final String SERVICE_MEMBER	= "cpp.mem";

		ApiServices api	= new ApiServices(context);
		// The remote method name is "getUserInfo", without the 2 that this wrapper's name carries.
		api.invoke(context, showProgressDialog, serviceCallback,
				SERVICE_MEMBER, 
				"getUserInfo", 
				new Object[]{"::sessionInfo::", user_id});
	}
	
	
	
	public static void deleteMember(Context context, boolean showProgressDialog, String user_id, ServiceCallback serviceCallback)
	{
		
		
		final String SERVICE_MEMBER	= "cpp.mem";

		ApiServices api	= new ApiServices(context);
		api.invoke(context, showProgressDialog, serviceCallback,		
				SERVICE_MEMBER, 
				"deleteMember", 
				new Object[]{"::sessionInfo::", user_id});
	}
	
	public static void getUserPoint(Context context, boolean showProgressDialog, ServiceCallback serviceCallback)
	{
		final String SERVICE_MEMBER	= "cpp.mem";
		// The user id comes from Settings.getUserNewId, not from a parameter.
		String user_id	= Settings.getUserNewId(context);

		ApiServices api	= new ApiServices(context);
		api.invoke(context, showProgressDialog, serviceCallback,
				SERVICE_MEMBER, 
				"getUserPoint", 
				new Object[]{"::sessionInfo::", user_id});

	}

	public static void purchaseProduct(Context context, 
			boolean showProgressDialog, 
			ServiceCallback serviceCallback, 
			String user_sid, String user_name, String user_contact, String product_code, String point)
		{
			
			final	String SERVICE_NAME = "cpp.str";		
			ApiServices api	= new ApiServices(context);

			// After the marker, the array order is user_sid, product_code, user_contact, point,
			// which is not the parameter order.
			api.invoke(context, showProgressDialog, serviceCallback, 
					SERVICE_NAME,
					"purchaseProduct", 
					new Object[]{"::sessionInfo::",user_sid, product_code,user_contact, point});
			
				
		}

	public static void actionCompleted(Context context, String action_name)
	{
		// Delegates straight to TnkSession.actionCompleted, with no ApiServices or callback
		// involved.
		TnkSession.actionCompleted(context, action_name);
	}

	public static void insertMember(Context context, boolean showProgress, String user_id,  String alias, int regDate, ServiceCallback serviceCallback)
	{
		final String SERVICE_MEMBER		= "cpp.mem";

		ApiServices	api = new ApiServices(context);

		// regDate is boxed to an Integer and sent after user_id and alias.
		api.invoke(context, showProgress, serviceCallback, 		 
				SERVICE_MEMBER, 
				"insertMember", 
				new Object[]{"::sessionInfo::", user_id, alias, regDate });

	}

	public static void getEarnList(Context context, ServiceCallback serviceCallback)
	{
		final String SERVICE_MEMBER		= "cpp.mem";	
		// The earn list is requested for the Settings user id, with the progress flag false.
		String user_sid				= Settings.getUserNewId(context);
	
		ApiServices api	= new ApiServices(context);
		api.invoke(context, false, serviceCallback,
				SERVICE_MEMBER, 
				"getEarnList", 
				new Object[]{"::sessionInfo::", user_sid});

	}


	public static void getGroupList(Context context, ServiceCallback serviceCallback)
	{
		final String SERVICE_STORE		= "cpp.str";	

		ApiServices api	= new ApiServices(context);
		// Only the marker is sent, so the request carries no caller data.
		api.invoke(context, false, serviceCallback,
				SERVICE_STORE, 
				"getGroupList", 
				new Object[]{"::sessionInfo::"});

	}


	public static void getProductListOfGroup(Context context, int group_no, ServiceCallback serviceCallback)
	{
		final String SERVICE_STORE		= "cpp.str";	

		ApiServices api	= new ApiServices(context);
		// group_no is boxed to an Integer and follows the marker.
		api.invoke(context, false, serviceCallback,
		
				SERVICE_STORE, 
				"getProductListOfGroup", 
				new Object[]{"::sessionInfo::",group_no});

	}


	public static void getProductInfo(Context context, String product_code, boolean isGGuide, ServiceCallback serviceCallback)
	{
		final String SERVICE_NAME		= "cpp.str";
		String user_sid			= Settings.getUserNewId(context);
		ApiServices api	= new ApiServices(context);
		// The array order is product_code, isGGuide boxed to a Boolean, and then the Settings user
		// id.
		api.invoke(context, false, serviceCallback,
 				SERVICE_NAME, 
				"getProductInfo", 
				new Object[]{"::sessionInfo::",product_code,isGGuide, user_sid});

	}

	public static void getProductCorpList(Context context, ServiceCallback serviceCallback)
	{
		final String SERVICE_NAME		= "cpp.str";
		ApiServices api	= new ApiServices(context);
		api.invoke(context, false, serviceCallback,
				SERVICE_NAME, 
				"getProductCorpList", 
				new Object[]{"::sessionInfo::"});

	}



	public static void searchProduct(Context context, String word, ServiceCallback serviceCallback)
	{	
		final String SERVICE_NAME		= "cpp.str";

		ApiServices api	= new ApiServices(context);
		// word is placed in the array as given, so a null word is sent as a null element.
		api.invoke(context, false, serviceCallback,
 				SERVICE_NAME, 
				"searchProduct", 
				new Object[]{"::sessionInfo::",word});

	}

	public static byte[] getGroupImage(Context context, int group_no)
	{
		final String SERVICE_STORE		= "cpp.str";

		try
		{
			ApiServices api	= new ApiServices(context);
			// The three-argument invoke returns its result directly and it is cast to byte[]; any
			// exception, including a failed cast, is printed and leads to the null return below,
			// so callers must handle null.
			byte[] result	= (byte[])api.invoke(
					SERVICE_STORE, 
					"getGroupImage", 
					new Object[]{group_no});

			 return result;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;

	}

	public static byte[] getProductImage(Context context, String product_code)
	{
		 final String SERVICE_STORE		= "cpp.str";

		 ApiServices api	= new ApiServices(context);
		 // Unlike getGroupImage, nothing is caught here, so an unchecked exception from invoke or
		 // from the cast reaches the caller.
		 byte[] result	= (byte[])api.invoke(
	
		 			 			SERVICE_STORE, 
							"getProductImage", 
							new Object[]{product_code});
		return result;

	}

	public static byte[] getEventImage(Context context, long event_no)
	{
		 final String SERVICE_MEMBER		= "cpp.mem";
		 
		 ApiServices api	= new ApiServices(context);
		 // This image comes from the "cpp.mem" service rather than "cpp.str"; event_no is boxed to
		 // a Long.
		 byte[] result	= (byte[])api.invoke(
		 		SERVICE_MEMBER, 
				"getEventImage", 
				new Object[]{event_no});

		return result;

	}

	public static byte[] getLogoImage(Context context, long logo_no)
	{
		ApiServices api	= new ApiServices(context);
		byte[] result	= null;

		
		// Goes through ApiServices.getLogoImage rather than invoke, and the null assigned above is
		// always overwritten by its result.
		result	= api.getLogoImage(logo_no);
		return result;

	}

	
}
