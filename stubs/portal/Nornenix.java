/*
 * Part of the stand-in for the app's portal server (see PortalServer): com.nornenix's services. NWLA_GetAccessKey
 * (portal OtherService.asmx) opens a session; AppService.asmx methods (WAREQ request, WARESP reply, header
 * NTAWLASoapHeader SessionID/AccessKey checked on each call, STCODE 2 = session over) and AEPS1Service.ashx?Method=N
 * (JSON, CData = Base64 JSON with SSNID/ASKEY; replies {"Success","Error","TrnID"} or bank list arrays).
 */
package portal;

import static portal.PortalServer.*;

import java.nio.charset.StandardCharsets;
import java.util.*;

final class Nornenix {
    private Nornenix() {}

    static final Random RND = new Random();

    static void register() {
        on("NWLA_GetAccessKey", r -> {
            Rec m = auth(r);
            if (!m.s("NPRIGHTS").matches(".*\\d.*")) throw err("Services are not enabled for your account");
            for (Rec s : where("npsession", "MEMBERID", m.s("MEMBERID"))) s.put("ACTIVE", "0");
            String sid = "S" + next() + Long.toHexString(RND.nextLong() & 0xffffffL), key = UUID.randomUUID().toString().replace("-", "");
            add("npsession", new Rec().p("SESSIONID", sid).p("ACCESSKEY", key).p("MEMBERID", m.s("MEMBERID")).p("DID", r.f("DID")).p("ACTIVE", "1").p("START", now()));
            return new Rec().p("STCODE", 0).p("STMSG", "Access granted").p("SESSIONID", sid).p("ACCESSKEY", key).p("ACCESSTO", m.s("FIRM"));
        });
        on("NPWA_GetAppMenu", r -> ok("Menu", "MRIGHTS", sessionMember(r).s("NPRIGHTS")));
        on("NPWA_GetNewsList", r -> { sessionMember(r); return ok(t("news")); });
        on("NPWA_SessionClose", r -> {
            sessionMember(r);
            sessionOf(r.h("SessionID")).put("ACTIVE", "0");
            return ok("Session closed");
        });

        // ---------------- AEPS (SOAP side)
        on("NPWA_AEPSAgent2FAStatus", r -> {
            Rec m = sessionMember(r);
            return ok("2FA status", "TFAS", tfas(m), "AANO", m.s("AADHARNO"), "AMNO", m.s("MOBNO"));
        });
        on("NPWA_AEPSTrnRecData", r -> {
            Rec m = sessionMember(r), x = find("aepstxn", "TRNID", r.f("TID"));
            if (x == null || !x.s("MEMBERID").equals(m.s("MEMBERID"))) throw err("Transaction " + r.f("TID") + " not found");
            return ok(x.pick("AMT", "CCF", "FRNM", "TRNID", "ARNO", "TRNTYP", "TRNDATE", "BKNM", "CMOBNO", "UIDVID", "BRNO", "STATUS", "ABL"));
        });
        on("NPWA_AEPSTransactionRep", r -> {
            Rec m = sessionMember(r);
            List<Rec> l = new ArrayList<>();
            for (Rec x : where("aepstxn", "MEMBERID", m.s("MEMBERID")))
                if (inRange(x, r.f("FDT"), r.f("TDT")) && stMatch(r.f("ST"), x.s("STATUS")) && ttMatch(r.f("TT"), x)
                        && (r.f("CMOBNO").isEmpty() || x.s("CMOBNO").equals(r.f("CMOBNO")))
                        && (r.f("UIDVID").isEmpty() || x.s("UID").equals(r.f("UIDVID")) || x.s("UIDVID").endsWith(tail(r.f("UIDVID")))))
                    l.add(0, x.pick("TRNID", "TRNDATE", "TRNTYP", "UIDVID", "CMOBNO", "BKNM", "AMT", "BRNO", "STATUS", "FRNM", "CCF", "ABL"));
            return ok(l);
        });
        on("NPWA_GetAgentBankList", r -> {
            Rec m = sessionMember(r);
            List<Rec> l = new ArrayList<>();
            for (Rec b : where("agentbank", "MEMBERID", m.s("MEMBERID")))
                l.add(new Rec().p("BKID", b.i("BKID")).p("BKNM", b.s("BKNM") + " - " + b.s("ACNO")));
            if (l.isEmpty()) throw err("No settlement bank added, add your bank first");
            return ok(l);
        });
        on("NPWA_AEPSFundSettlementRep", r -> {
            Rec m = sessionMember(r);
            List<Rec> l = new ArrayList<>();
            for (Rec x : where("settlement", "MEMBERID", m.s("MEMBERID")))
                if (inRange(x, r.f("FDT"), r.f("TDT")) && stMatch(r.f("ST"), x.s("STATUS")))
                    l.add(0, x.pick("STLID", "TRNDATE", "ACNO", "AMT", "BKNM", "STATUS", "STATUSMSG", "TRNMODE", "CHG", "IFSC", "BRNO"));
            return ok(l);
        });

        // ---------------- utility bills (BBPS)
        on("NPWA_GetServiceTypeList", r -> { sessionMember(r); return ok(t("sertype")); });
        on("NPWA_GetServiceList", r -> {
            sessionMember(r);
            List<Rec> l = new ArrayList<>();
            for (Rec s : t("service"))
                if (!s.s("NPTYPE").isEmpty())
                    l.add(new Rec().p("SERID", s.s("SERVICEID")).p("OPRID", s.s("OPERATORID")).p("SERMODE", s.s("SERVICEMODE")).p("SERNAME", s.s("SERVICENAME"))
                            .p("SERTYPE", s.s("NPTYPE")).p("SERCODE", s.s("SMSCODE")).p("REM", "Helpline " + s.s("OPRHELPLINE")).p("UB", s.i("UB")));
            return ok(l);
        });
        on("NPWA_GetServiceLogo", r -> { sessionMember(r); Rec s = Portal.service(r.f("SID")); return ok(new Rec().p("LOGO", Portal.b64(Portal.png(48, 48, s.i("SERVICEID") * 2654435761L)))); });
        on("NPWA_UBGetFieldList", r -> {
            sessionMember(r);
            Rec s = Portal.service(r.f("SID"));
            List<Rec> l = new ArrayList<>();
            // here ISAF marks the amount field and ISPF a field needed for the bill fetch (not the amount)
            for (Rec f : Portal.fieldsOf(s)) {
                boolean amt = f.i("ISPF") == 1;
                l.add(new Rec().p("FLDID", f.s("FLDID")).p("FLDNAME", f.s("FLDNAME")).p("FLDTYPE", f.s("FLDTYPE")).p("MAXLEN", f.i("MAXLEN"))
                        .p("ISPF", amt ? 0 : f.i("ISMND")).p("ISAF", amt ? 1 : 0).p("ISMND", f.i("ISMND")));
            }
            return ok(l, "ISVBE", s.i("ISVBE") == 1 ? 1 : 2);
        });
        on("NPWA_UBGetMasterList", r -> {
            sessionMember(r);
            List<Rec> l = new ArrayList<>();
            for (Rec x : where("master", "FID", r.f("FID"))) l.add(x.pick("DF", "VF"));
            if (l.isEmpty()) throw err("No list for field " + r.f("FID"));
            return ok(l);
        });
        on("NPWA_UBBillVerify", r -> {
            sessionMember(r);
            Rec s = Portal.service(r.f("SID")), b = Portal.bill(s, r.f("DATA"));
            String req = "RQ" + next();
            double amt = b.d("AMT"), late = Math.round(amt * 2) / 100.0;
            add("billreq", new Rec().p("REQID", req).p("SID", s.s("SERVICEID")).p("CUSTNO", b.s("CUSTNO")).p("AMT", b.s("AMT")).p("LATE", money(late)));
            Rec bill = new Rec().p("Biller-Name", s.s("SERVICENAME")).p("Customer-Name", b.s("NAME")).p("Bill-Date", b.s("BILLDATE"))
                    .p("Bill-Period", "Monthly").p("Bill-Number", "BN" + b.s("CUSTNO")).p("DueDate", b.s("DUEDATE")).p("BAMT", b.s("AMT"));
            List<Rec> opt = List.of(new Rec().p("AMTNM", "Late payment fee").p("AMTVAL", money(late)), new Rec().p("AMTNM", "Advance").p("AMTVAL", "100.00"));
            return ok(new Rec().p("BILLRESP", bill).p("AMTOPT", opt).p("REQID", req), "BAMT", b.s("AMT"));
        });
        on("NPWA_UBSaveOptionAmount", r -> {
            sessionMember(r);
            Rec q = find("billreq", "REQID", r.f("REQID"));
            if (q == null) throw err("Bill request " + r.f("REQID") + " not found, verify the bill again");
            double sum = 0;
            for (String a : r.f("AMTLST").split(",")) if (!a.trim().isEmpty()) sum += amount(a);
            q.put("OPTAMT", money(sum));
            return ok("Options saved, Rs " + money(sum) + " added to the bill");
        });
        on("NPWA_UBBillPayment", r -> {
            Rec m = sessionMember(r), s = Portal.service(r.f("SID"));
            Rec x = Portal.payBill(m, s, r.f("DATA"), "NPUB");
            if (x.s("STATUS").equals("Failure")) throw err("Bill payment for " + x.s("CUSTNO") + " failed, Rs " + x.s("AMT") + " refunded. Trn No: " + x.s("TRNNO"));
            return ok("Bill of Rs " + x.s("AMT") + " for " + x.s("CUSTNO") + " paid, Trn No " + x.s("TRNNO") + " (" + x.s("STATUS") + ")");
        });
        on("NPWA_UBTransactionRep", r -> {
            Rec m = sessionMember(r);
            List<Rec> l = new ArrayList<>();
            for (Rec x : where("txn", "MEMBERID", m.s("MEMBERID")))
                if (x.s("UB").equals("1") && inRange(x, r.f("FDT"), r.f("TDT")) && stMatch(r.f("ST"), x.s("STATUS"))
                        && (r.f("SERCODE").isEmpty() || r.f("SERCODE").equals("0") || r.f("SERCODE").equalsIgnoreCase(x.s("SMSCODE")) || r.f("SERCODE").equals(x.s("SERVICEID")))) {
                    Rec s = Portal.service(x.s("SERVICEID"));
                    l.add(0, new Rec().p("TRNNO", x.s("TRNNO")).p("TRNDATE", x.s("TRNDATE")).p("SERID", x.s("SERVICEID")).p("PROID", x.s("OPRI"))
                            .p("SERNAME", x.s("SERVICENAME")).p("SERTYPE", s.s("NPTYPE")).p("CUSTNO", x.s("CUSTNO")).p("AMT", x.s("AMT"))
                            .p("OPRID", x.s("OPRID")).p("STTDSC", x.s("STATUS")).p("STTMSG", x.s("STATUSMSG")));
                }
            return ok(l);
        });
        on("NPWA_UBTrnRecData", r -> {
            Rec m = sessionMember(r), x = find("txn", "TRNNO", r.f("TNO"));
            if (x == null || !x.s("MEMBERID").equals(m.s("MEMBERID")) || !x.s("UB").equals("1")) throw err("Transaction " + r.f("TNO") + " not found");
            Rec b = null;
            for (Rec y : where("bill", "SID", x.s("SERVICEID"))) if (y.s("CUSTNO").equals(x.s("CUSTNO"))) b = y;
            return ok(new Rec().p("FRNM", m.s("FIRM")).p("TRDT", x.s("TRNDATE")).p("BLNM", x.s("SERVICENAME")).p("BLID", x.s("SMSCODE") + x.s("SERVICEID"))
                    .p("TRID", x.s("TRNNO")).p("TRMD", "Cash").p("CSNM", b == null ? "" : b.s("NAME")).p("BLPR", "Monthly").p("BLNO", "BN" + x.s("CUSTNO"))
                    .p("BLDT", b == null ? "" : b.s("BILLDATE")).p("DUDT", b == null ? "" : b.s("DUEDATE")).p("INCH", "AGT").p("APNO", x.s("OPRID"))
                    .p("TRST", x.s("STATUS")).p("RFMN", m.s("MOBNO")));
        });
        on("NPWA_UBGetComplaintDespBA", r -> {
            sessionMember(r);
            List<Rec> l = new ArrayList<>();
            String[] d = {"Transaction successful, bill not updated", "Amount deducted, biller not credited", "Wrong amount paid", "Duplicate payment", "Other"};
            for (int i = 0; i < d.length; i++) l.add(new Rec().p("NM", d[i]).p("ID", String.valueOf(i + 1)));
            return ok(l);
        });
        on("NPWA_UBRegComplaintBA", r -> {
            Rec m = sessionMember(r), x = find("txn", "TRNNO", r.f("TNO"));
            if (x == null || !x.s("MEMBERID").equals(m.s("MEMBERID"))) throw err("Transaction " + r.f("TNO") + " not found");
            if (r.f("DESC").isEmpty()) throw err("Enter the complaint description");
            String id = "CC" + next();
            Rec c = add("complaint", new Rec().p("CID", id).p("MEMBERID", m.s("MEMBERID")).p("TS", System.currentTimeMillis()).p("CDATE", now())
                    .p("CTYPE", r.f("SREAS")).p("CDTL", r.f("DESC")).p("TRNNO", x.s("TRNNO")).p("REFNO", r.f("REFNO")).p("AMT", x.s("AMT")).p("STATUS", "ASSIGNED")
                    .p("REPLY", "Complaint assigned to biller"));
            return ok(new Rec().p("MSG", "Complaint registered for Trn " + x.s("TRNNO")).p("CMPID", id).p("CASS", c.s("STATUS")));
        });
        on("NPWA_UBComplaintStatusBA", r -> {
            Rec m = sessionMember(r), c = find("complaint", "CID", r.f("CMPID"));
            if (c == null || !c.s("MEMBERID").equals(m.s("MEMBERID"))) throw err("Complaint " + r.f("CMPID") + " not found");
            return ok(new Rec().p("MSG", c.s("REPLY")).p("CMPID", c.s("CID")).p("CASS", c.s("STATUS")));
        });

        // ---------------- wallet transfer
        on("NPWA_EPPWSendOTP", r -> {
            Rec m = sessionMember(r);
            if (!r.f("CMOBNO").matches("\\d{10}")) throw err("Enter a valid 10 digit mobile number");
            double a = amount(r.f("AMT"));
            if (m.d("BAL") < a) throw err("Insufficient balance. Available balance Rs " + m.s("BAL"));
            String ref = "WR" + next(), otp = Dmr.otp("W:" + ref);
            t("otp").get(t("otp").size() - 1).p("CMOBNO", r.f("CMOBNO")).p("AMT", money(a));
            return ok("OTP " + otp + " sent to " + r.f("CMOBNO"), "REFNO", ref, "OTP", otp);
        });
        on("NPWA_EPPWSendMoney", r -> {
            Rec m = sessionMember(r);
            double a = amount(r.f("AMT"));
            Rec o = Dmr.check("W:" + r.f("REFNO"), r.f("OTP"));
            if (!o.s("CMOBNO").equals(r.f("CMOBNO")) || Math.abs(o.d("AMT") - a) > 0.001) throw err("OTP was issued for another mobile number or amount");
            String id = String.valueOf(next());
            post(m, "1", -a, "Wallet load " + r.f("CMOBNO") + " Trn " + id, "NPWALLET");
            add("wallettxn", new Rec().p("TRNID", id).p("MEMBERID", m.s("MEMBERID")).p("TS", System.currentTimeMillis()).p("TRNDATE", now()).p("CMOBNO", r.f("CMOBNO"))
                    .p("AMT", money(a)).p("BRNO", "W" + id).p("STATUS", "Success").p("STATUSMSG", "Wallet credited"));
            return ok("Rs " + money(a) + " sent to wallet " + r.f("CMOBNO") + ". Trn " + id + ", balance Rs " + m.s("BAL"));
        });
        on("NPWA_EPPWTransactionRep", r -> report(r, "wallettxn", "TRNID", "TRNDATE", "CMOBNO", "AMT", "BRNO", "STATUS", "STATUSMSG"));

        // ---------------- credit card bill
        on("NPWA_IPCCBillRequest", r -> {
            sessionMember(r);
            double a = card(r);
            return ok("Card XXXX XXXX XXXX " + tail(r.f("CCN")) + " (" + r.f("CCNM") + "), amount Rs " + money(a) + ", charge Rs " + money(ccFee(a)) + ". Confirm payment?");
        });
        on("NPWA_IPCCBillPayment", r -> {
            Rec m = sessionMember(r);
            double a = card(r), fee = ccFee(a);
            if (m.d("BAL") < a + fee) throw err("Insufficient balance. Available balance Rs " + m.s("BAL"));
            String id = String.valueOf(next());
            post(m, "1", -(a + fee), "Credit card bill XXXX" + tail(r.f("CCN")) + " Trn " + id, "CCBILL");
            add("cctxn", new Rec().p("TRNID", id).p("MEMBERID", m.s("MEMBERID")).p("TS", System.currentTimeMillis()).p("TRNDATE", now()).p("CMOBNO", r.f("CMOBNO"))
                    .p("CCN", "XXXXXXXXXXXX" + tail(r.f("CCN"))).p("AMT", money(a)).p("IFSC", "").p("BRNO", "CC" + id).p("BKNM", "Card issuer")
                    .p("STATUS", "Success").p("STATUSMSG", "Paid to card"));
            return ok("Credit card bill of Rs " + money(a) + " paid. Trn " + id + ", balance Rs " + m.s("BAL"));
        });
        on("NPWA_IPCCBPTransactionRep", r -> report(r, "cctxn", "TRNID", "TRNDATE", "CMOBNO", "CCN", "AMT", "IFSC", "BRNO", "BKNM", "STATUS", "STATUSMSG"));

        // ---------------- Paytm UPI link
        on("NPWA_PayTMUPIACT", r -> {
            Rec m = sessionMember(r);
            if (r.f("CSNM").isEmpty()) throw err("Enter the customer name");
            if (!r.f("CSMN").matches("\\d{10}")) throw err("Enter a valid 10 digit mobile number");
            String id = "UL" + next();
            String link = baseUrl + "UPIPay.aspx?ORDID=" + id;
            add("upiorder", new Rec().p("ORDID", id).p("MEMBERID", m.s("MEMBERID")).p("AMT", "0.00").p("WT", "1").p("REM", r.f("CSNM") + " " + r.f("CSMN"))
                    .p("STATUS", "Link").p("DATE", now()).p("TS", System.currentTimeMillis()).p("CMOBNO", r.f("CSMN")));
            return ok("UPI link created for " + r.f("CSNM"), "LNK", link);
        });
        // NPPaytmUPIReport: the links made by NPWA_PayTMUPIACT, in the wallet report's row shape
        on("NPWA_PayTMUPITransactionRep", r -> {
            Rec m = sessionMember(r);
            List<Rec> l = new ArrayList<>();
            for (Rec x : where("upiorder", "MEMBERID", m.s("MEMBERID")))
                if (!x.s("CMOBNO").isEmpty() && inRange(x, r.f("FDT"), r.f("TDT")) && stMatch(r.f("ST"), x.s("STATUS")) && (r.f("CMOBNO").isEmpty() || x.s("CMOBNO").equals(r.f("CMOBNO"))))
                    l.add(0, new Rec().p("TRNID", x.s("ORDID")).p("TRNDATE", x.s("DATE")).p("CMOBNO", x.s("CMOBNO")).p("AMT", x.s("AMT")).p("BRNO", x.s("ORDID"))
                            .p("STATUS", x.s("STATUS")).p("STATUSMSG", "UPI link for " + x.s("REM")));
            return ok(l);
        });
    }

