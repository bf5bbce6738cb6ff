package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static server.School.fmt;
import static server.School.strs;

/** Backend stand-in, shell routes: login, timetables, badge stats, profile pictures, push tokens, profiles. */
class Shell {
    static final String[] DAYS = {"Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};
    static final String STAMP = "d/M/yyyy H:m:s";

    static void register(SchoolServer s) {
        s.on("parent", "/api_parent_timetable/account_get_parent_time_table", Shell::parentTimetable);
        s.on("teacher", "/teacher_timetable/account_get_teacher_time_table", Shell::teacherTimetable);
        s.on("parent teacher", "/api_account/account_get_stats", Shell::stats);
        s.on("parent teacher", "/api_account/account_change_profile_pic", Shell::changeProfilePic);
        s.on("teacher parent principal", "/api_account/gcm_register_token", r -> token(r, true));
        s.on("teacher parent principal", "/api_account/gcm_deregister_token", r -> token(r, false));
        s.on("teacher principal", "/api_account/account_get_student_profile", Shell::studentProfile);
        s.on("teacher principal", "/api_account/account_get_profile", Shell::teacherProfile);
        s.on("parent", "/api_account/account_get_dashboard", Shell::parentDashboard);
        s.on("parent teacher", "/api_calendar/calendar_get_month_events", Shell::monthEvents);
        s.on("teacher parent principal", "/api_account/account_change_password", Shell::changePassword);
        s.on("teacher parent principal", "/api_account/account_post_feedback", Shell::feedback);
        s.on("teacher", "/api_account/account_get_dashboard", Shell::teacherDashboard);
        s.on("principal", "/api_dashboard/pr_dashboard_get_home", Shell::principalDashboard);
    }

    // ---- login ----

    static Object login(SchoolServer.Req r) throws Exception {
        JSONObject b = r.obj();
        School db = r.db;
        JSONObject u = db.user(b.optString("username").trim());
        if (u == null || !u.getString("Password").equals(b.optString("password")))
            return new JSONObject().put("Status", "Invalid user name or password");
        JSONObject s = db.data.getJSONObject("school");
        String role = u.getString("Role"), id = u.getString("PersonId");
        JSONObject a = new JSONObject().put("Status", "Success").put("Role", role)
                .put("UserId", u.getString("UserId")).put("UserName", u.getString("UserName"))
                .put("BackendPath", db.base + "/backend").put("TeacherApiPath", db.base + "/teacher")
                .put("ParentApiPath", db.base + "/parent").put("PrincipalApiPath", db.base + "/principal");
        JSONObject school = new JSONObject();
        for (String k : new String[]{"SchoolName", "SchoolLogo", "PrincipalName", "EmailId", "PhoneNo", "Address", "Website", "SchoolCode"})
            school.put(k, s.optString(k));
        a.put("School", school).put("ChannelName", s.getString("ChannelName"))
                .put("Ftp", new JSONObject(s.getJSONObject("Ftp").toString()));
        if (role.equals("teacher")) {
            JSONObject t = db.teacher(id);
            JSONArray classes = new JSONArray();
            for (JSONObject c : db.where("classes", "ClassTeacherId", id))
                classes.put(new JSONObject().put("StdId", c.getString("StdId")).put("StandardName", c.getString("StandardName"))
                        .put("DivId", c.getString("DivId")).put("DivisionName", c.getString("DivisionName")).put("StadDivId", c.getString("StdDivId")));
            a.put("Teacher", new JSONObject().put("TeacherId", id).put("TeacherName", t.getString("TeacherName"))
                    .put("EmailId", t.optString("EmailId")).put("ProfilePic", t.optString("ProfilePic", "null"))
                    .put("ClassTeacherCount", String.valueOf(classes.length())).put("Classes", classes));
        } else if (role.equals("parents")) {
            JSONObject p = db.find("parents", "ParentRegId", id);
            JSONArray children = new JSONArray();
            for (JSONObject c : db.where("students", "ParentRegId", id)) {
                JSONObject cl = db.cls(c.getString("StdDivId"));
                children.put(new JSONObject().put("StdDivRollId", c.getString("StdDivRollId")).put("StudentRegId", c.getString("StudentRegId"))
                        .put("StudentName", c.getString("StudentName") + " " + c.optString("Surname")).put("RollNo", c.getString("RollNo"))
                        .put("ProfilePic", c.optString("ProfilePic", "null"))
                        .put("ProfilePicPath", db.base + "/backend/profilepic_path/" + c.optString("ProfilePic", "null"))
                        .put("StdDivName", db.className(c.getString("StdDivId"))).put("StdDivId", c.getString("StdDivId"))
                        .put("StdId", cl.getString("StdId")).put("Gender", c.optString("Gender")).put("MobileNo", c.optString("MobileNo"))
                        .put("BloodGroup", c.optString("BloodGroup")).put("Address", c.optString("Address")).put("City", c.optString("City"))
                        .put("State", c.optString("State")).put("Country", c.optString("Country")).put("Nationality", c.optString("Nationality")));
            }
            a.put("Parent", new JSONObject().put("ParentRegId", id).put("ParentName", p.getString("ParentName")).put("Children", children));
        } else {
            JSONObject p = db.data.getJSONObject("principal");
            a.put("Principal", new JSONObject().put("PrincipalId", id).put("PrincipalName", p.getString("PrincipalName"))
                    .put("ProfilePic", p.optString("ProfilePic", "null")).put("UserName", u.getString("UserName")));
        }
        return a;
    }

    // ---- timetables ----

    /** The date of a weekday in the current week (Monday first). */
    static String dateOf(String day) {
        return LocalDate.now().with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY)).plusDays(List.of(DAYS).indexOf(day)).toString();
    }

    static JSONObject period(School db, int i) throws Exception {
        JSONObject p = db.data.getJSONObject("school").getJSONArray("Periods").getJSONObject(i);
        return new JSONObject().put("LectureNoId", p.getString("LectureNoId")).put("StartTime", p.getString("StartTime")).put("EndTime", p.getString("EndTime"));
    }

    static Object parentTimetable(SchoolServer.Req r) throws Exception {
        School db = r.db;
        String cls = r.p("StdDivId", "stadDivId", "StanDivId"), roll = r.p("StdDivRollId", "stadDivRollNoId");
        if (cls.isEmpty() && db.student(roll) != null) cls = db.student(roll).getString("StdDivId");
        JSONObject c = db.cls(cls);
        JSONObject out = new JSONObject();
        for (String day : DAYS) {
            JSONArray lectures = new JSONArray();
            List<String> subjects = c == null ? List.of() : strs(c.getJSONObject("Timetable").optJSONArray(day));
            String date = dateOf(day);
            for (int i = 0; i < subjects.size(); i++) {
                String sub = subjects.get(i);
                JSONObject l = period(db, i).put("SubjectId", sub);
                if (sub.equals("0")) l.put("TeacherId", "").put("SubjectName", "Recess").put("HomeworkFlag", false).put("RemarkFlag", false);
                else {
                    boolean hw = false, rm = false;
                    for (JSONObject h : db.where("homework", "StdDivId", cls))
                        hw |= h.optString("SubjectId").equals(sub) && h.optString("AssignmentDate").equals(date);
                    for (JSONObject m : db.where("remarks", "StdDivRollId", roll))
                        rm |= m.optString("SubjectId").equals(sub) && m.optString("Date").equals(date);
                    l.put("TeacherId", db.subjectTeacher(cls, sub)).put("SubjectName", db.subjectName(sub)).put("HomeworkFlag", hw).put("RemarkFlag", rm);
                }
                lectures.put(l);
            }
            out.put(day, lectures);
        }
        return out.put("Sunday", new JSONArray());
    }

    static Object teacherTimetable(SchoolServer.Req r) throws Exception {
        School db = r.db;
        String tid = r.p("tchrId", "teacherId");
        JSONObject out = new JSONObject();
        for (String day : DAYS) {
            JSONArray lectures = new JSONArray();
            int slots = 0;
            for (JSONObject c : db.list("classes")) slots = Math.max(slots, c.getJSONObject("Timetable").optJSONArray(day).length());
            for (int i = 0; i < slots; i++) {
                JSONObject l = period(db, i).put("TeacherId", tid).put("StandardName", "").put("DivisionName", "").put("StadDivId", "")
                        .put("SubjectId", JSONObject.NULL).put("SubjectName", "Free");
                for (JSONObject c : db.list("classes")) {
                    List<String> subjects = strs(c.getJSONObject("Timetable").optJSONArray(day));
                    if (i >= subjects.size()) continue;
                    String sub = subjects.get(i), cls = c.getString("StdDivId");
                    if (sub.equals("0")) l.put("SubjectName", "Recess");
                    else if (db.subjectTeacher(cls, sub).equals(tid))
                        l.put("StandardName", c.getString("StandardName")).put("DivisionName", c.getString("DivisionName"))
                                .put("StadDivId", cls).put("SubjectId", sub).put("SubjectName", db.subjectName(sub));
                }
                lectures.put(l);
            }
            out.put(day, lectures);
        }
        return out.put("Sunday", new JSONArray());
    }

    // ---- badge stats ----

    /** Whether an item with a "StdDivIds" list (empty = whole school) is meant for this class. */
    static boolean forClass(JSONObject o, String stdDivId) {
        List<String> l = strs(o.optJSONArray("StdDivIds"));
        return l.isEmpty() || l.contains(stdDivId);
    }

    /** [{key: "d/M/yyyy H:m:s"}] in ascending order of the stamps. */
    static JSONArray dates(List<JSONObject> items, String field, String key) throws Exception {
        List<JSONObject> l = new ArrayList<>(items);
        l.sort(Comparator.comparing(o -> School.stamp(o.optString(field))));
        JSONArray a = new JSONArray();
        for (JSONObject o : l) a.put(new JSONObject().put(key, fmt(o.optString(field), STAMP)));
        return a;
    }

    static Object stats(SchoolServer.Req r) throws Exception {
        School db = r.db;
        JSONObject out = new JSONObject();
        List<JSONObject> notices = new ArrayList<>(), events = new ArrayList<>();
        if (r.role.equals("parent")) {
            String cls = r.p("stadDivId", "StdDivId"), roll = r.p("stadDivRollNoId", "StdDivRollId");
            for (JSONObject n : db.list("notices")) if (forClass(n, cls)) notices.add(n);
            for (JSONObject e : db.list("events")) if (forClass(e, cls)) events.add(e);
            List<JSONObject> pt = new ArrayList<>();
            for (JSONObject m : db.list("ptMessages")) if (strs(m.optJSONArray("StdDivRollIds")).contains(roll)) pt.add(m);
            out.put("NoticekDates", dates(notices, "Created", "NoticeCreate")).put("EventDates", dates(events, "Created", "EventCreate"))
                    .put("HomeworkDates", dates(db.where("homework", "StdDivId", cls), "Created", "HomeWorkCreate"))
                    .put("RemarkDates", dates(db.where("remarks", "StdDivRollId", roll), "Created", "RemarkCreate"))
                    .put("PTDates", dates(pt, "Date", "PTCreate"));
        } else {
            JSONObject u = db.user(r.p("UserName"));
            String tid = u == null ? "" : u.getString("PersonId");
            for (JSONObject n : db.list("notices")) if (n.optBoolean("ForTeachers")) notices.add(n);
            List<JSONObject> leaves = new ArrayList<>();
            List<JSONObject> mine = db.where("classes", "ClassTeacherId", tid);
            for (JSONObject l : db.list("leaves"))
                for (JSONObject c : mine)
                    if (db.student(l.getString("StdDivRollId")).getString("StdDivId").equals(c.getString("StdDivId"))) leaves.add(l);
            out.put("NoticekDates", dates(notices, "Created", "NoticeCreate")).put("EventDates", dates(db.list("events"), "Created", "EventCreate"))
                    .put("LeaveDates", mine.isEmpty() ? new JSONArray() : new JSONArray().put(dates(leaves, "Created", "LeaveCreate")));
        }
        return out;
    }

    // ---- profile pictures and push tokens ----

    static Object changeProfilePic(SchoolServer.Req r) throws Exception {
        JSONObject b = r.obj();
        String path = b.optString("Path");
        if (path.isEmpty()) return "Failed";
        JSONObject who = r.role.equals("parent") ? r.db.studentByReg(b.optString("StudentRegId"))
                : r.db.teacher(b.optString("TeacherId", b.optString("Teacher_RegistrationId")));
        if (who == null) return "Failed";
        who.put("ProfilePic", path);
        return "Success";
    }

    static Object token(SchoolServer.Req r, boolean register) throws Exception {
        JSONObject b = r.obj();
        String user = b.optString("UserName"), token = b.optString("GCM_Token");
        if (r.db.user(user) == null || token.isEmpty()) return "Failed";
        JSONArray tokens = r.db.arr("pushTokens");
        for (int i = tokens.length() - 1; i >= 0; i--)
            if (tokens.getJSONObject(i).optString("GCM_Token").equals(token)) tokens.remove(i);
        if (register) tokens.put(new JSONObject().put("UserName", user).put("GCM_Token", token).put("AndroidUser", b.optString("AndroidUser")));
        return "Success";
    }

    // ---- profiles ----

    static Object studentProfile(SchoolServer.Req r) throws Exception {
        JSONObject s = r.db.studentByReg(r.p("StudentRegId"));
        JSONArray a = new JSONArray();
        if (s != null) {
            JSONObject parent = r.db.find("parents", "ParentRegId", s.optString("ParentRegId"));
            a.put(new JSONObject().put("StudentName", s.getString("StudentName") + " " + s.optString("Surname"))
                    .put("BirthDate", s.opt("BirthDate")).put("Gender", s.opt("Gender"))
                    .put("FatherMobileNo", parent != null ? parent.opt("MobileNo") : s.opt("MobileNo"))
                    .put("Address", s.opt("Address")).put("ProfilePic", s.opt("ProfilePic")));
        }
        return a;
    }

    static Object teacherProfile(SchoolServer.Req r) throws Exception {
        School db = r.db;
        String tid = r.p("tchrId", "teacherId");
        JSONObject t = db.teacher(tid);
        JSONArray profile = new JSONArray(), ct = new JSONArray(), st = new JSONArray();
        if (t != null) {
            profile.put(new JSONObject().put("TeacherName", t.getString("TeacherName")).put("BirthDate", t.optString("BirthDate"))
                    .put("MobileNo", t.optString("MobileNo")).put("Qualification", t.optString("Qualification", "null"))
                    .put("Exprience", t.optString("Experience", "null")).put("ProfilePic", t.optString("ProfilePic", "null")));
            for (JSONObject c : db.where("classes", "ClassTeacherId", tid))
                ct.put(new JSONObject().put("StandardName", c.getString("StandardName")).put("DivisionName", c.getString("DivisionName")));
            List<String> seen = new ArrayList<>();
            for (JSONObject c : db.list("classes"))
                for (JSONObject s : School.objs(c.getJSONArray("Subjects")))
                    if (s.getString("TeacherId").equals(tid) && !seen.contains(s.getString("SubjectId"))) {
                        seen.add(s.getString("SubjectId"));
                        st.put(new JSONObject().put("SubjectName", db.subjectName(s.getString("SubjectId"))));
                    }
        }
        return new JSONObject().put("TeacherProfile", profile).put("ClassTeacher", ct).put("SubjectTeacher", st);
    }

    // ---- dashboards ----

    static JSONArray gallery(School db, String stdDivId) throws Exception {
        JSONArray a = new JSONArray();
        for (JSONObject g : db.list("gallery"))
            if (stdDivId == null || forClass(g, stdDivId)) {
                JSONArray images = new JSONArray();
                for (String i : strs(g.optJSONArray("Images"))) images.put(new JSONObject().put("ImageName", i));
                a.put(new JSONObject().put("Title", g.getString("Title")).put("Date", fmt(g.getString("Date"), "dd/MM/yyyy")).put("Image", images));
            }
        return a;
    }

    static boolean on(JSONObject o, String key, LocalDate d) { return d != null && d.equals(School.date(o.optString(key))); }

    static Object parentDashboard(SchoolServer.Req r) throws Exception {
        School db = r.db;
        String roll = r.p("stadDivRollNoId", "StdDivRollId");
        LocalDate d = School.date(r.p("Date"));
        if (d == null) d = LocalDate.now();
        LocalDate day = d;
        String cls = Attendance.classOf(db, roll);
        int hw = 0, rm = 0, pm = 0;
        for (JSONObject h : db.where("homework", "StdDivId", cls)) if (on(h, "AssignmentDate", d)) hw++;
        for (JSONObject m : db.where("remarks", "StdDivRollId", roll)) if (on(m, "Date", d)) rm++;
        for (JSONObject m : db.list("ptMessages")) if (strs(m.optJSONArray("StdDivRollIds")).contains(roll) && on(m, "Date", d)) pm++;
        JSONObject marks = Attendance.marks(db, cls, d);
        String code = marks == null ? "" : marks.optString(roll);
        return new JSONObject().put("HomeworkCount", String.valueOf(hw)).put("RemarkCount", String.valueOf(rm)).put("PrincipalMessage", String.valueOf(pm))
                .put("Attendance", code.isEmpty() ? JSONObject.NULL : new JSONObject().put("Status", code))
                .put("MonthlyAttendance", new JSONArray().put(Attendance.summary(db, cls, roll, x -> YearMonth.from(x).equals(YearMonth.from(day)))))
                .put("Gallery", gallery(db, cls));
    }

    static Object teacherDashboard(SchoolServer.Req r) throws Exception {
        School db = r.db;
        String tid = r.p("tchrid", "tchrId");
        LocalDate d = School.date(r.p("date"));
        if (d == null) d = LocalDate.now();
        LocalDate day = d;
        int hw = 0, rm = 0, pm = 0;
        for (JSONObject h : db.where("homework", "TeacherId", tid)) if (on(h, "AssignmentDate", d)) hw++;
        for (JSONObject m : db.where("remarks", "TeacherId", tid)) if (on(m, "Date", d)) rm++;
        for (JSONObject m : db.list("ptMessages")) if (strs(m.optJSONArray("TeacherIds")).contains(tid) && on(m, "Date", d)) pm++;
        JSONArray monthly = new JSONArray(), today = new JSONArray();
        for (JSONObject c : db.where("classes", "ClassTeacherId", tid)) {
            String cls = c.getString("StdDivId");
            monthly.put(new JSONObject().put("StandardDivId", cls).put("Attendance",
                    new JSONArray().put(Attendance.summary(db, cls, null, x -> YearMonth.from(x).equals(YearMonth.from(day))))));
            today.put(new JSONObject().put("StandardDivId", cls).put("Attendance", new JSONArray().put(Attendance.summary(db, cls, null, day::equals))));
        }
        return new JSONObject().put("HomeworkCount", String.valueOf(hw)).put("RemarkCount", String.valueOf(rm)).put("PrincipalMessage", String.valueOf(pm))
                .put("MonthlyAttendance", monthly).put("Attendance", today).put("Gallery", gallery(db, null));
    }

    /** Serves both principal home screens (Fragment_PrincipalDashboard and Fragment_Home_Principal): the union of their keys. */
    static Object principalDashboard(SchoolServer.Req r) throws Exception {
        School db = r.db;
        LocalDate d = School.date(r.p("toDate", "todayDate", "date"));
        if (d == null) d = LocalDate.now();
        LocalDate day = d;
        int hw = 0, rm = 0, pm = 0, ongoing = 0, upcoming = 0;
        for (JSONObject h : db.list("homework")) if (on(h, "AssignmentDate", d)) hw++;
        for (JSONObject m : db.list("remarks")) if (on(m, "Date", d)) rm++;
        for (JSONObject m : db.list("ptMessages")) if (!m.optString("SenderRole").equals("Principal") && on(m, "Date", d)) pm++;
        for (JSONObject e : db.list("events")) {
            LocalDate from = School.date(e.getString("StartDate")), to = School.date(e.getString("EndDate"));
            if (from.isAfter(d)) upcoming++;
            else if (!to.isBefore(d)) ongoing++;
        }
        JSONArray notices = new JSONArray();
        for (JSONObject n : db.list("notices"))
            notices.put(new JSONObject().put("NoticeSubject", n.getString("Subject")).put("NoticeDescription", n.getString("Description"))
                    .put("NoticeDate", fmt(n.getString("NoticeDate"), "dd/MM/yyyy")).put("NoticeRef", n.optString("Ref")));
        return new JSONObject().put("HomeworkCount", hw).put("RemarkCount", rm).put("PrincipalMessage", pm)
                .put("MonthlyAttendance", Attendance.schoolSummary(db, x -> YearMonth.from(x).equals(YearMonth.from(day))))
                .put("Attendance", new JSONArray().put(Attendance.schoolSummary(db, day::equals)))
                .put("Events", new JSONArray().put(new JSONObject().put("ongoingEvents", ongoing).put("upcomingEvents", upcoming)))
                .put("Notice", notices).put("Gallery", gallery(db, null));
    }

    // ---- calendar, password, feedback ----

    static Object monthEvents(SchoolServer.Req r) throws Exception {
        School db = r.db;
        YearMonth ym = School.yearMonth(r.p("month"), r.p("year"));
        List<String> classes = new ArrayList<>(), stds = new ArrayList<>();
        if (r.role.equals("parent")) classes.add(r.p("stanDivId", "StdDivId"));
        else for (JSONObject c : db.list("classes"))
            for (JSONObject s : School.objs(c.getJSONArray("Subjects")))
                if (s.getString("TeacherId").equals(r.p("tchrId")) && !classes.contains(c.getString("StdDivId"))) classes.add(c.getString("StdDivId"));
        for (String c : classes) if (db.cls(c) != null) stds.add(db.cls(c).getString("StdId"));
        List<JSONObject[]> items = new ArrayList<>();   // {entry, source}
        for (JSONObject e : db.list("examTimetable"))
            if (stds.contains(e.getString("StdId"))) {
                JSONObject t = db.find("examTypes", "ExamTypeId", e.getString("ExamTypeId"));
                items.add(new JSONObject[]{new JSONObject().put("Category", 1).put("Title", db.subjectName(e.getString("SubjectId")))
                        .put("StandardName", db.find("standards", "StdId", e.getString("StdId")).getString("StandardName")).put("DivisionName", "")
                        .put("ExamType", t == null ? "" : t.getString("ExamTypeName")).put("StartTime", e.getString("StartTime")).put("EndTime", e.getString("EndTime")),
                        new JSONObject().put("from", e.getString("Date")).put("to", e.getString("Date"))});
            }
        for (JSONObject e : db.list("events")) {
            List<String> ids = strs(e.optJSONArray("StdDivIds"));
            boolean mine = ids.isEmpty();
            for (String c : classes) mine |= ids.contains(c);
            if (!mine) continue;
            String cls = ids.size() == 1 ? ids.get(0) : "";
            List<String> names = new ArrayList<>();
            for (String id : ids) names.add(db.className(id));
            items.add(new JSONObject[]{new JSONObject().put("Category", 2).put("Title", e.getString("Title"))
                    .put("StandardName", ids.isEmpty() ? "All" : ids.size() == 1 ? db.cls(cls).getString("StandardName") : String.join(", ", names))
                    .put("DivisionName", ids.size() == 1 ? db.cls(cls).getString("DivisionName") : "").put("ExamType", "")
                    .put("StartTime", "").put("EndTime", ""), new JSONObject().put("from", e.getString("StartDate")).put("to", e.getString("EndDate"))});
        }
        for (JSONObject h : db.list("holidays"))
            items.add(new JSONObject[]{new JSONObject().put("Category", 3).put("Title", h.getString("Occasion")).put("StandardName", "")
                    .put("DivisionName", "").put("ExamType", "").put("StartTime", "").put("EndTime", ""),
                    new JSONObject().put("from", h.getString("StartDate")).put("to", h.getString("EndDate"))});
        JSONArray a = new JSONArray();
        for (int d = 1; d <= ym.lengthOfMonth(); d++) {
            LocalDate day = ym.atDay(d);
            JSONArray events = new JSONArray();
            for (JSONObject[] it : items) {
                LocalDate from = School.date(it[1].getString("from")), to = School.date(it[1].getString("to"));
                if (!day.isBefore(from) && !day.isAfter(to))
                    events.put(new JSONObject(it[0].toString()).put("StartDate", fmt(from.toString(), "d/M/yyyy")).put("EndDate", fmt(to.toString(), "d/M/yyyy")));
            }
            if (events.length() > 0) a.put(new JSONObject().put("Date", fmt(day.toString(), "d/M/yyyy")).put("Events", events));
        }
        return a;
    }

    static Object changePassword(SchoolServer.Req r) throws Exception {
        JSONObject b = r.obj();
        JSONObject u = r.db.user(b.optString("UserName"));
        if (u == null) return "No such user.";
        if (!u.getString("Password").equals(b.optString("OldPassword"))) return "Old password is incorrect.";
        if (b.optString("NewPassword").trim().isEmpty()) return "New password is empty.";
        u.put("Password", b.getString("NewPassword"));
        return "Success";
    }

    static Object feedback(SchoolServer.Req r) throws Exception {
        JSONObject b = r.obj();
        if (r.db.user(b.optString("UserName")) == null || b.optString("Message").trim().isEmpty()) return "Failed";
        r.db.arr("feedback").put(new JSONObject(b.toString()).put("Created", School.now()));
        return "Success";
    }
}
