package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static server.School.fmt;
import static server.School.objs;
import static server.School.strs;

/** Backend stand-in, exams area routes: exam types, timetables, syllabus, marks, results, class and school structure. */
class Exams {
    static void register(SchoolServer s) {
        s.on("teacher principal", "/api_exams/exam_get_exam_type", r -> examTypes(r, "examtypeId"));
        s.on("teacher", "/api_submit_marks/submit_marks_get_exam_type", r -> examTypes(r, "ExamTypeID"));
        s.on("teacher parent", "/api_syllabus/syllabus_get_exam_type", r -> examTypes(r, "examtypeId"));
        s.on("parent", "/api_exams/exam_get_type", Exams::parentExamTypes);
        s.on("teacher parent", "/api_exams/exam_get_exam_time_table", Exams::examTimetable);
        s.on("teacher principal", "/api_exams/exam_get_std_marks_new", Exams::classMarks);
        s.on("teacher", "/api_submit_marks/submit_marks_submit_to_admin", Exams::submitToAdmin);
        s.on("teacher parent principal", "/api_exams/exam_get_student_marks_new", Exams::studentMarks);
        s.on("teacher", "/api_submit_marks/submit_marks_get_result", Exams::subjectSheet);
        s.on("teacher", "/api_submit_marks/submit_marks_post_result", Exams::postMarks);
        s.on("teacher", "/api_exams/exam_get_std", Exams::teacherStandards);
        s.on("teacher", "/api_my_class/myclass_get_class_teacher_std", Exams::classTeacherClasses);
        s.on("teacher", "/api_submit_marks/submit_marks_get_std_subject", Exams::classesAndSubjects);
        s.on("teacher", "/api_mysubject/my_subject_get_std_div_subject", Exams::divisionSubjects);
        s.on("teacher parent", "/api_syllabus/syllabus_get_syllabus_detail", Exams::syllabus);
        s.on("parent", "/api_syllabus/syllabus_get_subject", Exams::syllabusSubjects);
        s.on("teacher principal", "/api_my_class/myclass_get_class_teacher_student", Exams::classStudents);
        s.on("teacher parent principal", "/api_my_class/myclass_get_class_subject_teacher", Exams::classSubjectTeachers);
        s.on("teacher principal", "/api_reports/report_standard_remark_report", Exams::remarkReport);
        s.on("teacher principal", "/api_reports/report_standard_result_overall", r -> gradeReport(r, false));
        s.on("teacher principal", "/api_reports/report_standard_result_subject_wise", r -> gradeReport(r, true));
        s.on("teacher principal", "/api_reports/report_standard_student_list", Exams::studentList);
        s.on("principal", "/api_my_school/my_school_get_standard", Exams::schoolStructure);
        s.on("principal", "/api_my_school/my_school_get_class_details", Exams::classDetails);
    }

    static String two(double d) { return String.format(java.util.Locale.ROOT, "%.2f", d); }

    /** Maximum marks as the app shows them after a "/" ("100", or "0" for an exempted subject: "0/0"). */
    static String whole(double d) { return d == Math.rint(d) ? String.valueOf((long) d) : two(d); }

    static String grade(School db, double percent) {
        for (JSONObject g : db.list("grades")) if (percent >= g.optDouble("Min")) return g.optString("Grade");
        return "";
    }

    static String stdOf(School db, String stdDivId) { JSONObject c = db.cls(stdDivId); return c == null ? "" : c.optString("StdId"); }

    // ---- exam types, timetable, syllabus ----

    static Object examTypes(SchoolServer.Req r, String idKey) throws Exception {
        String std = r.p("standardid", "stdID");
        JSONArray a = new JSONArray();
        for (JSONObject t : r.db.list("examTypes"))
            if (strs(t.optJSONArray("StdIds")).contains(std))
                a.put(new JSONObject().put("examtype", t.getString("ExamTypeName")).put(idKey, t.getString("ExamTypeId")));
        return a;
    }