    // ------------------------------------------------------------------ AEPS1Service.ashx

    static String ashx(Req r) {
        synchronized (LOCK) {
            LOG.add("AEPS1Service.ashx?Method=" + r.method);
            try {
                switch (r.method) {
                    case "1": {
                        List<Rec> l = new ArrayList<>();
                        for (Rec b : t("bank")) l.add(new Rec().p("IIN", Long.parseLong(b.s("IIN"))).p("BankName", b.s("BANKNAME")));
                        return json(l);
                    }
                    case "101": {
                        List<Rec> l = new ArrayList<>();
                        for (Rec b : t("bank")) l.add(new Rec().p("BankID", Long.parseLong(b.s("BANKID"))).p("BankName", b.s("BANKNAME")));
                        return json(l);
                    }
                    default:
                }
                Rec d = cdata(r);
                Rec s = find("npsession", "SESSIONID", d.s("SSNID"));
                if (s == null || !s.s("ACTIVE").equals("1")) return res(null, "Session expired, open the service again", "");
                if (!s.s("ACCESSKEY").equals(d.s("ASKEY"))) return res(null, "Invalid access key", "");
                Rec m = member(s.s("MEMBERID"));
                switch (r.method) {
                    case "2": case "3": case "4": case "5": return aeps(m, d, r.method);
                    case "10": case "11": {
                        pid(d);
                        if (!d.s("UID").equals(m.s("AADHARNO"))) return res(null, "Aadhaar number does not match the agent's Aadhaar", "");
                        if (r.method.equals("10")) { m.put("AEPS", "1"); return res("Agent registered for AEPS", null, ""); }
                        if (!m.s("AEPS").equals("1")) return res(null, "Agent is not registered for AEPS", "");
                        m.put("AEPSAUTH", now().substring(0, 10));
                        return res("Agent authenticated for today", null, "");
                    }
                    case "7": {
                        Rec b = find("bank", "BANKID", d.s("BKID"));
                        if (b == null) return res(null, "Select a bank", "");
                        if (!d.s("ACNO").matches("\\d{6,18}")) return res(null, "Enter a valid account number", "");
                        if (!d.s("IFSC").toUpperCase(Locale.ROOT).matches("[A-Z]{4}0[A-Z0-9]{6}")) return res(null, "Enter a valid IFSC code", "");
                        for (Rec x : where("agentbank", "MEMBERID", m.s("MEMBERID"))) if (x.s("ACNO").equals(d.s("ACNO"))) return res(null, "Account already added", "");
                        add("agentbank", new Rec().p("MEMBERID", m.s("MEMBERID")).p("BKID", String.valueOf(next())).p("BANKID", b.s("BANKID")).p("BKNM", b.s("BANKNAME"))
                                .p("ACNO", d.s("ACNO")).p("IFSC", d.s("IFSC").toUpperCase(Locale.ROOT)));
                        return res("Bank account " + d.s("ACNO") + " added", null, "");
                    }
                    case "8": case "9": {
                        Rec b = find("agentbank", "BKID", d.s("BKID"));
                        if (b == null || !b.s("MEMBERID").equals(m.s("MEMBERID"))) return res(null, "Select your settlement bank", "");
                        double a = num(d.s("SAMT"));
                        if (Double.isNaN(a) || a < 100) return res(null, "Minimum settlement amount is Rs 100", "");
                        double fee = d.s("TRMD").equals("2") ? 5 : Math.max(5, Math.round(a * 0.2) / 100.0);
                        if (m.d("BAL") < a + fee) return res(null, "Insufficient balance. Available balance Rs " + m.s("BAL"), "");
                        if (r.method.equals("8")) return res(money(fee), null, "");
                        String id = String.valueOf(next());
                        post(m, "1", -(a + fee), "AEPS settlement to " + b.s("BKNM") + " " + b.s("ACNO") + " Trn " + id, "SETTLE");
                        add("settlement", new Rec().p("STLID", id).p("MEMBERID", m.s("MEMBERID")).p("TS", System.currentTimeMillis()).p("TRNDATE", now())
                                .p("ACNO", b.s("ACNO")).p("AMT", money(a)).p("BKNM", b.s("BKNM")).p("STATUS", "Success").p("STATUSMSG", "Credited to bank")
                                .p("TRNMODE", d.s("TRMD").equals("2") ? "NEFT" : "IMPS").p("CHG", money(fee)).p("IFSC", b.s("IFSC")).p("BRNO", Dmr.utr(id)));
                        return res("Rs " + money(a) + " settled to " + b.s("BKNM") + " " + b.s("ACNO"), null, id);
                    }
                    default:
                        return res(null, "Unknown method " + r.method, "");
                }
            } catch (Err e) {
                return res(null, e.getMessage(), "");
            }
        }
    }

