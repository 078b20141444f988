/*
 * Keeps one process-wide copy of reply and member values in private static fields. A static getter
 * returns each value, and most have a static setter that overwrites it with no check, so every
 * caller shares the same value and the last write wins. A null passed to a setter is stored and
 * later returned. Most text starts as ""; balance, versions, discount, outstanding and location
 * start as "0"; ints start at 0, booleans at false and the rights array empty. getUserName joins
 * first and last name with a space and trims, so first "X" with an empty last name gives "X".
 */
package com.norvalia.BeansLib;

// The session store: the status of the last server reply and the logged-in member's data (login reply),
// shared by every screen. One name per value; spellings seen in callers and the name they use here:
//   status code: setResponseCode/setStcode/getResponseCode -> setStatusCode/getStatusCode
//   status message: setResponseMessage/setStmsg/getResponseMessage/getStmsg/setMessage/getMessage/setResultText
//     -> setStatusMessage/getStatusMessage
//   getMobileNumber/getMobile -> getMobileNo; getSmsPwd/getSmsPin/setSmsPin -> getSmsPassword/setSmsPassword;
//   setLoginId -> setUserId; setRtLevel/getMemberLevel -> setUserLevel/getUserLevel (RTLEVEL, the member's level);
//   setVersion/getCurrentVersion -> setLatestVersion/getLatestVersion (VER); setMVersion/getRequiredVersion ->
//   setMandatoryVersion/getMandatoryVersion (MVER); setPc -> setPincode; setWt/getWalletCount -> setWalletType/getWalletType;
//   getServiceCodes -> getMemberRights; setStatusValue -> setDiscount; setOsValue/setOs -> setOutstanding;
//   getGeoCode/getGac/setLocationAccuracy -> getAccuracy/setAccuracy; getUserBalance -> getBalance;
//   getStoredDeviceId -> getDeviceId; getEmailId -> getEmail; getDiscountPattern -> getPattern; getParentName -> getParentFirm;
//   isPinRequired/isSmsPinEnabled -> isSmsPinRequired. SessionData is this class.
public class ResponseStatus {

