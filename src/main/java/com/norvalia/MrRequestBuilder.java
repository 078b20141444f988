/*
 * Builds the XML request strings the client sends, each a single MRREQ element whose REQTYPE child
 * names the operation. Most builders start from mrReq, which opens the element and adds the mobile
 * number and SMS password read from ResponseStatus. The builder then appends its own fields and
 * writes the closing tag itself. Some builders write the head by hand instead: a few still copy
 * the stored credentials, while login, registration, enquiry and forgot-password put other values
 * there. Location and credentials are read from ResponseStatus at the moment of each call, and
 * many free-text fields pass through xmlText before insertion.
 */
package com.norvalia;

import com.norvalia.BeansLib.ResponseStatus;

/**
 * Holds no fields, so each builder depends only on its arguments and on what ResponseStatus
 * returns when it runs; the same arguments can give different output if the stored credentials or
 * location change between calls.
 */
public class MrRequestBuilder {

    /**
     * Escapes the five XML special characters so that free text cannot open or close a tag. A null
     * passes through as null, and string concatenation then writes it as the four letters null.
     */
    private static String xmlText(String value) {
        if (value == null) {
            return null;
        }
        // Ampersand is replaced first. If it came later, the ampersands added by the other
        // replacements would be escaped again, and "<" would end as "&amp;lt;" rather than "&lt;".
        // For example, "Tom & Jo's" becomes "Tom &amp; Jo&apos;s".
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }

    /**
     * Returns an unclosed head: the opening MRREQ tag, REQTYPE, and the stored mobile number and
     * SMS password, both trimmed. Each caller must append its fields and then the closing MRREQ
     * tag, or the string is not well-formed. reqType is inserted exactly as passed, so callers
     * that want it trimmed trim it before calling.
     */
    private static String mrReq(String reqType) {
        return "<MRREQ><REQTYPE>" + reqType + "</REQTYPE><MOBILENO>" + ResponseStatus.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + ResponseStatus.getSmsPassword().trim() + "</SMSPWD>";
    }

    public static String buildCustomerRecipientRequest(String str, String cm, String rno) {
        // Children follow in the order CM, RNO, then the stored latitude, longitude and accuracy.
        // cm and rno are trimmed, so a null for either throws NullPointerException before anything
        // is returned.
        return mrReq(str)
                + "<CM>" + cm.trim() + "</CM>"
                + "<RNO>" + rno.trim() + "</RNO>"
                + "<LT>" + ResponseStatus.getLatitude() + "</LT>"
                + "<LG>" + ResponseStatus.getLongitude() + "</LG>"
                + "<GAC>" + ResponseStatus.getAccuracy() + "</GAC></MRREQ>";
    }

    public static String buildWalletMessageRequest(String message) {
        // Trimming happens before escaping, so a message of "  a<b " is sent as "a&lt;b" with no
        // surrounding spaces.
        return mrReq("WAREQ")
                + "<MSG>" + xmlText(message.trim()) + "</MSG></MRREQ>";
    }

    public static String buildCustomerRequest(String str, String cm) {
        // Same shape as the customer-recipient request without RNO; the location is whatever
        // ResponseStatus holds when this runs.
        return mrReq(str)
                + "<CM>" + cm.trim() + "</CM>"
                + "<LT>" + ResponseStatus.getLatitude() + "</LT>"
                + "<LG>" + ResponseStatus.getLongitude() + "</LG>"
                + "<GAC>" + ResponseStatus.getAccuracy() + "</GAC></MRREQ>";
    }

    public static String buildCustomerRecipientOtpRequest(String str, String cm, String rno, String otp) {
        // Unlike the customer-recipient builder, cm and rno are placed as given without trimming,
        // while otp is trimmed. Padding on CM or RNO therefore reaches the server, and a null in
        // either becomes the text null instead of throwing.
        return mrReq(str)
                + "<CM>" + cm + "</CM>"
                + "<RNO>" + rno + "</RNO>"
                + "<OTP>" + otp.trim() + "</OTP>"
                + "<LT>" + ResponseStatus.getLatitude() + "</LT>"
                + "<LG>" + ResponseStatus.getLongitude() + "</LG>"
                + "<GAC>" + ResponseStatus.getAccuracy() + "</GAC></MRREQ>";
    }

    public static String buildTidOtpRequest(String str, String tid, String otp) {
        // The type goes to mrReq untrimmed; buildTidOtpTypedRequest writes the same elements but
        // trims the type first.
        return mrReq(str)
                + "<TID>" + tid.trim() + "</TID>"
                + "<OTP>" + otp.trim() + "</OTP></MRREQ>";
    }

    public static String buildTidRequest(String str, String tid) {
        // The type goes to mrReq untrimmed. buildTidOnlyRequest builds the same elements but trims
        // the type, so the two differ only when the type has surrounding whitespace.
        return mrReq(str)
                + "<TID>" + tid.trim() + "</TID></MRREQ>";
    }

    public static String buildCustomerUpdateRequest(String str, String customerNo, String fname,
                                                    String lname, String ad1, String ad2,
                                                    String ad3, String pc, String city, String state) {
        // Only fname and lname are trimmed. The customer number and address fields are escaped but
        // keep their whitespace, and a null among them is written as the text null rather than
        // throwing.
        return mrReq(str)
                + "<CUSTOMERNO>" + xmlText(customerNo) + "</CUSTOMERNO>"
                + "<FNAME>" + xmlText(fname.trim()) + "</FNAME>"
                + "<LNAME>" + xmlText(lname.trim()) + "</LNAME>"
                + "<AD1>" + xmlText(ad1) + "</AD1>"
                + "<AD2>" + xmlText(ad2) + "</AD2>"
                + "<AD3>" + xmlText(ad3) + "</AD3>"
                + "<PC>" + xmlText(pc) + "</PC>"
                + "<CITY>" + xmlText(city) + "</CITY>"
                + "<STATE>" + xmlText(state) + "</STATE>"
                + "<LT>" + ResponseStatus.getLatitude() + "</LT>"
                + "<LG>" + ResponseStatus.getLongitude() + "</LG>"
                + "<GAC>" + ResponseStatus.getAccuracy() + "</GAC></MRREQ>";
    }