    /** CW (2), BE (3), MS (4), Aadhaar Pay (5) against a customer account worked out from Aadhaar + bank IIN. */
    static String aeps(Rec m, Rec d, String method) {
        if (tfas(m) != 0) return res(null, "Complete the agent's daily authentication first", "");
        String uid = d.s("UID"), cno = d.s("CNO");
        if (!uid.matches("\\d{12}")) return res(null, "Enter a valid 12 digit Aadhaar number", "");
        if (!cno.matches("\\d{10}")) return res(null, "Enter a valid 10 digit mobile number", "");
        Rec bank = find("bank", "IIN", d.s("BIN"));
        if (bank == null) return res(null, "Select the customer's bank", "");
        pid(d);
        Rec acct = null;
        for (Rec a : where("aadhaaracct", "UID", uid)) if (a.s("IIN").equals(bank.s("IIN"))) acct = a;
        if (acct == null) {
            long h = Math.abs((long) (uid + bank.s("IIN")).hashCode());
            acct = add("aadhaaracct", new Rec().p("UID", uid).p("IIN", bank.s("IIN")).p("BAL", money(2000 + h % 48000)));
        }
        String type = method.equals("2") ? "CW" : method.equals("3") ? "BE" : method.equals("4") ? "MS" : "AP";
        double a = 0, comm = 0;
        if (type.equals("CW") || type.equals("AP")) {
            a = num(d.s("AMT"));
            if (Double.isNaN(a) || a < 100 || a > 10000) return res(null, "Amount must be between Rs 100 and Rs 10000", "");
            if (acct.d("BAL") < a) return res(null, "Insufficient funds in the customer's account", "");
            acct.put("BAL", money(acct.d("BAL") - a));
            comm = type.equals("CW") ? Math.min(12, Math.round(a * 0.5) / 100.0) : -Math.round(a * 0.5) / 100.0;
            post(m, "1", a + comm, (type.equals("CW") ? "AEPS cash withdrawal " : "Aadhaar Pay ") + "XXXX" + tail(uid) + " " + bank.s("BANKNAME"), "AEPS");
        }
        String id = String.valueOf(next()), rrn = Dmr.utr(id);
        Rec x = add("aepstxn", new Rec().p("TRNID", id).p("MEMBERID", m.s("MEMBERID")).p("TS", System.currentTimeMillis()).p("TRNDATE", now()).p("TRNTYP", type)
                .p("UID", uid).p("UIDVID", "XXXXXXXX" + tail(uid)).p("CMOBNO", cno).p("BKNM", bank.s("BANKNAME")).p("AMT", money(a)).p("BRNO", rrn)
                .p("ARNO", "AR" + id).p("STATUS", "Success").p("FRNM", m.s("FIRM")).p("CCF", money(Math.abs(comm))).p("ABL", acct.s("BAL")).p("IIN", bank.s("IIN")));
        switch (type) {
            case "CW": return res("Cash withdrawal of Rs " + money(a) + " successful. RRN " + rrn + ". A/c balance Rs " + acct.s("BAL"), null, id);
            case "AP": return res("Aadhaar Pay of Rs " + money(a) + " received. RRN " + rrn, null, id);
            case "BE": return res("Balance enquiry successful. A/c balance Rs " + acct.s("BAL") + ". RRN " + rrn, null, id);
            default:
                StringBuilder h = new StringBuilder("<html><body><h3>Mini statement - " + bank.s("BANKNAME") + "</h3><p>Aadhaar " + x.s("UIDVID")
                        + "</p><table border='1'><tr><th>Date</th><th>Type</th><th>Amount</th></tr>");
                int n = 0;
                for (Rec y : t("aepstxn"))
                    if (y.s("UID").equals(uid) && y.s("IIN").equals(bank.s("IIN")) && y.d("AMT") > 0 && n++ < 10)
                        h.append("<tr><td>").append(y.s("TRNDATE")).append("</td><td>").append(y.s("TRNTYP")).append(" Dr</td><td>").append(y.s("AMT")).append("</td></tr>");
                return res(h.append("</table><p>Available balance Rs ").append(acct.s("BAL")).append("</p></body></html>").toString(), null, id);
        }
    }

