/*
 * Maps role-and-path pairs on a SchoolServer to handlers for homework, remarks, events, gallery,
 * notices, parent-teacher messages and products, all of which read and change JSON lists held in
 * the request's School data. Posting handlers check their body, append a new record with an id
 * from nextId and return "Success", or return "Failed" or a message text when a check fails.
 * Acknowledgements are kept on the stored record, either as lists of roll or teacher ids under
 * "Acks", "AckStudents" or "AckTeachers", or as a boolean "Ack" on remarks, and the read handlers
 * turn them back into per-student or per-teacher flags. Read handlers filter records by class,
 * subject, month or status and rename their fields, writing stored dates as dd-MM-yyyy or
 * dd/MM/yyyy. Attachments named in a homework or message post are copied from the sender's folder
 * under ftp_directory_prefix to notice_gallery_path in the server's backend folder, and only their
 * bare file names are stored.
 */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import static server.School.date;
import static server.School.fmt;
import static server.School.objs;
import static server.School.strs;
import static server.Shell.forClass;

/** Backend stand-in, homework area routes: homework, remarks, notices, events, gallery, PT messages, products. */
class Homework {
    static final String DMY = "dd-MM-yyyy";

    static void register(SchoolServer s) {
        s.on("teacher", "/api_product/product_get_product", Homework::products);
        s.on("teacher", "/api_homework/homework_post_homework", Homework::postHomework);
        s.on("teacher principal", "/api_homework/homework_get_homework_month_list", Homework::classHomework);
        s.on("parent", "/api_homework/parent_homework_get_subject_homework", Homework::parentHomework);
        s.on("parent", "/api_homework/parent_homework_get_homework", Homework::parentHomework);
        s.on("parent", "/api_acknowledge/homework_acknowledge_homework", Homework::ackHomeworkPost);
        s.on("parent teacher", "/api_acknowledge/post_parent_acknowledge", Homework::ackGet);
        s.on("principal", "/homework/HomeworkStat", r -> classCounts(r, "homework"));
        s.on("principal", "/api_remark/pr_remarks_get_remark_stats", r -> classCounts(r, "remarks"));
        s.on("principal", "/api_homework/pr_homework_get_subject_count", r -> subjectCounts(r, "homework"));
        s.on("principal", "/api_remark/pr_remarks_get_subject_count", r -> subjectCounts(r, "remarks"));
        s.on("teacher", "/api_student/student_get_student", Homework::students);
        s.on("teacher", "/api_remark/remarks_post_list_remark", Homework::postRemarks);
        s.on("teacher principal", "/api_remark/remarks_get_remark", Homework::studentRemarks);
        s.on("parent", "/api_remark/api_remark_student", Homework::studentRemarks);
        s.on("parent", "/api_remark/remarks_get_remark", Homework::parentRemarks);
        s.on("teacher principal", "/api_remark/remarks_get_remark_month", Homework::pastRemarks);
        s.on("principal", "/api_events/events_get_all_events", Homework::allEvents);
        s.on("parent teacher principal", "/api_events/events_get_standard_events", Homework::standardEvents);
        s.on("parent", "/api_calendar/events_get_gallery_data", Homework::parentGallery);
        s.on("teacher principal", "/api_events/events_get_gallery_new", Homework::gallery);
        s.on("parent", "/api_calendar/calendar_get_notice_subject", Homework::parentNotices);
        s.on("teacher", "/api_calendar/calendar_get_notice_subject", Homework::teacherNotices);
        s.on("principal", "/api_events/calendar_get_notice_subject_new", Homework::principalNotices);
        s.on("principal", "/api_calendar/calendar_get_notice_subject_new", Homework::principalNotices);
        s.on("principal", "/api_notice/principal_get_notice", Homework::noticeBoard);
        s.on("principal", "/api_notice/notice_get_instant_notice", Homework::instantNotices);
        s.on("teacher", "/api_parent_ptconnect/principal_msg_get_teachers_msg", r -> received(r, true));
        s.on("parent", "/api_parent_ptconnect/principal_msg_get_parent_ptconnect", r -> received(r, false));
        s.on("teacher", "/PTConnect/principal_msg_get_teachers_msg", Homework::teacherReceived);
        s.on("teacher", "/PTConnect/principal_msg_get_teacher_send_msg", Homework::teacherSent);
        s.on("principal", "/api_ptnew_connect/principal_msg_get_principal_msg", Homework::principalSent);
        s.on("teacher", "/PTConnect/ptconnect_send_teacher_msg", Homework::sendTeacherMessage);
        s.on("principal", "/api_ptnew_connect/ptnew_connect_send_principal_msg", Homework::sendPrincipalMessage);
        s.on("principal", "/api_ptnew_connect/api_Ptconnect_studentviews", Homework::studentViews);
        s.on("principal", "/api_notice/GetNoticeTeacherViewsByPrincipal", Homework::noticeTeacherViews);
        s.on("principal", "/api_ptnew_connect/GetptmessageTeacherViewsByPrincipal", Homework::messageTeacherViews);
        s.on("principal", "/api_dashboard/pr_dashboard_get_messages_stats", Homework::messageStats);
        s.on("principal", "/api_dashboard/pr_dashboard_get_class_messages", Homework::classMessages);
    }

