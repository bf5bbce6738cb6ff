package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import static server.School.date;
import static server.School.fmt;

/** Backend stand-in, attendance routes: day lists, marking, month views, reports, leaves, holidays. */
class Attendance {
    static final String[] CODES = {"P", "A", "L", "HD"};
    static final String[] WORDS = {"Present", "Absent", "Late", "HD"};

    static void register(SchoolServer s) {
        s.on("teacher principal", "/api_attendance/attendance_get_student_day_attendance", Attendance::dayList);
        s.on("teacher", "/api_attendance/attendance_post_list_attendance", Attendance::post);
        s.on("parent teacher", "/api_attendance/get_student_attendance_monthly", Attendance::studentMonth);
        s.on("parent teacher", "/api_attendance/attendance_get_student_attendance_monthly", Attendance::studentMonth);
        s.on("teacher", "/api_attendance/attendance_get_month_attendance", Attendance::classMonth);
        s.on("principal", "/api_attendance/pr_attendance_get_attendance_stats", Attendance::principalStats);
        // reports
        s.on("teacher principal", "/api_reports/MonthWiseAttendance", r -> classReport(r, "month"));
        s.on("teacher principal", "/api_reports/report_overall_attendance_report", r -> classReport(r, "overall"));
        s.on("teacher principal", "/api_reports/report_date_wise_attendance_report", r -> classReport(r, "range"));
        s.on("teacher principal", "/api_reports/report_standard_attendance_bar", Attendance::classBars);
        s.on("teacher principal", "/api_reports/report_student_attendance_bar", Attendance::studentBars);
        s.on("teacher principal", "/api_reports/report_overall_attendance_student_report", r -> studentReport(r, "overall"));
        s.on("teacher principal", "/api_reports/report_month_wise_attendance_student_report", r -> studentReport(r, "month"));
        s.on("teacher principal", "/api_reports/report_date_wise_attendance_student_report", r -> studentReport(r, "range"));
        s.on("parent", "/api_student_report/report_attendance_student", Attendance::parentReport);
        // leaves
        s.on("teacher", "/api_leave/leave_get_month_wise_leave", Attendance::monthLeaves);
        s.on("teacher", "/api_leave/leave_get_month_wise_leave_newurl", Attendance::monthLeaves);
        s.on("teacher", "/api_leave/leave_get_change_acknowledge", Attendance::acknowledge);
        s.on("parent", "/api_parent_leave_application/leave_application_get_leave_records", Attendance::pastLeaves);
        s.on("parent", "/api_parent_leave_type/leave_type_get_leave_type_list", r -> new JSONArray(r.db.arr("leaveTypes").toString()));
        s.on("parent", "/api_parent_leave_application/leave_application_post_leave", Attendance::postLeave);
        // holidays
        s.on("parent", "/api_calendar/get_holiday_list_data", Attendance::holidays);
        s.on("teacher principal", "/api_holidays/holiday_get_data", Attendance::holidays);
    }

    // ---- state helpers ----

    /** The marks of a class on a day (roll id -> P/A/L/HD), or null when not marked. */
    static JSONObject marks(School db, String stdDivId, LocalDate d) {
        for (JSONObject a : db.where("attendance", "StdDivId", stdDivId))
            if (d != null && d.equals(date(a.optString("Date")))) return a.optJSONObject("Marks");
        return null;
    }

    /** Counts {P, A, L, HD, days} for a class (roll = null) or one student over the marked days that pass the filter. */
    static int[] count(School db, String stdDivId, String roll, Predicate<LocalDate> when) {
        int[] c = new int[5];
        for (JSONObject a : db.where("attendance", "StdDivId", stdDivId)) {
            LocalDate d = date(a.optString("Date"));
            if (!when.test(d)) continue;
            c[4]++;
            JSONObject m = a.optJSONObject("Marks");
            for (int i = 0; i < 4; i++)
                if (roll == null) { for (JSONObject s : db.studentsOf(stdDivId)) if (CODES[i].equals(m.optString(s.optString("StdDivRollId")))) c[i]++; }
                else if (CODES[i].equals(m.optString(roll))) c[i]++;
        }
        return c;
    }