    public static String buildAmountRequest(String str, String amt, int mode, String cm,
                                            String rno, String long1, String lat1, String gCode) {
        // Coordinates and accuracy come from the arguments instead of ResponseStatus. LG is
        // written before LT, the reverse of the other located builders. mode is an int, so 2 is
        // written as "2".
        return mrReq(str)
                + "<CM>" + cm.trim() + "</CM>"
                + "<RNO>" + rno.trim() + "</RNO>"
                + "<AMT>" + amt.trim() + "</AMT>"
                + "<MODE>" + mode + "</MODE>"
                + "<LG>" + long1 + "</LG>"
                + "<LT>" + lat1 + "</LT>"
                + "<GAC>" + gCode + "</GAC></MRREQ>";
    }

    public static String buildNewsListRequest() {
        // No operation fields: the credential head is closed at once.
        return mrReq("GNL")
                + "</MRREQ>";
    }

    public static String buildWalletAmountRequest() {
        return mrReq("GWAM")
                + "</MRREQ>";
    }

    public static String buildEcosOrderRequest(String orderId, String orderDate) {
        // orderId and orderDate are inserted as passed, without trimming.
        return mrReq("ECOS")
                + "<ORDID>" + orderId + "</ORDID>"
                + "<ORDDATE>" + orderDate + "</ORDDATE></MRREQ>";
    }

    // Without a member code only the credentials are sent
    public static String buildMemberOutstandingRequest(String mcode, int wt) {
        // A StringBuilder holds the conditional body. When mcode is null, wt is not written
        // either, and the result is just the head plus the closing tag.
        StringBuilder b = new StringBuilder();
        b.append(mrReq("MO"));
        if (mcode != null) {
            b.append("<MCODE>" + mcode + "</MCODE>");
            b.append("<WT>" + wt + "</WT>");
        }
        b.append("</MRREQ>");
        return b.toString();
    }

    /*ChangePassword*/
    public static String buildChangePasswordRequest(String oldPwd, String newPwd) {
        // Both passwords are trimmed and then escaped. A password of " a&b" reaches the server as
        // "a&amp;b".
        return mrReq("CHPAS")
                + "<OLDPWD>" + xmlText(oldPwd.trim()) + "</OLDPWD>"
                + "<NEWPWD>" + xmlText(newPwd.trim()) + "</NEWPWD></MRREQ>";
    }

    public static String buildForgotPasswordRequest(String mobileno, String smsPwd, String email) {
        // Writes its own head from the arguments rather than calling mrReq, which would insert the
        // stored credentials. EMAIL is always sent as an empty element.
        return "<MRREQ><REQTYPE>FORPAS</REQTYPE><MOBILENO>" + xmlText(mobileno.trim()) + "</MOBILENO><SMSPWD>" + xmlText(smsPwd.trim()) + "</SMSPWD><EMAIL></EMAIL></MRREQ>";
    }

    public static String buildPlanListRequest(int sdd) {
        // The int is written in decimal inside SDDP; for example, sdd 0 gives <SDDP>0</SDDP>.
        return mrReq("GPL")
                + "<SDDP>" + sdd + "</SDDP></MRREQ>";
    }

    public static String buildTypedRequest(String str) {
        // Trims the type before building the head. buildPlainTypedRequest and
        // buildBareTypedRequest return exactly the same string for the same argument.
        return mrReq(str.trim())
                + "</MRREQ>";
    }

    public static String buildPrepaidTransferRequest(String mcode, double amt, String opCode) {
        // amt is a double, so Double.toString decides its text: 50 becomes "50.0", and 12345678
        // becomes "1.2345678E7", because values of ten million and above switch to exponent form.
        // STV is fixed at 0 in this builder.
        return mrReq("PPB")
                + "<OPCODE>" + opCode.trim() + "</OPCODE>"
                + "<CMOBNO>" + mcode.trim() + "</CMOBNO>"
                + "<AMT>" + amt + "</AMT>"
                + "<STV>0</STV></MRREQ>";
    }

    public static String buildMerchantRechargeRequest(String mcode, double amt, String stv, String opCode) {
        // Same fields as the prepaid transfer builder, but the type is MRCH and STV comes from the
        // caller, trimmed.
        return mrReq("MRCH")
                + "<OPCODE>" + opCode.trim() + "</OPCODE>"
                + "<CMOBNO>" + mcode.trim() + "</CMOBNO>"
                + "<AMT>" + amt + "</AMT>"
                + "<STV>" + stv.trim() + "</STV></MRREQ>";

    }

    public static String buildCategoryRequest(String str, int catId) {
        // The type is trimmed first, and catId is written in decimal.
        return mrReq(str.trim())
                + "<CATID>" + catId + "</CATID></MRREQ>";
    }

    /*ECPBUY*/
    public static String buildEcpBuyRequest(String proID, String ofor, String cname, String cmob, String cemail, String cadd, String csadd, String qty) {
        // proID is only trimmed, the customer fields are trimmed and then escaped, and qty is
        // escaped without trimming. A null qty therefore gives the text null, while a null in any
        // trimmed field throws NullPointerException.
        return mrReq("ECPBUY")
                + "<PROID>" + proID.trim() + "</PROID>"
                + "<OFOR>" + xmlText(ofor.trim()) + "</OFOR>"
                + "<CNAME>" + xmlText(cname.trim()) + "</CNAME>"
                + "<CMOB>" + xmlText(cmob.trim()) + "</CMOB>"
                + "<CEMAIL>" + xmlText(cemail.trim()) + "</CEMAIL>"
                + "<CADD>" + xmlText(cadd.trim()) + "</CADD>"
                + "<CSADD>" + xmlText(csadd.trim()) + "</CSADD>"
                + "<QTY>" + xmlText(qty) + "</QTY></MRREQ>";
    }

