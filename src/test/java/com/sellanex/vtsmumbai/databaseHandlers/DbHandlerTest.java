/*
 * Exercises DbHandler directly on the Robolectric application context, with no server involved.
 * The tests round-trip school API paths, children, classes, a day's timetable, a signed-in user
 * and the stats dates, each reading back through the handler's getters what its inserts and
 * updates stored.
 */
package com.sellanex.vtsmumbai.databaseHandlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sellanex.vtsmumbai.dlogic.ChildData;
import com.sellanex.vtsmumbai.dlogic.ClassTeacherClassData;
import com.sellanex.vtsmumbai.dlogic.StatsData;
import com.sellanex.vtsmumbai.dlogic.TimeTableData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DbHandlerTest {
    /**
     * JUnit builds a new test instance for each test method, so every test gets its own handler.
     */
    private final DbHandler db = new DbHandler(RuntimeEnvironment.getApplication());

    @Test
    public void schoolPathsComeBackInLoginOrderAndAReloginReplacesThem() {
        // Two inserts in a row stand for two logins; each getter must return the second set, so
        // the first is replaced rather than kept beside it.
        db.insertSchoolDetails("http://b/old", "http://t/old", "http://p/old", "http://pr/old");
        db.insertSchoolDetails("http://127.0.0.1:8089/backend", "http://127.0.0.1:8089/teacher",
                "http://127.0.0.1:8089/parent", "http://127.0.0.1:8089/principal");
        assertEquals("http://127.0.0.1:8089/backend", db.getSchoolBackendPath());
        assertEquals("http://127.0.0.1:8089/teacher", db.getTeacherApiPath());
        assertEquals("http://127.0.0.1:8089/parent", db.getParentApiPath());
        assertEquals("http://127.0.0.1:8089/principal", db.getPrincipalApiPath());
    }

    @Test
    public void childrenClassesAndADaysTimetableRoundTrip() {
        ChildData child = new ChildData();
        child.setStd_div_roll_id("31");
        child.setStudent_name("Asha");
        child.setStd_div_name("5 A");
        // The profile picture is the text "null", not a Java null.
        child.setProfile_pic("null");
        db.addChild(child);
        ChildData stored = db.getMyChildrens().get(0);
        assertEquals("31", stored.getStd_div_roll_id());
        assertEquals("Asha", stored.getStudent_name());
        assertEquals("5 A", stored.getStd_div_name());

        ClassTeacherClassData cls = new ClassTeacherClassData();
        cls.setStd_name("5");
        cls.setDiv_name("A");
        cls.setStd_div_id("12");
        db.addClass(cls);
        assertEquals("12", db.getMyClasses().get(0).getStd_div_id());
        // A class's toString joins standard and division with a space.
        assertEquals("5 A", db.getMyClasses().get(0).toString());

        // Lectures on two days; asking for Monday must leave out the Tuesday one.
        db.addTimeTable(lecture("Monday", "1", "Maths", true));
        db.addTimeTable(lecture("Tuesday", "1", "Science", false));
        ArrayList<TimeTableData> monday = db.getTimeTableOfDay("Monday");
        assertEquals(1, monday.size());
        assertEquals("Maths", monday.get(0).getSubjectName());
        assertEquals("09:00 AM", monday.get(0).getStartTime());
        // The homework flag is checked both ways, true on Monday and false on Tuesday, so a flag
        // that always read one value would fail.
        assertTrue(monday.get(0).isHomewrok_present());
        assertFalse(db.getTimeTableOfDay("Tuesday").get(0).isHomewrok_present());
    }

    @Test
    public void sameUserIsFoundByTrimmedId() {
        db.addUser("7", "asha.parent", "parents");
        // The stored id 7 matches even with spaces around it, while a different id does not.
        assertTrue(db.isSameUser(" 7 "));
        assertFalse(db.isSameUser("8"));
    }

    @Test
    public void updateStatsKeepsAStoredDateWhenTheNewOneIsEmpty() {
        // Three updates: both dates empty, then only the event date set, then only the notice date
        // set. The third call's empty event date must not wipe the one from the second call, and
        // the notice date set only in the third call is kept as well.
        db.updateStats(stats("", ""));
        db.updateStats(stats("1/5/2024 10:0:0", ""));
        db.updateStats(stats("", "2/5/2024 9:30:0"));
        assertEquals("1/5/2024 10:0:0", db.getStats().getLast_event_date());
        assertEquals("2/5/2024 9:30:0", db.getStats().getLast_notice_date());
    }

    private static TimeTableData lecture(String day, String no, String subject, boolean homework) {
        TimeTableData t = new TimeTableData();
        t.setWeekdayName(day);
        t.setLecture_no(no);
        t.setSubjectName(subject);
        t.setStartTime("09:00 AM");
        t.setEndTime("09:40 AM");
        t.setHomewrok_present(homework);
        return t;
    }

    /**
     * The leave and homework dates are left empty, so only the two dates under test carry values.
     */
    private static StatsData stats(String event, String notice) {
        StatsData s = new StatsData();
        s.setLast_event_date(event);
        s.setLast_notice_date(notice);
        s.setLast_leave_date("");
        s.setLast_homework_date("");
        return s;
    }
}