    static String day(String iso) { return date(iso).getDayOfWeek().getDisplayName(java.time.format.TextStyle.FULL, java.util.Locale.ENGLISH); }

    static String fullName(JSONObject s) throws org.json.JSONException { return s.getString("StudentName") + " " + s.optString("Surname"); }

    static String sender(School db, String role, String id) throws org.json.JSONException {
        return role.equals("Principal") ? db.data.getJSONObject("principal").getString("PrincipalName") : db.teacherName(id);
    }

    static JSONArray files(List<String> names, String key) throws Exception {
        JSONArray a = new JSONArray();
        for (String f : names) a.put(new JSONObject().put(key, f));
        return a;
    }

    // ---- products ----

    static Object products(SchoolServer.Req r) throws Exception {
        JSONArray a = new JSONArray();
        for (JSONObject c : r.db.list("products")) {
            JSONArray p = new JSONArray();
            for (JSONObject x : objs(c.getJSONArray("Products")))
                p.put(new JSONObject(x.toString()).put("ImagePath", r.db.base + "/backend/gallery_path/" + x.optString("ImageName")));
            a.put(new JSONObject().put("CategoryId", c.getString("CategoryId")).put("CategoryName", c.getString("CategoryName")).put("GetFinalProduct", p));
        }
        return a;
    }

    // ---- homework ----

    static JSONObject homeworkRow(School db, JSONObject h, String roll) throws Exception {
        String assigned = h.getString("AssignmentDate");
        JSONObject o = new JSONObject().put("SubjectName", db.subjectName(h.getString("SubjectId"))).put("AssignmentDate", fmt(assigned, DMY))
                .put("ClassAssignmentId", h.getString("HomeworkId")).put("SubmittingDate", fmt(h.optString("SubmittingDate"), DMY))
                .put("Days", day(assigned)).put("AssignmentTitle", h.optString("Title")).put("Assignment", h.optString("Text"))
                .put("RoleName", "Teacher").put("SenderName", db.teacherName(h.optString("TeacherId")))
                .put("files", files(strs(h.optJSONArray("Files")), "FilePath"));
        List<String> acks = strs(h.optJSONArray("Acks"));
        if (roll != null) return o.put("Acknowledge", acks.contains(roll));
        JSONArray parents = new JSONArray();
        for (JSONObject s : db.studentsOf(h.getString("StdDivId"))) {
            JSONObject p = db.find("parents", "ParentRegId", s.optString("ParentRegId"));
            parents.put(new JSONObject().put("RollNo", s.getString("RollNo")).put("Student_Mapping_StandardDivisionRollNoId", s.getString("StdDivRollId"))
                    .put("Parent_RegistrationId", s.optString("ParentRegId")).put("ParentName", p == null ? s.optString("FatherName") + " " + s.optString("Surname") : p.getString("ParentName"))
                    .put("StudentName", fullName(s)).put("Acknowledge", acks.contains(s.getString("StdDivRollId"))));
        }
        return o.put("Acknowledge", acks.size() == parents.length() && acks.size() > 0).put("Parents", parents);
    }

    /** activity.Homework's post: files come from the teacher's FTP folder. */
    static Object postHomework(SchoolServer.Req r) throws Exception {
        JSONObject b = r.obj();
        LocalDate given = date(b.optString("AssignmentDate")), due = date(b.optString("SubmittingDate"));
        String cls = b.optString("Standard_Mapping_DivisionId");
        if (r.db.cls(cls) == null || b.optString("AssignmentTitle").trim().isEmpty() || given == null || due == null || due.isBefore(given))
            return "Failed";
        r.db.arr("homework").put(new JSONObject().put("HomeworkId", r.db.nextId("homework", "HomeworkId")).put("StdDivId", cls)
                .put("SubjectId", b.optString("SubjectId")).put("TeacherId", b.optString("Teacher_RegistrationId"))
                .put("Title", b.getString("AssignmentTitle")).put("Text", b.optString("Assignment")).put("AssignmentDate", given.toString())
                .put("SubmittingDate", due.toString()).put("Created", School.now()).put("LectureNo", b.optString("LectureNumbersId"))
                .put("Files", attachments(r, b.optJSONArray("files"), b.optString("UserName")))
                .put("Products", b.optJSONArray("Products") == null ? new JSONArray() : b.getJSONArray("Products")).put("Acks", new JSONArray()));
        return "Success";
    }

    static Object classHomework(SchoolServer.Req r) throws Exception {
        String cls = r.p("stadDivId", "stdDivId", "stanDivId"), sub = r.p("subjectId", "subId"), month = r.p("month");
        JSONArray a = new JSONArray();
        for (JSONObject h : r.db.where("homework", "StdDivId", cls))
            if ((sub.isEmpty() || h.optString("SubjectId").equals(sub)) && School.inMonth(h.getString("AssignmentDate"), month, r.p("year")))
                a.put(homeworkRow(r.db, h, null));
        return a;
    }

    static Object parentHomework(SchoolServer.Req r) throws Exception {
        String roll = r.p("StudDivRollNoId", "StdDivRollId", "StudDivRollId"), sub = r.p("subjectId"), month = r.p("month");
        JSONArray a = new JSONArray();
        for (JSONObject h : r.db.where("homework", "StdDivId", Attendance.classOf(r.db, roll)))
            if ((sub.isEmpty() || h.optString("SubjectId").equals(sub)) && School.inMonth(h.getString("AssignmentDate"), month, r.p("year")))
                a.put(homeworkRow(r.db, h, roll));
        return a;
    }

