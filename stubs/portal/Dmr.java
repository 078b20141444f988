/*
 * Part of the stand-in for the app's portal server (see PortalServer): DMRService.asmx money transfer methods
 * (com.solritra.nppmoneytransfer) and the e-commerce methods of service.asmx (com.ecommerce.modulelib).
 * Senders, beneficiaries, OTPs, transfers, refunds, products and orders live in PortalServer's tables.
 */
package portal;

import static portal.PortalServer.*;

import java.util.*;

final class Dmr {
    private Dmr() {}

    static final double IMIN = 100, IMAX = 2000, NMIN = 100, NMAX = 25000;
    static final Random RND = new Random();

    static void register() {
        // ---------------- senders
        on("NPP_CustomerLogin", r -> {
            auth(r);
            Rec s = find("sender", "CM", r.f("CM"));
            if (!r.f("CM").matches("\\d{10}")) throw err("Enter a valid 10 digit sender mobile number");
            if (s == null) throw new Err("2", "Sender " + r.f("CM") + " is not registered. Register the sender first.");
            if (s.s("STATE").equals("3")) throw new Err("4", "Sender KYC is required");
            if (s.s("STATE").equals("1")) {
                String otp = otp("C:" + s.s("CM"));
                throw new Err("3", "Sender mobile not verified. OTP " + otp + " sent to " + s.s("CM"));
            }
            return ok(senderInfo(s));
        });
        on("NPP_ResendCOTP", r -> {
            auth(r);
            Rec s = sender(r.f("CM"));
            String otp = otp("C:" + s.s("CM"));
            return ok("OTP sent to " + s.s("CM"), "OTP", otp);
        });
        on("NPP_VerifyCustomer", r -> {
            auth(r);
            Rec s = sender(r.f("CM"));
            check("C:" + s.s("CM"), r.f("OTP"));
            if (s.s("STATE").equals("3")) throw new Err("4", "Sender KYC is required");
            s.put("STATE", "2");
            return ok("Sender " + s.s("CNM") + " verified successfully");
        });
        on("NPP_CustomerEnroll", r -> {
            auth(r);
            String cm = r.f("CUSTOMERNO");
            if (!cm.matches("\\d{10}")) throw err("Enter a valid 10 digit sender mobile number");
            if (r.f("FNAME").isEmpty()) throw err("Enter the sender's name");
            if (!r.f("PC").isEmpty() && !r.f("PC").matches("\\d{6}")) throw err("Enter a valid 6 digit pincode");
            Rec s = find("sender", "CM", cm);
            if (s != null && !s.s("STATE").equals("0")) throw err("Sender " + cm + " is already registered");
            if (s == null) s = add("sender", new Rec().p("CM", cm));
            s.p("CNM", (r.f("FNAME") + " " + r.f("LNAME")).trim()).p("STATE", "1").p("LIMIT", "25000").p("USED", "0").p("PC", r.f("PC")).p("CITY", r.f("CITY"))
                    .p("ADD", String.join(", ", r.f("AD1"), r.f("AD2"), r.f("AD3")));
            String otp = otp("C:" + cm);
            return ok("Sender registered. OTP " + otp + " sent to " + cm + " for verification", "OTPREQ", 1, "OTP", otp);
        });
        on("NPP_CustomerEKYC", r -> {
            auth(r);
            String cm = r.f("CUSTOMERNO");
            if (!cm.matches("\\d{10}")) throw err("Enter a valid 10 digit sender mobile number");
            if (!r.f("ADRNO").matches("\\d{12}")) throw err("Enter a valid 12 digit Aadhaar number");
            if (r.f("PID").isEmpty()) throw err("Biometric data not captured");
            if (r.f("PID").toLowerCase(Locale.ROOT).contains("errcode=\"") && !r.f("PID").toLowerCase(Locale.ROOT).contains("errcode=\"0\""))
                throw err("Biometric capture failed, try again");
            Rec s = find("sender", "CM", cm);
            if (s == null) s = add("sender", new Rec().p("CM", cm).p("CNM", "").p("STATE", "0").p("LIMIT", "25000").p("USED", "0"));
            else if (s.s("STATE").equals("3")) s.put("STATE", "2");
            s.put("ADRNO", "XXXXXXXX" + r.f("ADRNO").substring(8));
            return ok("eKYC of " + cm + " completed");
        });

        // ---------------- beneficiaries
        on("NPP_GetBankList", r -> {
            auth(r);
            List<Rec> l = new ArrayList<>();
            for (Rec b : t("bank")) l.add(new Rec().p("BANKID", b.i("BANKID")).p("BANKNAME", b.s("BANKNAME")).p("MASTERIFSC", b.s("MASTERIFSC")).p("ACCVERIFY", b.i("ACCVERIFY")));
            return ok(l);
        });
        on("DMR_SearchBeneficiary", r -> {
            auth(r);
            if (r.f("AN").length() < 6) throw err("Enter a valid account number");
            List<Rec> l = new ArrayList<>();
            for (Rec b : where("benef", "RACNO", r.f("AN")))
                l.add(new Rec().p("BN", b.s("RNM")).p("BKN", bankName(b.s("BANKID"))).p("IFS", b.s("RIFSC")).p("ACN", b.s("RACNO"))
                        .p("VER", b.s("ASTATUS").equals("1") ? "Verified" : "Not verified").p("LTD", b.s("LTD").isEmpty() ? "-" : b.s("LTD")));
            if (l.isEmpty()) throw err("No beneficiary found with account " + r.f("AN"));
            return ok(l);
        });
        on("NPP_GenerateOTP", r -> {
            auth(r);
            Rec s = sender(r.f("CUSTOMERNO"));
            String ref = "OR" + next(), otp = otp("R:" + ref);
            return ok("OTP " + otp + " sent to " + s.s("CM"), "OTPREF", ref, "OTP", otp);
        });
        on("NPP_VerifyBeneficiary", r -> {
            Rec m = auth(r);
            Rec s = sender(r.f("CM"));
            Rec bank = bank(r.f("BKID"));
            account(r.f("ACNO"), r.f("IFSC"));
            if (!bank.s("ACCVERIFY").equals("1")) throw err("Account verification is not available for " + bank.s("BANKNAME"));
            check("R:" + r.f("OTPREF"), r.f("OTP"));
            double fee = 3;
            if (m.d("BAL") < fee) throw err("Insufficient balance for verification charge Rs 3.00");
            post(m, "1", -fee, "Account verification " + r.f("ACNO"), "DMTVERIFY");
            String nm = null;
            for (Rec b : where("benef", "RACNO", r.f("ACNO"))) nm = b.s("RNM");
            if (nm == null) nm = Portal.name(Math.abs((long) r.f("ACNO").hashCode()));
            add("verified", new Rec().p("ACNO", r.f("ACNO")).p("RNM", nm).p("CM", s.s("CM")).p("DATE", now()));
            return ok("Account " + r.f("ACNO") + " verified: " + nm, "RNM", nm, "BALANCE", m.s("BAL"));
        });
        on("NPP_AddBeneficiary", r -> {
            auth(r);
            Rec s = verifiedSender(r.f("CM"));
            Rec bank = bank(r.f("BKID"));
            account(r.f("ACNO"), r.f("IFSC"));
            String acno = r.f("ACNO");
            if (r.f("RNM").isEmpty()) throw err("Enter the beneficiary name");
            if (!r.f("RMNO").isEmpty() && !r.f("RMNO").matches("\\d{10}")) throw err("Enter a valid beneficiary mobile number");
            for (Rec b : where("benef", "CM", s.s("CM"))) if (b.s("RACNO").equals(acno) && !b.s("ASTATUS").equals("9")) throw err("Beneficiary with account " + acno + " already added");
            String rno = String.valueOf(next());
            add("benef", new Rec().p("CM", s.s("CM")).p("RNO", rno).p("RID", "B" + rno).p("RNM", r.f("RNM")).p("RMNO", r.f("RMNO")).p("BANKID", bank.s("BANKID"))
                    .p("RACNO", acno).p("RIFSC", r.f("IFSC").toUpperCase(Locale.ROOT)).p("ASTATUS", find("verified", "ACNO", acno) != null ? "1" : "0").p("PENDING", "1"));
            String otp = otp("A:" + rno);
            return ok("OTP " + otp + " sent to " + s.s("CM") + " to confirm the beneficiary", "OTPREQ", 1, "RNO", rno, "OTP", otp);
        });
        on("NPP_SubmitABOTP", r -> {
            auth(r);
            Rec s = sender(r.f("CM")), b = benef(s, r.f("RNO"), true);
            check("A:" + b.s("RNO"), r.f("OTP"));
            b.remove("PENDING");
            b.put("ASTATUS", "1");
            return ok(recipients(s));
        });
        on("NPP_ResendROTP", r -> {
            auth(r);
            Rec s = sender(r.f("CM")), b = benef(s, r.f("RNO"), true);
            String otp = otp("A:" + b.s("RNO"));
            return ok("OTP " + otp + " sent to " + s.s("CM"), "OTP", otp);
        });
        on("NPP_DeleteBeneficiary", r -> {
            auth(r);
            Rec s = sender(r.f("CM"));
            benef(s, r.f("RNO"), false);
            String otp = otp("D:" + r.f("RNO"));
            return ok("OTP " + otp + " sent to " + s.s("CM") + " to delete the beneficiary", "OTPREQ", 1, "OTP", otp);
        });
        on("NPP_ResendDBOTP", r -> {
            auth(r);
            Rec s = sender(r.f("CM"));
            benef(s, r.f("RNO"), false);
            String otp = otp("D:" + r.f("RNO"));
            return ok("OTP " + otp + " sent to " + s.s("CM"), "OTP", otp);
        });
        on("NPP_SubmitDBOTP", r -> {
            auth(r);
            Rec s = sender(r.f("CM")), b = benef(s, r.f("RNO"), false);
            if (s.s("STATE").equals("3")) throw new Err("4", "Sender KYC is required");
            check("D:" + b.s("RNO"), r.f("OTP"));
            t("benef").remove(b);
            List<Rec> l = recipients(s);
            return ok(l.isEmpty() ? new Rec().p("MSG", "No beneficiary left") : l);
        });

        // ---------------- transfers
        on("NPP_GetTransactionCharge", r -> {
            auth(r);
            Rec s = verifiedSender(r.f("CM")), b = benef(s, r.f("RNO"), false);
            int mode = mode(r.f("MODE"));
            double a = transferAmount(r.f("AMT"), mode);
            double fee = fee(a);
            String ref = "TR" + next(), otp = otp("T:" + ref);
            t("otp").get(t("otp").size() - 1).p("CM", s.s("CM")).p("RNO", b.s("RNO")).p("AMT", money(a)).p("MODE", String.valueOf(mode));
            return ok("Rs " + money(fee) + " (" + (mode == 1 ? "IMPS" : "NEFT") + "), total Rs " + money(a + fee) + ". OTP " + otp + " sent to " + s.s("CM"),
                    "OTPREF", ref, "OTP", otp, "CHARGE", money(fee));
        });
        on("NPP_TransactionRequest", r -> {
            Rec m = auth(r);
            Rec s = verifiedSender(r.f("CM")), b = benef(s, r.f("RNO"), false);
            int mode = mode(r.f("MODE"));
            double a = transferAmount(r.f("AMT"), mode), fee = fee(a);
            Rec o = check("T:" + r.f("OTPREF"), r.f("OTP"));
            if (!o.s("RNO").equals(b.s("RNO")) || Math.abs(o.d("AMT") - a) > 0.001) throw err("OTP was issued for another amount or beneficiary");
            if (s.d("LIMIT") - s.d("USED") < a) throw err("Sender monthly limit exceeded. Available Rs " + money(s.d("LIMIT") - s.d("USED")));
            if (m.d("BAL") < a + fee) throw err("Insufficient balance. Available balance Rs " + m.s("BAL"));
            String tid = String.valueOf(next());
            String batch = r.f("BATCHNO").isEmpty() || r.f("BATCHNO").equals("0") ? String.valueOf(next()) : r.f("BATCHNO");
            String acno = b.s("RACNO"), st = acno.endsWith("999") ? "Failed" : acno.endsWith("000") ? "Pending" : "Success";
            post(m, "1", -(a + fee), "Money transfer to " + b.s("RNM") + " A/c " + acno + " Trn " + tid, "DMT");
            s.put("USED", money(s.d("USED") + a));
            b.put("LTD", now());
            add("dmrtxn", new Rec().p("TID", tid).p("MEMBERID", m.s("MEMBERID")).p("TS", System.currentTimeMillis()).p("TD", now()).p("CN", s.s("CNM"))
                    .p("CM", s.s("CM")).p("RN", b.s("RNM")).p("RM", b.s("RMNO")).p("BN", bankName(b.s("BANKID"))).p("AC", acno).p("IFSC", b.s("RIFSC"))
                    .p("AMT", money(a)).p("UTR", st.equals("Success") ? utr(tid) : "").p("FEE", money(fee)).p("CH", money(fee)).p("ST", st)
                    .p("REM", st.equals("Failed") ? "Beneficiary bank declined" : st.equals("Pending") ? "Awaiting bank response" : "Credited to beneficiary")
                    .p("RNO", b.s("RNO")).p("BNO", batch).p("MODE", mode == 1 ? "IMPS" : "NEFT"));
            String msg = "Transfer of Rs " + money(a) + " to " + b.s("RNM") + " " + st + ". Trn ID " + tid;
            if (st.equals("Failed")) throw err(msg + ". Claim a refund from the refund screen");
            return ok(msg, "BATCHNO", batch, "BALANCE", m.s("BAL"), "DISCOUNT", m.s("DISC"), "OS", money(Portal.outstanding(m, "1")));
        });
        on("NPP_TransactionReport", r -> {
            Rec m = auth(r);
            String st = r.f("ST");
            List<Rec> l = new ArrayList<>();
            for (Rec x : where("dmrtxn", "MEMBERID", m.s("MEMBERID"))) {
                boolean stOk = st.equals("-2") ? x.s("ST").equals("Failed") : stDmt(st, x.s("ST"));
                if (!stOk || !inRange(x, r.f("FDT"), r.f("TDT")) || !(r.f("TRNID").isEmpty() || x.s("TID").equals(r.f("TRNID")))) continue;
                if (!mob(r.f("SMN"), x) || !mob(r.f("RMN"), x)) continue;
                double bamt = 0, bfee = 0;
                String btid = "", butr = "";
                for (Rec y : where("dmrtxn", "BNO", x.s("BNO"))) {
                    bamt += y.d("AMT");
                    bfee += y.d("FEE");
                    btid += (btid.isEmpty() ? "" : ",") + y.s("TID");
                    butr += (butr.isEmpty() || y.s("UTR").isEmpty() ? "" : ",") + y.s("UTR");
                }
                l.add(0, x.pick("TID", "TD", "CN", "CM", "RN", "RM", "BN", "AC", "AMT", "UTR", "FEE", "CH", "ST", "REM")
                        .p("RNO", Long.parseLong(x.s("RNO"))).p("BNO", Integer.parseInt(x.s("BNO"))).p("BAMT", money(bamt)).p("BTID", btid).p("BUTR", butr).p("BFEE", money(bfee)));
            }
            return ok(l);
        });
        on("NPP_TransactionInquiry", r -> {
            Rec m = auth(r), x = dtxn(m, r.f("TID"));
            if (x.s("ST").equals("Pending")) x.p("ST", "Success").p("UTR", utr(x.s("TID"))).p("REM", "Credited to beneficiary");
            return ok("Transaction " + x.s("TID") + " is " + x.s("ST") + (x.s("UTR").isEmpty() ? "" : ", UTR " + x.s("UTR")));
        });
        on("NPP_ResendRefundOTP", r -> {
            Rec m = auth(r), x = dtxn(m, r.f("TID"));
            if (!x.s("ST").equals("Failed")) throw err("Transaction " + x.s("TID") + " is " + x.s("ST") + " and cannot be refunded");
            String otp = otp("F:" + x.s("TID"));
            return ok("Refund OTP " + otp + " sent to sender " + x.s("CM"), "OTP", otp);
        });
        on("NPP_TransactionRefundSubmit", r -> {
            Rec m = auth(r), x = dtxn(m, r.f("TID"));
            if (!x.s("ST").equals("Failed")) throw err("Transaction " + x.s("TID") + " is " + x.s("ST") + " and cannot be refunded");
            check("F:" + x.s("TID"), r.f("OTP"));
            double a = x.d("AMT") + x.d("FEE");
            post(m, "1", a, "Refund of money transfer Trn " + x.s("TID"), "DMTREFUND");
            Rec s = find("sender", "CM", x.s("CM"));
            if (s != null) s.put("USED", money(Math.max(0, s.d("USED") - x.d("AMT"))));
            x.p("ST", "Refunded").p("REM", "Refunded on " + now());
            return ok("Rs " + money(a) + " refunded for transaction " + x.s("TID") + ". Balance Rs " + m.s("BAL"));
        });

        // ---------------- e-commerce
        for (Rec o : t("order")) if (o.s("TS").isEmpty()) o.p("TS", System.currentTimeMillis()).p("ORDDATE", now()); // seeded orders are of today
        on("ECOM_GetCategoryList", r -> {
            auth(r);
            List<Rec> l = new ArrayList<>();
            for (Rec c : t("category")) l.add(new Rec().p("CATID", c.i("CATID")).p("CATNM", c.s("CATNM")));
            return ok(l);
        });
        on("ECOM_GetProductList", r -> {
            auth(r);
            Rec c = find("category", "CATID", r.f("CATID"));
            if (c == null && !r.f("CATID").matches("0?")) throw err("Category " + r.f("CATID") + " not found");
            List<Rec> l = new ArrayList<>();
            for (Rec p : t("product"))
                if (c == null || p.s("CATID").equals(c.s("CATID")))
                    l.add(new Rec().p("CATID", p.i("CATID")).p("CATNM", find("category", "CATID", p.s("CATID")).s("CATNM")).p("PROID", p.i("PROID")).p("PRONM", p.s("PRONM"))
                            .p("DLRPRC", p.s("DLRPRC")).p("MRP", p.s("MRP")).p("DISC", p.s("DISC")).p("SHPCHG", p.s("SHPCHG"))
                            .p("TFN", "p" + p.s("PROID") + ".png").p("IFN", baseUrl + "p" + p.s("PROID") + "_full.png").p("DSC", p.s("DSC")));
            return ok(l);
        });
        on("ECOM_GetProductImage", r -> {
            auth(r);
            Rec p = product(r.f("PROID"));
            boolean full = r.f("ITYPE").equals("2");
            // Product images are drawn by Portal.png from the product id times a fixed factor, not
            // read from stored files. They are 160 pixels square when ITYPE is 2 and 64 otherwise.
            return ok(new Rec().p("TFN", "p" + p.s("PROID") + (full ? "_full" : "") + ".png")
                    .p("TI", Portal.b64(Portal.png(full ? 160 : 64, full ? 160 : 64, p.i("PROID") * 2246822519L))));
        });
        on("ECOM_ProductBuy", r -> {
            Rec m = auth(r), p = product(r.f("PROID"));
            double q = num(r.f("QTY"));
            if (Double.isNaN(q) || q < 1 || q != Math.floor(q) || q > 50) throw err("Enter a valid quantity");
            if (r.f("CNAME").isEmpty()) throw err("Enter the customer name");
            if (!r.f("CMOB").matches("\\d{10}")) throw err("Enter a valid 10 digit customer mobile number");
            if (r.f("CADD").isEmpty()) throw err("Enter the address");
            double total = (p.d("DLRPRC") + p.d("SHPCHG")) * q;
            String id = String.valueOf(next());
            post(m, "1", -total, "E-commerce order " + id + " " + p.s("PRONM") + " x" + (int) q, "ECOM");
            add("order", new Rec().p("ORDID", id).p("MEMBERID", m.s("MEMBERID")).p("TS", System.currentTimeMillis()).p("ORDDATE", now()).p("PROID", p.s("PROID"))
                    .p("PRONM", p.s("PRONM")).p("MRP", p.s("MRP")).p("DLRPRC", p.s("DLRPRC")).p("SHPCHG", p.s("SHPCHG")).p("QTY", String.valueOf((int) q))
                    .p("TAMT", money(total)).p("DISC", p.s("DISC")).p("STATUS", "Order Placed").p("OFOR", r.f("OFOR").equals("2") ? "Retailer" : "Customer")
                    .p("CNAME", r.f("CNAME")).p("CMOB", r.f("CMOB")).p("CEMAIL", r.f("CEMAIL")).p("CADD", r.f("CADD")).p("CSADD", r.f("CSADD")));
            return "Order " + id + " placed for " + (int) q + " x " + p.s("PRONM") + ", Rs " + money(total) + " debited. Balance Rs " + m.s("BAL");
        });
        on("ECOM_OrderStatus", r -> {
            Rec m = auth(r);
            String id = r.f("ORDID"), d = r.f("ORDDATE");
            List<Rec> l = new ArrayList<>();
            for (Rec o : where("order", "MEMBERID", m.s("MEMBERID")))
                if ((id.isEmpty() || o.s("ORDID").equals(id)) && (d.isEmpty() || inRange(o, d, d)))
                    l.add(0, o.pick("ORDID", "ORDDATE", "PRONM", "MRP", "DLRPRC", "SHPCHG", "QTY", "TAMT", "DISC", "STATUS"));
            if (l.isEmpty()) throw err("No order found");
            return ok(l);
        });
    }

