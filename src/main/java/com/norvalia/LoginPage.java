/*
 * Signs a member in against a remote service and builds the home menu that member may see.
 * loginUser posts one form field with Volley, trims the reply to its outermost JSON object and
 * copies the MRRESP fields into the static ResponseStatus. On status code "0" it also sets
 * AppConstants.memberLevel and maxLevel. initThemeMaps fills code-keyed maps of MenuEntry objects.
 * loadThemeItems then picks one map by level and theme, keeps only codes found in the member
 * rights, and rebuilds AppConstants.menuItems. All of this shares static state, so the constructor
 * must set appContext first, and initThemeMaps and a successful loginUser must both come before
 * loadThemeItems.
 */
package com.norvalia;

import android.content.Context;

import com.norvalia.BeansLib.MenuEntry;
import com.norvalia.BeansLib.ResponseStatus;
import com.norvalia.BeansLib.ServiceConfig;
import com.norvalia.HelperLib.SessionManage;
import com.norvalia.InterfaceLib.NewsCallback;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends BasePage so loginUser can call the inherited wait-dialog, alert and error-message
 * helpers directly.
 */
public class LoginPage extends BasePage {
	/**
	 * Each maps a menu code to the MenuEntry shown for it. There is one map per service theme,
	 * plus one each for the levels two and one below the top; initThemeMaps builds all of them.
	 */
	static HashMap<String, MenuEntry> currentDefaultItems, redThemeItems, blueThemeItems,
			yellowThemeItems,previousTwoItems,previousOneItems;
	/**
	 * Set by each constructor call and read by every static method, so the most recently
	 * constructed LoginPage's context is the one used.
	 */
	static Context appContext;
	static MenuEntry selectedItem;
	/**
	 * Parallel to itemLabels, so index i pairs a label with its icon id. loadThemeItems fills both
	 * from the front and leaves unused tail slots null or 0.
	 */
	static int itemValues[];
	static String itemLabels[];
	/**
	 * Each holds the last MenuEntry its loop in initThemeMaps built.
	 */
	static MenuEntry defaultItem, redItem, blueItem, yellowItem,twoBackItem,oneBackItem;
	SessionManage sessionManager2;
	
	public LoginPage(Context context) {
		appContext = context;
	}
	
	/**
	 * Linear search using equals; a null key matches a null element.
	 */
	public static boolean arrayContains(String[] a, String key)

	{

		return Arrays.asList(a).contains(key);

	}
	