    /**
     * Starts as "", so a caller that compares the code before any reply has been stored gets an
     * empty string rather than null.
     */
    private static String statusCode = "";
    /**
     * Returns whatever the last setStatusCode stored, even from an earlier reply, since nothing
     * here resets it between requests.
     */
    public static String getStatusCode() { return statusCode; }
    public static void setStatusCode(String value) { statusCode = value; }
    /**
     * Set independently of statusCode; storing a new code leaves the previous message in place
     * until setStatusMessage is also called.
     */
    private static String statusMessage = "";
    public static String getStatusMessage() { return statusMessage; }
    public static void setStatusMessage(String value) { statusMessage = value; }
    private static String userId = "";
    public static String getUserId() { return userId; }
    public static void setUserId(String value) { userId = value; }
    private static String password = "";
    public static String getPassword() { return password; }
    public static void setPassword(String value) { password = value; }
    /**
     * Starts as "0" instead of "", so Double.parseDouble on it before login yields 0.0; an empty
     * string would throw NumberFormatException.
     */
    private static String balance = "0";
    public static String getBalance() { return balance; }
    public static void setBalance(String value) { balance = value; }
    /**
     * memberCode and memberId are separate values; setting one leaves the other unchanged.
     */
    private static String memberCode = "";
    public static String getMemberCode() { return memberCode; }
    public static void setMemberCode(String value) { memberCode = value; }
    private static String firstName = "";
    public static String getFirstName() { return firstName; }
    public static void setFirstName(String value) { firstName = value; }
    private static String lastName = "";
    public static String getLastName() { return lastName; }
    public static void setLastName(String value) { lastName = value; }
    /**
     * Kept as the text supplied; no date format is checked here.
     */
    private static String birthDate = "";
    public static String getBirthDate() { return birthDate; }
    public static void setBirthDate(String value) { birthDate = value; }
    /**
     * Kept as text; any percentage or amount arithmetic is done by callers after parsing.
     */
    private static String commission = "";
    public static String getCommission() { return commission; }
    public static void setCommission(String value) { commission = value; }
    private static String city = "";
    public static String getCity() { return city; }
    public static void setCity(String value) { city = value; }
    private static String email = "";
    public static String getEmail() { return email; }
    public static void setEmail(String value) { email = value; }
    private static String pattern = "";
    public static String getPattern() { return pattern; }
    public static void setPattern(String value) { pattern = value; }
    private static String firmName = "";
    public static String getFirmName() { return firmName; }
    public static void setFirmName(String value) { firmName = value; }
    private static String address = "";
    public static String getAddress() { return address; }
    public static void setAddress(String value) { address = value; }
    private static String mobileNo = "";
    public static String getMobileNo() { return mobileNo; }
    public static void setMobileNo(String value) { mobileNo = value; }
    /**
     * Stored apart from smsPinRequired; setting a password does not turn the flag on, and the flag
     * stays false until setSmsPinRequired(true).
     */
    private static String smsPassword = "";
    public static String getSmsPassword() { return smsPassword; }
    public static void setSmsPassword(String value) { smsPassword = value; }
    private static String smsTo = "";
    public static String getSmsTo() { return smsTo; }
    public static void setSmsTo(String value) { smsTo = value; }
    private static String memberType = "";
    public static String getMemberType() { return memberType; }
    public static void setMemberType(String value) { memberType = value; }
    private static String memberId = "";
    public static String getMemberId() { return memberId; }
    public static void setMemberId(String value) { memberId = value; }
    private static String loginLogId = "";
    public static String getLoginLogId() { return loginLogId; }
    public static void setLoginLogId(String value) { loginLogId = value; }
    private static boolean smsPinRequired = false;
    public static boolean isSmsPinRequired() { return smsPinRequired; }
    public static void setSmsPinRequired(boolean value) { smsPinRequired = value; }
    /**
     * The six customer-care values are independent strings, each "" until set; nothing combines
     * the three address lines.
     */
    private static String customerCareNo = "";
    public static String getCustomerCareNo() { return customerCareNo; }
    public static void setCustomerCareNo(String value) { customerCareNo = value; }
    private static String customerCareEmail = "";
    public static String getCustomerCareEmail() { return customerCareEmail; }
    public static void setCustomerCareEmail(String value) { customerCareEmail = value; }
    private static String customerCareSite = "";
    public static String getCustomerCareSite() { return customerCareSite; }
    public static void setCustomerCareSite(String value) { customerCareSite = value; }
    private static String customerCareAddress1 = "";
    public static String getCustomerCareAddress1() { return customerCareAddress1; }
    public static void setCustomerCareAddress1(String value) { customerCareAddress1 = value; }
    private static String customerCareAddress2 = "";
    public static String getCustomerCareAddress2() { return customerCareAddress2; }
    public static void setCustomerCareAddress2(String value) { customerCareAddress2 = value; }
    private static String customerCareAddress3 = "";
    public static String getCustomerCareAddress3() { return customerCareAddress3; }
    public static void setCustomerCareAddress3(String value) { customerCareAddress3 = value; }
    private static String customerCareCity = "";
    public static String getCustomerCareCity() { return customerCareCity; }
    public static void setCustomerCareCity(String value) { customerCareCity = value; }
    private static String customerCareState = "";
    public static String getCustomerCareState() { return customerCareState; }
    public static void setCustomerCareState(String value) { customerCareState = value; }
    /**
     * parentId and parentFirm are set separately, so one can change without the other.
     */
    private static String parentId = "";
    public static String getParentId() { return parentId; }
    public static void setParentId(String value) { parentId = value; }
    private static String parentFirm = "";
    public static String getParentFirm() { return parentFirm; }
    public static void setParentFirm(String value) { parentFirm = value; }
    /**
     * Kept as text, so a comparison with the level values below such as "4" is left to callers; a
     * plain string comparison orders "10" before "4".
     */
    private static String userLevel = "";
    public static String getUserLevel() { return userLevel; }
    public static void setUserLevel(String value) { userLevel = value; }
    private static String cwt = "";
    public static String getCwt() { return cwt; }
    public static void setCwt(String value) { cwt = value; }
    /**
     * Separate from statusCode and statusMessage; storing a reply status does not touch it.
     */
    private static String statusFlag = "";
    public static String getStatusFlag() { return statusFlag; }
    public static void setStatusFlag(String value) { statusFlag = value; }
    private static String cti = "";
    public static String getCti() { return cti; }
    public static void setCti(String value) { cti = value; }
    /**
     * Both versions are text defaulting to "0"; comparing them as strings orders "10" before "9",
     * so a numeric check needs parsing first.
     */
    private static String latestVersion = "0";
    public static String getLatestVersion() { return latestVersion; }
    public static void setLatestVersion(String value) { latestVersion = value; }
    private static String mandatoryVersion = "0";
    public static String getMandatoryVersion() { return mandatoryVersion; }
    public static void setMandatoryVersion(String value) { mandatoryVersion = value; }
    private static String path = "";
    public static String getPath() { return path; }
    public static void setPath(String value) { path = value; }
    private static String pgs = "";
    public static String getPgs() { return pgs; }
    public static void setPgs(String value) { pgs = value; }
    private static String an = "";
    public static String getAn() { return an; }
    public static void setAn(String value) { an = value; }
    private static String pcn = "";
    public static String getPcn() { return pcn; }
    public static void setPcn(String value) { pcn = value; }
    /**
     * stateId, walletType, chn and kycStatus are ints starting at 0, so an unset value cannot be
     * told apart from a stored 0.
     */
    private static int stateId = 0;
    public static int getStateId() { return stateId; }
    public static void setStateId(int value) { stateId = value; }
    /**
     * Held as text rather than an int, so leading zeros in a postal code are kept, unlike otp.
     */
    private static String pincode = "";
    public static String getPincode() { return pincode; }
    public static void setPincode(String value) { pincode = value; }
    private static int walletType = 0;
    public static int getWalletType() { return walletType; }
    public static void setWalletType(int value) { walletType = value; }
    private static int chn = 0;
    public static int getChn() { return chn; }
    public static void setChn(int value) { chn = value; }
    private static int kycStatus = 0;
    public static int getKycStatus() { return kycStatus; }
    public static void setKycStatus(int value) { kycStatus = value; }
    /**
     * Set separately from kycStatus; changing the status does not update the message.
     */
    private static String kycMessage = "";
    public static String getKycMessage() { return kycMessage; }
    public static void setKycMessage(String value) { kycMessage = value; }
    /**
     * Both display flags start false and change only through their setters.
     */
    private static boolean termsConditionShow = false;
    public static boolean isTermsConditionShow() { return termsConditionShow; }
    public static void setTermsConditionShow(boolean value) { termsConditionShow = value; }
    private static boolean contactShow = false;
    public static boolean isContactShow() { return contactShow; }
    public static void setContactShow(boolean value) { contactShow = value; }
    /**
     * Held as an int, so leading zeros are not kept: a code typed as 0421 is stored and returned
     * as 421.
     */
    private static int otp = 0;
    public static int getOtp() { return otp; }
    public static void setOtp(int value) { otp = value; }
    /**
     * Starts as a zero-length array, so iterating before any rights are set runs no times. The
     * setter keeps the array reference it is given and the getter returns that same array, so a
     * caller that edits its elements changes them for every reader.
     */
    private static String[] memberRights = new String[0];
    public static String[] getMemberRights() { return memberRights; }
    public static void setMemberRights(String[] value) { memberRights = value; }
    /**
     * Starts as "", so a check for a stored device id sees empty text, not null, until setDeviceId
     * runs.
     */
    private static String deviceId = "";
    public static String getDeviceId() { return deviceId; }
    public static void setDeviceId(String value) { deviceId = value; }
    /**
     * Discount and outstanding are text defaulting to "0"; nothing here keeps them consistent with
     * balance.
     */
    private static String discount = "0";
    public static String getDiscount() { return discount; }
    public static void setDiscount(String value) { discount = value; }
    private static String outstanding = "0";
    public static String getOutstanding() { return outstanding; }
    public static void setOutstanding(String value) { outstanding = value; }
    /**
     * Coordinates and accuracy are held as text starting at "0", so a reader parsing them gets 0.0
     * until a location is stored.
     */
    private static String latitude = "0";
    public static String getLatitude() { return latitude; }
    public static void setLatitude(String value) { latitude = value; }
    private static String longitude = "0";
    public static String getLongitude() { return longitude; }
    public static void setLongitude(String value) { longitude = value; }
    private static String accuracy = "0";
    public static String getAccuracy() { return accuracy; }
    public static void setAccuracy(String value) { accuracy = value; }
    /**
     * Holds one transaction id at a time; each set replaces the previous one.
     */
    private static String transactionId = "";
    public static String getTransactionId() { return transactionId; }
    public static void setTransactionId(String value) { transactionId = value; }