    /** The whole school's summary: counts and percentages over all classes. */
    static JSONObject schoolSummary(School db, Predicate<LocalDate> when) throws Exception {
        int[] c = new int[5];
        int students = 0, marks = 0;
        for (JSONObject cl : db.list("classes")) {
            int[] k = count(db, cl.getString("StdDivId"), null, when);
            int n = db.studentsOf(cl.getString("StdDivId")).size();
            for (int i = 0; i < 4; i++) c[i] += k[i];
            c[4] = Math.max(c[4], k[4]);
            students += n;
            marks += k[4] * n;
        }
        JSONObject o = new JSONObject().put("NoOfDays", String.valueOf(c[4])).put("NoOfStudent", String.valueOf(students));
        for (int i = 0; i < 4; i++) o.put(CODES[i] + "_Percent", pct(c[i], marks)).put(CODES[i], String.valueOf(c[i]));
        return o;
    }

    static double pct(int n, int total) { return total == 0 ? 0.0 : Math.round(n * 10000.0 / total) / 100.0; }

    /** {NoOfDays, NoOfStudent, P_Percent.., P.., } for a class or a student. */
    static JSONObject summary(School db, String stdDivId, String roll, Predicate<LocalDate> when) throws Exception {
        int[] c = count(db, stdDivId, roll, when);
        int students = roll == null ? db.studentsOf(stdDivId).size() : 1, total = c[4] * students;
        JSONObject o = new JSONObject().put("NoOfDays", String.valueOf(c[4])).put("NoOfStudent", String.valueOf(db.studentsOf(stdDivId).size()));
        for (int i = 0; i < 4; i++) o.put(CODES[i] + "_Percent", pct(c[i], total)).put(CODES[i], String.valueOf(c[i]));
        return o;
    }

    /** The filter for a report: "overall", "month" (month, year?) or "range" (fromDate, toDate). */
    static Predicate<LocalDate> filter(SchoolServer.Req r, String mode) {
        if (mode.equals("month")) {
            String m = r.p("month"), y = r.p("year");
            return d -> School.inMonth(d.toString(), m, y);
        }
        if (mode.equals("range")) {
            LocalDate from = date(r.p("fromDate")), to = date(r.p("toDate"));
            return d -> from != null && to != null && !d.isBefore(from) && !d.isAfter(to);
        }
        return d -> true;
    }

    static String classOf(School db, String roll) {
        JSONObject s = db.student(roll);
        return s == null ? "" : s.optString("StdDivId");
    }

    // ---- marking ----

    static Object dayList(SchoolServer.Req r) throws Exception {
        School db = r.db;
        String cls = r.p("stdDivId", "stanDivId", "stadDivId");
        JSONObject m = marks(db, cls, date(r.p("date")));
        JSONArray a = new JSONArray();
        for (JSONObject s : db.studentsOf(cls)) {
            String roll = s.getString("StdDivRollId"), code = m == null ? "P" : m.optString(roll, "P");
            a.put(new JSONObject().put("StudentName", s.getString("StudentName") + " " + s.optString("Surname"))
                    .put("RollNo", s.getString("RollNo")).put("Status", WORDS[List.of(CODES).indexOf(code)])
                    .put("StadDivRollNoId", roll).put("AttendanceId", m == null ? "0" : roll));
        }
        return a;
    }