	public static void loadThemeItems() {
		
		// Top-level members get themed icons; two levels and one level below get their own menus.
		// Any other level gets an empty menu.
		itemLabels = new String[0];
		// Starting both arrays at length zero makes size zero in the final loop. That is how a
		// level outside all three branches ends with an empty menuItems list.
		itemValues = new int[0];
		// Example with maxLevel 4: level 4 or above takes this themed branch, level 2 the retailer
		// branch, level 3 the last branch, and level 1 none.
		if (AppConstants.memberLevel >= AppConstants.maxLevel)
		{
			String[] menuLabels = getServiceMenuLabels(appContext);
			itemLabels = new String[menuLabels.length];
			itemValues = new int[getDefaultIconIds().length];
			// A theme name other than the three listed falls to the default case and uses
			// currentDefaultItems.
			switch (AppConstants.themeName) {
			case "Theme Red": {
				int j = 0;
				// Only codes found in the member rights are copied, and j packs them to the front.
				// Example: five labels with rights for the codes at indexes 0 and 3 give
				// itemLabels {L0, L3, null, null, null}.
				for (int i1 = 0; i1 < menuLabels.length; i1++) {
					if(arrayContains(ResponseStatus.getMemberRights(), getMenuIconIds()[i1])){
						// initThemeMaps put this same code at this same index, so for a right that
						// is present the lookup returns the entry built from label i1.
						MenuEntry menuItem = redThemeItems.get(getMenuIconIds()[i1]);
						itemLabels[j] = menuItem.getLabel();
						itemValues[j] = menuItem.getIcon();
						j++;
					}
				}
				break;
			}
			case "Theme Blue": {
				int j = 0;
				for (int i1 = 0; i1 < menuLabels.length; i1++) {
					if(arrayContains(ResponseStatus.getMemberRights(), getMenuIconIds()[i1])) {
						MenuEntry menuItem = blueThemeItems.get(getMenuIconIds()[i1]);
						itemLabels[j] = menuItem.getLabel();
						itemValues[j] = menuItem.getIcon();
						j++;
					}
				}
				break;
			}
			case "Theme Yellow": {
				int j = 0;
				for (int i1 = 0; i1 < menuLabels.length; i1++) {
					if(arrayContains(ResponseStatus.getMemberRights(), getMenuIconIds()[i1])) {
						MenuEntry menuItem = yellowThemeItems.get(getMenuIconIds()[i1]);
						itemLabels[j] = menuItem.getLabel();
						itemValues[j] = menuItem.getIcon();
						j++;
					}
				}
				break;
			}
			default: {
				int j = 0;
				for (int i1 = 0; i1 < menuLabels.length; i1++) {
					if(arrayContains(ResponseStatus.getMemberRights(), getMenuIconIds()[i1])) {
						MenuEntry menuItem = currentDefaultItems.get(getMenuIconIds()[i1]);
						itemLabels[j] = menuItem.getLabel();
						itemValues[j] = menuItem.getIcon();
						j++;
					}
				}
				break;
			}
			}
		}
		else if(AppConstants.memberLevel == AppConstants.maxLevel -2) 
		{
			// Retailer labels are filtered by getStatusCodes and looked up in previousTwoItems,
			// which initThemeMaps keyed with the same codes.
			String[] menuLabels = getRetailerMenuLabels(appContext);
			itemLabels = new String[menuLabels.length];
			itemValues = new int[getMenuIconIds().length];
			int j = 0;
			for (int i1 = 0; i1 < menuLabels.length; i1++) {
				if(arrayContains(ResponseStatus.getMemberRights(), getStatusCodes()[i1])) {
					MenuEntry menuItem = previousTwoItems.get(getStatusCodes()[i1]);
					itemLabels[j] = menuItem.getLabel();
					itemValues[j] = menuItem.getIcon();
					j++;
				}
			}
			
		}
		else if(AppConstants.memberLevel == AppConstants.maxLevel -1) 
		{
			// Here the codes come from getServiceCodesB and the entries from previousOneItems.
			String[] menuLabels = getDefaultMenuLabels(appContext);
			itemLabels = new String[menuLabels.length];
			itemValues = new int[getMenuIconIds().length];
			int j = 0;
			for (int i1 = 0; i1 < menuLabels.length; i1++) {
				if(arrayContains(ResponseStatus.getMemberRights(), getServiceCodesB()[i1])) {
					MenuEntry menuItem = previousOneItems.get(getServiceCodesB()[i1]);
					itemLabels[j] = menuItem.getLabel();
					itemValues[j] = menuItem.getIcon();
					j++;
				}
			}
			
		}
		
		int size = itemLabels.length;
		// menuItems is replaced rather than appended to, so each call rebuilds the menu from
		// scratch.
		AppConstants.menuItems = new ArrayList<MenuEntry>();

		for (int i1 = 0; i1 < size; i1++) {
			// Skips the unfilled tail slots left by the packing above. Continuing the example,
			// only L0 and L3 become MenuEntry objects.
			if(itemLabels[i1] != null && itemValues[i1] != 0)
			{
				selectedItem = new MenuEntry();
				selectedItem.setLabel(itemLabels[i1]);
				selectedItem.setIcon(itemValues[i1]);
				AppConstants.menuItems.add(selectedItem);
			}			
		}
	}

