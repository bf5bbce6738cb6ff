package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.Month;
import java.time.YearMonth;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static server.School.objs;
import static server.School.strs;

/**
 * Backend stand-in, fee routes. No payment is ever recorded here (the gateway is not part of this
 * stand-in: its page only says so), so every fee stays unpaid unless school.json lists a payment.
 */
class Fees {
    static void register(SchoolServer s) {
        s.on("parent", "/AllFee/GetAllFee", Fees::allFee);
        s.on("parent", "/FTCash/GetHash", Fees::hash);
        s.on("parent", "/FTCash/GetHashOptional", Fees::hash);
        s.on("teacher parent principal", "/Fee/GetMonthList", Fees::months);
        s.on("teacher", "/Fee/GetFeePendingStudentList", Fees::pendingStudents);
        s.on("teacher", "/fee/monthly_pending_fee", r -> studentMonths(r, false));
        s.on("parent teacher", "/Fee/StudentPaidUnpaidFee", r -> studentMonths(r, true));
        s.on("principal", "/Fee/GetFeeDetails", Fees::feeDetails);
        s.on("principal", "/fee/GetStandardTotalFeeStat", r -> standardStat(r, "total"));
        s.on("principal", "/fee/GetStandardPendingFeeStat", r -> standardStat(r, "pending"));
        s.on("principal", "/fee/GetStandardPaidFeeStat", r -> standardStat(r, "paid"));
        s.on("principal", "/Myschool/Standards", Fees::standards);
        s.on("parent", "/fee/parent_fee_get_fee_structure", Fees::structure);
        s.on("parent", "/fee/parent_fee_get_installments", Fees::installments);
        s.on("parent", "/fee/parent_fee_get_receipts", Fees::receipts);
        s.on("principal", "/fee/pr_fee_get_pending_student_list", Fees::pendingStudents);
        s.on("principal", "/fee/pr_fee_get_paid_student_list", Fees::paidStudents);
    }

    static JSONObject schedule(School db, String std) {
        for (JSONObject f : db.list("feeSchedules")) if (strs(f.optJSONArray("StdIds")).contains(std)) return f;
        return null;
    }

    static double paid(School db, String roll, String key, String value) {
        double sum = 0;
        for (JSONObject p : db.where("feePayments", "StdDivRollId", roll)) if (p.optString(key).equals(value)) sum += p.optDouble("Amount", 0);
        return sum;
    }

    static Object allFee(SchoolServer.Req r) throws Exception {
        School db = r.db;
        String roll = r.p("rollId", "StdDivRollId");
        JSONObject s = db.student(roll);
        JSONObject f = s == null ? null : schedule(db, Exams.stdOf(db, s.getString("StdDivId")));
        JSONObject a = new JSONObject().put("StudentFeePaidData", JSONObject.NULL);
        if (f == null) return a.put("TermStatus", JSONObject.NULL).put("TotalFee", JSONObject.NULL).put("ScheduleFeeId", 0)
                .put("ScheduleFeeDetails", new JSONObject().put("ScheduleFeeName", "").put("Descriptions", "")).put("PaidBothTerm", "UnPaid");
        double total = f.getDouble("TotalFee"), done = paid(db, roll, "ScheduleFeeId", f.getString("ScheduleFeeId"));
        for (JSONObject t : objs(f.optJSONArray("Installments"))) done += paid(db, roll, "ScheduleFeeId", t.getString("ScheduleFeeId"));
        a.put("ScheduleFeeId", f.getInt("ScheduleFeeId"))
                .put("ScheduleFeeDetails", new JSONObject().put("ScheduleFeeName", f.getString("ScheduleFeeName")).put("Descriptions", f.optString("Descriptions")));
        if (done == 0) return a.put("TermStatus", JSONObject.NULL).put("TotalFee", total).put("PaidBothTerm", "UnPaid");
        return a.put("TermStatus", "Use Installment Options").put("TotalFee", total - done).put("PaidBothTerm", done >= total ? "Paid" : "UnPaid");
    }

    /** Starts an order; the gateway page it names records nothing. */
    static Object hash(SchoolServer.Req r) throws Exception {
        School db = r.db;
        String roll = r.p("rollId");
        if (db.student(roll) == null) return new JSONObject().put("Message", "No such student");
        double amount = Double.parseDouble(r.p("amount").isEmpty() ? "0" : r.p("amount"));
        String id = db.nextId("feeOrders", "orderid");
        db.arr("feeOrders").put(new JSONObject().put("orderid", id).put("StdDivRollId", roll).put("ScheduleFeeId", r.p("ScheduleFeeId"))
                .put("amount", amount).put("Status", "Pending").put("Created", School.now())
                .put("Optional", r.body.startsWith("[") ? new JSONArray(r.body) : new JSONArray()));   // the chosen optional particulars
        return new JSONObject().put("hash", Integer.toHexString((roll + id + amount).hashCode())).put("orderid", Integer.parseInt(id))
                .put("amount", amount).put("FTCashUrl", db.base + "/pay/" + id).put("Paid_Amount", paid(db, roll, "ScheduleFeeId", r.p("ScheduleFeeId")));
    }