    // ------------------------------------------------------------------ helpers

    /** Issues a new 6 digit OTP for key (one live OTP per key; readable in state("otp")). */
    static String otp(String key) {
        t("otp").removeIf(o -> o.s("KEY").equals(key));
        String otp = String.valueOf(100000 + RND.nextInt(900000));
        add("otp", new Rec().p("KEY", key).p("OTP", otp).p("TS", System.currentTimeMillis()));
        return otp;
    }

    /** Checks and uses up the OTP of key; a wrong or expired one is the error the app shows. */
    static Rec check(String key, String otp) {
        Rec o = find("otp", "KEY", key);
        if (otp.isEmpty()) throw err("Enter the OTP");
        if (o == null) throw err("OTP expired, request a new OTP");
        if (!o.s("OTP").equals(otp)) throw err("Invalid OTP");
        if (System.currentTimeMillis() - (long) o.d("TS") > 15 * 60_000) { t("otp").remove(o); throw err("OTP expired, request a new OTP"); }
        t("otp").remove(o);
        return o;
    }

    static Rec sender(String cm) {
        Rec s = find("sender", "CM", cm);
        if (s == null || s.s("STATE").equals("0")) throw new Err("2", "Sender " + cm + " is not registered");
        return s;
    }

    static Rec verifiedSender(String cm) {
        Rec s = sender(cm);
        if (s.s("STATE").equals("3")) throw new Err("4", "Sender KYC is required");
        if (!s.s("STATE").equals("2")) throw new Err("3", "Sender mobile not verified");
        return s;
    }

