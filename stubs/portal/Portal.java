/*
 * Part of the stand-in for the app's portal server (see PortalServer): the methods of service.asmx / Service.asmx,
 * OtherService.asmx / Otherservice.asmx and the form posts service.asmx/DoLogin, DoLogout, ForgotPassword,
 * MemberSignup that com.norvalia and com.belberia send. Each reply is computed from the request and stored state.
 */
package portal;

import static portal.PortalServer.*;

import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

final class Portal {
    private Portal() {}

    static void register() {
        // ---------------- login / session / members
        on("DoLogin", Portal::login);
        on("DoLogout", r -> {
            Rec m = auth(r);
            Rec s = find("session", "LOGINLOGID", r.f("LOGINLOGID"));
            if (s == null || !s.s("MEMBERID").equals(m.s("MEMBERID"))) throw err("Invalid login session");
            s.put("OUT", now());
            return "Logged out successfully";
        });
        on("ForgotPassword", r -> {
            Rec m = member(r.f("MOBILENO"));
            if (m == null) throw err("Mobile number " + r.f("MOBILENO") + " is not registered");
            sms(m, "Your password is " + m.s("PWD"));
            return "Your password has been sent by SMS to " + mask(m.s("MOBNO"));
        });
        on("ForgotSMSPin", r -> {
            Rec m = member(r.f("MOBILENO"));
            if (m == null) throw err("Mobile number " + r.f("MOBILENO") + " is not registered");
            sms(m, "Your SMS PIN is " + m.s("PIN"));
            return "Your SMS PIN has been sent by SMS to " + mask(m.s("MOBNO"));
        });
        on("MemberSignup", r -> {
            Rec parent = member(r.f("REFMOBILE"));
            if (parent == null) parent = member(cfg("COMPANYID"));
            if (r.f("PWD").length() < 6) throw err("Password must have at least 6 characters");
            Rec m = newMember(r, parent, r.f("PWD"));
            return "Registration successful. Your member code is " + m.s("MEMBERCODE") + ". Login with your mobile number and password.";
        });
        on("MemberRegistration", r -> {
            Rec parent = member(r.f("REGBY"));
            if (parent == null) parent = member(r.h("UserID"));
            if (parent == null) throw err("Registering member not found");
            String pwd = "pw" + (100000 + new Random().nextInt(900000));
            Rec m = newMember(r, parent, pwd);
            for (String k : new String[]{"GROUPID", "PATTERNID", "SCMID", "PANNO", "AADHARNO"}) m.put(k, r.f(k));
            if (find("pattern", "PATTERNID", r.f("PATTERNID")) != null) m.put("PATTERN", find("pattern", "PATTERNID", r.f("PATTERNID")).s("PATTERNNAME"));
            sms(m, "Welcome " + m.s("FNAME") + ", your password is " + pwd + " and SMS PIN " + m.s("PIN"));
            return "Member " + m.s("FIRM") + " registered with code " + m.s("MEMBERCODE") + ". Login details sent by SMS to " + mask(m.s("MOBNO"));
        });
        on("MemberEnquiry", r -> {
            if (!r.f("MOBILE").matches("\\d{10}")) throw err("Enter a valid 10 digit mobile number");
            if (r.f("FNAME").isEmpty()) throw err("Enter your name");
            String id = String.valueOf(next());
            Rec e = new Rec().p("ENQID", id).p("DATE", now());
            for (String k : new String[]{"MTYPE", "FIRM", "FNAME", "MNAME", "LNAME", "CITY", "MOBILE", "EMAIL", "REFMOBILE"}) e.put(k, r.f(k));
            add("enquiry", e);
            return "Thank you, enquiry " + id + " received. We will call you on " + r.f("MOBILE");
        });
        on("PGTransactionFail", r -> {
            Rec m = auth(r), o = find("upiorder", "ORDID", r.f("PGTRNID"));
            if (o == null || !o.s("MEMBERID").equals(m.s("MEMBERID"))) throw err("Order " + r.f("PGTRNID") + " not found");
            if (o.s("STATUS").equals("Pending")) o.p("STATUS", "Failed").p("REM", r.f("STATUSMSG"));
            return "Order " + o.s("ORDID") + " is " + o.s("STATUS");
        });
        on("MapDeviceID", r -> { Rec m = auth(r); m.put("DEVID", r.f("DEVID")); return "Device mapped successfully"; });
        on("ChangeSMSPin", r -> {
            Rec m = auth(r);
            if (!r.f("SMSPWD").equals(m.s("PIN"))) throw err("Old SMS PIN is wrong");
            if (!r.f("NEWPWD").matches("\\d{4}")) throw err("SMS PIN must be 4 digits");
            m.put("PIN", r.f("NEWPWD"));
            return "SMS PIN changed successfully";
        });
        on("ChangePassword", r -> {
            Rec m = auth(r);
            if (!r.f("OLDPWD").equals(m.s("PWD"))) throw err("Old password is wrong");
            if (r.f("NEWPWD").length() < 6) throw err("Password must have at least 6 characters");
            m.put("PWD", r.f("NEWPWD"));
            return "Password changed successfully";
        });
        on("ChangeMobileNo", r -> {
            Rec m = auth(r);
            if (!r.f("OLDMOB").equals(m.s("MOBNO"))) throw err("Old mobile number does not match");
            if (!r.f("NEWMOB").matches("\\d{10}")) throw err("Enter a valid 10 digit mobile number");
            if (member(r.f("NEWMOB")) != null) throw err("Mobile number already registered");
            m.put("MOBNO", r.f("NEWMOB"));
            return "Mobile number changed to " + r.f("NEWMOB");
        });
        on("EditMyProfile", r -> {
            Rec m = auth(r);
            for (String k : new String[]{"FIRM", "FNAME", "LNAME", "PC", "CITY", "STID"}) if (!r.f(k).isEmpty()) m.put(k, r.f(k));
            if (!r.f("ADD").isEmpty()) m.put("ADD", r.f("ADD"));
            return "Profile updated";
        });
        on("GetMemberList", r -> {
            Rec m = auth(r);
            List<Rec> l = new ArrayList<>();
            for (Rec c : where("member", "PARENTID", m.s("MEMBERID")))
                l.add(new Rec().p("FIRMNAME", c.s("FIRM")).p("MEMBERNAME", c.s("FNAME") + " " + c.s("LNAME")).p("MOBILENO", c.s("MOBNO"))
                        .p("COMMISSION", c.s("PATTERN")).p("BALANCE", c.s("BAL")).p("MEMBERID", c.s("MEMBERID")).p("MEMBERCODE", c.s("MEMBERCODE")).p("DMRBAL", c.s("BAL2")));
            return ok(l);
        });
        on("GetGroupList", r -> { auth(r); return ok(t("group")); });
        on("GetPatternList", r -> { auth(r); return ok(t("pattern")); });
        on("GetMembershipSchemeList", r -> { auth(r); return ok(t("scheme")); });
        on("GetPaymentMode", r -> { auth(r); return ok(t("paymode")); });
        on("GetStateList", r -> {
            List<Rec> l = new ArrayList<>();
            for (Rec s : t("state")) l.add(new Rec().p("STID", s.i("STID")).p("STNM", s.s("STNM")));
            return ok(l);
        });
        on("GetNewsList", r -> { auth(r); return ok(t("news")); });
        on("GetNotificationsList", r -> {
            Rec m = auth(r);
            List<Rec> l = new ArrayList<>();
            List<Rec> all = where("notif", "MEMBERID", m.s("MEMBERID"));
            for (int i = all.size() - 1; i >= 0; i--) l.add(all.get(i).pick("SMSID", "TEXT"));
            return ok(l);
        });
        on("GetServiceList", r -> {
            auth(r);
            List<Rec> l = new ArrayList<>();
            for (Rec s : t("service"))
                l.add(s.pick("SERVICEID", "SERVICENAME", "SMSCODE", "SERVICETYPE", "SERVICEMODE", "OPERATORID", "LINK", "OPRHELPLINE").p("UB", s.i("UB"))
                        .p("LINK", s.s("LINK").isEmpty() ? "" : baseUrl + s.s("LINK"))); // plan page link on this server
            return ok(l);
        });
        on("GetServiceLogo", r -> {
            auth(r);
            Rec s = service(r.f("SID"));
            return ok(new Rec().p("LOGO", b64(png(48, 48, s.i("SERVICEID") * 2654435761L))));
        });

        // ---------------- balance, recharges, transfers
        on("GetBalance", r -> {
            Rec m = auth(r);
            return ok(new Rec().p("BALANCE", m.s("BAL")).p("DISCOUNT", m.s("DISC")).p("OS", money(outstanding(m, "1"))));
        });
        on("MobileRecharge", r -> recharge(r, "CMOBNO", 1));
        on("DTHRecharge", r -> recharge(r, "CID", 2));
        on("PostPaidBillPay", r -> recharge(r, "CMOBNO", 3));
        on("TopupTransfer", r -> {
            Rec m = auth(r), c = child(m, r.f("MEMBERCODE"));
            double a = amount(r.f("AMOUNT"));
            String wt = r.f("WT").equals("2") ? "2" : "1";
            post(m, wt, -a, "Topup to " + c.s("FIRM") + " (" + c.s("MEMBERCODE") + ")", "TOPUPOUT");
            post(c, wt, a, "Topup from " + m.s("FIRM") + " (" + m.s("MEMBERCODE") + ")", "TOPUP");
            sms(c, "Your " + wname(wt) + " is credited with Rs " + money(a) + " by " + m.s("FIRM") + ". Balance Rs " + c.s(wkey(wt)));
            return balReply(m, "Rs " + money(a) + " transferred to " + c.s("FIRM") + ". New balance of " + c.s("MEMBERCODE") + " is Rs " + c.s(wkey(wt)));
        });
        on("MemberDebit", r -> {
            Rec m = auth(r), c = child(m, r.f("MEMBERCODE"));
            double a = amount(r.f("AMOUNT"));
            String wt = r.f("WT").equals("2") ? "2" : "1";
            if (c.d(wkey(wt)) < a) throw err("Member balance is only Rs " + c.s(wkey(wt)));
            post(c, wt, -a, "Debit by " + m.s("FIRM") + ": " + r.f("REASON"), "DEBIT");
            post(m, wt, a, "Debit from " + c.s("FIRM") + ": " + r.f("REASON"), "DEBITIN");
            return balReply(m, "Rs " + money(a) + " debited from " + c.s("FIRM"));
        });
        on("RedeemDiscount", r -> {
            Rec m = auth(r);
            double a = amount(r.f("AMT"));
            if (m.d("DISC") < a) throw err("Discount balance is only Rs " + m.s("DISC"));
            post(m, "D", -a, "Redeemed to main wallet", "REDEEM");
            post(m, "1", a, "Discount redeemed", "REDEEM");
            return balReply(m, "Rs " + money(a) + " redeemed to your main wallet");
        });
        on("OfflineBillPay", r -> {
            Rec m = auth(r), s = service(r.f("OPCODE"));
            double a = amount(r.f("AMOUNT"));
            if (r.f("CUSTNO").isEmpty()) throw err("Enter the customer number");
            String no = String.valueOf(next());
            post(m, "1", -a, "Offline bill " + s.s("SERVICENAME") + " " + r.f("CUSTNO") + " Trn " + no, "OFFLINE");
            add("offtxn", new Rec().p("TRNID", no).p("MEMBERID", m.s("MEMBERID")).p("TS", System.currentTimeMillis()).p("TRNDATE", now())
                    .p("CSTMOB", r.f("MOBILE")).p("CUSTNO", r.f("CUSTNO")).p("BILLNO", r.f("BILLNO")).p("NAME", r.f("NAME")).p("AMT", money(a))
                    .p("STTEXT", "Pending").p("SERNAME", s.s("SERVICENAME")));
            return "Bill payment request " + no + " of Rs " + money(a) + " accepted and pending";
        });

        // ---------------- reports
        on("GetLastRecharge", r -> {
            Rec m = auth(r);
            List<Rec> l = new ArrayList<>(), all = where("txn", "MEMBERID", m.s("MEMBERID"));
            for (int i = all.size() - 1; i >= 0 && l.size() < 10; i--) {
                Rec x = all.get(i);
                l.add(new Rec().p("TRNNO", x.s("TRNNO")).p("SERNAME", x.s("SERVICENAME")).p("CUSTNO", x.s("CUSTNO")).p("AMT", x.s("AMT"))
                        .p("STATUS", x.s("STATUS")).p("TRNDATE", x.s("TRNDATE")).p("OPRID", x.s("OPRID")).p("SERID", x.s("SERVICEID"))
                        .p("SERTYPE", x.s("SERVICETYPE")).p("OPRI", x.s("OPRI")).p("RTDP", x.s("RTDP")).p("RTDR", x.s("RTDR")).p("STATUSMSG", x.s("STATUSMSG")));
            }
            return ok(l);
        });
        on("GetTransactionReport", r -> trnReport(r, false));
        on("UB_TransactionReport", r -> trnReport(r, true));
        on("GetTransactionStatus", r -> {
            Rec m = auth(r);
            List<Rec> l = new ArrayList<>();
            for (Rec x : where("txn", "MEMBERID", m.s("MEMBERID")))
                if ((!r.f("TRNNO").isEmpty() && x.s("TRNNO").equals(r.f("TRNNO"))) || (!r.f("CNO").isEmpty() && x.s("CUSTNO").equals(r.f("CNO"))))
                    l.add(0, trnRow(x));
            if (r.f("TRNNO").isEmpty() && r.f("CNO").isEmpty()) throw err("Enter a transaction number or customer number");
            if (l.isEmpty()) throw err("Transaction not found");
            return ok(l);
        });
        on("GetOfflineTransactionReport", r -> {
            Rec m = auth(r);
            List<Rec> l = new ArrayList<>();
            for (Rec x : where("offtxn", "MEMBERID", m.s("MEMBERID")))
                if (inRange(x, r.f("FDT"), r.f("TDT")) && stMatch(r.f("STATUS"), x.s("STTEXT")) && svcMatch(r.f("SERSMSCODE"), x.s("SERNAME")))
                    l.add(0, x.pick("TRNID", "TRNDATE", "CSTMOB", "AMT", "STTEXT", "SERNAME"));
            return ok(l);
        });
        on("GetOfflineTransactionReceipt", r -> {
            Rec m = auth(r), x = find("offtxn", "TRNID", r.f("TRNID"));
            if (x == null || !x.s("MEMBERID").equals(m.s("MEMBERID"))) throw err("Transaction " + r.f("TRNID") + " not found");
            String text = "Receipt " + x.s("TRNID") + " | " + x.s("SERNAME") + " | Customer " + x.s("CUSTNO") + " | Rs " + x.s("AMT") + " | " + x.s("STTEXT") + " | " + x.s("TRNDATE");
            return ok(new Rec().p("FN", "receipt_" + x.s("TRNID") + ".pdf").p("FT", ".pdf").p("FI", b64(pdf(text))));
        });
        on("GetMemberLedger", r -> ledger(r, r.f("WT").equals("2") ? "2" : "1"));
        on("GetMemberDiscLedger", r -> ledger(r, "D"));
        on("GetMemberOutstanding", r -> {
            Rec m = auth(r);
            String wt = r.f("WT").equals("2") ? "2" : "1";
            List<Rec> kids = r.f("MCODE").isEmpty() ? where("member", "PARENTID", m.s("MEMBERID")) : List.of(child(m, r.f("MCODE")));
            List<Rec> l = new ArrayList<>();
            double tot = 0;
            for (Rec c : kids) {
                double[] v = osParts(c, wt);
                tot += v[3];
                l.add(new Rec().p("MEMBERID", c.s("MEMBERID")).p("MEMBERCODE", c.s("MEMBERCODE")).p("FIRMNAME", c.s("FIRM")).p("REFILL", money(v[0]))
                        .p("RECEIVED", money(v[1])).p("DEBIT", money(v[2])).p("OUTSTANDING", money(v[3])).p("BAL", c.s(wkey(wt))));
            }
            return ok(l, "TOTALOS", money(tot));
        });
        on("MemberVoucherEntry", r -> {
            Rec m = auth(r), c = child(m, r.f("MEMBERCODE"));
            double a = amount(r.f("AMOUNT"));
            if (r.f("VDATE").isEmpty()) throw err("Enter the voucher date");
            day(r.f("VDATE"), false);
            String no = String.valueOf(next());
            add("voucher", new Rec().p("VNO", no).p("BYID", m.s("MEMBERID")).p("MEMBERID", c.s("MEMBERID")).p("MEMBERCODE", c.s("MEMBERCODE"))
                    .p("FIRMNAME", c.s("FIRM")).p("REFNO", r.f("REFNO")).p("AMOUNT", money(a)).p("VDATE", r.f("VDATE")).p("REMARKS", r.f("REMARKS"))
                    .p("WT", r.f("WT").equals("2") ? "2" : "1").p("WTN", wname(r.f("WT"))).p("TS", System.currentTimeMillis()));
            return "Voucher " + no + " of Rs " + money(a) + " saved for " + c.s("FIRM") + ". Outstanding now Rs " + money(outstanding(c, r.f("WT").equals("2") ? "2" : "1"));
        });
        on("DeleteVoucherEntry", r -> {
            Rec m = auth(r), v = find("voucher", "VNO", r.f("VNO"));
            if (v == null || !v.s("BYID").equals(m.s("MEMBERID"))) throw err("Voucher " + r.f("VNO") + " not found");
            t("voucher").remove(v);
            return "Voucher " + r.f("VNO") + " deleted";
        });
        on("GetVoucherReport", r -> {
            Rec m = auth(r);
            Rec c = r.f("MEMBERCODE").isEmpty() ? null : child(m, r.f("MEMBERCODE"));
            List<Rec> l = new ArrayList<>();
            for (Rec v : where("voucher", "BYID", m.s("MEMBERID")))
                if ((c == null || v.s("MEMBERID").equals(c.s("MEMBERID"))) && inRange(v, r.f("FDT"), r.f("TDT")) && (r.f("WT").isEmpty() || v.s("WT").equals(r.f("WT"))))
                    l.add(v.pick("VNO", "VDATE", "MEMBERCODE", "FIRMNAME", "REFNO", "AMOUNT", "REMARKS", "WTN"));
            return ok(l);
        });
        on("GetTopupList", r -> {
            Rec m = auth(r);
            Rec c = r.f("MEMBERCODE").isEmpty() ? null : child(m, r.f("MEMBERCODE"));
            List<Rec> l = new ArrayList<>();
            double tot = 0;
            for (Rec x : t("ledger"))
                if (x.s("KIND").equals("TOPUP") && inRange(x, r.f("FDT"), r.f("TDT")) && (c == null ? isChild(m, x.s("MEMBERID")) : x.s("MEMBERID").equals(c.s("MEMBERID")))) {
                    Rec k = member(x.s("MEMBERID"));
                    tot += x.d("CRAMT");
                    l.add(new Rec().p("TRNDATE", x.s("TRNDATE")).p("MEMBERCODE", k.s("MEMBERCODE")).p("FIRMNAME", k.s("FIRM")).p("AMOUNT", x.s("CRAMT"))
                            .p("WTN", wname(x.s("WT"))));
                }
            return ok(l, "TOTALAMT", money(tot));
        });

        // ---------------- top-up requests
        on("TopupRequest", r -> {
            Rec m = auth(r);
            double a = amount(r.f("AMOUNT"));
            Rec pm = find("paymode", "ID", r.f("PAYMODE"));
            Rec bank = find("bank", "BANKID", r.f("BID"));
            String no = String.valueOf(next());
            add("topupreq", new Rec().p("ORDERID", no).p("MEMBERID", m.s("MEMBERID")).p("PARENTID", m.s("PARENTID")).p("TS", System.currentTimeMillis())
                    .p("ORDERDATE", now()).p("ORDERAMT", money(a)).p("PAYMENTMODE", pm == null ? r.f("PAYMODE") : pm.s("NAME"))
                    .p("BANKNAME", bank == null ? "" : bank.s("BANKNAME")).p("REM", r.f("REM")).p("WT", r.f("WT").equals("2") ? "2" : "1")
                    .p("WTN", wname(r.f("WT"))).p("ACNO", r.f("ACNO")).p("FN", r.f("FN")).p("FI", r.f("FI")).p("FT", r.f("FT"))
                    .p("STATUS", "Pending").p("ST", "0").p("TOPUPAMT", "0.00").p("TOPUPDATE", "").p("TOPUPBY", ""));
            return "Topup request " + no + " of Rs " + money(a) + " sent to your parent";
        });
        on("GetTopupRequestList", r -> {
            Rec m = auth(r);
            List<Rec> l = new ArrayList<>();
            for (Rec x : where("topupreq", "PARENTID", m.s("MEMBERID")))
                if (x.s("ST").equals("0")) {
                    Rec k = member(x.s("MEMBERID"));
                    l.add(new Rec().p("FIRMNAME", k.s("FIRM")).p("ORDERID", x.s("ORDERID")).p("ORDERAMT", x.s("ORDERAMT")).p("MEMBERCODE", k.s("MEMBERCODE"))
                            .p("TOPUPAMT", x.s("ORDERAMT")).p("BANKNAME", x.s("BANKNAME")).p("PAYMENTMODE", x.s("PAYMENTMODE")).p("DISCPER", "0")
                            .p("DISCRS", "0.00").p("ORDERDATE", x.s("ORDERDATE")).p("WT", x.s("WT")).p("WTN", x.s("WTN")).p("FILE", x.s("FI").isEmpty() ? 0 : 1));
                }
            return ok(l);
        });
        on("TopupRequestAction", r -> {
            Rec m = auth(r), x = find("topupreq", "ORDERID", r.f("ORDERID"));
            if (x == null || !x.s("PARENTID").equals(m.s("MEMBERID"))) throw err("Topup request " + r.f("ORDERID") + " not found");
            if (!x.s("ST").equals("0")) throw err("Topup request already " + x.s("STATUS"));
            Rec k = member(x.s("MEMBERID"));
            if (r.f("ACTION").equals("1") || r.f("ACTION").equalsIgnoreCase("Accept")) {
                double a = amount(r.f("AMOUNT").isEmpty() ? x.s("ORDERAMT") : r.f("AMOUNT"));
                post(m, x.s("WT"), -a, "Topup to " + k.s("FIRM") + " against request " + x.s("ORDERID"), "TOPUPOUT");
                post(k, x.s("WT"), a, "Topup from " + m.s("FIRM") + " against request " + x.s("ORDERID"), "TOPUP");
                x.p("ST", "1").p("STATUS", "Accepted").p("TOPUPAMT", money(a)).p("TOPUPDATE", now()).p("TOPUPBY", m.s("FIRM"));
                return balReply(m, "Topup request " + x.s("ORDERID") + " accepted, Rs " + money(a) + " transferred");
            }
            x.p("ST", "9").p("STATUS", "Rejected").p("TOPUPDATE", now()).p("TOPUPBY", m.s("FIRM")).p("REM", r.f("REM"));
            return balReply(m, "Topup request " + x.s("ORDERID") + " rejected");
        });
        on("GetTopupReceiveList", r -> {
            Rec m = auth(r);
            Rec who = r.f("MEMBERCODE").isEmpty() ? m : child(m, r.f("MEMBERCODE"));
            String st = r.f("ST");
            List<Rec> l = new ArrayList<>();
            for (Rec x : where("topupreq", "MEMBERID", who.s("MEMBERID")))
                if (inRange(x, r.f("FDT"), r.f("TDT")) && (!st.matches("0|1|9") || x.s("ST").equals(st)))
                    l.add(0, x.pick("ORDERDATE", "ORDERAMT", "PAYMENTMODE", "TOPUPDATE", "TOPUPAMT", "TOPUPBY", "WTN", "STATUS"));
            return ok(l);
        });
        on("GetTopupRequestReceipt", r -> {
            Rec m = auth(r), x = find("topupreq", "ORDERID", r.f("ORDID"));
            if (x == null || !(x.s("PARENTID").equals(m.s("MEMBERID")) || x.s("MEMBERID").equals(m.s("MEMBERID")))) throw err("Order " + r.f("ORDID") + " not found");
            if (x.s("FI").isEmpty()) throw err("No receipt uploaded for order " + r.f("ORDID"));
            String ft = x.s("FT").startsWith(".") ? x.s("FT") : "." + (x.s("FT").isEmpty() ? "jpg" : x.s("FT"));
            return ok(new Rec().p("FN", x.s("FN").isEmpty() ? "receipt_" + x.s("ORDERID") + ft : x.s("FN")).p("FT", ft).p("FI", x.s("FI")));
        });

        // ---------------- complaints, chat, click to call
        on("ComplaintRegister", r -> {
            Rec m = auth(r);
            if (r.f("CDTL").isEmpty()) throw err("Enter the complaint details");
            String no = String.valueOf(next());
            java.util.regex.Matcher tm = java.util.regex.Pattern.compile("Trn No\\.?:\\s*(\\S+)").matcher(r.f("CDTL"));
            Rec x = tm.find() ? find("txn", "TRNNO", tm.group(1)) : null;
            add("complaint", new Rec().p("CID", no).p("MEMBERID", m.s("MEMBERID")).p("TS", System.currentTimeMillis()).p("CDATE", now())
                    .p("CTYPE", r.f("CTYPE")).p("CDTL", r.f("CDTL")).p("TRNNO", x == null ? "" : x.s("TRNNO")).p("AMT", x == null ? "0.00" : x.s("AMT"))
                    .p("STATUS", "Open").p("REPLY", "Complaint received, our team will check it"));
            return "Complaint registered. Complaint number " + no;
        });
        on("GetComplaintStatus", r -> {
            Rec m = auth(r);
            List<Rec> l = new ArrayList<>();
            for (Rec c : where("complaint", "MEMBERID", m.s("MEMBERID")))
                if ((r.f("CID").isEmpty() || c.s("CID").equals(r.f("CID"))) && (r.f("CDATE").isEmpty() || inRange(c, r.f("CDATE"), r.f("CDATE"))))
                    l.add(0, c.pick("CID", "CDATE", "CTYPE", "CDTL", "TRNNO", "AMT", "STATUS", "REPLY"));
            if (l.isEmpty()) throw err("No complaint found");
            return ok(l);
        });
        on("WhatsAppRequest", r -> {
            Rec m = auth(r);
            String msg = r.f("MSG").trim();
            if (msg.isEmpty()) throw err("Empty message");
            add("chat", new Rec().p("MSGID", String.valueOf(next())).p("MEMBERID", m.s("MEMBERID")).p("FROM", "member").p("MSGTEXT", msg).p("MSGDATE", now()).p("SENT", "1"));
            // the answer of support is queued and delivered by the next GetWhatsAppMessages poll
            String reply = chatReply(m, msg);
            String id = String.valueOf(next());
            add("chat", new Rec().p("MSGID", id).p("MEMBERID", m.s("MEMBERID")).p("FROM", "support").p("MSGTEXT", reply).p("MSGDATE", now()).p("SENT", "0"));
            return "Message received, ticket " + id + ". Support will reply shortly.";
        });
        on("GetWhatsAppMessages", r -> {
            Rec m = auth(r);
            List<Rec> l = new ArrayList<>();
            for (Rec c : where("chat", "MEMBERID", m.s("MEMBERID")))
                if (c.s("FROM").equals("support") && !c.s("SENT").equals("1")) { c.put("SENT", "1"); l.add(c.pick("MSGID", "MSGTEXT", "MSGDATE")); }
            return ok(l);
        });
        on("GetClickToCallCounter", r -> {
            Rec m = auth(r);
            int n = where("ctc", "MEMBERID", m.s("MEMBERID")).size();
            return "You have " + n + " call back request(s). Customer care: " + cfg("CUNO");
        });
        on("ClickToCallRequest", r -> {
            Rec m = auth(r);
            add("ctc", new Rec().p("MEMBERID", m.s("MEMBERID")).p("DATE", now()));
            return "Call back request registered, customer care will call you on " + m.s("MOBNO");
        });

        // ---------------- utility bills
        on("UB_GetFieldList", r -> { auth(r); Rec s = service(r.f("SID")); return ok(fieldsOf(s), "ISVBE", s.i("ISVBE")); });
        on("UB_GetMasterList", r -> {
            auth(r);
            List<Rec> l = new ArrayList<>();
            for (Rec x : where("master", "FID", r.f("FID"))) l.add(x.pick("DF", "VF"));
            if (l.isEmpty()) throw err("No list for field " + r.f("FID"));
            return ok(l);
        });
        on("UB_VerifyBill", r -> {
            auth(r);
            Rec s = service(r.f("SID")), b = bill(s, r.f("DATA"));
            Rec o = new Rec().p("Customer-Name", b.s("NAME")).p("Consumer-No", b.s("CUSTNO")).p("Bill-Date", b.s("BILLDATE"))
                    .p("Due-Date", b.s("DUEDATE")).p("Due-Amount", b.s("AMT"));
            return ok(o, "BAMT", b.s("AMT"));
        });
        on("UB_BillPayment", r -> {
            Rec m = auth(r), s = service(r.f("SID"));
            Rec x = payBill(m, s, r.f("DATA"), "UB");
            if (x.s("STATUS").equals("Failure")) throw err("Bill payment for " + x.s("CUSTNO") + " failed, Rs " + x.s("AMT") + " refunded. Trn No: " + x.s("TRNNO"));
            return "Bill of Rs " + x.s("AMT") + " for " + x.s("CUSTNO") + " (" + s.s("SERVICENAME") + ") paid. Trn No: " + x.s("TRNNO") + ", status " + x.s("STATUS");
        });

        // ---------------- OtherService.asmx: operator checks, plans, offers, UPI, digital KYC
        on("MobileOperatorCheck", r -> {
            auth(r);
            String no = r.f("MOBNO");
            if (!no.matches("\\d{10}")) throw err("Enter a valid 10 digit mobile number");
            Rec p = prefix("prefix", no);
            if (p == null) throw err("Operator not found for " + no);
            return ok(new Rec().p("OPER", service(p.s("SERVICEID")).s("SERVICENAME")).p("CIRC", p.s("CIRCLE")));
        });
        on("DTHOperatorCheck", r -> {
            auth(r);
            Rec p = prefix("dthprefix", r.f("MOBNO"));
            if (p == null) throw err("Operator not found for customer id " + r.f("MOBNO"));
            return ok(new Rec().p("OPER", service(p.s("SERVICEID")).s("SERVICENAME")));
        });
        on("GetMplanCircleList", r -> { auth(r); return ok(t("circle")); });
        on("GetSimplePlan", r -> {
            auth(r);
            Rec s = service(r.f("SERID"));
            return planHtml(s, r.f("CIRCLE"), "S");
        });
        on("GetDTHSimplePlan", r -> { auth(r); return planHtml(service(r.f("SERID")), "", "T"); });
        on("GetPrepaidROffer_Dynamic", r -> {
            auth(r);
            Rec s = service(r.f("SERID"));
            if (!r.f("MOBILE").matches("\\d{10}")) throw err("Enter a valid 10 digit mobile number");
            List<Rec> l = new ArrayList<>();
            for (Rec p : where("plan", "SERVICEID", s.s("SERVICEID"))) if (p.s("KIND").equals("R")) l.add(p.pick("RS", "DESC"));
            if (l.isEmpty()) throw err("No special offer for " + r.f("MOBILE"));
            return ok(l);
        });
        on("GetLastRechargeStatus", r -> {
            Rec m = auth(r);
            List<Rec> all = where("txn", "CUSTNO", r.f("CUMOB"));
            for (int i = all.size() - 1; i >= 0; i--) {
                Rec x = all.get(i);
                if (x.s("MEMBERID").equals(m.s("MEMBERID")) && (r.f("SERVICEID").isEmpty() || x.s("SERVICEID").equals(r.f("SERVICEID"))))
                    return ok(new Rec().p("F1", "Last recharge: Rs " + x.s("AMT")).p("F2", "Date: " + x.s("TRNDATE")).p("F3", "Status: " + x.s("STATUS"))
                            .p("F4", "Operator: " + x.s("SERVICENAME") + " Trn " + x.s("TRNNO")));
            }
            throw err("No previous recharge found for " + r.f("CUMOB"));
        });
        // DTH new connection (DTHActivation_connection): box types, circles, languages, offers and the booking
        on("DA_GetBillerCircleLanguage", r -> {
            auth(r);
            Rec s = service(r.f("SID"));
            if (s.i("SERVICETYPE") != 2) throw err(s.s("SERVICENAME") + " is not a DTH operator");
            List<Rec> bt = new ArrayList<>(), ct = new ArrayList<>(), lg = new ArrayList<>();
            bt.add(new Rec().p("BTID", "1").p("BTNM", "SD Box"));
            bt.add(new Rec().p("BTID", "2").p("BTNM", "HD Box"));
            int i = 1;
            for (Rec c : t("circle")) ct.add(new Rec().p("CTID", String.valueOf(i++)).p("CTNM", c.s("CIRNM")));
            i = 1;
            for (String l : new String[]{"Hindi", "Marathi", "English"}) lg.add(new Rec().p("LID", String.valueOf(i++)).p("LNM", l));
            return ok(new Rec().p("BTL", bt).p("CTL", ct).p("LGL", lg));
        });
        on("DA_GetOfferList", r -> {
            auth(r);
            Rec s = service(r.f("SID"));
            List<Rec> l = new ArrayList<>();
            for (Rec p : where("plan", "SERVICEID", s.s("SERVICEID")))
                l.add(new Rec().p("OID", s.s("SERVICEID") + r.f("BTID") + p.s("RS")).p("ONM", p.s("DESC") + (r.f("BTID").equals("2") ? " (HD)" : ""))
                        .p("AMT", money(p.d("RS") + 1500 + (r.f("BTID").equals("2") ? 500 : 0))).p("RTD", "1"));
            if (l.isEmpty()) throw err("No offers for " + s.s("SERVICENAME"));
            return ok(l);
        });
        on("DA_TransactionRequest", r -> {
            Rec m = auth(r), s = service(r.f("SID"));
            if (r.f("FN").isEmpty() || !r.f("CM").matches("\\d{10}")) throw err("Enter the customer's name and 10 digit mobile number");
            Rec offer = null;
            for (Rec p : where("plan", "SERVICEID", s.s("SERVICEID"))) if ((s.s("SERVICEID") + r.f("BTID") + p.s("RS")).equals(r.f("OID"))) offer = p;
            if (offer == null) throw err("Select an offer");
            double a = offer.d("RS") + 1500 + (r.f("BTID").equals("2") ? 500 : 0);
            Rec x = txn(m, s, r.f("CM"), a, "DTHACT");
            add("dthact", new Rec().p("TRNNO", x.s("TRNNO")).p("MEMBERID", m.s("MEMBERID")).p("SID", s.s("SERVICEID")).p("BTID", r.f("BTID")).p("CTID", r.f("CTID"))
                    .p("OID", r.f("OID")).p("LID", r.f("LID")).p("NAME", r.f("FN") + " " + r.f("LN")).p("ADR", r.f("ADR")).p("PC", r.f("PC")).p("CITY", r.f("CITY"))
                    .p("STID", r.f("STID")).p("CM", r.f("CM")).p("CE", r.f("CE")).p("AMT", money(a)));
            return balReply(m, "New " + s.s("SERVICENAME") + " connection booked for " + r.f("FN") + ", Rs " + money(a) + ". Trn No: " + x.s("TRNNO"));
        });
        on("GetDTHInfo_Dynamic", r -> {
            auth(r);
            Rec s = service(r.f("SERID"));
            String id = r.f("MOBILE");
            if (!id.matches("\\d{6,16}")) throw err("Enter a valid customer id");
            long h = Math.abs((long) id.hashCode());
            double last = 0;
            for (Rec x : where("txn", "CUSTNO", id)) if (x.s("STATUS").equals("Success")) last = x.d("AMT");
            int monthly = 150 + (int) (h % 35) * 10;
            return ok(new Rec().p("F1", "Customer: " + name(h)).p("F2", "Operator: " + s.s("SERVICENAME")).p("F3", "Monthly pack: Rs " + monthly)
                    .p("F4", "Balance: Rs " + money(last > 0 ? last : (h % 300))).p("F5", "Next recharge date: " + (1 + h % 28) + " of this month")
                    .p("F6", "Status: " + (last > 0 || h % 4 != 0 ? "Active" : "Deactive")));
        });
        on("UPIPG_Transaction", r -> {
            Rec m = auth(r);
            double a = amount(r.f("AMT"));
            Rec o = upiOrder(m, a, r.f("WT"), r.f("REM"));
            return ok(new Rec().p("ORDID", o.s("ORDID")).p("URL", baseUrl + "UPIPay.aspx?ORDID=" + o.s("ORDID")));
        });
        on("PU_UPIRequest", r -> {
            Rec m = auth(r);
            double a = amount(r.f("AMT"));
            Rec o = upiOrder(m, a, r.f("WT"), "");
            return ok(new Rec().p("DLU", "upi://pay?pa=" + cfg("UPIVPA") + "$$pn=" + cfg("COMPANY").replace(' ', '+') + "$$am=" + money(a) + "$$tr=" + o.s("ORDID")));
        });
        on("GetQRCode", r -> {
            Rec m = auth(r);
            return ok(new Rec().p("UPI", "upi://pay?pa=" + cfg("UPIVPA") + "$$pn=" + cfg("COMPANY").replace(' ', '+') + "$$tn=" + m.s("MEMBERCODE") + "$$am=")
                    .p("QRC", b64(png(120, 120, m.i("MEMBERID") * 40503L))));
        });
        on("GetDigoKYCParameters", r -> {
            Rec m = auth(r);
            if (!r.f("WAMN").matches("\\d{10}")) throw err("Enter a valid 10 digit WhatsApp number");
            String id = "DK" + next();
            add("kyc", new Rec().p("REQID", id).p("MEMBERID", m.s("MEMBERID")).p("TYPE", "digital").p("WAMN", r.f("WAMN")).p("STATUS", "Started").p("DATE", now()));
            return ok(new Rec().p("REQID", id).p("TOKENID", "TK" + Long.toHexString(id.hashCode() * 31L + m.i("MEMBERID"))).p("IDENTIFIER", r.f("WAMN"))
                    .p("LOGOURL", baseUrl + "logo.png").p("ENV", "SANDBOX"));
        });
        on("GetDKYC_ResponseUpdate", r -> {
            Rec m = auth(r), k = find("kyc", "REQID", r.f("REQID"));
            if (k == null || !k.s("MEMBERID").equals(m.s("MEMBERID"))) throw err("KYC request " + r.f("REQID") + " not found");
            boolean done = r.f("STATUS").equals("1");
            k.p("STATUS", done ? "Completed" : "Failed").p("MSG", r.f("MSG"));
            if (done) m.p("KYCS", "1").p("KYCM", "KYC completed");
            return done ? "KYC completed successfully" : "KYC not completed: " + r.f("MSG");
        });
        on("MemberKYCUpload", r -> {
            Rec m = auth(r);
            Rec who = r.f("MCODE").isEmpty() || member(r.f("MCODE")) == m ? m : child(m, r.f("MCODE"));
            if (!r.f("PAN").toUpperCase(Locale.ROOT).matches("[A-Z]{5}\\d{4}[A-Z]")) throw err("Enter a valid PAN number");
            if (r.f("PANI").isEmpty()) throw err("PAN card image is required");
            if (!r.f("ACN").isEmpty() && !r.f("ACN").matches("\\d{12}")) throw err("Enter a valid 12 digit Aadhaar number");
            Rec k = new Rec().p("REQID", "KU" + next()).p("MEMBERID", who.s("MEMBERID")).p("TYPE", "documents").p("DATE", now()).p("STATUS", "Received");
            for (String f : new String[]{"PAN", "ACN", "DLN", "ECN", "GST"}) k.put(f, r.f(f));
            int imgs = 0;
            for (String f : new String[]{"PANI", "ACI", "ACBI", "DLI", "ECI", "GSTI"}) if (!r.f(f).isEmpty()) { imgs++; k.put(f + "LEN", r.f(f).length()); }
            add("kyc", k.p("IMAGES", imgs));
            who.p("KYCS", "1").p("KYCM", "KYC documents received");
            return "KYC documents of " + who.s("FIRM") + " uploaded (" + imgs + " image(s))";
        });
    }

