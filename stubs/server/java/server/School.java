package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The backend stand-in's state: school.json loaded into memory. Seed dates may be written relative
 * to the day the server starts ("today", "today-3", "today+10 09:30") and are turned into
 * "yyyy-MM-dd" / "yyyy-MM-dd HH:mm:ss"; every date is kept in that form and formatted per route.
 */
public class School {
    public final JSONObject data;
    public final String base;
    private static final Pattern REL = Pattern.compile("today([+-]\\d+)?( \\d{1,2}:\\d{2}(:\\d{2})?)?");

    School(File seed, String base) throws Exception {
        this.base = base;
        data = (JSONObject) resolve(new JSONObject(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8)));
    }

    private static Object resolve(Object o) throws JSONException {
        if (o instanceof JSONObject) {
            JSONObject j = (JSONObject) o;
            for (Iterator<String> it = j.keys(); it.hasNext(); ) { String k = it.next(); j.put(k, resolve(j.get(k))); }
        } else if (o instanceof JSONArray) {
            JSONArray a = (JSONArray) o;
            for (int i = 0; i < a.length(); i++) a.put(i, resolve(a.get(i)));
        } else if (o instanceof String) {
            Matcher m = REL.matcher((String) o);
            if (m.matches()) {
                LocalDate d = LocalDate.now().plusDays(m.group(1) == null ? 0 : Integer.parseInt(m.group(1).replace("+", "")));
                if (m.group(2) == null) return d.toString();
                String t = m.group(2).trim();
                if (m.group(3) == null) t += ":00";
                return d + " " + (t.length() < 8 ? "0" + t : t);
            }
        }
        return o;
    }

    // ---- lookups ----

    public List<JSONObject> list(String name) {
        List<JSONObject> l = new ArrayList<>();
        JSONArray a = data.optJSONArray(name);
        if (a != null) for (int i = 0; i < a.length(); i++) l.add(a.optJSONObject(i));
        return l;
    }

    public List<JSONObject> where(String name, String key, String value) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject o : list(name)) if (o.optString(key).equals(value)) l.add(o);
        return l;
    }

    public JSONObject find(String name, String key, String value) {
        for (JSONObject o : list(name)) if (o.optString(key).equals(value)) return o;
        return null;
    }

    public JSONArray arr(String name) throws JSONException {
        if (!data.has(name)) data.put(name, new JSONArray());
        return data.getJSONArray(name);
    }

    /** Next free number for the "Id" key of a list. */
    public String nextId(String name, String key) {
        long max = 0;
        for (JSONObject o : list(name)) max = Math.max(max, o.optLong(key, 0));
        return String.valueOf(max + 1);
    }

    public JSONObject student(String stdDivRollId) { return find("students", "StdDivRollId", stdDivRollId); }
    public JSONObject studentByReg(String regId) { return find("students", "StudentRegId", regId); }
    public JSONObject cls(String stdDivId) { return find("classes", "StdDivId", stdDivId); }
    public JSONObject teacher(String id) { return find("teachers", "TeacherId", id); }
    public JSONObject subject(String id) { return find("subjects", "SubjectId", id); }
    public String subjectName(String id) { JSONObject s = subject(id); return s == null ? "" : s.optString("SubjectName"); }
    public String teacherName(String id) { JSONObject t = teacher(id); return t == null ? "" : t.optString("TeacherName"); }
    public List<JSONObject> studentsOf(String stdDivId) { return where("students", "StdDivId", stdDivId); }
    public JSONObject user(String userName) { return find("users", "UserName", userName); }

    /** The teacher of a subject in a class ("" if none). */
    public String subjectTeacher(String stdDivId, String subjectId) {
        JSONObject c = cls(stdDivId);
        if (c == null) return "";
        for (JSONObject s : objs(c.optJSONArray("Subjects"))) if (s.optString("SubjectId").equals(subjectId)) return s.optString("TeacherId");
        return "";
    }

    public static List<JSONObject> objs(JSONArray a) {
        List<JSONObject> l = new ArrayList<>();
        if (a != null) for (int i = 0; i < a.length(); i++) l.add(a.optJSONObject(i));
        return l;
    }

    public static List<String> strs(JSONArray a) {
        List<String> l = new ArrayList<>();
        if (a != null) for (int i = 0; i < a.length(); i++) l.add(a.optString(i));
        return l;
    }

    // ---- dates ----

    /** A date the app sent: "yyyy-M-d", "yyyy-MM-dd", "d/M/yyyy" or "d-M-yyyy" (time part ignored); null if none. */
    public static LocalDate date(String s) {
        if (s == null || s.trim().isEmpty()) return null;
        String[] p = s.trim().split("[ T]")[0].split("[-/]");
        try {
            if (p[0].length() == 4) return LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
            return LocalDate.of(Integer.parseInt(p[2]), Integer.parseInt(p[1]), Integer.parseInt(p[0]));
        } catch (RuntimeException e) { return null; }
    }

    public static LocalDateTime stamp(String iso) {
        LocalDate d = date(iso);
        String[] t = iso.contains(" ") ? iso.split(" ")[1].split(":") : new String[]{"0", "0", "0"};
        return d.atTime(Integer.parseInt(t[0]), Integer.parseInt(t[1]), t.length > 2 ? Integer.parseInt(t[2]) : 0);
    }

    /** Formats a stored date or stamp with a pattern ("dd/MM/yyyy", "d/M/yyyy H:m:s", ...). */
    public static String fmt(String iso, String pattern) {
        if (iso == null || iso.isEmpty()) return "";
        DateTimeFormatter f = DateTimeFormatter.ofPattern(pattern);
        return pattern.matches(".*[Hhm].*") ? stamp(iso).format(f) : date(iso).format(f);
    }

    public static String now() { return LocalDateTime.now().withNano(0).toString().replace('T', ' '); }

    /** The month asked for; without a year (the app often sends none), the one of that name nearest to today. */
    public static java.time.YearMonth yearMonth(String month, String year) {
        int m = Integer.parseInt(month);
        if (!year.isEmpty()) return java.time.YearMonth.of(Integer.parseInt(year), m);
        java.time.YearMonth now = java.time.YearMonth.now(), best = now.withMonth(m);
        for (int dy = -1; dy <= 1; dy += 2) {
            java.time.YearMonth c = best.plusYears(dy);
            if (Math.abs(c.getYear() * 12 + m - now.getYear() * 12 - now.getMonthValue())
                    < Math.abs(best.getYear() * 12 + m - now.getYear() * 12 - now.getMonthValue())) best = c;
        }
        return best;
    }

    /** Whether the stored date lies in the month asked for (see yearMonth). */
    public static boolean inMonth(String iso, String month, String year) {
        LocalDate d = date(iso);
        if (d == null || !month.matches("\\d+")) return false;
        return java.time.YearMonth.from(d).equals(yearMonth(month, year));
    }

    /** "5 A" for a class. */
    public String className(String stdDivId) {
        JSONObject c = cls(stdDivId);
        return c == null ? "" : c.optString("StandardName") + " " + c.optString("DivisionName");
    }
}