    static Object post(SchoolServer.Req r) throws Exception {
        School db = r.db;
        JSONArray rows = r.arr();
        if (rows.length() == 0) return "Failed";
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            String roll = row.optString("Student_Mapping_StandardDivisionRollNoId"), cls = classOf(db, roll);
            int status = row.optInt("Attendance_StatusId", 0);
            LocalDate d = date(row.optString("AttendanceDate"));
            if (cls.isEmpty() || d == null) return "Failed";
            if (status < 1 || status > 4) continue;
            JSONObject m = marks(db, cls, d);
            if (m == null) {
                m = new JSONObject();
                db.arr("attendance").put(new JSONObject().put("StdDivId", cls).put("Date", d.toString()).put("Marks", m)
                        .put("TeacherId", row.optString("Teacher_RegistrationId")));
            }
            m.put(roll, CODES[status - 1]);
        }
        return "Success";
    }

    // ---- month views ----

    static Object studentMonth(SchoolServer.Req r) throws Exception {
        School db = r.db;
        String roll = r.p("StdDivRollId", "StadDivRollNoId", "stdDivRollId"), month = r.p("month"), year = r.p("year");
        JSONArray a = new JSONArray();
        for (JSONObject day : db.where("attendance", "StdDivId", classOf(db, roll))) {
            String code = day.getJSONObject("Marks").optString(roll);
            if (!code.isEmpty() && School.inMonth(day.getString("Date"), month, year))
                a.put(new JSONObject().put("ADate", fmt(day.getString("Date"), "dd/MM/yyyy")).put("Status", WORDS[List.of(CODES).indexOf(code)]));
        }
        return a;
    }

    static Object classMonth(SchoolServer.Req r) throws Exception {
        School db = r.db;
        String cls = r.p("stdDivId", "stanDivId", "stadDivId");
        Predicate<LocalDate> f = filter(r, "month");
        JSONArray a = new JSONArray();
        for (JSONObject s : db.studentsOf(cls)) {
            int[] c = count(db, cls, s.getString("StdDivRollId"), f);
            a.put(new JSONObject().put("StdDivRollId", s.getString("StdDivRollId")).put("Name", s.getString("StudentName") + " " + s.optString("Surname"))
                    .put("RollNo", s.getString("RollNo")).put("P", String.valueOf(c[0])).put("A", String.valueOf(c[1]))
                    .put("L", String.valueOf(c[2])).put("HD", String.valueOf(c[3])));
        }
        return a;
    }

    static Object principalStats(SchoolServer.Req r) throws Exception {
        School db = r.db;
        LocalDate d = date(r.p("todayDate", "date"));
        JSONArray a = new JSONArray();
        for (JSONObject c : db.list("classes")) {
            JSONObject o = summary(db, c.getString("StdDivId"), null, d::equals);
            a.put(new JSONObject().put("StandardId", c.getString("StdId")).put("StandardName", c.getString("StandardName"))
                    .put("DivisionId", c.getString("DivId")).put("DivisionName", c.getString("DivisionName"))
                    .put("StandardDivId", c.getString("StdDivId")).put("NoOfStudent", o.get("NoOfStudent"))
                    .put("P", o.get("P")).put("A", o.get("A")).put("L", o.get("L")).put("HD", o.get("HD")));
        }
        return a;
    }

    // ---- reports ----

    static Object classReport(SchoolServer.Req r, String mode) throws Exception {
        return new JSONArray().put(summary(r.db, r.p("stanDivId", "stadDivId", "stdDivId"), null, filter(r, mode)));
    }

    static Object studentReport(SchoolServer.Req r, String mode) throws Exception {
        String roll = r.p("StadDivRollNoId", "StdDivRollId");
        return new JSONArray().put(summary(r.db, classOf(r.db, roll), roll, filter(r, mode)));
    }

    static Object parentReport(SchoolServer.Req r) throws Exception {
        String roll = r.p("StdDivRollId", "StadDivRollNoId");
        String mode = !r.p("month").isEmpty() ? "month" : !r.p("fromDate").isEmpty() ? "range" : "overall";
        return summary(r.db, classOf(r.db, roll), roll, filter(r, mode));
    }

    /** The months of this school year (June to May) up to now. */
    static List<YearMonth> schoolMonths() {
        YearMonth now = YearMonth.now(), m = YearMonth.of(now.getMonthValue() >= 6 ? now.getYear() : now.getYear() - 1, 6);
        List<YearMonth> l = new ArrayList<>();
        for (; !m.isAfter(now); m = m.plusMonths(1)) l.add(m);
        return l;
    }

    static JSONArray bars(School db, String cls, String roll) throws Exception {
        JSONArray a = new JSONArray();
        for (YearMonth ym : schoolMonths()) {
            JSONObject o = summary(db, cls, roll, d -> YearMonth.from(d).equals(ym));
            if (!o.getString("NoOfDays").equals("0"))
                a.put(new JSONObject().put("Month", ym.getMonth().getDisplayName(java.time.format.TextStyle.FULL, java.util.Locale.ENGLISH))
                        .put("Attendance", new JSONArray().put(o)));
        }
        return a;
    }

    static Object classBars(SchoolServer.Req r) throws Exception { return bars(r.db, r.p("stanDivId", "stadDivId"), null); }

    static Object studentBars(SchoolServer.Req r) throws Exception {
        String roll = r.p("StadDivRollNoId", "StdDivRollId");
        return bars(r.db, classOf(r.db, roll), roll);
    }

    // ---- leaves ----

    static JSONObject leaveRow(School db, JSONObject l) throws Exception {
        JSONObject s = db.student(l.getString("StdDivRollId")), c = db.cls(s.getString("StdDivId"));
        return new JSONObject().put("LeaveApplicationId", l.getString("LeaveId")).put("RollNo", s.getString("RollNo"))
                .put("FirstName", s.getString("StudentName")).put("FatherName", s.optString("FatherName")).put("LastName", s.optString("Surname"))
                .put("LeaveReason", l.optString("Reason")).put("FromDate", fmt(l.getString("FromDate"), "dd/MM/yyyy"))
                .put("ToDate", fmt(l.getString("ToDate"), "dd/MM/yyyy")).put("StandardName", c.getString("StandardName"))
                .put("DivisionName", c.getString("DivisionName")).put("Acknowledge", l.optString("Acknowledge", "0"));
    }

    static Object monthLeaves(SchoolServer.Req r) throws Exception {
        School db = r.db;
        String cls = r.p("stanDivId", "stdDivId", "stadDivId"), month = r.p("month"), year = r.p("year");
        YearMonth ym = School.yearMonth(month, year);
        JSONArray a = new JSONArray();
        for (int day = 1; day <= ym.lengthOfMonth(); day++) {
            LocalDate d = ym.atDay(day);
            JSONArray list = new JSONArray();
            for (JSONObject l : db.list("leaves"))
                if (classOf(db, l.getString("StdDivRollId")).equals(cls) && !d.isBefore(date(l.getString("FromDate"))) && !d.isAfter(date(l.getString("ToDate"))))
                    list.put(leaveRow(db, l));
            if (list.length() > 0) a.put(new JSONObject().put("Date", fmt(d.toString(), "dd/MM/yyyy")).put("list", list));
        }
        return a;
    }

    static Object acknowledge(SchoolServer.Req r) throws Exception {
        JSONObject l = r.db.find("leaves", "LeaveId", r.obj().optString("leaveAppId"));
        if (l == null) return "Failed";
        l.put("Acknowledge", "1");
        return "Success";
    }

    static Object pastLeaves(SchoolServer.Req r) throws Exception {
        School db = r.db;
        JSONArray a = new JSONArray();
        for (JSONObject l : db.where("leaves", "StdDivRollId", r.p("Student_Mapping_StandardDivisionRollNoId", "StdDivRollId"))) {
            JSONObject t = db.find("leaveTypes", "School_LeaveTypeId", l.optString("LeaveTypeId"));
            a.put(new JSONObject().put("FromDate", fmt(l.getString("FromDate"), "dd/MM/yyyy")).put("ToDate", fmt(l.getString("ToDate"), "dd/MM/yyyy"))
                    .put("LeaveType", t == null ? "" : t.getString("School_LeaveTypeName")).put("LeaveReason", l.optString("Reason"))
                    .put("Acknowledge", l.optString("Acknowledge", "0")));
        }
        return a;
    }

    static Object postLeave(SchoolServer.Req r) throws Exception {
        School db = r.db;
        JSONObject b = r.obj();
        String roll = b.optString("Student_Mapping_StandardDivisionRollNoId");
        LocalDate from = date(b.optString("FromDate")), to = date(b.optString("ToDate"));
        if (db.student(roll) == null || from == null || to == null || to.isBefore(from)
                || db.find("leaveTypes", "School_LeaveTypeId", b.optString("School_LeaveTypeId")) == null) return "Failed";
        db.arr("leaves").put(new JSONObject().put("LeaveId", db.nextId("leaves", "LeaveId")).put("StdDivRollId", roll)
                .put("LeaveTypeId", b.optString("School_LeaveTypeId")).put("Reason", b.optString("Student_LeaveReason"))
                .put("FromDate", from.toString()).put("ToDate", to.toString()).put("Created", School.now()).put("Acknowledge", "0"));
        return "Success";
    }

    static Object holidays(SchoolServer.Req r) throws Exception {
        JSONArray a = new JSONArray();
        for (JSONObject h : r.db.list("holidays"))
            a.put(new JSONObject().put("StartDate", fmt(h.getString("StartDate"), "dd/MM/yyyy"))
                    .put("EndDate", fmt(h.getString("EndDate"), "dd/MM/yyyy")).put("Occasion", h.getString("Occasion")));
        return a;
    }
}