    // ------------------------------------------------------------------ login

    static Rec login(Req r) {
        Rec m = member(r.f("USERID"));
        if (m == null) throw err("Invalid user id or password");
        if (!m.s("PWD").equals(r.f("PWD"))) throw err("Invalid user id or password");
        if (!m.s("ACTIVE").equals("1")) throw err("Your account is not active, contact your distributor");
        String log = String.valueOf(next());
        add("session", new Rec().p("LOGINLOGID", log).p("MEMBERID", m.s("MEMBERID")).p("IN", now()).p("MODEL", r.f("MODEL")).p("OS", r.f("OS"))
                .p("VER", r.f("VER")).p("LAT", r.f("LAT")).p("LONG", r.f("LONG")));
        Rec p = member(m.s("PARENTID"));
        Rec o = ok("Login successful");
        o.p("MRIGHTS", m.s("MRIGHTS")).p("BAL", m.s("BAL")).p("MEMBERCODE", m.s("MEMBERCODE")).p("FNAME", m.s("FNAME")).p("LNAME", m.s("LNAME"))
                .p("BDATE", m.s("BDATE")).p("COMM", m.s("PATTERN")).p("CITY", m.s("CITY")).p("EMAIL", m.s("EMAIL")).p("PATTERN", m.s("PATTERN"))
                .p("FIRM", m.s("FIRM")).p("ADD", m.s("ADD")).p("MOBNO", m.s("MOBNO")).p("SMSPWD", m.s("PIN")).p("SMSTO", cfg("SMSTO"))
                .p("MEMBERTYPE", m.s("MEMBERTYPE")).p("MEMBERID", m.s("MEMBERID")).p("LOGINLOGID", log).p("SMSPINREQ", m.s("PINREQ").equals("1"));
        for (String k : new String[]{"CUNO", "CUEMAIL", "CUSITE", "CUADD1", "CUADD2", "CUADD3", "CUCITY", "CUSTATE"}) o.put(k, cfg(k));
        o.p("PARENTID", m.s("PARENTID")).p("PARENTFIRM", p == null ? "" : p.s("FIRM")).p("RTLEVEL", m.s("RTLEVEL")).p("CWT", m.s("WT"))
                .p("CTI", "0").p("VER", cfg("VER")).p("MVER", cfg("MVER")).p("PATH", "").p("PGS", "0").p("OS", money(outstanding(m, "1")))
                .p("AN", cfg("COMPANY")).p("PCN", cfg("CUNO")).p("STID", m.i("STID")).p("PC", m.s("PC")).p("WT", m.i("WT")).p("CHN", 1)
                .p("KYCS", m.i("KYCS")).p("KYCM", m.s("KYCM")).p("ATS", 1).p("CTCS", 1).p("OTP", 0).p("DEVID", m.s("DEVID"));
        return o;
    }