    // Values the code reads but no reply in the code sets; they keep their defaults.
    private static String maxLevel = "4";
    /**
     * maxLevel, retailerLevel and levelLimit are fixed at "4", and menuLevel, thresholdLevel and
     * currentLevel at "0", since none of them has a setter.
     */
    public static String getMaxLevel() { return maxLevel; }
    private static String ministatementLevel = "";
    public static String getMinistatementLevel() { return ministatementLevel; }
    // The drawer/grid entry is titled with chatLabel and BaseActivity opens the chat for chatMenuName: one value.
    private static String chatLabel = "Support Chat";
    public static String getChatLabel() { return chatLabel; }
    /**
     * Static initializers run in source order, so chatLabel already holds "Support Chat" here;
     * declaring this above chatLabel would be an illegal forward reference and would not compile.
     */
    private static String chatMenuName = chatLabel;
    public static String getChatMenuName() { return chatMenuName; }
    // Chat_main_Activity polls with it in milliseconds (10 s), and titles the chat with titleText: the chat's label.
    private static String chatRefreshInterval = "10000";
    /**
     * Kept as a String, so a reader must parse it; Long.parseLong gives 10000.
     */
    public static String getChatRefreshInterval() { return chatRefreshInterval; }
    /**
     * Copies chatLabel's value at class load, so all three chat texts read "Support Chat", and
     * with no setters they cannot drift apart.
     */
    private static String titleText = chatLabel;
    public static String getTitleText() { return titleText; }
    private static String footerText = "";
    public static String getFooterText() { return footerText; }
    /**
     * Both feature flags are fixed at false with no setter, so any code branching on them takes
     * the disabled path.
     */
    private static boolean clickToCallEnabled = false;
    public static boolean isClickToCallEnabled() { return clickToCallEnabled; }
    private static boolean rechargeTypeEnabled = false;
    public static boolean isRechargeTypeEnabled() { return rechargeTypeEnabled; }
    private static String minBalance = "0";
    public static String getMinBalance() { return minBalance; }
    /**
     * All four payment values stay "" because none of them has a setter.
     */
    private static String paymentGatewayStatus = "";
    public static String getPaymentGatewayStatus() { return paymentGatewayStatus; }
    private static String paymentMode = "";
    public static String getPaymentMode() { return paymentMode; }
    private static String paymentOptionFlag = "";
    public static String getPaymentOptionFlag() { return paymentOptionFlag; }
    private static String paymentOptionStatus = "";
    public static String getPaymentOptionStatus() { return paymentOptionStatus; }
    // No reply carries the flag; "1" offers the theme picker that settingList and ThemeDialog implement.
    private static String themeChangeFlag = "1";
    public static String getThemeChangeFlag() { return themeChangeFlag; }
    private static String updateUrl = "";
    /**
     * Always "", so no update address is available from this store.
     */
    public static String getUpdateUrl() { return updateUrl; }
    private static String registeredBy = "";
    public static String getRegisteredBy() { return registeredBy; }
    private static String token = "";
    public static String getToken() { return token; }
    private static String retailerLevel = "4";
    public static String getRetailerLevel() { return retailerLevel; }
    private static String levelLimit = "4";
    public static String getLevelLimit() { return levelLimit; }
    private static String menuLevel = "0";
    public static String getMenuLevel() { return menuLevel; }
    private static String thresholdLevel = "0";
    public static String getThresholdLevel() { return thresholdLevel; }
    private static String currentLevel = "0";
    public static String getCurrentLevel() { return currentLevel; }

    // The member's name as shown in the drawer header and on receipts.
    public static String getUserName() { return (firstName + " " + lastName).trim(); }
}