    static Object parentExamTypes(SchoolServer.Req r) throws Exception {
        JSONArray a = new JSONArray();
        for (JSONObject t : r.db.list("examTypes"))
            if (strs(t.optJSONArray("StdIds")).contains(r.p("stdID", "standardid")))
                a.put(new JSONObject().put("EXAM_TYPEID", t.getString("ExamTypeId")).put("EXAM_TYPENAME", t.getString("ExamTypeName")));
        return a;
    }

    static Object examTimetable(SchoolServer.Req r) throws Exception {
        String std = r.p("stdID", "standardid"), exam = r.p("examId", "examtypeId"), tid = r.p("tchrId");
        JSONArray a = new JSONArray();
        for (JSONObject e : r.db.list("examTimetable"))
            if (e.getString("StdId").equals(std) && e.getString("ExamTypeId").equals(exam)) {
                boolean mine = false;
                for (JSONObject c : r.db.where("classes", "StdId", std)) mine |= r.db.subjectTeacher(c.getString("StdDivId"), e.getString("SubjectId")).equals(tid);
                a.put(new JSONObject().put("ExamDate", fmt(e.getString("Date"), "dd/MM/yyyy")).put("SubjectName", r.db.subjectName(e.getString("SubjectId")))
                        .put("StartTime", e.getString("StartTime")).put("EndTime", e.getString("EndTime")).put("SubjectId", e.getString("SubjectId"))
                        .put("isSubjectTeacher", mine ? "true" : "false"));
            }
        return a;
    }

    static Object syllabus(SchoolServer.Req r) throws Exception {
        JSONArray a = new JSONArray();
        for (JSONObject s : r.db.list("syllabus"))
            if (s.getString("StdId").equals(r.p("standardId")) && s.getString("SubjectId").equals(r.p("subjectId")) && s.getString("ExamTypeId").equals(r.p("examTypeId")))
                for (JSONObject c : objs(s.getJSONArray("Chapters")))
                    a.put(new JSONObject().put("ChapterNumber", c.getString("ChapterNumber")).put("ChapterName", c.getString("ChapterName"))
                            .put("ChapterDetails", new JSONArray(c.getJSONArray("Topics").toString())));
        return a;
    }

    static Object syllabusSubjects(SchoolServer.Req r) throws Exception {
        JSONObject c = r.db.cls(r.p("StandivId", "StdDivId"));
        JSONArray a = new JSONArray();
        if (c != null) for (JSONObject s : objs(c.getJSONArray("Subjects")))
            a.put(new JSONObject().put("SubjectId", s.getString("SubjectId")).put("SubjectName", r.db.subjectName(s.getString("SubjectId"))));
        return a;
    }

    // ---- marks ----

    /** The subjects an exam covers for a standard (its exam timetable). */
    static List<String> examSubjects(School db, String exam, String std) {
        List<String> l = new ArrayList<>();
        for (JSONObject e : db.list("examTimetable"))
            if (e.optString("ExamTypeId").equals(exam) && e.optString("StdId").equals(std)) l.add(e.optString("SubjectId"));
        return l;
    }

    static String mark(School db, String exam, String roll, String sub, String cat) {
        for (JSONObject m : db.list("marks"))
            if (m.optString("ExamTypeId").equals(exam) && m.optString("StdDivRollId").equals(roll) && m.optString("SubjectId").equals(sub) && m.optString("CategoryId").equals(cat))
                return m.optString("Marks");
        return null;
    }

    static double num(String m) { try { return Double.parseDouble(m); } catch (RuntimeException e) { return 0; } }

    /** {obtained, total, categories entered} of a student in a subject. */
    static double[] subjectTotal(School db, String exam, String roll, String sub) {
        double[] t = new double[3];
        for (JSONObject c : db.list("markCategories")) {
            String m = mark(db, exam, roll, sub, c.optString("CategoryId"));
            if (m == null) continue;
            t[0] += num(m);
            if (!m.equals("Ex")) t[1] += c.optDouble("MaxMarks");
            t[2]++;
        }
        return t;
    }