    static Rec newMember(Req r, Rec parent, String pwd) {
        String mob = r.f("MOBILE");
        if (!mob.matches("\\d{10}")) throw err("Enter a valid 10 digit mobile number");
        if (member(mob) != null) throw err("Mobile number " + mob + " is already registered");
        if (r.f("FIRM").isEmpty() || r.f("FNAME").isEmpty()) throw err("Firm name and first name are required");
        if (!r.f("EMAIL").isEmpty() && !r.f("EMAIL").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw err("Enter a valid email address");
        int id = next();
        // a self sign-up asks for its level (MTYPE, e.g. 3 distributor); else one below the parent
        int level = r.f("MTYPE").matches("[2-4]") ? Integer.parseInt(r.f("MTYPE")) : parent == null ? 4 : Math.min(4, parent.i("RTLEVEL") + 1);
        Rec m = new Rec().p("MEMBERID", String.valueOf(id)).p("MEMBERCODE", (level >= 4 ? "RT" : "DS") + id).p("MOBNO", mob).p("PWD", pwd)
                .p("PIN", String.valueOf(1000 + new Random().nextInt(9000))).p("FNAME", r.f("FNAME")).p("LNAME", r.f("LNAME")).p("FIRM", r.f("FIRM"))
                .p("EMAIL", r.f("EMAIL")).p("CITY", r.f("CITY")).p("ADD", r.f("ADDRESS")).p("PC", r.f("PC")).p("STID", r.f("STID").isEmpty() ? "0" : r.f("STID"))
                .p("RTLEVEL", String.valueOf(level)).p("PARENTID", parent == null ? "0" : parent.s("MEMBERID")).p("MEMBERTYPE", level >= 4 ? "Retailer" : "Distributor")
                .p("PATTERN", "Default").p("BAL", "0.00").p("BAL2", "0.00").p("DISC", "0.00").p("WT", "1").p("KYCS", "0").p("KYCM", "KYC pending")
                .p("ACTIVE", "1").p("PINREQ", "0").p("BDATE", "").p("DEVID", "")
                .p("MRIGHTS", cfg(level >= 4 ? "RETAILERRIGHTS" : "DISTRIBUTORRIGHTS")).p("NPRIGHTS", cfg("NPRIGHTS"));
        return add("member", m);
    }

    // ------------------------------------------------------------------ recharges, bills

    static Rec service(String code) {
        Rec s = find("service", "SERVICEID", code);
        if (s == null) s = find("service", "SMSCODE", code);
        if (s == null) s = find("service", "SERVICENAME", code);
        if (s == null) throw err(code.isEmpty() ? "Select an operator" : "Invalid operator/service " + code);
        return s;
    }

    static Rec prefix(String table, String no) {
        Rec best = null;
        for (Rec p : t(table)) if (no.startsWith(p.s("PREFIX")) && (best == null || p.s("PREFIX").length() > best.s("PREFIX").length())) best = p;
        return best;
    }

    /** MRCH / DRCH / PPB: debit the wallet, credit the commission to the discount wallet, record the transaction. */
    static Rec recharge(Req r, String noField, int type) {
        Rec m = auth(r), s = service(r.f("OPCODE"));
        String no = r.f(noField);
        if (type == 2 ? !no.matches("\\d{6,16}") : !no.matches("\\d{10}")) throw err(type == 2 ? "Enter a valid customer id" : "Enter a valid 10 digit mobile number");
        if (s.i("SERVICETYPE") != type) throw err(s.s("SERVICENAME") + " is not a " + (type == 1 ? "prepaid" : type == 2 ? "DTH" : "postpaid") + " operator");
        double a = amount(r.f("AMT"));
        if (a < 10) throw err("Minimum amount is Rs 10");
        Rec x = txn(m, s, no, a, "RC");
        String msg = (type == 3 ? "Bill payment" : "Recharge") + " of Rs " + money(a) + " for " + no + " on " + s.s("SERVICENAME") + " is " + x.s("STATUS")
                + ". Trn No: " + x.s("TRNNO") + (x.s("OPRID").isEmpty() ? "" : ", Operator Ref: " + x.s("OPRID"));
        if (x.s("STATUS").equals("Failure")) throw err(msg + ". Amount refunded to your wallet");
        return balReply(m, msg);
    }

    /**
     * Records one transaction. Status is worked out from the customer number: ending in 000 = Pending, in 999 =
     * Failure (money returned), else Success; on success the service's commission (COMM %) goes to the discount wallet.
     */
    static Rec txn(Rec m, Rec s, String custNo, double a, String kind) {
        if (m.d("BAL") < a) throw err("Insufficient balance. Available balance Rs " + m.s("BAL"));
        String no = String.valueOf(next());
        String st = custNo.endsWith("999") ? "Failure" : custNo.endsWith("000") ? "Pending" : "Success";
        post(m, "1", -a, s.s("SERVICENAME") + " " + custNo + " Trn " + no, kind);
        double comm = Math.round(a * s.d("COMM")) / 100.0;
        if (st.equals("Failure")) post(m, "1", a, "Refund " + s.s("SERVICENAME") + " " + custNo + " Trn " + no, "REFUND");
        else if (comm > 0) post(m, "D", comm, "Commission on Trn " + no, "COMM");
        return add("txn", new Rec().p("TRNNO", no).p("MEMBERID", m.s("MEMBERID")).p("TS", System.currentTimeMillis()).p("TRNDATE", now())
                .p("SERVICEID", s.s("SERVICEID")).p("SERVICENAME", s.s("SERVICENAME")).p("SERVICETYPE", s.s("SERVICETYPE")).p("SMSCODE", s.s("SMSCODE"))
                .p("OPRI", s.s("OPERATORID")).p("CUSTNO", custNo).p("AMT", money(a)).p("STATUS", st)
                .p("STATUSMSG", st.equals("Failure") ? "Operator declined, amount refunded" : st.equals("Pending") ? "Waiting for operator" : "Completed")
                .p("OPRID", st.equals("Success") ? "OP" + no + custNo.substring(Math.max(0, custNo.length() - 3)) : "")
                .p("RTDP", s.s("COMM")).p("RTDR", money(st.equals("Failure") ? 0 : comm)).p("KIND", kind).p("UB", s.s("UB")));
    }

    static Rec balReply(Rec m, String msg) {
        return ok(msg, "BALANCE", m.s("BAL"), "DISCOUNT", m.s("DISC"), "OS", money(outstanding(m, "1")));
    }

    static Rec trnReport(Req r, boolean ub) {
        Rec m = auth(r);
        List<Rec> l = new ArrayList<>();
        for (Rec x : where("txn", "MEMBERID", m.s("MEMBERID")))
            if (x.s("UB").equals(ub ? "1" : "0") && inRange(x, r.f("FDT"), r.f("TDT")) && stMatch(r.f("STATUS"), x.s("STATUS"))
                    && (r.f("SERSMSCODE").isEmpty() || r.f("SERSMSCODE").equals("0") || r.f("SERSMSCODE").equals(x.s("OPRI"))))
                l.add(0, trnRow(x).p("STATUSMSG", x.s("STATUSMSG")).p("RTDP", x.s("RTDP")).p("RTDR", x.s("RTDR")));
        return ok(l);
    }

    static Rec trnRow(Rec x) {
        return new Rec().p("TRNNO", x.s("TRNNO")).p("TRNDATE", x.s("TRNDATE")).p("CUSTOMERMOBILE", x.s("CUSTNO")).p("AMOUNT", x.s("AMT"))
                .p("STATUSTEXT", x.s("STATUS")).p("SERVICEID", x.s("SERVICEID")).p("SERVICETYPE", x.s("SERVICETYPE")).p("OPRID", x.s("OPRID"))
                .p("OPRI", x.s("OPRI")).p("SERVICENAME", x.s("SERVICENAME"));
    }

    static boolean svcMatch(String code, String name) {
        if (code.isEmpty() || code.equals("0")) return true;
        Rec s = find("service", "SERVICENAME", name);   // the app sends the operator id (OPERATORID)
        return s != null && s.s("OPERATORID").equals(code);
    }

    /** Fields of a utility service: the seed's "field" rows, else consumer number + amount. */
    static List<Rec> fieldsOf(Rec s) {
        List<Rec> l = new ArrayList<>();
        for (Rec f : where("field", "SID", s.s("SERVICEID")))
            l.add(new Rec().p("FLDID", f.s("FLDID")).p("FLDNAME", f.s("FLDNAME")).p("FLDTYPE", f.s("FLDTYPE")).p("MAXLEN", f.i("MAXLEN"))
                    .p("ISPF", f.i("ISPF")).p("ISAF", f.i("ISAF")).p("ISMND", f.i("ISMND")));
        if (l.isEmpty()) {
            String id = s.s("SERVICEID");
            l.add(new Rec().p("FLDID", id + "1").p("FLDNAME", "Customer Number").p("FLDTYPE", "Numeric").p("MAXLEN", 16).p("ISPF", 0).p("ISAF", 1).p("ISMND", 1));
            l.add(new Rec().p("FLDID", id + "2").p("FLDNAME", "Amount").p("FLDTYPE", "Numeric").p("MAXLEN", 7).p("ISPF", 1).p("ISAF", 0).p("ISMND", 1));
        }
        return l;
    }

    /** Parses DATA "fieldId|value$fieldId|value" into field id -> value and checks the mandatory ones. */
    static Map<String, String> data(Rec s, String data, boolean pay) {
        Map<String, String> v = new LinkedHashMap<>();
        for (String p : data.split("\\$")) { int i = p.indexOf('|'); if (i > 0) v.put(p.substring(0, i).trim(), p.substring(i + 1).trim()); }
        for (Rec f : fieldsOf(s)) {
            String x = v.getOrDefault(f.s("FLDID"), "");
            if (f.i("ISPF") == 1 && !pay) continue;
            if (f.i("ISMND") == 1 && (x.isEmpty() || x.equals("0") && f.s("FLDTYPE").matches("(?i)master|choice"))) throw err("Enter " + f.s("FLDNAME"));
            if (!x.isEmpty() && f.i("MAXLEN") > 0 && x.length() > f.i("MAXLEN")) throw err(f.s("FLDNAME") + " is too long");
        }
        return v;
    }

    /** The consumer number: the first non-amount field. */
    static String consumer(Rec s, Map<String, String> v) {
        for (Rec f : fieldsOf(s)) if (f.i("ISPF") == 0 && !f.s("FLDTYPE").matches("(?i)master|choice")) return v.getOrDefault(f.s("FLDID"), "");
        return v.values().isEmpty() ? "" : v.values().iterator().next();
    }

    static String amountField(Rec s, Map<String, String> v) {
        for (Rec f : fieldsOf(s)) if (f.i("ISPF") == 1) return v.getOrDefault(f.s("FLDID"), "");
        return "";
    }

    /** The current bill of a consumer: the seed's "bill" row, else one worked out from the number; 0 once paid. */
    static Rec bill(Rec s, String data) {
        Map<String, String> v = data(s, data, false);
        String no = consumer(s, v);
        if (no.length() < 5) throw err("Enter a valid consumer number");
        Rec b = null;
        for (Rec x : where("bill", "SID", s.s("SERVICEID"))) if (x.s("CUSTNO").equals(no)) b = x;
        if (b == null) {
            long h = Math.abs((long) (s.s("SERVICEID") + no).hashCode());
            b = add("bill", new Rec().p("SID", s.s("SERVICEID")).p("CUSTNO", no).p("NAME", name(h)).p("AMT", money(200 + h % 2300)).p("DUEDATE", ""));
        }
        if (b.s("DUEDATE").isEmpty()) {
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DAY_OF_MONTH, 12);
            b.put("DUEDATE", new java.text.SimpleDateFormat("dd-MM-yyyy", Locale.ROOT).format(c.getTime()));
        }
        if (b.s("BILLDATE").isEmpty()) b.put("BILLDATE", now().substring(0, 10));
        if (b.d("AMT") <= 0) throw err("No bill is due for consumer " + no);
        return b;
    }