    /** The months of the school year (June to May), with the year. */
    static List<YearMonth> year() {
        YearMonth first = Attendance.schoolMonths().get(0);
        List<YearMonth> l = new ArrayList<>();
        for (int i = 0; i < 12; i++) l.add(first.plusMonths(i));
        return l;
    }

    static String name(int month) { return Month.of(month).getDisplayName(TextStyle.FULL, Locale.ENGLISH); }

    static Object months(SchoolServer.Req r) throws Exception {
        JSONArray a = new JSONArray();
        for (YearMonth m : year()) a.put(new JSONObject().put("MonthName", name(m.getMonthValue()) + " " + m.getYear()).put("MonthNumber", String.valueOf(m.getMonthValue())));
        return a;
    }

    static JSONObject monthly(School db, String roll) {
        JSONObject m = db.data.optJSONObject("monthlyFee");
        return m == null ? null : m.optJSONObject(Exams.stdOf(db, Attendance.classOf(db, roll)));
    }

    /** {amount due, fine} of a student for a month (0 when paid). */
    static double[] due(School db, String roll, int month) {
        JSONObject f = monthly(db, roll);
        if (f == null || paid(db, roll, "Month", String.valueOf(month)) > 0) return new double[]{0, 0};
        YearMonth ym = null;
        for (YearMonth m : year()) if (m.getMonthValue() == month) ym = m;
        boolean late = ym != null && ym.isBefore(YearMonth.now());
        return new double[]{f.optDouble("Amount", 0), late ? f.optDouble("Fine", 0) : 0};
    }

    static Object pendingStudents(SchoolServer.Req r) throws Exception {
        School db = r.db;
        int month = Integer.parseInt(r.p("monthId"));
        JSONArray a = new JSONArray();
        for (JSONObject s : db.studentsOf(r.p("standardDivId", "stanDivId"))) {
            double[] d = due(db, s.getString("StdDivRollId"), month);
            if (d[0] > 0)
                a.put(new JSONObject().put("RollNo", s.getString("RollNo")).put("Name", Homework.fullName(s)).put("Amount", d[0]).put("Fine", d[1])
                        .put("Student_Mapping_StandardDivisionRollNoId", s.getString("StdDivRollId")));
        }
        return a;
    }

    /** Months up to the one asked (all months so far when none): the unpaid ones, or paid and unpaid lists. */
    static Object studentMonths(SchoolServer.Req r, boolean split) throws Exception {
        School db = r.db;
        String roll = r.p("stadDivRollNoId", "StdDivRollId");
        String upTo = r.p("monthId");
        JSONArray unpaid = new JSONArray(), paidList = new JSONArray();
        for (YearMonth m : year()) {
            if (m.isAfter(YearMonth.now())) break;
            double[] d = due(db, roll, m.getMonthValue());
            double p = paid(db, roll, "Month", String.valueOf(m.getMonthValue()));
            if (d[0] > 0) unpaid.put(new JSONObject().put("Amount", d[0]).put("MonthName", name(m.getMonthValue())).put("Fine", d[1]).put("Sum", d[0] + d[1]));
            else if (p > 0) paidList.put(new JSONObject().put("MonthName", name(m.getMonthValue())).put("Sum", p));
            if (upTo.matches("\\d+") && m.getMonthValue() == Integer.parseInt(upTo)) break;
        }
        return split ? new JSONArray().put(new JSONObject().put("Paid", paidList).put("UnPaid", unpaid)) : unpaid;
    }