    static JSONObject status(School db, String exam, String cls) throws Exception {
        for (JSONObject s : db.where("examStatus", "ExamTypeId", exam)) if (s.getString("StdDivId").equals(cls)) return s;
        JSONObject s = new JSONObject().put("ExamTypeId", exam).put("StdDivId", cls).put("SubmitToAdmin", 0).put("Published", 0);
        db.arr("examStatus").put(s);
        return s;
    }

    static Object classMarks(SchoolServer.Req r) throws Exception {
        School db = r.db;
        String cls = r.p("stadDivId", "stanDivId"), exam = r.p("examtypeId", "examTypeId");
        JSONObject st = status(db, exam, cls);
        JSONArray list = new JSONArray();
        for (JSONObject s : db.studentsOf(cls)) {
            String roll = s.getString("StdDivRollId");
            double got = 0, total = 0, n = 0;
            for (JSONObject sub : objs(db.cls(cls).getJSONArray("Subjects"))) {
                double[] t = subjectTotal(db, exam, roll, sub.getString("SubjectId"));
                got += t[0]; total += t[1]; n += t[2];
            }
            if (n == 0) continue;
            double pct = total == 0 ? 0 : got * 100 / total;
            list.put(new JSONObject().put("StudentName", Homework.fullName(s)).put("RollNo", s.getString("RollNo")).put("MarksObtain", two(got))
                    .put("TotalMarks", whole(total)).put("RollNoId", roll).put("grade", grade(db, pct)).put("Percentage", two(pct)));
        }
        return new JSONObject().put("SubmitToAdmin", st.optInt("SubmitToAdmin")).put("Publised", st.optInt("Published")).put("StudentLists", list);
    }

    static Object submitToAdmin(SchoolServer.Req r) throws Exception {
        School db = r.db;
        JSONObject b = r.obj();
        String cls = b.optString("Standard_Mapping_DivisionId"), exam = b.optString("Exam_TypeId");
        if (db.cls(cls) == null) return "Error";
        for (String sub : examSubjects(db, exam, stdOf(db, cls)))
            for (JSONObject s : db.studentsOf(cls))
                if (subjectTotal(db, exam, s.getString("StdDivRollId"), sub)[2] == 0) return "Failed";
        status(db, exam, cls).put("SubmitToAdmin", 1);
        return "Success";
    }

    static Object studentMarks(SchoolServer.Req r) throws Exception {
        School db = r.db;
        String roll = r.p("StandardDivRollId", "StdDivRollId", "StadDivRollNoId"), exam = r.p("examtypeId", "examTypeId");
        JSONObject s = db.student(roll);
        if (s == null) return new JSONObject().put("Publised", "0").put("SubjectArrays", new JSONArray());
        String cls = s.getString("StdDivId");
        JSONArray subjects = new JSONArray();
        double got = 0, total = 0;
        for (JSONObject sub : objs(db.cls(cls).getJSONArray("Subjects"))) {
            String sid = sub.getString("SubjectId");
            double[] t = subjectTotal(db, exam, roll, sid);
            if (t[2] == 0) continue;
            got += t[0]; total += t[1];
            JSONArray cats = new JSONArray();
            for (JSONObject c : db.list("markCategories")) {
                String m = mark(db, exam, roll, sid, c.getString("CategoryId"));
                cats.put(new JSONObject().put("CategoryId", c.getString("CategoryId")).put("CategoryName", c.getString("CategoryName"))
                        .put("TotalMarks", c.getInt("MaxMarks")).put("MinMarks", c.optString("MinMarks"))
                        .put("AttendanceStatus", m == null ? "" : m.equals("A") || m.equals("Ex") ? m : "P")
                        .put("MarksObtain", m == null ? "0" : m.equals("A") || m.equals("Ex") ? "0" : m).put("Published", m == null ? 0 : 1)
                        .put("MarksEvaluationCategoryGroupId", c.optString("GroupId")).put("MarksEvaluationCategoryGroupName", c.optString("GroupName")));
            }
            double pct = t[1] == 0 ? 0 : t[0] * 100 / t[1];
            subjects.put(new JSONObject().put("SubjectName", db.subjectName(sid)).put("Grade", grade(db, pct)).put("MarksObtain", two(t[0]))
                    .put("TotalMarks", whole(t[1])).put("Percentage", two(pct)).put("CategoryArray", cats));
        }
        double pct = total == 0 ? 0 : got * 100 / total;
        return new JSONObject().put("Publised", String.valueOf(status(db, exam, cls).optInt("Published"))).put("StudentName", Homework.fullName(s))
                .put("RollNo", s.getString("RollNo")).put("RollNoId", roll).put("Percentage", two(pct)).put("MarksObtain", two(got))
                .put("TotalMarks", whole(total)).put("Grade", grade(db, pct)).put("SubjectArrays", subjects);
    }