    static Rec payBill(Rec m, Rec s, String data, String kind) {
        if (!s.s("UB").equals("1")) throw err(s.s("SERVICENAME") + " is not a bill payment service");
        Map<String, String> v = data(s, data, true);
        String no = consumer(s, v);
        if (no.length() < 5) throw err("Enter a valid consumer number");
        double a = amount(amountField(s, v));
        Rec x = txn(m, s, no, a, kind);
        if (!x.s("STATUS").equals("Failure"))
            for (Rec b : where("bill", "SID", s.s("SERVICEID"))) if (b.s("CUSTNO").equals(no)) b.put("AMT", money(Math.max(0, b.d("AMT") - a)));
        return x.p("DATA", data);
    }

    static Rec planHtml(Rec s, String circle, String kind) {
        StringBuilder sb = new StringBuilder("<html><body><h3>" + s.s("SERVICENAME") + (circle.isEmpty() ? "" : " - " + circle)
                + "</h3><table border='1'><tr><th>Amount</th><th>Details</th></tr>");
        int n = 0;
        for (Rec p : where("plan", "SERVICEID", s.s("SERVICEID")))
            if (p.s("KIND").equals(kind) && (circle.isEmpty() || p.s("CIRCLE").equals("*") || p.s("CIRCLE").equalsIgnoreCase(circle))) {
                sb.append("<tr><td>Rs ").append(p.s("RS")).append("</td><td>").append(p.s("DESC")).append("</td></tr>");
                n++;
            }
        if (n == 0) throw err("No plans found for " + s.s("SERVICENAME") + (circle.isEmpty() ? "" : " in " + circle));
        return ok(b64(sb.append("</table></body></html>").toString().getBytes(StandardCharsets.UTF_8)));
    }