    /** Students of the standard asked for, or of the whole school when that standard is not in the seed. */
    static List<JSONObject> students(School db, String std) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject c : db.list("classes"))
            if (std.isEmpty() || db.find("standards", "StdId", std) == null || c.optString("StdId").equals(std)) l.addAll(db.studentsOf(c.optString("StdDivId")));
        return l;
    }

    static Object feeDetails(SchoolServer.Req r) throws Exception {
        School db = r.db;
        int month = Integer.parseInt(r.p("MonthListId", "monthId"));
        double total = 0, unpaid = 0, paidSum = 0;
        int all = 0, pending = 0;
        for (JSONObject s : students(db, r.p("StandardId"))) {
            String roll = s.getString("StdDivRollId");
            JSONObject f = monthly(db, roll);
            if (f == null) continue;
            all++;
            total += f.optDouble("Amount", 0);
            double[] d = due(db, roll, month);
            if (d[0] > 0) { pending++; unpaid += d[0]; }
            paidSum += paid(db, roll, "Month", String.valueOf(month));
        }
        return new JSONObject().put("TotalFees", total).put("UnPaidFees", unpaid).put("PaidFees", paidSum)
                .put("TotalStudents", String.valueOf(all)).put("Feependingstudents", String.valueOf(pending)).put("PaidStudents", String.valueOf(all - pending))
                .put("PaidPercentage", all == 0 ? 0.0 : Attendance.pct(all - pending, all)).put("UnPaidPercentage", all == 0 ? 0.0 : Attendance.pct(pending, all));
    }

    static Object standardStat(SchoolServer.Req r, String kind) throws Exception {
        School db = r.db;
        int month = Integer.parseInt(r.p("monthId", "MonthListId"));
        JSONArray a = new JSONArray();
        for (JSONObject c : db.list("classes")) {
            int n = 0;
            double sum = 0;
            for (JSONObject s : db.studentsOf(c.getString("StdDivId"))) {
                String roll = s.getString("StdDivRollId");
                JSONObject f = monthly(db, roll);
                if (f == null) continue;
                double[] d = due(db, roll, month);
                if (kind.equals("total")) { n++; sum += f.optDouble("Amount", 0); }
                else if (kind.equals("pending") && d[0] > 0) { n++; sum += d[0] + d[1]; }
                else if (kind.equals("paid") && d[0] == 0) { n++; sum += paid(db, roll, "Month", String.valueOf(month)); }
            }
            if (n == 0) continue;
            JSONObject o = new JSONObject().put("StandardName", c.getString("StandardName")).put("NoOfStudent", n)
                    .put(kind.equals("pending") ? "TotalAmount" : "TotalFee", kind.equals("total") ? sum / n : sum).put("DivisionName", c.getString("DivisionName")).put("StandardDivId", c.getString("StdDivId"));
            a.put(new JSONArray().put(o)); // "total": TotalFee is one student's fee, the app multiplies it by NoOfStudent
        }
        return a;
    }

    /** The school's standards, in the one-section shape the principal's fee screen reads. */
    static Object standards(SchoolServer.Req r) throws Exception {
        JSONArray names = new JSONArray();
        for (JSONObject st : r.db.list("standards")) names.put(new JSONObject().put("Standardid", st.getString("StdId")).put("StandardName", st.getString("StandardName")));
        return new JSONArray().put(new JSONObject().put("Sections", new JSONArray().put(new JSONObject().put("StandardNames", names))));
    }

    static JSONObject scheduleOf(School db, String roll) throws Exception {
        JSONObject s = db.student(roll);
        return s == null ? null : schedule(db, Exams.stdOf(db, s.getString("StdDivId")));
    }

    /** The child's year schedule with its particulars. */
    static Object structure(SchoolServer.Req r) throws Exception {
        JSONObject f = scheduleOf(r.db, r.p("rollId"));
        if (f == null) return new JSONObject().put("Message", "No fee schedule");
        return new JSONObject().put("ScheduleFeeId", f.getInt("ScheduleFeeId")).put("ScheduleFeeName", f.getString("ScheduleFeeName"))
                .put("Descriptions", f.optString("Descriptions")).put("TotalFee", f.getDouble("TotalFee")).put("Particulars", f.optJSONArray("Particulars"));
    }

    /** The schedule's installments, each Paid once payments for it reach its amount. */
    static Object installments(SchoolServer.Req r) throws Exception {
        String roll = r.p("rollId");
        JSONObject f = scheduleOf(r.db, roll);
        JSONArray a = new JSONArray();
        if (f != null)
            for (JSONObject t : objs(f.optJSONArray("Installments"))) {
                boolean done = paid(r.db, roll, "ScheduleFeeId", t.getString("ScheduleFeeId")) >= t.getDouble("AmountSum");
                a.put(new JSONObject(t.toString()).put("PaidStatus", done ? "Paid" : "UnPaid").put("Particulars", t.optJSONArray("Particulars") == null ? new JSONArray() : t.getJSONArray("Particulars")));
            }
        return a;
    }

    /** One receipt per recorded schedule payment of the child. */
    static Object receipts(SchoolServer.Req r) throws Exception {
        String roll = r.p("rollId");
        JSONArray a = new JSONArray();
        int n = 0;
        for (JSONObject p : r.db.where("feePayments", "StdDivRollId", roll)) {
            n++;
            if (!p.has("ScheduleFeeId")) continue;
            JSONObject f = scheduleOf(r.db, roll);
            String name = f == null ? "" : f.getString("ScheduleFeeName");
            if (f != null) for (JSONObject t : objs(f.optJSONArray("Installments"))) if (t.getString("ScheduleFeeId").equals(p.getString("ScheduleFeeId"))) name = t.getString("ScheduleFeeName");
            a.put(new JSONObject().put("ReceiptNo", p.optString("ReceiptNo", "R" + roll + "-" + n)).put("Date", p.optString("Date", ""))
                    .put("PaidAmount", p.optDouble("Amount", 0)).put("FTCashStatus", "Success").put("AdminStatus", "Approved").put("ScheduleFeeName", name));
        }
        return a;
    }

    /** Students of a division who paid the month's fee. */
    static Object paidStudents(SchoolServer.Req r) throws Exception {
        School db = r.db;
        String month = r.p("monthId");
        JSONArray a = new JSONArray();
        for (JSONObject s : db.studentsOf(r.p("standardDivId"))) {
            double p = paid(db, s.getString("StdDivRollId"), "Month", month);
            if (p > 0)
                a.put(new JSONObject().put("RollNo", s.getString("RollNo")).put("Name", Homework.fullName(s)).put("Amount", p)
                        .put("Student_Mapping_StandardDivisionRollNoId", s.getString("StdDivRollId")));
        }
        return a;
    }
}