    /** The JSON of the request: CData form field, a bare Base64 body, or the query's CData. */
    static Rec cdata(Req r) {
        String b = r.body.trim();
        String c = b.regionMatches(true, 0, "CData=", 0, 6) ? first(form(b), "CData") : b;
        if (c.isEmpty()) c = first(r.q, "CData").replace(' ', '+');
        if (c.isEmpty()) throw err("Request data missing");
        String js;
        try { js = new String(Base64.getMimeDecoder().decode(c.trim()), StandardCharsets.UTF_8); } catch (Exception e) { throw err("Request data is not Base64"); }
        Object o = jparse(js);
        if (!(o instanceof Rec)) throw err("Request data is not a JSON object");
        return (Rec) o;
    }

    static void pid(Rec d) {
        String p = unxml(d.s("RDCI")).toLowerCase(Locale.ROOT);
        if (p.trim().isEmpty()) throw err("Biometric data not captured");
        if (p.contains("errcode=\"") && !p.contains("errcode=\"0\"")) throw err("Biometric capture failed, try again");
    }

    static String res(String ok, String error, String trnId) {
        return json(new Rec().p("Success", ok == null ? "null" : ok).p("Error", error == null ? "null" : error).p("TrnID", trnId));
    }

    // ------------------------------------------------------------------ helpers