    // ------------------------------------------------------------------ ledger, outstanding, downline

    static Rec ledger(Req r, String wt) {
        Rec m = auth(r);
        Rec who = r.f("MEMBERCODE").isEmpty() ? m : child(m, r.f("MEMBERCODE"));
        List<Rec> l = new ArrayList<>();
        for (Rec x : where("ledger", "MEMBERID", who.s("MEMBERID")))
            if (x.s("WT").equals(wt) && inRange(x, r.f("FDT"), r.f("TDT"))) l.add(x.pick("TRNDATE", "PARTICULARS", "CRAMT", "DRAMT", "BALANCE"));
        return ok(l);
    }

    /** Refill, received, debit and outstanding (refill - received - debit) of a member towards its parent. */
    static double[] osParts(Rec c, String wt) {
        double refill = 0, debit = 0, recv = 0;
        for (Rec x : where("ledger", "MEMBERID", c.s("MEMBERID"))) {
            if (!x.s("WT").equals(wt)) continue;
            if (x.s("KIND").equals("TOPUP")) refill += x.d("CRAMT");
            if (x.s("KIND").equals("DEBIT")) debit += x.d("DRAMT");
        }
        for (Rec v : where("voucher", "MEMBERID", c.s("MEMBERID"))) if (v.s("WT").equals(wt)) recv += v.d("AMOUNT");
        return new double[]{refill, recv, debit, refill - recv - debit + c.d("OPENOS")};
    }