    public static String buildTypedLocatedRequest(String str) {
        // Writes the head and the stored location, nothing else.
        return mrReq(str.trim())
                + "<LT>" + ResponseStatus.getLatitude() + "</LT>"
                + "<LG>" + ResponseStatus.getLongitude() + "</LG>"
                + "<GAC>" + ResponseStatus.getAccuracy() + "</GAC></MRREQ>";
    }

    /*OFFTRNREC sends a TRNID, every other type an ORDID*/
    public static String buildOrderOrTransactionRequest(String str, String id) {
        // The comparison is exact, case-sensitive and made before trimming. " OFFTRNREC" therefore
        // takes the ORDID branch, even though its REQTYPE is still written trimmed as OFFTRNREC.
        if (str.equals("OFFTRNREC")) {
            return mrReq(str.trim())
                    + "<TRNID>" + id.trim() + "</TRNID></MRREQ>";
        } else {
            return mrReq(str.trim())
                    + "<ORDID>" + id.trim() + "</ORDID></MRREQ>";
        }
    }

    public static String buildCodeNumberNoOtpRequest(String str, String cm, String rno) {
        // Same CM and RNO as the customer-recipient builder, but with no location fields and a
        // trimmed type.
        return mrReq(str.trim())
                + "<CM>" + cm.trim() + "</CM>"
                + "<RNO>" + rno.trim() + "</RNO></MRREQ>";
    }

    public static String buildRedeemRequest(double amt) {
        // The amount text follows Double.toString, so 0.5 is written as "0.5" and 100 as "100.0".
        return mrReq("RED")
                + "<AMT>" + amt + "</AMT></MRREQ>";
    }

    public static String buildTidOtpTypedRequest(String str, String tid, String otp) {
        // Identical to buildTidOtpRequest except that the type is trimmed before the head is
        // built.
        return mrReq(str.trim())
                + "<TID>" + tid.trim() + "</TID>"
                + "<OTP>" + otp.trim() + "</OTP></MRREQ>";
    }

    public static String buildMemberRegistrationRequest(String fname, String firm, String lname, String mobile, String email,
                                                        String groupid, String patternid, String scmid, String panno, String aadharno, String stateid, String pc, String address) {
        // Builds its own head with REGBY from ResponseStatus in place of the mobile number and
        // password, so mrReq is not used. MNAME, REFMOBILE and MTYPE are always empty. scmid is
        // the only field written without trimming.
        return "<MRREQ><REQTYPE>MREG</REQTYPE><REGBY>" + ResponseStatus.getRegisteredBy().trim() + "</REGBY>"
                + "<FIRM>" + xmlText(firm.trim()) + "</FIRM>"
                + "<FNAME>" + xmlText(fname.trim()) + "</FNAME>"
                + "<MNAME></MNAME>"
                + "<LNAME>" + xmlText(lname.trim()) + "</LNAME>"
                + "<MOBILE>" + xmlText(mobile.trim()) + "</MOBILE>"
                + "<EMAIL>" + xmlText(email.trim()) + "</EMAIL>"
                + "<REFMOBILE></REFMOBILE>"
                + "<MTYPE></MTYPE>"
                + "<GROUPID>" + groupid.trim() + "</GROUPID>"
                + "<PATTERNID>" + patternid.trim() + "</PATTERNID>"
                + "<SCMID>" + scmid + "</SCMID>"
                + "<PANNO>" + xmlText(panno.trim()) + "</PANNO>"
                + "<AADHARNO>" + xmlText(aadharno.trim()) + "</AADHARNO>"
                + "<STID>" + stateid.trim() + "</STID>"
                + "<PC>" + xmlText(pc.trim()) + "</PC>"
                + "<ADDRESS>" + xmlText(address.trim()) + "</ADDRESS></MRREQ>";
    }

    /*GMSL*/
    public static String buildSmsListRequest() {
        // SCMFOR is fixed at 3 for this list.
        return mrReq("GMSL")
                + "<SCMFOR>3</SCMFOR></MRREQ>";
    }

    public static String buildChangePinRequest(String smspwd, String newpwd) {
        // The mobile number comes from ResponseStatus, but SMSPWD carries the caller's value,
        // trimmed and escaped, rather than the stored one.
        return "<MRREQ><REQTYPE>CHPIN</REQTYPE><MOBILENO>" + ResponseStatus.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + xmlText(smspwd.trim()) + "</SMSPWD>"
                + "<NEWPWD>" + xmlText(newpwd.trim()) + "</NEWPWD></MRREQ>";
    }

    static String buildSidRequest(String str, String sid) {
        // sid is written as given, without trimming, while the type is trimmed.
        return mrReq(str.trim())
                + "<SID>" + sid + "</SID></MRREQ>";
    }

    static String buildMasterListRequest(String fid) {
        // The type is fixed as UBGML, and fid is trimmed before insertion.
        return mrReq("UBGML")
                + "<FID>" + fid.trim() + "</FID></MRREQ>";
    }

    public static String buildSettingsListRequest() {
        return mrReq("GSL")
                + "</MRREQ>";
    }

    public static String buildVoterRequest(String vno) {
        // vno is trimmed.
        return mrReq("DVE")
                + "<VNO>" + vno.trim() + "</VNO></MRREQ>";
    }

    public static String buildTransferRequest(String paymode, String amt, String bno, String rem, String wt, String otime, String actNo,
                                              String fnCode, String ftCode, String fbCode) {
        // Builds the head by hand with the stored credentials, the same text mrReq would give for
        // TPR. Tag order differs from parameter order: bno goes into BID, and FN, FI, FT take
        // fnCode, fbCode and ftCode in that order. All ten fields are trimmed and escaped.
        return "<MRREQ><REQTYPE>TPR</REQTYPE><MOBILENO>" + ResponseStatus.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + ResponseStatus.getSmsPassword().trim() + "</SMSPWD>"
                + "<PAYMODE>" + xmlText(paymode.trim()) + "</PAYMODE>"
                + "<AMOUNT>" + xmlText(amt.trim()) + "</AMOUNT>"
                + "<BID>" + xmlText(bno.trim()) + "</BID>"
                + "<REM>" + xmlText(rem.trim()) + "</REM>"
                + "<WT>" + xmlText(wt.trim()) + "</WT>"
                + "<OT>" + xmlText(otime.trim()) + "</OT>"
                + "<ACNO>" + xmlText(actNo.trim()) + "</ACNO>"
                + "<FN>" + xmlText(fnCode.trim()) + "</FN>"
                + "<FI>" + xmlText(fbCode.trim()) + "</FI>"
                + "<FT>" + xmlText(ftCode.trim()) + "</FT></MRREQ>";
    }