    static Rec senderInfo(Rec s) {
        Rec o = new Rec().p("CNO", Integer.parseInt(s.s("CM").substring(5))).p("CMNO", s.s("CM")).p("CNM", s.s("CNM"))
                .p("LIMIT", money(s.d("LIMIT") - s.d("USED"))).p("RVC", "3").p("IMPS", 1).p("NEFT", 1).p("LOCATION", 0)
                .p("IMAXAMT", IMAX).p("IMIXAMT", IMIN).p("NMAXAMT", NMAX).p("NMIXAMT", NMIN).p("SPLITAMT", IMAX);
        List<Rec> l = recipients(s);
        if (!l.isEmpty()) o.put("RECP", l);
        return o;
    }

    static List<Rec> recipients(Rec s) {
        List<Rec> l = new ArrayList<>();
        for (Rec b : where("benef", "CM", s.s("CM")))
            if (!b.s("PENDING").equals("1"))
                l.add(new Rec().p("RNO", b.s("RNO")).p("RID", b.s("RID")).p("RNM", b.s("RNM")).p("RMNO", b.s("RMNO")).p("RBNM", bankName(b.s("BANKID")))
                        .p("RIFSC", b.s("RIFSC")).p("RACNO", b.s("RACNO")).p("ASTATUS", b.i("ASTATUS")));
        return l;
    }