	/**
	 * Needs appContext from the constructor to get the label arrays. Entries are stored under
	 * codes taken from parallel code arrays. If a code appears twice in one array, HashMap.put
	 * replaces the earlier value, so only the entry for its last index remains.
	 */
	public static void initThemeMaps() {
		
		// Both lower-level maps take their icons from getMenuIconIdsRes at the label's index.
		previousTwoItems = new HashMap<>();
		String[] previousTwoLabels = getRetailerMenuLabels(appContext);
		for (int i = 0; i < previousTwoLabels.length; i++) {
			twoBackItem = new MenuEntry();
			twoBackItem.setLabel(previousTwoLabels[i]);
			twoBackItem.setIcon(getMenuIconIdsRes()[i]);
			previousTwoItems.put(getStatusCodes()[i], twoBackItem);
		}
		
		previousOneItems = new HashMap<>();
		String[] previousOneLabels = getDefaultMenuLabels(appContext);
		for (int i = 0; i < previousOneLabels.length; i++) {
			oneBackItem = new MenuEntry();
			oneBackItem.setLabel(previousOneLabels[i]);
			oneBackItem.setIcon(getMenuIconIdsRes()[i]);
			previousOneItems.put(getServiceCodesB()[i], oneBackItem);
		}
		
		currentDefaultItems = new HashMap<>();
		String[] defaultLabels = getServiceMenuLabels(appContext);
		for (int i = 0; i < defaultLabels.length; i++) {
			defaultItem = new MenuEntry();
			defaultItem.setLabel(defaultLabels[i]);
			defaultItem.setIcon(getDefaultIconIds()[i]);
			currentDefaultItems.put(getMenuIconIds()[i], defaultItem);
		}
		
		// The three theme maps reuse defaultLabels and the same keys as currentDefaultItems; they
		// differ only in which icon array is read at each index.
		redThemeItems = new HashMap<>();
		for (int i = 0; i < defaultLabels.length; i++) {
			redItem = new MenuEntry();
			redItem.setLabel(defaultLabels[i]);
			redItem.setIcon(getThemeOneIconIds()[i]); // Red icon IDs
			redThemeItems.put(getMenuIconIds()[i], redItem);
		}

		blueThemeItems = new HashMap<>();
		for (int i = 0; i < defaultLabels.length; i++) {
			blueItem = new MenuEntry();
			blueItem.setLabel(defaultLabels[i]);
			blueItem.setIcon(getThemeTwoIconIds()[i]); // Blue icon IDs
			blueThemeItems.put(getMenuIconIds()[i], blueItem);
		}

		yellowThemeItems = new HashMap<>();
		for (int i = 0; i < defaultLabels.length; i++) {
			yellowItem = new MenuEntry();
			yellowItem.setLabel(defaultLabels[i]);
			yellowItem.setIcon(getThemeThreeIconIds()[i]); // Yellow icon IDs
			yellowThemeItems.put(getMenuIconIds()[i], yellowItem);
		}
		
	}
	