    public static String buildSidCloseRequest(String sid) {
        // sid is written untrimmed, as in buildSidRequest.
        return mrReq("DAGBCL")
                + "<SID>" + sid + "</SID></MRREQ>";
    }

    public static String buildTransactionRequest(String order_id, String amount, String action, String wt, String rem) {
        // A null rem yields an empty REM element instead of throwing; any other rem is trimmed and
        // escaped. order_id, amount, action and wt are trimmed, and the element order is the same
        // in both branches.
        if (rem == null)
            return mrReq("TRA")
                    + "<ORDERID>" + order_id.trim() + "</ORDERID>"
                    + "<AMOUNT>" + amount.trim() + "</AMOUNT>"
                    + "<ACTION>" + action.trim() + "</ACTION>"
                    + "<REM></REM>"
                    + "<WT>" + wt.trim() + "</WT></MRREQ>";
        else
            return mrReq("TRA")
                    + "<ORDERID>" + order_id.trim() + "</ORDERID>"
                    + "<AMOUNT>" + amount.trim() + "</AMOUNT>"
                    + "<ACTION>" + action.trim() + "</ACTION>"
                    + "<REM>" + xmlText(rem.trim()) + "</REM>"
                    + "<WT>" + wt.trim() + "</WT></MRREQ>";
    }

    public static String buildPlainTypedRequest(String str) {
        return mrReq(str.trim())
                + "</MRREQ>";
    }


    public static String buildTopUpRequest(String membercode, double amount, int wt, String gpscode) {
        // Writes the credential head by hand. The amount follows Double.toString, so 1000 is sent
        // as "1000.0"; wt is an int, and GV takes gpscode trimmed.
        return "<MRREQ><REQTYPE>TOPUP</REQTYPE><MOBILENO>" + ResponseStatus.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + ResponseStatus.getSmsPassword().trim() + "</SMSPWD>"
                + "<MEMBERCODE>" + membercode.trim() + "</MEMBERCODE>"
                + "<AMOUNT>" + amount + "</AMOUNT>"
                + "<WT>" + wt + "</WT>"
                + "<GV>" + gpscode.trim() + "</GV></MRREQ>";
    }

    public static String buildBankAccountRequest(String str, String id, String name, String mobile, String accno,
                                                 String ifsc, int bkid) {
        // id is written into CM and name into RNM. bkid is an int and is written in decimal.
        return mrReq(str)
                + "<CM>" + id.trim() + "</CM>"
                + "<RNM>" + xmlText(name.trim()) + "</RNM>"
                + "<BKID>" + bkid + "</BKID>"
                + "<RMNO>" + xmlText(mobile.trim()) + "</RMNO>"
                + "<ACNO>" + xmlText(accno.trim()) + "</ACNO>"
                + "<IFSC>" + xmlText(ifsc.trim()) + "</IFSC>"
                + "<LT>" + ResponseStatus.getLatitude() + "</LT>"
                + "<LG>" + ResponseStatus.getLongitude() + "</LG>"
                + "<GAC>" + ResponseStatus.getAccuracy() + "</GAC></MRREQ>";
    }

    public static String buildStatusReportRequest(String str, String fdt, String tdt, String sercode, String status) {
        // SERSMSCODE is left empty when sercode is null or exactly "0". A padded " 0" does not
        // match, so that case takes the first branch and writes the trimmed "0". The other three
        // fields are trimmed the same way in both branches.
        if (sercode != null && !sercode.equals("0"))
            return mrReq(str.trim())
                    + "<SERSMSCODE>" + sercode.trim() + "</SERSMSCODE>"
                    + "<FDT>" + fdt.trim() + "</FDT>"
                    + "<TDT>" + tdt.trim() + "</TDT>"
                    + "<STATUS>" + status.trim() + "</STATUS></MRREQ>";
        else
            return mrReq(str.trim())
                    + "<SERSMSCODE></SERSMSCODE>"
                    + "<FDT>" + fdt.trim() + "</FDT>"
                    + "<TDT>" + tdt.trim() + "</TDT>"
                    + "<STATUS>" + status.trim() + "</STATUS></MRREQ>";
    }

    public static String buildCodeOtpRequest(String str, String cm, String otp) {
        // CM and OTP with the stored location, and no RNO.
        return mrReq(str)
                + "<CM>" + cm.trim() + "</CM>"
                + "<OTP>" + otp.trim() + "</OTP>"
                + "<LT>" + ResponseStatus.getLatitude() + "</LT>"
                + "<LG>" + ResponseStatus.getLongitude() + "</LG>"
                + "<GAC>" + ResponseStatus.getAccuracy() + "</GAC></MRREQ>";
    }

    public static String buildTransactionStatusRequest(String trnNo, String cno) {
        // Sends the stored credentials under UID and PWD instead of MOBILENO and SMSPWD, which is
        // why this head is written here and not by mrReq.
        return "<MRREQ><REQTYPE>TRNST</REQTYPE><UID>" + ResponseStatus.getMobileNo().trim() + "</UID>"
                + "<PWD>" + ResponseStatus.getSmsPassword().trim() + "</PWD>"
                + "<TRNNO>" + trnNo.trim() + "</TRNNO>"
                + "<CNO>" + cno.trim() + "</CNO></MRREQ>";
    }