    static Object ack(School db, String list, String key, String id, String roll) throws Exception {
        JSONObject o = db.find(list, key, id);
        if (o == null || db.student(roll) == null) return "Failed";
        if (o.opt("Ack") instanceof Boolean) o.put("Ack", true);
        else {
            if (!o.has("Acks")) o.put("Acks", new JSONArray());
            if (!strs(o.getJSONArray("Acks")).contains(roll)) o.getJSONArray("Acks").put(roll);
        }
        return "Success";
    }

    static Object ackHomeworkPost(SchoolServer.Req r) throws Exception {
        JSONObject b = r.obj();
        return ack(r.db, "homework", "HomeworkId", b.optString("Class_Mapping_AssignmentId"), b.optString("Student_Mapping_StandardDivisionRollNoId"));
    }

    /** typeId 1 homework, 2 remark (parents); 3 notice, 4 PT message (a parent's child, or a teacher by tchrId). */
    static Object ackGet(SchoolServer.Req r) throws Exception {
        String roll = r.p("StudDivRollId", "StdDivRollId"), id = r.p("typeMappingId"), type = r.p("typeId"), tid = r.p("tchrId");
        if (type.equals("3") || type.equals("4")) {
            JSONObject o = type.equals("3") ? r.db.find("notices", "NoticeId", id) : r.db.find("ptMessages", "MessageId", id);
            String who = r.role.equals("teacher") ? tid : roll, key = type.equals("4") ? "Acks" : r.role.equals("teacher") ? "AckTeachers" : "AckStudents";
            if (o == null || who.isEmpty()) return "Failed";
            if (!o.has(key)) o.put(key, new JSONArray());
            if (!strs(o.getJSONArray(key)).contains(who)) o.getJSONArray(key).put(who);
            return "Success";
        }
        if (r.role.equals("teacher")) return "Failed";
        return type.equals("2") ? ack(r.db, "remarks", "RemarkId", id, roll) : ack(r.db, "homework", "HomeworkId", id, roll);
    }

    // ---- principal counts ----

    static String classKey(String list) { return list.equals("homework") ? "AssignmentDate" : "Date"; }

    static String classOfItem(School db, String list, JSONObject o) {
        return list.equals("homework") ? o.optString("StdDivId") : Attendance.classOf(db, o.optString("StdDivRollId"));
    }

    static Object classCounts(SchoolServer.Req r, String list) throws Exception {
        LocalDate d = date(r.p("todayDate", "date"));
        JSONArray a = new JSONArray();
        for (JSONObject c : r.db.list("classes")) {
            int n = 0;
            for (JSONObject o : r.db.list(list))
                if (classOfItem(r.db, list, o).equals(c.getString("StdDivId")) && d != null && d.equals(date(o.optString(classKey(list))))) n++;
            a.put(new JSONArray().put(new JSONObject().put("StandardId", c.getString("StdId")).put("StandardName", c.getString("StandardName"))
                    .put("DivisionId", c.getString("DivId")).put("DivisionName", c.getString("DivisionName")).put("StandardDivId", c.getString("StdDivId"))
                    .put(list.equals("homework") ? "AssignmentCount" : "RemarkCount", String.valueOf(n))));
        }
        return a;
    }

    static Object subjectCounts(SchoolServer.Req r, String list) throws Exception {
        String cls = r.p("standardDivId", "stanDivId");
        LocalDate d = date(r.p("todayDate", "date"));
        JSONArray a = new JSONArray();
        JSONObject c = r.db.cls(cls);
        List<JSONObject> subjects = new ArrayList<>(c == null ? List.of() : objs(c.getJSONArray("Subjects")));
        if (list.equals("remarks")) subjects.add(0, new JSONObject().put("SubjectId", "0"));
        for (JSONObject s : subjects) {
            String sub = s.getString("SubjectId");
            int n = 0;
            for (JSONObject o : r.db.list(list))
                if (classOfItem(r.db, list, o).equals(cls) && o.optString("SubjectId").equals(sub) && d != null && d.equals(date(o.optString(classKey(list))))) n++;
            a.put(new JSONArray().put(new JSONObject().put("SubjectId", sub).put("SubjectName", sub.equals("0") ? "Class Remark" : r.db.subjectName(sub))
                    .put(list.equals("homework") ? "AssignmentCount" : "RemarkCount", String.valueOf(n))));
        }
        return a;
    }

    // ---- remarks ----

    static Object students(SchoolServer.Req r) throws Exception {
        JSONArray a = new JSONArray();
        for (JSONObject s : r.db.studentsOf(r.p("stddivid", "stdDivId", "StadDivId")))
            a.put(new JSONObject().put("StudentName", s.getString("StudentName")).put("Surname", s.optString("Surname"))
                    .put("RollNo", s.getString("RollNo")).put("StadDivRollNoId", s.getString("StdDivRollId")));
        return a;
    }