    static Rec benef(Rec s, String rno, boolean pendingOk) {
        for (Rec b : where("benef", "CM", s.s("CM")))
            if (b.s("RNO").equals(rno) && (pendingOk || !b.s("PENDING").equals("1"))) return b;
        throw err("Beneficiary " + rno + " not found for sender " + s.s("CM"));
    }

    static Rec bank(String id) {
        Rec b = find("bank", "BANKID", id);
        if (b == null) throw err("Select a bank");
        return b;
    }

    static String bankName(String id) { Rec b = find("bank", "BANKID", id); return b == null ? "" : b.s("BANKNAME"); }

    static void account(String acno, String ifsc) {
        if (!acno.matches("\\d{6,18}")) throw err("Enter a valid account number");
        if (!ifsc.toUpperCase(Locale.ROOT).matches("[A-Z]{4}0[A-Z0-9]{6}")) throw err("Enter a valid IFSC code");
    }

    static int mode(String m) {
        if (!m.equals("1") && !m.equals("2")) throw err("Select IMPS or NEFT");
        return Integer.parseInt(m);
    }

    static double transferAmount(String s, int mode) {
        double a = amount(s);
        double min = mode == 1 ? IMIN : NMIN, max = mode == 1 ? IMAX : NMAX;
        if (a < min || a > max) throw err("Amount must be between Rs " + money(min) + " and Rs " + money(max));
        return a;
    }