    static Object subjectSheet(SchoolServer.Req r) throws Exception {
        School db = r.db;
        String cls = r.p("stadDivId"), exam = r.p("examtypeId"), sub = r.p("subjectId");
        JSONArray cats = new JSONArray(), results = new JSONArray();
        if (examSubjects(db, exam, stdOf(db, cls)).contains(sub)) {
            for (JSONObject c : db.list("markCategories"))
                cats.put(new JSONObject().put("categoryId", c.getString("CategoryId")).put("CategoryName", c.getString("CategoryName"))
                        .put("MaxMarks", c.getInt("MaxMarks")).put("MinMarks", c.optString("MinMarks"))
                        .put("MarksEvaluationCategoryGroupId", c.optString("GroupId")).put("MarksEvaluationCategoryGroupName", c.optString("GroupName")));
            for (JSONObject s : db.studentsOf(cls)) {
                JSONArray got = new JSONArray();
                for (JSONObject c : db.list("markCategories")) {
                    String m = mark(db, exam, s.getString("StdDivRollId"), sub, c.getString("CategoryId"));
                    boolean absent = "A".equals(m) || "Ex".equals(m);
                    got.put(new JSONObject().put("ObtainMarks", m == null ? "-1" : absent ? "0" : m).put("AttendanceStatus", absent ? m : "P"));
                }
                results.put(new JSONObject().put("StudentMarksDetails", new JSONObject().put("RollNoId", s.getString("StdDivRollId"))
                        .put("RollNo", s.getString("RollNo")).put("StudentName", Homework.fullName(s))).put("MarksObtains", got));
            }
        }
        return new JSONObject().put("MarksEvaluationCategoryName", cats).put("Results", results);
    }

    static Object postMarks(SchoolServer.Req r) throws Exception {
        School db = r.db;
        JSONObject b = r.obj();
        String sub = b.optString("SubjectId"), exam = b.optString("ExamtypeId"), cls = b.optString("Standard_Mapping_DivisionId");
        if (db.cls(cls) == null || !examSubjects(db, exam, stdOf(db, cls)).contains(sub)) return "Failed";
        JSONArray marks = db.arr("marks");
        for (JSONObject row : objs(b.optJSONArray("StudentMarks"))) {
            String roll = row.optString("Student_Mapping_StandardDivisionRollNoId");
            if (!Attendance.classOf(db, roll).equals(cls)) return "Failed";
            for (JSONObject c : objs(row.optJSONArray("CatArray"))) {
                String cat = c.optString("MarksEvaluationCategoryId"), v = c.optString("ObtainMarks").trim();
                JSONObject def = db.find("markCategories", "CategoryId", cat);
                if (def == null) return "Failed";
                if (v.isEmpty()) continue;
                if (!v.equals("A") && !v.equals("Ex") && (!v.matches("\\d+(\\.\\d+)?") || num(v) > def.optDouble("MaxMarks"))) return "Failed";
                for (int i = marks.length() - 1; i >= 0; i--) {
                    JSONObject m = marks.getJSONObject(i);
                    if (m.optString("ExamTypeId").equals(exam) && m.optString("StdDivRollId").equals(roll) && m.optString("SubjectId").equals(sub) && m.optString("CategoryId").equals(cat))
                        marks.remove(i);
                }
                marks.put(new JSONObject().put("ExamTypeId", exam).put("StdDivRollId", roll).put("SubjectId", sub).put("CategoryId", cat).put("Marks", v));
            }
        }
        return "Success";
    }