    static double outstanding(Rec m, String wt) { return osParts(m, wt)[3]; }

    static boolean isChild(Rec m, String id) { Rec c = member(id); return c != null && c.s("PARENTID").equals(m.s("MEMBERID")); }

    static Rec child(Rec m, String code) {
        Rec c = member(code);
        if (c == null) throw err("Member " + code + " not found");
        if (!c.s("PARENTID").equals(m.s("MEMBERID"))) throw err("Member " + code + " is not in your downline");
        return c;
    }

    static String chatReply(Rec m, String msg) {
        String u = msg.toUpperCase(Locale.ROOT);
        if (u.startsWith("BAL")) return "Dear " + m.s("FNAME") + ", your balance is Rs " + m.s("BAL") + " and discount Rs " + m.s("DISC");
        java.util.regex.Matcher x = java.util.regex.Pattern.compile("(\\d{4,})").matcher(msg);
        if (x.find()) {
            Rec t = find("txn", "TRNNO", x.group(1));
            if (t == null) for (Rec y : where("txn", "CUSTNO", x.group(1))) t = y;
            if (t != null && t.s("MEMBERID").equals(m.s("MEMBERID")))
                return "Trn " + t.s("TRNNO") + ": " + t.s("SERVICENAME") + " " + t.s("CUSTNO") + " Rs " + t.s("AMT") + " is " + t.s("STATUS") + " (" + t.s("TRNDATE") + ")";
        }
        return "Thank you " + m.s("FNAME") + ", our team will look into it. Support: " + cfg("CUNO");
    }