    /** Transfer charge: 1% of the amount, at least Rs 10. */
    static double fee(double a) { return Math.max(10, Math.round(a) / 100.0); }

    static String utr(String tid) { return "6" + String.format("%011d", Long.parseLong(tid) * 7919 % 100000000000L); }

    static Rec dtxn(Rec m, String tid) {
        Rec x = find("dmrtxn", "TID", tid);
        if (x == null || !x.s("MEMBERID").equals(m.s("MEMBERID"))) throw err("Transaction " + tid + " not found");
        return x;
    }

    /** Report status filter: -1 (or empty) all, 0 Pending, 1 Success, 2 Failed, 3 Refunded, 4 Hold. */
    static boolean stDmt(String f, String st) {
        String[] n = {"Pending", "Success", "Failed", "Refunded", "Hold"};
        if (f.isEmpty() || f.equals("-1")) return true;
        return f.matches("[0-4]") ? n[Integer.parseInt(f)].equals(st) : f.equalsIgnoreCase(st);
    }

    static boolean mob(String m, Rec x) { return m.isEmpty() || m.equals(x.s("CM")) || m.equals(x.s("RM")); }

    static Rec product(String id) {
        Rec p = find("product", "PROID", id);
        if (p == null) throw err("Product " + id + " not found");
        return p;
    }
}