    // ---- classes and subjects of a teacher ----

    static Object teacherStandards(SchoolServer.Req r) throws Exception {
        String tid = r.p("tchrId", "teacherId");
        Map<String, String> stds = new LinkedHashMap<>();
        for (JSONObject c : r.db.list("classes"))
            for (JSONObject s : objs(c.getJSONArray("Subjects")))
                if (s.getString("TeacherId").equals(tid)) stds.put(c.getString("StdId"), c.getString("StandardName"));
        JSONArray a = new JSONArray();
        for (Map.Entry<String, String> e : stds.entrySet()) a.put(new JSONObject().put("StandardName", e.getValue()).put("StandardId", e.getKey()));
        return a;
    }

    static Object classTeacherClasses(SchoolServer.Req r) throws Exception {
        JSONArray a = new JSONArray();
        for (JSONObject c : r.db.where("classes", "ClassTeacherId", r.p("teacherId", "tchrId")))
            a.put(new JSONObject().put("StandardName", c.getString("StandardName")).put("DivisionName", c.getString("DivisionName")).put("StadDivId", c.getString("StdDivId")));
        return a;
    }

    static int remarkCount(School db, String cls, String sub, String tid) {
        int n = 0;
        for (JSONObject m : db.list("remarks"))
            if (Attendance.classOf(db, m.optString("StdDivRollId")).equals(cls) && m.optString("TeacherId").equals(tid) && (sub == null || m.optString("SubjectId").equals(sub))) n++;
        return n;
    }

    static Object classesAndSubjects(SchoolServer.Req r) throws Exception {
        School db = r.db;
        String tid = r.p("tchrId", "teacherId");
        JSONArray ct = new JSONArray(), st = new JSONArray();
        for (JSONObject c : db.where("classes", "ClassTeacherId", tid))
            ct.put(new JSONObject().put("ClsTchrStadId", c.getString("StdId")).put("ClsTchrStadDivId", c.getString("StdDivId"))
                    .put("ClsTchrStandard", c.getString("StandardName")).put("ClsTchrDivision", c.getString("DivisionName"))
                    .put("RemarkCount", String.valueOf(remarkCount(db, c.getString("StdDivId"), "0", tid))));
        for (JSONObject c : db.list("classes"))
            for (JSONObject s : objs(c.getJSONArray("Subjects")))
                if (s.getString("TeacherId").equals(tid))
                    st.put(new JSONObject().put("StandardId", c.getString("StdId")).put("StadDivId", c.getString("StdDivId")).put("SubjectId", s.getString("SubjectId"))
                            .put("SubjectName", db.subjectName(s.getString("SubjectId"))).put("StandardName", c.getString("StandardName"))
                            .put("DivisionName", c.getString("DivisionName")).put("RemarkCount", String.valueOf(remarkCount(db, c.getString("StdDivId"), s.getString("SubjectId"), tid))));
        return new JSONObject().put("ClassTeacher", ct).put("SubjectTeacher", st);
    }