    public static String buildCmsRequest(String cid, String cdt) {

        String cidorcdt = "";
        // Exactly one of CID and CDATE gets a value. An empty cid sends the trimmed date; any
        // other cid, even one made only of spaces, sends the trimmed cid and an empty CDATE. A
        // null cid throws when equals is called.
        if (cid.equals(""))
            cidorcdt = "<CID></CID>" + "<CDATE>" + cdt.trim() + "</CDATE>";
        else
            cidorcdt = "<CID>" + cid.trim() + "</CID>" + "<CDATE></CDATE>";

        return "<MRREQ><REQTYPE>CMS</REQTYPE><MOBILENO>" + ResponseStatus.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + ResponseStatus.getSmsPassword().trim() + "</SMSPWD>"
                + cidorcdt + "</MRREQ>";
    }

    public static String buildPgTransactionRequest(String trnnid, String smsg) {
        // The status message is trimmed and escaped; trnnid is only trimmed.
        return "<MRREQ><REQTYPE>PGTF</REQTYPE><MOBILENO>" + ResponseStatus.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + ResponseStatus.getSmsPassword().trim() + "</SMSPWD>"
                + "<PGTRNID>" + trnnid.trim() + "</PGTRNID>"
                + "<STATUSMSG>" + xmlText(smsg.trim()) + "</STATUSMSG></MRREQ>";
    }

    public static String buildChangeMobileRequest(String omobile, String nmobile) {
        // Both mobile numbers are trimmed; the credentials come from ResponseStatus.
        return "<MRREQ><REQTYPE>CHMOB</REQTYPE><MOBILENO>" + ResponseStatus.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + ResponseStatus.getSmsPassword().trim() + "</SMSPWD>"
                + "<OLDMOB>" + omobile.trim() + "</OLDMOB>"
                + "<NEWMOB>" + nmobile.trim() + "</NEWMOB></MRREQ>";
    }

    public static String buildBookingTransferRequest(String bkid, String type) {
        return "<MRREQ><REQTYPE>HSBTO</REQTYPE><MOBILENO>" + ResponseStatus.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + ResponseStatus.getSmsPassword().trim() + "</SMSPWD>"
                + "<BKID>" + bkid.trim() + "</BKID>"
                + "<TYPE>" + type.trim() + "</TYPE></MRREQ>";
    }

    public static String buildComplaintRequest(String ctype, String cdetail) {
        // ctype and cdetail are trimmed and then escaped.
        return "<MRREQ><REQTYPE>CMP</REQTYPE><MOBILENO>" + ResponseStatus.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + ResponseStatus.getSmsPassword().trim() + "</SMSPWD>"
                + "<CTYPE>" + xmlText(ctype.trim()) + "</CTYPE>"
                + "<CDTL>" + xmlText(cdetail.trim()) + "</CDTL></MRREQ>";
    }

    public static String buildBookingCancelRequest(String bkid) {
        // Writes the head by hand with the stored credentials, then bkid trimmed.
        return "<MRREQ><REQTYPE>HCBK</REQTYPE><MOBILENO>" + ResponseStatus.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + ResponseStatus.getSmsPassword().trim() + "</SMSPWD>"
                + "<BKID>" + bkid.trim() + "</BKID></MRREQ>";
    }

    public static String buildBookingCloseRequest(String bkid, String cid) {
        // Same head as the cancel request, with bkid and cid both trimmed.
        return "<MRREQ><REQTYPE>HTCL</REQTYPE><MOBILENO>" + ResponseStatus.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + ResponseStatus.getSmsPassword().trim() + "</SMSPWD>"
                + "<BKID>" + bkid.trim() + "</BKID>"
                + "<CID>" + cid.trim() + "</CID></MRREQ>";
    }

    public static String buildDataRequest(String str, String sid, String data, String lon, String lat, String ga) {

        String longlat = "";
        // Only lon decides whether LO, LA and GA are written. An empty lon drops all three even if
        // lat and ga are set; otherwise the three values are written untrimmed.
        if (lon.equals(""))
            longlat = "<DATA>" + xmlText(data.trim()) + "</DATA>";
        else
            longlat = "<DATA>" + xmlText(data.trim()) + "</DATA>"
                    + "<LO>" + lon + "</LO>"
                    + "<LA>" + lat + "</LA>"
                    + "<GA>" + ga + "</GA>";

        // The type is trimmed, so the head matches what mrReq would give. sid is written
        // untrimmed.
        return "<MRREQ><REQTYPE>" + str.trim() + "</REQTYPE><MOBILENO>" + ResponseStatus.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + ResponseStatus.getSmsPassword().trim() + "</SMSPWD>"
                + "<SID>" + sid + "</SID>"
                + longlat + "</MRREQ>";
    }

    public static String buildDirectRechargeRequest(String cid, double amt, String stv, String opCode) {
        // Same layout as the merchant recharge builder, with CID in place of CMOBNO.
        return mrReq("DRCH")
                + "<OPCODE>" + opCode.trim() + "</OPCODE>"
                + "<CID>" + cid.trim() + "</CID>"
                + "<AMT>" + amt + "</AMT>"
                + "<STV>" + stv.trim() + "</STV></MRREQ>";
    }

    public static String buildVerifyOtpRequest(String otp) {
        // Only the trimmed OTP follows the head.
        return mrReq("VOTP")
                + "<OTP>" + otp.trim() + "</OTP></MRREQ>";
    }

    public static String buildDataTransferRequest(String fSid, String tBtid, String tCtid, String tOid, String tLid, String tTc, String tFn,
                                                  String tLn, String tAdr, String tPc, String tCity, String tStid, String tCm, String tCe) {
        // fSid is inserted untrimmed, and the four id fields are only trimmed. The remaining
        // personal and address fields are trimmed and then escaped.
        return mrReq("DATR")
                + "<SID>" + fSid + "</SID>"
                + "<BTID>" + tBtid.trim() + "</BTID>"
                + "<CTID>" + tCtid.trim() + "</CTID>"
                + "<OID>" + tOid.trim() + "</OID>"
                + "<LID>" + tLid.trim() + "</LID>"
                + "<TC>" + xmlText(tTc.trim()) + "</TC>"
                + "<FN>" + xmlText(tFn.trim()) + "</FN>"
                + "<LN>" + xmlText(tLn.trim()) + "</LN>"
                + "<ADR>" + xmlText(tAdr.trim()) + "</ADR>"
                + "<PC>" + xmlText(tPc.trim()) + "</PC>"
                + "<CITY>" + xmlText(tCity.trim()) + "</CITY>"
                + "<STID>" + xmlText(tStid.trim()) + "</STID>"
                + "<CM>" + xmlText(tCm.trim()) + "</CM>"
                + "<CE>" + xmlText(tCe.trim()) + "</CE></MRREQ>";
    }