    static Rec upiOrder(Rec m, double a, String wt, String rem) {
        return add("upiorder", new Rec().p("ORDID", "UP" + next()).p("MEMBERID", m.s("MEMBERID")).p("AMT", money(a)).p("WT", wt.equals("2") ? "2" : "1")
                .p("REM", rem).p("STATUS", "Pending").p("DATE", now()));
    }

    /** The payment page a UPI order link opens: paying credits the member's wallet once. */
    static String upiPay(String ordId) {
        Rec o = find("upiorder", "ORDID", ordId);
        if (o == null) return "<html><body>Order " + ordId + " not found</body></html>";
        if (o.s("STATUS").equals("Pending")) {
            Rec m = member(o.s("MEMBERID"));
            post(m, o.s("WT"), o.d("AMT"), "Online topup by UPI order " + ordId, "ONLINE");
            o.put("STATUS", "Success");
        }
        return "<html><body>Payment of Rs " + o.s("AMT") + " for order " + ordId + ": " + o.s("STATUS") + "</body></html>";
    }

    // ------------------------------------------------------------------ small helpers

    static String mask(String mob) { return mob.length() < 4 ? mob : "XXXXXX" + mob.substring(mob.length() - 4); }

    static String name(long h) {
        String[] f = {"Amit", "Priya", "Rahul", "Sneha", "Vikas", "Neha", "Arjun", "Kavita"}, l = {"Sharma", "Patel", "Singh", "Rao", "Iyer", "Das"};
        return f[(int) (h % f.length)] + " " + l[(int) ((h / 8) % l.length)];
    }