    static Object divisionSubjects(SchoolServer.Req r) throws Exception {
        School db = r.db;
        String tid = r.p("teacherId", "tchrId");
        JSONArray a = new JSONArray();
        for (JSONObject c : db.list("classes"))
            for (JSONObject s : objs(c.getJSONArray("Subjects")))
                if (s.getString("TeacherId").equals(tid)) {
                    int hw = 0;
                    for (JSONObject h : db.where("homework", "StdDivId", c.getString("StdDivId"))) if (h.optString("SubjectId").equals(s.getString("SubjectId"))) hw++;
                    a.put(new JSONObject().put("StandardName", c.getString("StandardName")).put("DivisionName", c.getString("DivisionName"))
                            .put("StadDivId", c.getString("StdDivId")).put("SubjectName", db.subjectName(s.getString("SubjectId")))
                            .put("subjectId", s.getString("SubjectId")).put("standardId", c.getString("StdId")).put("HomeworkCount", String.valueOf(hw)));
                }
        return a;
    }

    // ---- a class ----

    static Object classStudents(SchoolServer.Req r) throws Exception {
        JSONArray a = new JSONArray();
        for (JSONObject s : r.db.studentsOf(r.p("StadDivId", "stdDivId")))
            a.put(new JSONObject().put("StudentName", s.getString("StudentName")).put("Surname", s.optString("Surname"))
                    .put("RollNo", s.getString("RollNo")).put("StudentRegId", s.getString("StudentRegId")));
        return a;
    }

    static Object classSubjectTeachers(SchoolServer.Req r) throws Exception {
        JSONObject c = r.db.cls(r.p("StadDivId", "StdDivId"));
        JSONArray a = new JSONArray();
        if (c != null) for (JSONObject s : objs(c.getJSONArray("Subjects"))) {
            String sub = r.db.subjectName(s.getString("SubjectId")), teacher = r.db.teacherName(s.getString("TeacherId"));
            a.put(new JSONObject().put("SubjectId", s.getString("SubjectId")).put("SubjectName", sub).put("Subject", sub)
                    .put("TeacherId", s.getString("TeacherId")).put("TeacherName", teacher).put("Teacher", teacher));
        }
        return a;
    }

    static Object remarkReport(SchoolServer.Req r) throws Exception {
        School db = r.db;
        String cls = r.p("stanDivId"), sub = r.p("subId", "subjectId");
        Map<String, Map<String, Integer>> byRemark = new LinkedHashMap<>();
        for (JSONObject m : db.list("remarks"))
            if (Attendance.classOf(db, m.optString("StdDivRollId")).equals(cls) && m.optString("SubjectId").equals(sub.isEmpty() ? "0" : sub))
                byRemark.computeIfAbsent(m.getString("Remark"), k -> new LinkedHashMap<>()).merge(m.getString("StdDivRollId"), 1, Integer::sum);
        JSONArray a = new JSONArray();
        for (Map.Entry<String, Map<String, Integer>> e : byRemark.entrySet()) {
            JSONArray students = new JSONArray();
            int total = 0;
            for (Map.Entry<String, Integer> s : e.getValue().entrySet()) {
                JSONObject st = db.student(s.getKey());
                students.put(new JSONObject().put("ID", s.getKey()).put("Name", Homework.fullName(st)).put("count", (int) s.getValue()).put("RollNo", st.getString("RollNo")));
                total += s.getValue();
            }
            a.put(new JSONObject().put("remark", e.getKey()).put("remarkCount", total).put("StudentRemark", students));
        }
        return a;
    }

    static Object gradeReport(SchoolServer.Req r, boolean bySubject) throws Exception {
        School db = r.db;
        String cls = r.p("stadDivId", "stanDivId"), exam = r.p("examtypeId", "examTypeId"), sub = r.p("subId", "subjectId");
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (JSONObject g : db.list("grades")) counts.put(g.getString("Grade"), 0);
        int students = 0;
        for (JSONObject s : db.studentsOf(cls)) {
            double got = 0, total = 0;
            for (JSONObject x : objs(db.cls(cls).getJSONArray("Subjects")))
                if (!bySubject || x.getString("SubjectId").equals(sub)) {
                    double[] t = subjectTotal(db, exam, s.getString("StdDivRollId"), x.getString("SubjectId"));
                    got += t[0]; total += t[1];
                }
            if (total == 0) continue;
            students++;
            counts.merge(grade(db, got * 100 / total), 1, Integer::sum);
        }
        JSONArray a = new JSONArray();
        if (students > 0) for (Map.Entry<String, Integer> e : counts.entrySet())
            a.put(new JSONObject().put("NoOfStudent", students).put("Garde", e.getKey())
                    .put("GradeCount", new JSONArray().put(new JSONObject().put("Gradecount", (int) e.getValue()).put("Percent", Math.round(e.getValue() * 10000.0 / students) / 100.0))));
        return a;
    }