    /** The member of the SOAP header's session; an unknown or closed session or wrong key gives STCODE 2. */
    static Rec sessionMember(Req r) {
        Rec s = sessionOf(r.h("SessionID"));
        if (!s.s("ACCESSKEY").equals(r.h("AccessKey"))) throw new Err("2", "Invalid access key, session closed");
        return member(s.s("MEMBERID"));
    }

    static Rec sessionOf(String id) {
        Rec s = find("npsession", "SESSIONID", id);
        if (s == null || !s.s("ACTIVE").equals("1")) throw new Err("2", "Session expired, open the service again");
        return s;
    }

    /** 0 = ready, 1 = agent must register (Method 10), 2 = agent must authenticate today (Method 11). */
    static int tfas(Rec m) {
        if (!m.s("AEPS").equals("1")) return 1;
        return m.s("AEPSAUTH").equals(now().substring(0, 10)) ? 0 : 2;
    }

    static boolean ttMatch(String tt, Rec x) {
        String t = tt.trim();
        if (t.isEmpty() || t.equals("0") || t.equals("-1") || t.equalsIgnoreCase("All")) return true;
        String[] byMethod = {"", "", "CW", "BE", "MS", "AP"};
        if (t.matches("[2-5]")) return byMethod[Integer.parseInt(t)].equals(x.s("TRNTYP"));
        return t.equalsIgnoreCase(x.s("TRNTYP"));
    }