    static String b64(byte[] b) { return Base64.getEncoder().encodeToString(b); }

    /** A small solid-colour PNG (placeholder logo, QR or product image). */
    static byte[] png(int w, int h, long seed) {
        try {
            int rgb = (int) (seed & 0x7f7f7f) | 0x404040;
            byte[] raw = new byte[h * (1 + w * 3)];
            for (int y = 0, i = 0; y < h; y++) {
                raw[i++] = 0;
                for (int x = 0; x < w; x++) {
                    boolean edge = x < 3 || y < 3 || x >= w - 3 || y >= h - 3;
                    raw[i++] = (byte) (edge ? 255 : rgb >> 16);
                    raw[i++] = (byte) (edge ? 255 : rgb >> 8);
                    raw[i++] = (byte) (edge ? 255 : rgb);
                }
            }
            Deflater d = new Deflater();
            d.setInput(raw);
            d.finish();
            byte[] buf = new byte[raw.length + 64];
            int n = d.deflate(buf);
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            out.write(new byte[]{(byte) 137, 80, 78, 71, 13, 10, 26, 10});
            java.nio.ByteBuffer ih = java.nio.ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0);
            chunk(out, "IHDR", ih.array());
            chunk(out, "IDAT", Arrays.copyOf(buf, n));
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static void chunk(java.io.ByteArrayOutputStream out, String type, byte[] data) throws Exception {
        CRC32 c = new CRC32();
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        c.update(t);
        c.update(data);
        out.write(java.nio.ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(t);
        out.write(data);
        out.write(java.nio.ByteBuffer.allocate(4).putInt((int) c.getValue()).array());
    }

    /** A one-page PDF with one line of text (receipts). */
    static byte[] pdf(String text) {
        String esc = text.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
        String stream = "BT /F1 10 Tf 30 800 Td (" + esc + ") Tj ET";
        String[] obj = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream", "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder sb = new StringBuilder("%PDF-1.4\n");
        int[] off = new int[obj.length];
        for (int i = 0; i < obj.length; i++) { off[i] = sb.length(); sb.append(i + 1).append(" 0 obj\n").append(obj[i]).append("\nendobj\n"); }
        int x = sb.length();
        sb.append("xref\n0 ").append(obj.length + 1).append("\n0000000000 65535 f \n");
        for (int o : off) sb.append(String.format("%010d 00000 n \n", o));
        sb.append("trailer\n<< /Size ").append(obj.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(x).append("\n%%EOF\n");
        return sb.toString().getBytes(StandardCharsets.ISO_8859_1);
    }
}