    static Object studentList(SchoolServer.Req r) throws Exception {
        String cls = r.p("stanDivId", "stadDivId");
        JSONArray a = new JSONArray();
        for (JSONObject s : r.db.studentsOf(cls))
            a.put(new JSONObject().put("StadDivRollNoId", s.getString("StdDivRollId")).put("RollNo", s.getString("RollNo")).put("StudentName", Homework.fullName(s))
                    .put("P_Percent", String.valueOf(Attendance.summary(r.db, cls, s.getString("StdDivRollId"), d -> true).getDouble("P_Percent")))
                    .put("ProfilePic", s.optString("ProfilePic", "null")));
        return a;
    }

    // ---- school structure (principal) ----

    static Object schoolStructure(SchoolServer.Req r) throws Exception {
        School db = r.db;
        JSONArray sections = new JSONArray();
        for (JSONObject sec : db.list("sections")) {
            JSONArray stds = new JSONArray();
            for (JSONObject st : db.where("standards", "SectionId", sec.getString("SectionId"))) {
                JSONArray divs = new JSONArray();
                for (JSONObject c : db.where("classes", "StdId", st.getString("StdId")))
                    divs.put(new JSONObject().put("Standard_Mapping_DivisionId", c.getString("StdDivId")).put("DivisionName", c.getString("DivisionName")));
                stds.put(new JSONObject().put("Standardid", st.getString("StdId")).put("StandardName", st.getString("StandardName")).put("DivisionNames", divs));
            }
            sections.put(new JSONObject().put("Sectionid", sec.getString("SectionId")).put("SectionName", sec.getString("SectionName")).put("StandardNames", stds));
        }
        return new JSONArray().put(new JSONObject().put("Sections", sections).put("Groups", new JSONArray(db.arr("groups").toString())));
    }

    static Object classDetails(SchoolServer.Req r) throws Exception {
        School db = r.db;
        JSONObject c = db.cls(r.p("standivid", "StdDivId"));
        if (c == null) return new JSONObject().put("Message", "No such class");
        JSONObject t = db.teacher(c.getString("ClassTeacherId"));
        JSONArray students = new JSONArray(), teachers = new JSONArray();
        int male = 0, female = 0;
        for (JSONObject s : db.studentsOf(c.getString("StdDivId"))) {
            if (s.optString("Gender").equals("Male")) male++; else female++;
            students.put(new JSONObject().put("StudentName", Homework.fullName(s)).put("RollNo", s.getString("RollNo"))
                    .put("Student_Mapping_StandardDivisionRollNoId", s.getString("StdDivRollId")).put("StudentRegId", s.getString("StudentRegId")));
        }
        for (JSONObject s : objs(c.getJSONArray("Subjects")))
            teachers.put(new JSONObject().put("TeacherName", db.teacherName(s.getString("TeacherId"))).put("SubjectName", db.subjectName(s.getString("SubjectId")))
                    .put("Teacher_RegistrationId", s.getString("TeacherId")));
        return new JSONObject().put("Message", "").put("TeacherName", t.getString("TeacherName")).put("ProfilePic", t.optString("ProfilePic", "null"))
                .put("Qualification", t.opt("Qualification")).put("YearOfExperience", t.opt("Experience"))
                .put("Studentcount", String.valueOf(male + female)).put("StudentMalecount", String.valueOf(male)).put("StudentFemalecount", String.valueOf(female))
                .put("Students", students).put("Teachers", teachers);
    }
}