    public static String buildMoveAmountRequest(String membercode, String refno, String amt, String vdt, String rem, String wt) {
        // membercode and wt are only trimmed; refno, amt, vdt and rem are trimmed and escaped.
        return mrReq("MVE")
                + "<MEMBERCODE>" + membercode.trim() + "</MEMBERCODE>"
                + "<REFNO>" + xmlText(refno.trim()) + "</REFNO>"
                + "<AMOUNT>" + xmlText(amt.trim()) + "</AMOUNT>"
                + "<VDATE>" + xmlText(vdt.trim()) + "</VDATE>"
                + "<REMARKS>" + xmlText(rem.trim()) + "</REMARKS>"
                + "<WT>" + wt.trim() + "</WT></MRREQ>";
    }

    public static String buildOrderLinkRequest(String sid, String btid, String ctid) {
        // sid is untrimmed, while btid and ctid are trimmed.
        return mrReq("DAGOL")
                + "<SID>" + sid + "</SID>"
                + "<BTID>" + btid.trim() + "</BTID>"
                + "<CTID>" + ctid.trim() + "</CTID></MRREQ>";
    }

    public static String buildVoucherReportRequest(String fdt, String tdt, String memberCode, int wt) {
        // memberCode is written as given, so a null becomes the text null; wt is an int.
        return mrReq("VREP")
                + "<MEMBERCODE>" + memberCode + "</MEMBERCODE>"
                + "<FDT>" + fdt.trim() + "</FDT>"
                + "<TDT>" + tdt.trim() + "</TDT>"
                + "<WT>" + wt + "</WT></MRREQ>";
    }

    public static String buildPatternRequest(String str, int id) {
        return mrReq(str.trim())
                + "<PATID>" + id + "</PATID></MRREQ>";
    }

    public static String buildTypedOptionalRequest(String str, int type) {
        // A type of 0 leaves out the TYPE element entirely. Any other value, negatives included,
        // is written; for example, 2 gives <TYPE>2</TYPE>.
        if (type == 0) {
            return mrReq(str.trim())
                    + "</MRREQ>";
        } else {
            return mrReq(str.trim())
                    + "<TYPE>" + type + "</TYPE></MRREQ>";
        }
    }

    public static String buildEmployeeRegistrationRequest(String firm, String fname, String lname, String add, String adharno, String panno, String pc, String city, String state) {
        // firm, fname, lname and add are trimmed and escaped. panno, adharno, state, pc and city
        // are escaped without trimming, and STID takes state.
        return mrReq("EMP")
                + "<FIRM>" + xmlText(firm.trim()) + "</FIRM>"
                + "<FNAME>" + xmlText(fname.trim()) + "</FNAME>"
                + "<LNAME>" + xmlText(lname.trim()) + "</LNAME>"
                + "<ADD>" + xmlText(add.trim()) + "</ADD>"
                + "<PANNO>" + xmlText(panno) + "</PANNO>"
                + "<AADHARNO>" + xmlText(adharno) + "</AADHARNO>"
                + "<STID>" + xmlText(state) + "</STID>"
                + "<PC>" + xmlText(pc) + "</PC>"
                + "<CITY>" + xmlText(city) + "</CITY></MRREQ>";
    }

    public static String buildBareTypedRequest(String str) {
        return mrReq(str.trim())
                + "</MRREQ>";
    }

    public static String buildMemberEnquiryRequest(String fname, String firm, String lname, String mobile, String email, String refmobile, String city,
                                                   String mcode) {
        // No credentials are sent. mcode fills MTYPE, and MNAME is always empty.
        return "<MRREQ><REQTYPE>MENQ</REQTYPE>"
                + "<MTYPE>" + xmlText(mcode.trim()) + "</MTYPE>"
                + "<FIRM>" + xmlText(firm.trim()) + "</FIRM>"
                + "<FNAME>" + xmlText(fname.trim()) + "</FNAME>"
                + "<MNAME></MNAME>"
                + "<LNAME>" + xmlText(lname.trim()) + "</LNAME>"
                + "<CITY>" + xmlText(city.trim()) + "</CITY>"
                + "<MOBILE>" + xmlText(mobile.trim()) + "</MOBILE>"
                + "<EMAIL>" + xmlText(email.trim()) + "</EMAIL>"
                + "<REFMOBILE>" + xmlText(refmobile.trim()) + "</REFMOBILE></MRREQ>";
    }

    public static String buildDebitLedgerRequest(String fdt, String tdt) {
        // MEMBERCODE is always empty here; both dates are trimmed.
        return "<MRREQ><REQTYPE>DLEDGER</REQTYPE><MOBILENO>" + ResponseStatus.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + ResponseStatus.getSmsPassword().trim() + "</SMSPWD>"
                + "<MEMBERCODE></MEMBERCODE>"
                + "<FDT>" + fdt.trim() + "</FDT>"
                + "<TDT>" + tdt.trim() + "</TDT></MRREQ>";
    }

    public static String buildGroupListRequest() {
        // Writes only the stored credentials.
        return "<MRREQ><REQTYPE>GGL</REQTYPE><MOBILENO>" + ResponseStatus.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + ResponseStatus.getSmsPassword().trim() + "</SMSPWD></MRREQ>";
    }

    public static String buildDebitRequest(String code, double amt, String rem, int wt) {
        // The amount follows Double.toString, and rem is trimmed and escaped into REASON.
        return mrReq("DEB")
                + "<MEMBERCODE>" + code.trim() + "</MEMBERCODE>"
                + "<AMOUNT>" + amt + "</AMOUNT>"
                + "<REASON>" + xmlText(rem.trim()) + "</REASON>"
                + "<WT>" + wt + "</WT></MRREQ>";
    }