	/**
	 * Posts the login request asynchronously and returns at once. The outcome reaches newsCallback
	 * only when the server reply parses; network failures end in an alert instead.
	 */
	public void loginUser(final String Title, String url, final String LoginId,final String password, final String paramKey,final String aesKey,final String SenderId,final NewsCallback newsCallback) { 		
		showWaitDialog(appContext);
		try
		{
			// Example: with url "Login" the request goes to the base URL followed by
			// "service.asmx/Login".
			String fullURL = ServiceConfig.getBaseUrl() + "service.asmx"
					+ "/" + url;
			StringRequest strReq = new StringRequest(
		    	        com.android.volley.Request.Method.POST,fullURL,
		    	        new com.android.volley.Response.Listener<String>() 
		    	        {
		    	            @Override
		    	            public void onResponse(String response) {
		    	            	// Cancels any other pending requests queued under the same
		    	            	// "Send_Login" tag, so their listeners are not called.
		    	            	AppController.getInstance().getRequestQueue().cancelAll("Send_Login");
		    	            	// A null or empty body ends with an alert, and newsCallback is not
		    	            	// called.
		    	            	if (response == null || response.isEmpty()) {
		    	            		dismissWaitDialog();
		    	            		BasePage.showAlert(appContext,appContext.getResources().getString(R.string.inconvinience), R.drawable.error);
		    	            		return;
		    	            	}
		    	                if (response != null && !response.isEmpty()) {		    	            	
		    	            		try 
		    	            		{   			    	            		
		    	            			// Everything from the first { to the last } inclusive is
		    	            			// kept, so text around the JSON is dropped; for example,
		    	            			// <string>{"MRRESP":{}}</string> becomes {"MRRESP":{}}.
		    	            			// Without such a brace pair, either substring or the
		    	            			// JSONObject parse throws, and the catches below show the
		    	            			// alert.
		    	            			int curlyBraceIndex = response.indexOf("{");
		    	            			int closeCurlyBraceIndex = response.lastIndexOf("}");
		    	            			String jsresp = response.substring(curlyBraceIndex, closeCurlyBraceIndex + 1);
		    	            			String EncryptResult = jsresp;		    	            			
		    			        		
		    			        		JSONObject json = new JSONObject(EncryptResult);
		    			        		JSONObject mainobject = json.getJSONObject("MRRESP");		    			        		
		    			        		
		    			        		// Message and code are stored before the success check, so
		    			        		// a failed login still updates them in ResponseStatus.
		    			        		ResponseStatus.setStatusMessage(mainobject.getString("STMSG"));				
			               	    		ResponseStatus.setStatusCode(mainobject.getString("STCODE"));
			               	    		
			               	    		// Only code "0" counts as success, the same test
			               	    		// LastRechargeFragment applies to its results.
			               	    		if(ResponseStatus.getStatusCode().equals("0")) 
			               	    		{
			               	    			sessionManager2 = new SessionManage(appContext);
			               	    			ResponseStatus.setUserId(LoginId);
					               	    	ResponseStatus.setPassword(password);
					               	    	String mrights = mainobject.getString("MRIGHTS");
					               	    	// Example: "A,B,C" gives {"A","B","C"}. split drops
					               	    	// trailing empty strings, so "A,B," gives {"A","B"}.
					               	    	// loadThemeItems matches menu codes against these
					               	    	// values.
					               	    	String [] mrLst = mrights.split(",");
					               	    	ResponseStatus.setBalance(mainobject.getString("BAL"));
					               	    	ResponseStatus.setMemberCode(mainobject.getString("MEMBERCODE"));
					               	    	ResponseStatus.setFirstName(mainobject.getString("FNAME"));
					               	    	ResponseStatus.setLastName(mainobject.getString("LNAME"));
					               	    	ResponseStatus.setBirthDate(mainobject.getString("BDATE"));
					               	    	ResponseStatus.setCommission(mainobject.getString("COMM"));
					               	    	ResponseStatus.setCity(mainobject.getString("CITY"));
					               	    	ResponseStatus.setEmail(mainobject.getString("EMAIL"));
					               	    	ResponseStatus.setPattern(mainobject.getString("PATTERN"));
					               	    	ResponseStatus.setFirmName(mainobject.getString("FIRM"));
					               	    	ResponseStatus.setAddress(mainobject.getString("ADD"));
					               	    	ResponseStatus.setMobileNo(mainobject.getString("MOBNO"));
					               	    	ResponseStatus.setSmsPassword(mainobject.getString("SMSPWD"));
					               	    	ResponseStatus.setSmsTo(mainobject.getString("SMSTO"));
					               	    	ResponseStatus.setMemberType(mainobject.getString("MEMBERTYPE"));
					               	    	ResponseStatus.setMemberId(mainobject.getString("MEMBERID"));
					               	    	ResponseStatus.setLoginLogId(mainobject.getString("LOGINLOGID"));
					               	    	// getString, getBoolean and getInt throw JSONException
					               	    	// when a key is missing or cannot be converted, so
					               	    	// every key read this way is required. Setters that
					               	    	// already ran keep their new values when a later read
					               	    	// fails.
					               	    	ResponseStatus.setSmsPinRequired(mainobject.getBoolean("SMSPINREQ"));
					               	    	ResponseStatus.setCustomerCareNo(mainobject.getString("CUNO"));
					               	    	ResponseStatus.setCustomerCareEmail(mainobject.getString("CUEMAIL"));
					               	    	ResponseStatus.setCustomerCareSite(mainobject.getString("CUSITE"));
					               	    	ResponseStatus.setCustomerCareAddress1(mainobject.getString("CUADD1"));
					               	    	ResponseStatus.setCustomerCareAddress2(mainobject.getString("CUADD2"));
					               	    	ResponseStatus.setCustomerCareAddress3(mainobject.getString("CUADD3"));
					               	    	ResponseStatus.setCustomerCareCity(mainobject.getString("CUCITY"));
					               	    	ResponseStatus.setCustomerCareState(mainobject.getString("CUSTATE"));
					               	    	ResponseStatus.setParentId(mainobject.getString("PARENTID"));
					               	    	ResponseStatus.setParentFirm(mainobject.getString("PARENTFIRM"));
					               	    	ResponseStatus.setUserLevel(mainobject.getString("RTLEVEL"));
					               	    	ResponseStatus.setCwt(mainobject.getString("CWT"));
					               	    	ResponseStatus.setStatusFlag("0");
					               	    	ResponseStatus.setCti(mainobject.getString("CTI"));	
					               	    	ResponseStatus.setLatestVersion(mainobject.getString("VER"));	
					               	    	ResponseStatus.setMandatoryVersion(mainobject.getString("MVER"));
					               	    	ResponseStatus.setPath(mainobject.getString("PATH"));
					               	    	ResponseStatus.setPgs(mainobject.getString("PGS"));
					               	    	ResponseStatus.setOutstanding(mainobject.getString("OS"));
					               	    	ResponseStatus.setAn(mainobject.getString("AN"));
					               	    	ResponseStatus.setPcn(mainobject.getString("PCN"));
					               	    	ResponseStatus.setStateId(mainobject.getInt("STID"));
					               	    	ResponseStatus.setPincode(mainobject.getString("PC"));
					               	    	ResponseStatus.setWalletType(mainobject.getInt("WT"));
					               	    	ResponseStatus.setChn(mainobject.getInt("CHN"));
					               	    	ResponseStatus.setKycStatus(mainobject.getInt("KYCS"));
					               	    	ResponseStatus.setKycMessage(mainobject.getString("KYCM"));
					               	    	
					               	    	// Terms are shown unless ATS is exactly 1; for
					               	    	// example, 0 or 2 shows them.
					               	    	boolean isTrmConditionShow = mainobject.getInt("ATS") != 1;
					               	    	ResponseStatus.setTermsConditionShow(isTrmConditionShow);				               	    	
					               	  	 		               	    	
					               	    	// The opposite sense: contact details show only when
					               	    	// CTCS is 1.
					               	    	boolean isContactShow = mainobject.getInt("CTCS") == 1;
					               	    	ResponseStatus.setContactShow(isContactShow);
					               	    	
					               	    	// OTP and DEVID are the only keys here checked with
					               	    	// has(), defaulting to 0 and the empty string when
					               	    	// absent.
					               	    	if(mainobject.has("OTP"))
					               	    	{
					               	    		ResponseStatus.setOtp(mainobject.getInt("OTP"));
					               	    	}
					               	    	else
					               	    	{
					               	    		ResponseStatus.setOtp(0);
					               	    	}
					               	    	
					               	    	ResponseStatus.setMemberRights(mrLst);
					               	    	
					               	    	if(mainobject.has("DEVID"))
					               	    	{
					               	    		ResponseStatus.setDeviceId(mainobject.getString("DEVID"));
					               	    	}
					               	    	else
					               	    	{
					               	    		ResponseStatus.setDeviceId("");
					               	    	}	
					               	    	
					               	     // Both levels are parsed from strings, and parseInt
					               	     // throws NumberFormatException on non-numeric text, which
					               	     // the generic handler catches. maxLevel is read from
					               	     // ResponseStatus, which this method does not set.
					               	     AppConstants.memberLevel = Integer.parseInt(ResponseStatus.getUserLevel());
					               	     AppConstants.maxLevel = Integer.parseInt(ResponseStatus.getMaxLevel());					               	     
						               	    	
			               	    		}	
			               	    		
			               	    		// Reached for every reply that parses, whether or not it
			               	    		// succeeded, and passes the status code.
			               	    		newsCallback.onResult(ResponseStatus.getStatusCode());
			               	    		
		    			        	} 
		    	            		catch (NullPointerException ex) 
		    	            		{
		    	            			// All three handlers do the same thing: print, report to
		    	            			// Crashlytics, close the wait dialog and show the generic
		    	            			// alert. That includes exceptions thrown by newsCallback
		    	            			// itself, and newsCallback is not called afterwards.
		    	            			ex.printStackTrace();
		    	            			com.crashlytics.android.Crashlytics.logException(ex);
		    	            			dismissWaitDialog();
		    	            			BasePage.showAlert(appContext,appContext.getResources().getString(R.string.inconvinience), R.drawable.error);
		    	            		}
		    	            		catch (JSONException ex) 
		    	            		{
		    	            			ex.printStackTrace();
		    	            			com.crashlytics.android.Crashlytics.logException(ex);
		    	            			dismissWaitDialog();	
		    	            			BasePage.showAlert(appContext,appContext.getResources().getString(R.string.inconvinience), R.drawable.error);
		    				        }
		    			        	catch (Exception ex)
		    			        	{
		    			        		ex.printStackTrace();
		    			        		com.crashlytics.android.Crashlytics.logException(ex);
		    			        		dismissWaitDialog();	
		    			        		BasePage.showAlert(appContext,appContext.getResources().getString(R.string.inconvinience), R.drawable.error);
		    			        	}				    			        		
		    			        }
		    	            
		    	        }
		    	    }, 
		    	        new com.android.volley.Response.ErrorListener() 
		    	        {
		    	            @Override
		    	            public void onErrorResponse(VolleyError error) {
		    	            	// Timeouts and HTTP errors arrive here after the retry policy is
		    	            	// used up; the alert text is built from Title and the VolleyError.
		    	            	com.crashlytics.android.Crashlytics.logException(error);
		    	            	dismissWaitDialog();
		    	            	String ErrorMsg = buildErrorMessage(appContext,Title,error);
		    	            	showAlert(appContext,ErrorMsg,R.drawable.error);
		    	            }
		    	        }
		    	    ) 
			{			
		    	    @Override
		    	    protected Map<String, String> getParams() {
		    		
		    	        // The form body carries a single field, named by AppConstants.paramName
		    	        // and holding paramKey.
		    	        Map<String, String> params = new HashMap<String, String>();
		    	        String authKey = AppConstants.paramName;
		    	        params.put(authKey, paramKey);

		    	        return params;
		    	    }
			};
	    	// Adding request to request queue
	    	strReq.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(AppConstants.requestTimeout,1,1.0f));
	    	// The request is queued under the tag "Send_Login", which onResponse cancels by. The
	    	// retry policy allows one retry with multiplier 1.0, so Volley doubles the timeout for
	    	// that retry, for example 20000 ms and then 40000 ms.
	    	AppController.getInstance().addToRequestQueue(strReq,"Send_Login");
		}
		 catch (Exception e) 
		{
			// Errors while building or queueing the request are only printed; no alert is shown
			// and newsCallback is not called.
			e.printStackTrace();
		}
    }
}