    static Object postRemarks(SchoolServer.Req r) throws Exception {
        JSONArray rows = r.arr();
        if (rows.length() == 0) return "Failed";
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            String roll = row.optString("Student_Mapping_StandardDivisionRollNoId");
            LocalDate d = date(row.optString("AssignRemarksDate"));
            if (r.db.student(roll) == null || d == null) return "Failed";
            r.db.arr("remarks").put(new JSONObject().put("RemarkId", r.db.nextId("remarks", "RemarkId")).put("StdDivRollId", roll)
                    .put("SubjectId", row.optString("SubjectId", "0")).put("TeacherId", row.optString("Teacher_RegistrationId"))
                    .put("Remark", java.net.URLDecoder.decode(row.optString("Remaks"), "UTF-8")).put("Date", d.toString())
                    .put("Created", School.now()).put("Ack", false));
        }
        return "Success";
    }

    static Object studentRemarks(SchoolServer.Req r) throws Exception {
        String roll = r.p("stdDivRollId", "StdDivRollId", "StadDivRollNoId"), sub = r.p("subjectId", "subId", "SubjectId");
        JSONArray a = new JSONArray();
        for (JSONObject m : r.db.where("remarks", "StdDivRollId", roll))
            if (sub.isEmpty() || m.optString("SubjectId").equals(sub))
                a.put(new JSONObject().put("Remark", m.getString("Remark")).put("RemarkDate", fmt(m.getString("Date"), DMY)));
        return a;
    }

    static Object parentRemarks(SchoolServer.Req r) throws Exception {
        String roll = r.p("studRollNo", "StdDivRollId"), month = r.p("month");
        JSONArray a = new JSONArray();
        for (JSONObject m : r.db.where("remarks", "StdDivRollId", roll))
            if (month.isEmpty() || School.inMonth(m.getString("Date"), month, r.p("year"))) {
                String sub = m.optString("SubjectId");
                a.put(new JSONObject().put("Remarks", m.getString("Remark")).put("RemarksId", m.getString("RemarkId"))
                        .put("Date", fmt(m.getString("Date"), DMY)).put("Day", day(m.getString("Date"))).put("Role", "Teacher")
                        .put("Sender", r.db.teacherName(m.optString("TeacherId"))).put("Subject", sub.equals("0") ? JSONObject.NULL : r.db.subjectName(sub))
                        .put("Ack", m.optBoolean("Ack")));
            }
        return a;
    }

    static Object pastRemarks(SchoolServer.Req r) throws Exception {
        School db = r.db;
        String cls = r.p("stanDivId", "stdDivId"), sub = r.p("subId", "subjectId"), tid = r.p("tchrId"), month = r.p("month");
        List<JSONObject> groups = new ArrayList<>();
        JSONArray a = new JSONArray();
        for (JSONObject m : db.list("remarks")) {
            if (!Attendance.classOf(db, m.optString("StdDivRollId")).equals(cls) || !(sub.isEmpty() || m.optString("SubjectId").equals(sub))
                    || !(tid.isEmpty() || m.optString("TeacherId").equals(tid)) || !School.inMonth(m.getString("Date"), month, r.p("year"))) continue;
            JSONObject g = null;
            for (JSONObject x : groups) if (x.getString("Remark").equals(m.getString("Remark")) && x.getString("d").equals(m.getString("Date"))) g = x;
            if (g == null) {
                g = new JSONObject().put("d", m.getString("Date")).put("RemarkDate", fmt(m.getString("Date"), DMY)).put("Remark", m.getString("Remark"))
                        .put("RoleName", "Teacher").put("SenderName", db.teacherName(m.optString("TeacherId"))).put("StudentArrays", new JSONArray());
                groups.add(g);
            }
            JSONObject s = db.student(m.getString("StdDivRollId"));
            g.getJSONArray("StudentArrays").put(new JSONObject().put("RollNo", s.getString("RollNo")).put("StudentName", fullName(s))
                    .put("Acknowledge", m.optBoolean("Ack")).put("RoleName", "Teacher").put("SenderName", db.teacherName(m.optString("TeacherId")))
                    .put("StadDivRollNoId", s.getString("StdDivRollId")));
        }
        for (JSONObject g : groups) { g.remove("d"); a.put(g); }
        return a;
    }

    // ---- events and gallery ----

    /** The asked status: any query value that is past, ongoing or upcoming (its key comes from EventsData). */
    static String status(SchoolServer.Req r) {
        for (String v : r.values()) if (v.matches("(?i)past|ongoing|upcoming")) return v.toLowerCase();
        return "ongoing";
    }

    static boolean inStatus(JSONObject e, String status) {
        LocalDate now = LocalDate.now(), from = date(e.optString("StartDate")), to = date(e.optString("EndDate"));
        return status.equals("past") ? to.isBefore(now) : status.equals("upcoming") ? from.isAfter(now) : !from.isAfter(now) && !to.isBefore(now);
    }

    static String classes(School db, JSONObject o) {
        List<String> ids = strs(o.optJSONArray("StdDivIds"));
        if (ids.isEmpty()) return "All";
        List<String> names = new ArrayList<>();
        for (String id : ids) names.add(db.className(id));
        return String.join(", ", names);
    }

    static JSONObject eventRow(School db, JSONObject e, boolean images) throws Exception {
        JSONObject o = new JSONObject().put("EventsDescription", e.getString("Title") + ": " + e.optString("Description"))
                .put("StandardName", classes(db, e)).put("CategoryName", e.optString("Category"))
                .put("StartDate", fmt(e.getString("StartDate"), "dd/MM/yyyy")).put("EndDate", fmt(e.getString("EndDate"), "dd/MM/yyyy"));
        return images ? o.put("EventImages", files(strs(e.optJSONArray("Images")), "ImageName")) : o;
    }

    static Object allEvents(SchoolServer.Req r) throws Exception {
        String st = status(r);
        JSONArray a = new JSONArray();
        for (JSONObject e : r.db.list("events")) if (inStatus(e, st)) a.put(eventRow(r.db, e, true));
        return new JSONObject().put("events", a);
    }

    static Object standardEvents(SchoolServer.Req r) throws Exception {
        String st = status(r), cls = r.p("StdDivId");
        JSONArray a = new JSONArray();
        for (JSONObject e : r.db.list("events")) {
            if (!inStatus(e, st)) continue;
            if (r.role.equals("parent")) {
                if (forClass(e, cls))
                    a.put(new JSONObject().put("Desc", e.optString("Description")).put("Title", e.getString("Title"))
                            .put("StartDate", fmt(e.getString("StartDate"), "dd/MM/yyyy")).put("EndDate", fmt(e.getString("EndDate"), "dd/MM/yyyy")));
            } else a.put(eventRow(r.db, e, r.role.equals("teacher")));
        }
        return r.role.equals("teacher") ? new JSONObject().put("events", a) : a;
    }

    static Object parentGallery(SchoolServer.Req r) throws Exception {
        JSONArray a = new JSONArray();
        for (JSONObject g : r.db.list("gallery"))
            if (forClass(g, r.p("StdDivId")))
                a.put(new JSONObject().put("Title", g.getString("Title")).put("School_GalleryDescription", g.optString("Description"))
                        .put("Date", fmt(g.getString("Date"), "dd/MM/yyyy")).put("galleryImage", String.join(",", strs(g.optJSONArray("Images")))));
        return a;
    }

    static Object gallery(SchoolServer.Req r) throws Exception {
        JSONArray a = new JSONArray();
        for (JSONObject g : r.db.list("gallery"))
            a.put(new JSONObject().put("StandardName", classes(r.db, g)).put("Title", g.getString("Title")).put("Description", g.optString("Description"))
                    .put("Date", fmt(g.getString("Date"), "dd/MM/yyyy")).put("galleryImage", new JSONArray(strs(g.optJSONArray("Images")))));
        return a;
    }

    // ---- notices ----

    static JSONArray ackStudents(School db, JSONObject n, String cls) throws Exception {
        JSONArray a = new JSONArray();
        List<String> acks = strs(n.optJSONArray("AckStudents"));
        for (JSONObject s : db.list("students"))
            if (forClass(n, s.getString("StdDivId")) && (cls == null || s.getString("StdDivId").equals(cls)))
                a.put(new JSONObject().put("Student_Mapping_StandardDivisionRollNoId", s.getString("StdDivRollId")).put("StudentName", fullName(s))
                        .put("RollNo", s.getString("RollNo")).put("Acknowledge", acks.contains(s.getString("StdDivRollId"))));
        return a;
    }

    static JSONArray ackTeachers(School db, JSONObject n) throws Exception {
        JSONArray a = new JSONArray();
        List<String> acks = strs(n.optJSONArray("AckTeachers"));
        if (n.optBoolean("ForTeachers"))
            for (JSONObject t : db.list("teachers"))
                a.put(new JSONObject().put("Teacher_RegistrationId", t.getString("TeacherId")).put("TeacherName", t.getString("TeacherName"))
                        .put("Acknowledge", acks.contains(t.getString("TeacherId"))));
        return a;
    }

    static JSONObject noticeBase(School db, JSONObject n) throws Exception {
        return new JSONObject().put("SchoolNoticeBoardId", n.getString("NoticeId")).put("CreateDate", fmt(n.getString("Created"), "dd/MM/yyyy"))
                .put("NoticeDescription", n.optString("Description")).put("NoticeRef", n.optString("Ref")).put("NoticeSubject", n.getString("Subject"))
                .put("NoticeDate", fmt(n.getString("NoticeDate"), "dd/MM/yyyy")).put("SenderName", n.optString("SenderName"))
                .put("RoleName", n.optString("SenderRole")).put("NoticeImages", files(strs(n.optJSONArray("Images")), "ImageName"));
    }

    static Object parentNotices(SchoolServer.Req r) throws Exception {
        String cls = r.p("StdDivId"), roll = r.p("StdDivRollId");
        JSONArray a = new JSONArray();
        for (JSONObject n : r.db.list("notices"))
            if (forClass(n, cls))
                a.put(new JSONObject().put("Ack", strs(n.optJSONArray("AckStudents")).contains(roll)).put("NoticeId", n.getString("NoticeId"))
                        .put("Desc", n.optString("Description")).put("Ref", n.optString("Ref")).put("Subject", n.getString("Subject"))
                        .put("Date", fmt(n.getString("NoticeDate"), "dd/MM/yyyy")).put("Sender", n.optString("SenderName")).put("Role", n.optString("SenderRole"))
                        .put("Images", files(strs(n.optJSONArray("Images")), "Image")));
        return a;
    }

    static Object teacherNotices(SchoolServer.Req r) throws Exception {
        String tid = r.p("tchrId");
        JSONArray a = new JSONArray();
        for (JSONObject n : r.db.list("notices"))
            if (n.optBoolean("ForTeachers")) {
                JSONArray ack = new JSONArray();
                for (JSONObject c : r.db.where("classes", "ClassTeacherId", tid)) {
                    JSONArray part = ackStudents(r.db, n, c.getString("StdDivId"));
                    for (int i = 0; i < part.length(); i++) ack.put(part.get(i));
                }
                a.put(noticeBase(r.db, n).put("TeacherAck", strs(n.optJSONArray("AckTeachers")).contains(tid)).put("Ack", ack));
            }
        return a;
    }

    static Object principalNotices(SchoolServer.Req r) throws Exception {
        JSONArray a = new JSONArray();
        for (JSONObject n : r.db.list("notices")) {
            JSONArray divisions = new JSONArray();
            for (JSONObject c : r.db.list("classes"))
                if (forClass(n, c.getString("StdDivId")))
                    divisions.put(new JSONObject().put("StandardDivision", r.db.className(c.getString("StdDivId")))
                            .put("Parents", ackStudents(r.db, n, c.getString("StdDivId"))).put("Teachers", ackTeachers(r.db, n)));
            a.put(noticeBase(r.db, n).put("StandardDivision", divisions).put("Teachers", ackTeachers(r.db, n)).put("Ack", ackStudents(r.db, n, null)));
        }
        return a;
    }

    static Object noticeBoard(SchoolServer.Req r) throws Exception {
        JSONArray a = new JSONArray();
        for (JSONObject n : r.db.list("notices")) {
            List<String> images = strs(n.optJSONArray("Images"));
            a.put(new JSONObject().put("School_NoticeBoardId", n.getString("NoticeId")).put("CreatedDate", fmt(n.getString("Created"), "dd/MM/yyyy"))
                    .put("School_NoticeBoardDescription", n.optString("Description")).put("ReferenceNumber", n.optString("Ref"))
                    .put("School_NoticeBoardSubject", n.getString("Subject")).put("NoticeDate", fmt(n.getString("NoticeDate"), "dd/MM/yyyy"))
                    .put("SenderName", n.optString("SenderName")).put("RoleName", n.optString("SenderRole"))
                    .put("Attachment", images.isEmpty() ? JSONObject.NULL : String.join(",", images)));
        }
        return a;
    }

    static Object instantNotices(SchoolServer.Req r) throws Exception {
        JSONArray a = new JSONArray();
        for (JSONObject n : r.db.list("instantNotices")) {
            String tid = n.isNull("TeacherId") ? null : n.getString("TeacherId"), cls = n.isNull("StdDivId") ? null : n.getString("StdDivId");
            JSONObject c = cls == null ? null : r.db.cls(cls);
            a.put(new JSONObject().put("id", n.getString("id")).put("Notice", n.getString("Notice")).put("NoticeDate", fmt(n.getString("NoticeDate"), "dd/MM/yyyy"))
                    .put("Teacher_RegistrationId", tid == null ? JSONObject.NULL : tid).put("TeacherName", tid == null ? JSONObject.NULL : r.db.teacherName(tid))
                    .put("StandardName", c == null ? JSONObject.NULL : c.getString("StandardName"))
                    .put("DivisionName", c == null ? JSONObject.NULL : c.getString("DivisionName"))
                    .put("Standard_Mapping_DivisionId", cls == null ? JSONObject.NULL : cls));
        }
        return a;
    }

    // ---- PT messages ----

    static boolean toTeacher(JSONObject m, String tid) { return strs(m.optJSONArray("TeacherIds")).contains(tid); }

    static Object received(SchoolServer.Req r, boolean teacher) throws Exception {
        String id = teacher ? r.p("teacherId", "tchrId") : r.p("StudDivRollId", "StdDivRollId"), month = r.p("month");
        JSONArray a = new JSONArray();
        for (JSONObject m : r.db.list("ptMessages")) {
            boolean mine = teacher ? toTeacher(m, id) : strs(m.optJSONArray("StdDivRollIds")).contains(id);
            if (!mine || (!month.isEmpty() && !School.inMonth(m.getString("Date"), month, r.p("year")))) continue;
            a.put(new JSONObject().put("MessageId", m.getString("MessageId")).put("Ack", strs(m.optJSONArray("Acks")).contains(id))
                    .put("Sender", sender(r.db, m.getString("SenderRole"), m.optString("SenderId"))).put("Role", m.getString("SenderRole"))
                    .put("Dates", fmt(m.getString("Date"), DMY)).put("Message", m.getString("Message")).put("Subjects", m.optString("Subject"))
                    .put("Days", day(m.getString("Date"))).put("Attachments", files(strs(m.optJSONArray("Attachments")), "FileName")));
        }
        return a;
    }

    static Object teacherReceived(SchoolServer.Req r) throws Exception {
        String tid = r.p("teacherId", "tchrId");
        JSONArray a = new JSONArray();
        for (JSONObject m : r.db.list("ptMessages"))
            if (toTeacher(m, tid))
                a.put(new JSONObject().put("MessageId", m.getString("MessageId")).put("Acknowledge", strs(m.optJSONArray("Acks")).contains(tid))
                        .put("SenderName", sender(r.db, m.getString("SenderRole"), m.optString("SenderId"))).put("User_RoleName", m.getString("SenderRole"))
                        .put("Dates", fmt(m.getString("Date"), DMY)).put("Message", m.getString("Message")).put("Subjects", m.optString("Subject"))
                        .put("Days", day(m.getString("Date"))).put("Attachments", files(strs(m.optJSONArray("Attachments")), "FileName")));
        return a;
    }

    /** A sent message with its classes and students (PTCTeacherPastMsg "sent", PrMessageDetails). */
    static JSONObject sentRow(School db, JSONObject m) throws Exception {
        JSONArray divisions = new JSONArray(), students = new JSONArray();
        List<String> seen = new ArrayList<>(), acks = strs(m.optJSONArray("Acks"));
        for (String roll : strs(m.optJSONArray("StdDivRollIds"))) {
            JSONObject s = db.student(roll);
            if (!seen.contains(s.getString("StdDivId"))) {
                seen.add(s.getString("StdDivId"));
                divisions.put(new JSONObject().put("StandardDivision", db.className(s.getString("StdDivId"))).put("Standard_Mapping_DivisionId", s.getString("StdDivId")));
            }
            students.put(new JSONObject().put("Student_Mapping_StandardDivisionRollNoId", roll).put("StudentName", fullName(s))
                    .put("RollNo", s.getString("RollNo")).put("Acknowledge", String.valueOf(acks.contains(roll))));
        }
        return new JSONObject().put("Dates", fmt(m.getString("Date"), DMY)).put("Message", m.getString("Message")).put("Subjects", m.optString("Subject"))
                .put("Days", day(m.getString("Date"))).put("StandardDivision", divisions).put("Students", students)
                .put("Attachment", files(strs(m.optJSONArray("Attachments")), "FileName"));
    }

    static Object teacherSent(SchoolServer.Req r) throws Exception {
        String tid = r.p("teacherId", "tchrId");
        JSONArray a = new JSONArray();
        for (JSONObject m : r.db.list("ptMessages"))
            if (m.getString("SenderRole").equals("Teacher") && m.optString("SenderId").equals(tid)) a.put(sentRow(r.db, m));
        return a;
    }

    static Object principalSent(SchoolServer.Req r) throws Exception {
        JSONArray a = new JSONArray();
        for (JSONObject m : r.db.list("ptMessages"))
            if (m.getString("SenderRole").equals("Principal"))
                a.put(new JSONObject().put("Details", new JSONArray().put(new JSONObject().put("PrincipalMessageId", m.getString("MessageId"))
                        .put("Dates", fmt(m.getString("Date"), DMY)).put("Days", day(m.getString("Date"))).put("Message", m.getString("Message"))
                        .put("Subjects", m.optString("Subject")).put("SchoolGroupId", m.optString("SchoolGroupId", "0"))
                        .put("SchoolGroupName", groupName(r.db, m.optString("SchoolGroupId")))
                        .put("CreatedDate", fmt(m.getString("Date"), "dd/MM/yyyy")).put("SenderName", sender(r.db, "Principal", ""))
                        .put("User_RoleName", "Principal"))).put("Attachment", files(strs(m.optJSONArray("Attachments")), "FileName")));
        return a;
    }

    static Object studentViews(SchoolServer.Req r) throws Exception {
        JSONObject m = r.db.find("ptMessages", "MessageId", r.p("pid"));
        String cls = r.p("stdDivID");
        JSONArray a = new JSONArray();
        if (m != null)
            for (String roll : strs(m.optJSONArray("StdDivRollIds"))) {
                JSONObject s = r.db.student(roll);
                if (!cls.isEmpty() && !cls.equals("0") && !s.getString("StdDivId").equals(cls)) continue;
                boolean ack = strs(m.optJSONArray("Acks")).contains(roll);
                a.put(new JSONObject().put("StudentName", fullName(s)).put("Ack", String.valueOf(ack)).put("Acknowledge", String.valueOf(ack))
                        .put("StandardName", r.db.className(s.getString("StdDivId"))));
            }
        return a;
    }

    static Object noticeTeacherViews(SchoolServer.Req r) throws Exception {
        JSONObject n = r.db.find("notices", "NoticeId", r.p("nid"));
        JSONArray a = new JSONArray();
        if (n != null) for (JSONObject t : objs(ackTeachers(r.db, n)))
            a.put(new JSONObject().put("TeacherName", t.getString("TeacherName")).put("Ack", String.valueOf(t.getBoolean("Acknowledge"))));
        return a;
    }

    static Object messageTeacherViews(SchoolServer.Req r) throws Exception {
        JSONObject m = r.db.find("ptMessages", "MessageId", r.p("pid"));
        JSONArray a = new JSONArray();
        if (m != null) for (String tid : strs(m.optJSONArray("TeacherIds")))
            a.put(new JSONObject().put("TeacherName", r.db.teacherName(tid)).put("Ack", String.valueOf(strs(m.optJSONArray("Acks")).contains(tid))));
        return a;
    }

    static Object messageStats(SchoolServer.Req r) throws Exception {
        LocalDate d = date(r.p("todayDate", "date"));
        JSONArray a = new JSONArray();
        for (JSONObject c : r.db.list("classes")) {
            int n = 0;
            for (JSONObject m : r.db.list("ptMessages"))
                if (m.getString("SenderRole").equals("Teacher") && d != null && d.equals(date(m.getString("Date"))))
                    for (String roll : strs(m.optJSONArray("StdDivRollIds")))
                        if (Attendance.classOf(r.db, roll).equals(c.getString("StdDivId"))) { n++; break; }
            a.put(new JSONArray().put(new JSONObject().put("StandardId", c.getString("StdId")).put("StandardName", c.getString("StandardName"))
                    .put("DivisionId", c.getString("DivId")).put("DivisionName", c.getString("DivisionName")).put("StandardDivId", c.getString("StdDivId"))
                    .put("TeacherMsgCount", String.valueOf(n)).put("TeacherName", r.db.teacherName(c.optString("ClassTeacherId")))));
        }
        return a;
    }

    static Object classMessages(SchoolServer.Req r) throws Exception {
        String cls = r.p("standardDivId", "stanDivId");
        JSONArray a = new JSONArray();
        for (JSONObject m : r.db.list("ptMessages")) {
            boolean in = false;
            for (String roll : strs(m.optJSONArray("StdDivRollIds"))) in |= Attendance.classOf(r.db, roll).equals(cls);
            if (in && m.getString("SenderRole").equals("Teacher")) a.put(sentRow(r.db, m));
        }
        return a;
    }

    // ---- sending PT messages ----

    static String groupName(School db, String id) {
        for (JSONObject g : db.list("groups")) if (g.optString("SchoolGroupId").equals(id)) return g.optString("SchoolGroupName");
        return "";
    }

    /** Copies each attachment from the sender's FTP folder to notice_gallery_path; the list of their names. */
    static JSONArray attachments(SchoolServer.Req r, JSONArray list, String user) throws Exception {
        JSONArray names = new JSONArray();
        for (JSONObject a : objs(list)) {
            String name = new java.io.File(a.optString("FileName")).getName();
            if (name.isEmpty()) continue;
            java.io.File from = new java.io.File(r.server.backend, "ftp_directory_prefix/" + user + "/" + name);
            if (from.isFile())
                java.nio.file.Files.copy(from.toPath(), new java.io.File(r.server.backend, "notice_gallery_path/" + name).toPath(),
                        java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            names.put(name);
        }
        return names;
    }

    static Object sendTeacherMessage(SchoolServer.Req r) throws Exception {
        School db = r.db;
        JSONObject b = r.obj();
        String tid = b.optString("Teacher_RegistrationId");
        JSONArray rolls = new JSONArray();
        for (JSONObject d : objs(b.optJSONArray("StandardDivision"))) {
            JSONObject c = db.cls(d.optString("Standard_Mapping_DivisionId"));
            if (c == null || !c.optString("ClassTeacherId").equals(tid)) return "You are not the class teacher of this class.";
            for (JSONObject s : db.studentsOf(c.getString("StdDivId"))) rolls.put(s.getString("StdDivRollId"));
        }
        if (rolls.length() == 0 || b.optString("Message").trim().isEmpty()) return "Failed";
        db.arr("ptMessages").put(new JSONObject().put("MessageId", db.nextId("ptMessages", "MessageId")).put("SenderRole", "Teacher").put("SenderId", tid)
                .put("Subject", b.optString("Subjects")).put("Message", b.getString("Message")).put("Date", School.now()).put("StdDivRollIds", rolls)
                .put("TeacherIds", new JSONArray()).put("Attachments", attachments(r, b.optJSONArray("Attachment"), b.optString("UserName"))).put("Acks", new JSONArray()));
        return "Success";
    }

    static Object sendPrincipalMessage(SchoolServer.Req r) throws Exception {
        School db = r.db;
        JSONObject b = r.obj();
        String group = b.optString("SchoolGroupId");
        List<String> sections = new ArrayList<>();
        for (JSONObject s : objs(b.optJSONArray("Sections"))) sections.add(s.optString("Sectionid"));
        JSONArray rolls = new JSONArray(), teachers = new JSONArray();
        List<String> seen = new ArrayList<>();
        for (JSONObject c : db.list("classes")) {
            JSONObject std = db.find("standards", "StdId", c.getString("StdId"));
            if (std == null || !sections.contains(std.optString("SectionId"))) continue;
            if (group.equals("2")) for (JSONObject s : db.studentsOf(c.getString("StdDivId"))) rolls.put(s.getString("StdDivRollId"));
            if (group.equals("1")) for (JSONObject s : objs(c.getJSONArray("Subjects")))
                if (!seen.contains(s.getString("TeacherId"))) { seen.add(s.getString("TeacherId")); teachers.put(s.getString("TeacherId")); }
        }
        if (rolls.length() + teachers.length() == 0 || b.optString("Message").trim().isEmpty()) return "Failed";
        db.arr("ptMessages").put(new JSONObject().put("MessageId", db.nextId("ptMessages", "MessageId")).put("SenderRole", "Principal")
                .put("SenderId", b.optString("StaffId")).put("Subject", b.optString("Subjects")).put("Message", b.getString("Message"))
                .put("Date", School.now()).put("SchoolGroupId", group).put("StdDivRollIds", rolls).put("TeacherIds", teachers)
                .put("Attachments", attachments(r, b.optJSONArray("Attachment"), b.optString("UserName"))).put("Acks", new JSONArray()));
        return "Success";
    }
}