    public static String buildProductRequest(String str, int catid, int itype) {
        // catid is written into PROID; no CATID element is sent.
        return mrReq(str.trim())
                + "<PROID>" + catid + "</PROID>"
                + "<ITYPE>" + itype + "</ITYPE></MRREQ>";
    }

    public static String buildLedgerRequest(String fdt, String tdt, String memberCode, int wt) {
        // Same body as the voucher report builder, with the type LEDGER.
        return mrReq("LEDGER")
                + "<MEMBERCODE>" + memberCode + "</MEMBERCODE>"
                + "<FDT>" + fdt.trim() + "</FDT>"
                + "<TDT>" + tdt.trim() + "</TDT>"
                + "<WT>" + wt + "</WT></MRREQ>";
    }

    public static String buildTidOnlyRequest(String str, String tid) {
        return mrReq(str.trim())
                + "<TID>" + tid.trim() + "</TID></MRREQ>";
    }

    public static String buildKycDocumentsRequest(String str, String mcode, String pan, String pani, String pane, String acn, String aci, String ace
            , String acbi, String acbe, String dln, String dli, String dle, String ecn, String eci, String ece, String gst, String gsti, String gste) {
        // The type and all eighteen values are inserted as given, with no trimming, so whitespace
        // reaches the server unchanged.
        return mrReq(str) +
                "<MCODE>" + mcode + "</MCODE>" +
                "<PAN>" + pan + "</PAN>" +
                "<PANI>" + pani + "</PANI>" +
                "<PANE>" + pane + "</PANE>" +
                "<ACN>" + acn + "</ACN>" +
                "<ACI>" + aci + "</ACI>" +
                "<ACE>" + ace + "</ACE>" +
                "<ACBI>" + acbi + "</ACBI>" +
                "<ACBE>" + acbe + "</ACBE>" +
                "<DLN>" + dln + "</DLN>" +
                "<DLI>" + dli + "</DLI>" +
                "<DLE>" + dle + "</DLE>" +
                "<ECN>" + ecn + "</ECN>" +
                "<ECI>" + eci + "</ECI>" +
                "<ECE>" + ece + "</ECE>" +
                "<GST>" + gst + "</GST>" +
                "<GSTI>" + gsti + "</GSTI>" +
                "<GSTE>" + gste + "</GSTE></MRREQ>";

    }

    public static String buildLastRechargeRequest() {
        return mrReq("LASTRECH")
                + "</MRREQ>";
    }

    public static String buildRetailerRegistrationRequest(String str, String fname, String firm, String lname, String mobileno, String email,
                                                          String refmobile, String city, String type, int stid, String pc, String password) {
        // str is written untrimmed and no stored credentials are sent. stid is an int, and pc and
        // password are escaped without trimming.
        return "<MRREQ><REQTYPE>" + str + "</REQTYPE>"
                + "<MTYPE>" + xmlText(type.trim()) + "</MTYPE>"
                + "<FIRM>" + xmlText(firm.trim()) + "</FIRM>"
                + "<FNAME>" + xmlText(fname.trim()) + "</FNAME>"
                + "<MNAME></MNAME>"
                + "<LNAME>" + xmlText(lname.trim()) + "</LNAME>"
                + "<CITY>" + xmlText(city.trim()) + "</CITY>"
                + "<MOBILE>" + xmlText(mobileno.trim()) + "</MOBILE>"
                + "<EMAIL>" + xmlText(email.trim()) + "</EMAIL>"
                + "<REFMOBILE>" + xmlText(refmobile.trim()) + "</REFMOBILE>"
                + "<STID>" + stid + "</STID>"
                + "<PC>" + xmlText(pc) + "</PC>"
                + "<PWD>" + xmlText(password) + "</PWD></MRREQ>";
    }

    public static String buildLoginRequest(String mobile, String pwd, String model, String os, String ver, int otp, String lon, String lat) {
        // Credentials come from the arguments, not ResponseStatus. otp is an int, lon and lat are
        // written untrimmed, and ver is escaped without trimming.
        return "<MRREQ><REQTYPE>LOGIN</REQTYPE>"
                + "<USERID>" + xmlText(mobile.trim()) + "</USERID>"
                + "<PWD>" + xmlText(pwd.trim()) + "</PWD>"
                + "<MODEL>" + xmlText(model.trim()) + "</MODEL>"
                + "<OS>" + xmlText(os.trim()) + "</OS>"
                + "<VER>" + xmlText(ver) + "</VER>"
                + "<OTP>" + otp + "</OTP>"
                + "<LONG>" + lon + "</LONG>"
                + "<LAT>" + lat + "</LAT></MRREQ>";
    }

    public static String buildBookingRequest(String str, String bkid) {
        return mrReq(str.trim())
                + "<BKID>" + bkid.trim() + "</BKID></MRREQ>";
    }

    public static String buildLogoutRequest() {
        // Sends the stored login log id, trimmed, after the usual credential head.
        return mrReq("LOGOUT")
                + "<LOGINLOGID>" + ResponseStatus.getLoginLogId().trim() + "</LOGINLOGID></MRREQ>";
    }

    public static String buildTransactionListRequest(String mcode, String fdt, String tdt) {
        // mcode and both dates are trimmed.
        return mrReq("GTL")
                + "<MEMBERCODE>" + mcode.trim() + "</MEMBERCODE>"
                + "<FDT>" + fdt.trim() + "</FDT>"
                + "<TDT>" + tdt.trim() + "</TDT></MRREQ>";
    }

    public static String buildFundTransferListRequest(String str, String fdt, String tdt, int st, String rmn, String smn
            , String trnid) {
        // SMN is written before RMN, the reverse of the parameter order, followed by TRNID and the
        // stored location.
        return mrReq(str.trim())
                + "<FDT>" + fdt.trim() + "</FDT>"
                + "<TDT>" + tdt.trim() + "</TDT>"
                + "<ST>" + st + "</ST>"
                + "<SMN>" + smn.trim() + "</SMN>"
                + "<RMN>" + rmn.trim() + "</RMN>"
                + "<TRNID>" + trnid.trim() + "</TRNID>"
                + "<LT>" + ResponseStatus.getLatitude() + "</LT>"
                + "<LG>" + ResponseStatus.getLongitude() + "</LG>"
                + "<GAC>" + ResponseStatus.getAccuracy() + "</GAC></MRREQ>";
    }