    static String tail(String s) { return s.length() <= 4 ? s : s.substring(s.length() - 4); }

    static Rec report(Req r, String table, String... keys) {
        Rec m = sessionMember(r);
        List<Rec> l = new ArrayList<>();
        for (Rec x : where(table, "MEMBERID", m.s("MEMBERID")))
            if (inRange(x, r.f("FDT"), r.f("TDT")) && stMatch(r.f("ST"), x.s("STATUS")) && (r.f("CMOBNO").isEmpty() || x.s("CMOBNO").equals(r.f("CMOBNO"))))
                l.add(0, x.pick(keys));
        return ok(l);
    }

    static double card(Req r) {
        String ccn = r.f("CCN").replaceAll("[ -]", "");
        if (!ccn.matches("\\d{15,16}") || !luhn(ccn)) throw err("Enter a valid credit card number");
        if (r.f("CCNM").isEmpty()) throw err("Enter the card holder name");
        if (!r.f("CMOBNO").matches("\\d{10}")) throw err("Enter a valid 10 digit mobile number");
        return amount(r.f("AMT"));
    }

    static boolean luhn(String n) {
        int sum = 0;
        for (int i = 0; i < n.length(); i++) {
            int d = n.charAt(n.length() - 1 - i) - '0';
            if (i % 2 == 1) { d *= 2; if (d > 9) d -= 9; }
            sum += d;
        }
        return sum % 10 == 0;
    }

    static double ccFee(double a) { return Math.max(10, Math.round(a * 1.2) / 100.0); }
}