    public static String buildTransactionReportListRequest() {
        return mrReq("GTRL")
                + "</MRREQ>";
    }

    public static String buildMemberListRequest() {
        return mrReq("GML")
                + "</MRREQ>";
    }

    public static String buildTransactionListByStatusRequest(String fdt, String tdt, int st) {
        // MEMBERCODE is always sent empty; st is an int.
        return mrReq("TRL")
                + "<MEMBERCODE></MEMBERCODE>"
                + "<FDT>" + fdt.trim() + "</FDT>"
                + "<TDT>" + tdt.trim() + "</TDT>"
                + "<ST>" + st + "</ST></MRREQ>";
    }

    public static String buildBankAccountLinkRequest(String str, String cm, String bn, int bkid,
                                                     String acno, String ifsc, String pid, String otpref, String otp, int kycType, String bnkpp) {
        // cm, pid, otpref, otp and bnkpp are written as given, and bn is escaped without trimming.
        // acno and ifsc are trimmed and then escaped. BNKPP comes after the location fields.
        return mrReq(str)
                + "<CM>" + cm + "</CM>"
                + "<BN>" + xmlText(bn) + "</BN>"
                + "<BKID>" + bkid + "</BKID>"
                + "<ACNO>" + xmlText(acno.trim()) + "</ACNO>"
                + "<IFSC>" + xmlText(ifsc.trim()) + "</IFSC>"
                + "<PID>" + pid + "</PID>"
                + "<OTPREF>" + otpref + "</OTPREF>"
                + "<OTP>" + otp + "</OTP>"
                + "<KYCTYPE>" + kycType + "</KYCTYPE>"
                + "<LT>" + ResponseStatus.getLatitude() + "</LT>"
                + "<LG>" + ResponseStatus.getLongitude() + "</LG>"
                + "<GAC>" + ResponseStatus.getAccuracy() + "</GAC>"
                + "<BNKPP>" + bnkpp + "</BNKPP></MRREQ>";
    }

    public static String buildOnlineBillPaymentRequest(String opcode, String custno, String billno, String name,
                                                       String mob, String email, String amt) {
        String str = "OBP";
        // The type is fixed as OBP through a local variable. opcode is only trimmed; every other
        // field is trimmed and escaped.
        return mrReq(str)
                + "<OPCODE>" + opcode.trim() + "</OPCODE>"
                + "<CUSTNO>" + xmlText(custno.trim()) + "</CUSTNO>"
                + "<BILLNO>" + xmlText(billno.trim()) + "</BILLNO>"
                + "<NAME>" + xmlText(name.trim()) + "</NAME>"
                + "<MOBILE>" + xmlText(mob.trim()) + "</MOBILE>"
                + "<EMAIL>" + xmlText(email.trim()) + "</EMAIL>"
                + "<AMOUNT>" + xmlText(amt.trim()) + "</AMOUNT></MRREQ>";
    }

    // Builders that money transfer (com.solritra.nppmoneytransfer) calls, each the same request as the
    // builder of the same shape above.

    /* CM with location: NPP_CustomerLogin (NCSL), NPP_ResendCOTP (NRCOTP) */
    public static String buildCodeLocationRequest(String str, String cm) {
        // Returns the customer request exactly, so any change to that builder changes this request
        // too.
        return buildCustomerRequest(str, cm);
    }

    /* CM and RNO with location: NPP_DeleteBeneficiary (NDB), NPP_ResendDBOTP (NRDBOTP) */
    public static String buildCodeNumberRequest(String str, String cm, String rno) {
        // Returns the customer-recipient request exactly, with trimmed cm and rno.
        return buildCustomerRecipientRequest(str, cm, rno);
    }

    /* CM, RNO and OTP with location: NPP_SubmitDBOTP (NSDBOTP), NPP_SubmitABOTP, NPP_ResendROTP */
    public static String buildCodeNumberOtpRequest(String str, String cm, String rno, String otp) {
        // Returns the customer-recipient OTP request, so cm and rno stay untrimmed here as well.
        return buildCustomerRecipientOtpRequest(str, cm, rno, otp);
    }

    /* CM, RNO and OTP with location: NPP_SubmitABOTP / NPP_ResendROTP from NPPAddRecipient */
    public static String buildBeneficiaryOtpRequest(String str, String cm, String rno, String otp) {
        // Same delegation and output as buildCodeNumberOtpRequest for the same arguments.
        return buildCustomerRecipientOtpRequest(str, cm, rno, otp);
    }

    /* head only: NPP_GetBankList (NGBL) */
    public static String buildBasicRequest(String str) {
        // Returns the typed request, so the type is trimmed and no fields follow the head.
        return buildTypedRequest(str);
    }

    /* NPP_AddBeneficiary (NAB): CM, RNM, BKID, RMNO, ACNO, IFSC with location */
    public static String buildAddBeneficiaryRequest(String str, String cm, String name, String mobile, String accno,
                                                    String ifsc, int bkid) {
        // Passes cm as the id, so it lands in CM as in the bank account builder.
        return buildBankAccountRequest(str, cm, name, mobile, accno, ifsc, bkid);
    }

    /* NPP_VerifyBeneficiary (NVB): CM, BN, BKID, ACNO, IFSC, PID, OTPREF, OTP, KYCTYPE, location, BNKPP */
    public static String buildVerifyBeneficiaryRequest(String str, String cm, String bn, int bkid, String acno, String ifsc,
                                                       String pid, String otpref, String otp, int kycType, String bnkpp) {
        // Arguments pass through in the same order, giving the bank account link request
        // unchanged.
        return buildBankAccountLinkRequest(str, cm, bn, bkid, acno, ifsc, pid, otpref, otp, kycType, bnkpp);
    }
}
