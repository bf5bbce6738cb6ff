/*
 * Stores a school app's local data in SQLite: user, backend paths, timetable, attendance, marks,
 * children, homework, remarks, notes, classes, last-seen dates and favourite remarks. onCreate
 * builds every table from literal SQL and seeds three favourite remarks; each method then gets a
 * handle from the helper for that call and copies cursor columns into dlogic objects by the KEY_
 * names. Attendance and marks use a header row with an autoincrement key plus detail rows carrying
 * that key, so writers find or insert the header, read its key back, then write details. Lookups
 * compare whole TEXT values, so callers must pass strings formatted exactly as stored.
 */
package com.sellanex.vtsmumbai.databaseHandlers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sellanex.vtsmumbai.dlogic.AttendanceData;
import com.sellanex.vtsmumbai.dlogic.ChildData;
import com.sellanex.vtsmumbai.dlogic.ClassTeacherClassData;
import com.sellanex.vtsmumbai.dlogic.ExamSubmitMarksData;
import com.sellanex.vtsmumbai.dlogic.HomeworkDataSqlite;
import com.sellanex.vtsmumbai.dlogic.NotesData;
import com.sellanex.vtsmumbai.dlogic.RemarksDataSqlite;
import com.sellanex.vtsmumbai.dlogic.StatsData;
import com.sellanex.vtsmumbai.dlogic.TimeTableData;

import java.util.ArrayList;

/**
 * As a SQLiteOpenHelper subclass, the database file is created on the first getReadableDatabase or
 * getWritableDatabase call, which then runs onCreate, or onUpgrade when the stored version is
 * lower than DATABASE_VERSION.
 */
public class DbHandler extends SQLiteOpenHelper {
    /**
     * Schema version handed to the helper; raising it makes the next open call onUpgrade with the
     * stored and the new number, so any schema change needs a matching branch there.
     */
    private static final int DATABASE_VERSION = 3;

    /**
     * File name of the database in the app's private database directory; a different name means a
     * fresh, empty store.
     */
    private static final String DATABASE_NAME = "schoolStuffDb";

    /**
     * Table names; each must equal the name spelled literally in the CREATE TABLE strings of
     * onCreate, because the queries build their SQL by concatenating these constants instead.
     */
    private static final String TABLE_PROFILE = "profile";

    private static final String TABLE_FAV_REMARKS = "fav_remark";

    private static final String TABLE_SCHOOL = "school";


    private static final String TABLE_TIMETABLE = "timetable";

    private static final String TABLE_STATS = "stats";

    private static final String TABLE_ATTENDANCE = "attendance";

    private static final String TABLE_ATTENDANCE_DATA = "attendance_data";


    private static final String TABLE_MARKS = "marks";

    private static final String TABLE_MARKS_DATA = "marks_data";


    private static final String TABLE_MY_CHILDRENS = "my_childrens";


    private static final String TABLE_HOMEWORKS = "homeworks";

    private static final String TABLE_REMARKS = "remarks";

    private static final String TABLE_MY_NOTES = "my_notes";

    private static final String TABLE_MY_CLASS = "my_class";

    /**
     * Columns of the school table, which holds the server paths read back by getSchoolBackendPath
     * and the three API path getters.
     */
    private static final String KEY_BACKEND_PATH = "backend_path";

    private static final String KEY_PARENT_API_PATH = "parent_api_path";

    private static final String KEY_TEACHER_API_PATH = "teacher_api_path";

    private static final String KEY_PRINCIPAL_API_PATH = "principal_api_path";


    private static final String KEY_STD_DIV_NAME = "std_div_name";


    /**
     * exam_type_id identifies the marks header together with subject and class-division; the
     * obtained, max and min marks are kept per student row in marks_data as TEXT.
     */
    private static final String KEY_EXAM_TYPE_ID = "exam_type_id";

    private static final String KEY_TOTAL_MARKS = "total_marks";

    private static final String KEY_MARKS_OBTAINED = "marks_obtained";


    private static final String KEY_MAX_MARKS = "max_marks";
    private static final String KEY_MIN_MARKS = "min_marks";

    private static final String KEY_EXAM_ID = "exam_id";


    /**
     * Category and group columns of marks_data; addMarks keys its updates on category_id together
     * with exam_id and std_div_roll_id.
     */
    private static final String KEY_CATEGORY_ID = "category_id";
    private static final String KEY_GROUP_ID = "group_id";
    private static final String KEY_CATEGORY_NAME = "category_name";
    private static final String KEY_GROUP_NAME = "group_name";

    /**
     * Autoincrement key of the attendance header, repeated in attendance_data as the link back to
     * it.
     */
    private static final String KEY_SRNO = "srno";

    private static final String KEY_STATUS = "status";


    /**
     * Stored as att_date in the attendance header; addAttendance and both header lookups compare
     * it as exact text.
     */
    private static final String KEY_DATE = "att_date";


    private static final String KEY_PROFILE_PIC_PATH = "profile_pic_path";


    /**
     * Timetable flags kept as the strings "true" and "false" by addTimeTable and turned back into
     * booleans by getTimeTableOfDay and getLectures.
     */
    private static final String KEY_REMARK_FLAG = "remark_flag";
    private static final String KEY_HW_FLAG = "hw_flag";


    private static final String KEY_RESIDENTIAL_ADDRESS = "address";

    private static final String KEY_CITY = "city";
    private static final String KEY_STATE = "state";
    private static final String KEY_COUNTRY = "country";

    private static final String KEY_NATIONALITY = "nationality";

    private static final String KEY_BLOOD_GROUP = "bg";

    private static final String KEY_GENDER = "gender";

    private static final String KEY_MOBILE_NO = "mobile";

    private static final String KEY_DOB = "dob";

    /**
     * Date columns of homeworks and remarks; getAllHomeworks and getAllRemarks match them by exact
     * text together with the start and end times.
     */
    private static final String KEY_HOMEWORK_DATE = "homework_date";

    private static final String KEY_REMARK_DATE = "remark_date";

    private static final String KEY_LECTURE_NO = "lecture_no";

    private static final String KEY_WEEKDAYNAME = "weekday";

    private static final String KEY_DIVISONNAME = "divison";

    private static final String KEY_STANDARDNAME = "standard";

    private static final String KEY_SUBJECTNAME = "subject";

    private static final String KEY_STARTTIME = "starttime";

    private static final String KEY_ENDTIME = "endtime";

    /**
     * profile_pic is the column updateProfilePic rewrites by student id; profile_pic_path is
     * stored and read back but never changed by that method.
     */
    private static final String KEY_PROFILE_PIC = "profile_pic";

    private static final String KEY_ROLLNO = "rollno";
    /**
     * published exists on attendance and marks with DEFAULT 'N'; no insert here sets it, so every
     * new header carries 'N'.
     */
    private static final String KEY_PUBLISHED = "published";


    private static final String KEY_MOTHER_NAME = "mother_name";

    private static final String KEY_FATHER_NAME = "father_name";

    private static final String KEY_STUDENTNAME = "student_name";

    private static final String KEY_STUDENT_ID = "student_id";

    /**
     * Per-student key used by attendance_data, marks_data, my_childrens and stats; attendance and
     * marks updates and the per-student stats methods all filter on it.
     */
    private static final String KEY_STD_DIV_ROLL_ID = "std_div_roll_id";

    private static final String KEY_SUBJECT_ID = "subject_id";

    private static final String KEY_DIV_ID = "div_id";

    private static final String KEY_TEACHER_ID = "teacher_id";
    private static final String KEY_DIV_NAME = "div_name";

    private static final String KEY_STD_ID = "std_id";

    /**
     * std_div_id appears in timetable, attendance, marks, my_childrens, homeworks, remarks and
     * my_class; queries take the name from this constant while onCreate spells it literally, so
     * both must change together.
     */
    private static final String KEY_STD_DIV_ID = "std_div_id";

    private static final String KEY_STD_NAME = "std_name";

    private static final String KEY_USERID = "userid";

    private static final String KEY_USERNAME = "username";

    private static final String KEY_USERROLE = "userrole";

    /**
     * start_time and end_time with underscores belong to homeworks, remarks and my_notes, while
     * starttime and endtime without underscores belong to timetable; the two pairs are not
     * interchangeable.
     */
    private static final String KEY_START_TIME = "start_time";

    private static final String KEY_END_TIME = "end_time";

    private static final String KEY_HOMEWORK_ID = "homework_id";

    private static final String KEY_REMARK_ID = "remark_id";

    private static final String KEY_NOTE_ID = "note_id";

    private static final String KEY_HOMEWORK_TITLE = "homework_title";

    private static final String KEY_REMARK = "remark";
    /**
     * Note columns of my_notes; note_id is the autoincrement key that getAllNotes hands back as an
     * int.
     */
    private static final String KEY_NOTE_STD_DIV_TITLE = "note_std_div_title";

    private static final String KEY_NOTE_TITLE = "note_title";

    private static final String KEY_NOTE_DESCRIPTION = "note_desc";

    private static final String KEY_NOTE_REMINDER_DATE = "reminder_date";

    private static final String KEY_NOTE_DATE = "note_date";

    private static final String KEY_NOTE_REMINDER_TIME = "reminder_time";


    /**
     * Columns of the stats table, one per last-seen date, read and written as text by the stats
     * methods.
     */
    private static final String LAST_HOMEWORK_DATE = "hw_date";
    private static final String LAST_LEAVE_DATE = "leave_date";
    private static final String LAST_EVENTS_DATE = "event_date";
    private static final String LAST_NOTICE_DATE = "notice_date";

    /**
     * Same text as KEY_REMARK_DATE; this constant is only used against the stats table and the
     * other only against remarks, so the shared name causes no clash.
     */
    private static final String LAST_REMARK_DATE = "remark_date";

    private static final String LAST_PTCONNECT_DATE = "pt_connect_date";

    /**
     * Favourite remarks inserted when the database is created and again by the version 2 upgrade
     * branch, so a new install lists these three in getFavRemarks until they are deleted.
     */
    private static final String REMARK_1 = "Homework not done";
    private static final String REMARK_2 = "Help to increase the academic";
    private static final String REMARK_3 = "Daily coming late";

    /**
     * Only records context, name and version; the file is opened lazily by the first call that
     * asks for a database, and the null argument selects the default cursor factory.
     */
    public DbHandler(Context context) {

        super(context, DATABASE_NAME, null, DATABASE_VERSION);

    }

    /**
     * Runs once, when the database file does not exist yet. Tables are created one after another
     * and fav_remark is then seeded; SQLiteOpenHelper runs this inside a transaction, so a failing
     * statement leaves no partly built schema behind.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        // No key or unique constraint, so repeated addUser calls add more rows; isSameUser only
        // asks whether any row has the given userid.
        String CREATE_PROFILE_TABLE = "CREATE TABLE profile(" +
                "userid TEXT," +
                "username TEXT," +
                "userrole TEXT)";

        db.execSQL(CREATE_PROFILE_TABLE);


        // One row per lecture slot; weekday is the filter used by getTimeTableOfDay and
        // updateTimeTable, and the two flag columns are always filled by addTimeTable.
        String CREATE_TIME_TABLE = "CREATE TABLE timetable(" +
                "lecture_no TEXT," +
                "teacher_id TEXT," +
                "weekday TEXT," +
                "standard TEXT," +
                "divison TEXT," +
                "subject TEXT," +
                "starttime TEXT," +
                "std_div_id TEXT," +
                "subject_id TEXT," +
                "hw_flag TEXT," +
                "remark_flag TEXT," +
                "endtime TEXT)";


        db.execSQL(CREATE_TIME_TABLE);


        // One header row per class-division and date. Under AUTOINCREMENT srno starts at 1, which
        // lets the lookup methods use 0 to mean no header found.
        String CREATE_TABLE_ATTENDANCE = "CREATE TABLE attendance("
                + " srno INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " std_div_id TEXT,"
                + " att_date TEXT,"
                + " published TEXT DEFAULT 'N')";


        db.execSQL(CREATE_TABLE_ATTENDANCE);


        // One row per student under a header; there is no key of its own, so addAttendance
        // identifies a row by srno, rollno and std_div_roll_id together.
        String CREATE_TABLE_ATTENDANCE_DATA = "CREATE TABLE attendance_data("
                + " rollno TEXT,"
                + " student_name TEXT,"
                + " status TEXT,"
                + " std_div_roll_id TEXT,"
                + " srno INTEGER,"
                + "FOREIGN KEY (srno) REFERENCES attendance (srno)"
                + " ON DELETE CASCADE ON UPDATE CASCADE)";

        db.execSQL(CREATE_TABLE_ATTENDANCE_DATA);


        // Exam header with its own exam_id, one per exam type, subject and class-division as
        // looked up by getExamId; ids start at 1, so getExamId can return 0 for a miss.
        String CREATE_TABLE_MARKS = "CREATE TABLE marks("
                + " exam_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " subject_id TEXT,"
                + " std_div_id TEXT,"
                + " published TEXT DEFAULT 'N',"
                + " exam_type_id TEXT)";


        db.execSQL(CREATE_TABLE_MARKS);


        // Per-student marks linked to the header by exam_id. A student may have several rows for
        // one exam, one per category_id, which is why updates filter on exam_id, std_div_roll_id
        // and category_id together.
        String CREATE_TABLE_MARKS_DATA = "CREATE TABLE marks_data("
                + " rollno TEXT,"
                + " student_name TEXT,"
                + " std_div_roll_id TEXT,"
                + " total_marks TEXT,"
                + " marks_obtained TEXT,"
                + " category_id TEXT,"
                + " category_name TEXT,"
                + " max_marks TEXT,"
                + " min_marks TEXT,"
                + " group_id TEXT,"
                + " group_name TEXT,"
                + " exam_id INTEGER,"
                + "FOREIGN KEY (exam_id) REFERENCES marks (exam_id)"
                + " ON DELETE CASCADE ON UPDATE CASCADE)";

        db.execSQL(CREATE_TABLE_MARKS_DATA);


        // Flat copy of each child's profile as passed to addChild; with no key, adding the same
        // child twice gives two rows until deleteChildrens runs.
        String CREATE_TABLE_MY_CHILDRENS = "CREATE TABLE my_childrens("
                + " std_div_roll_id TEXT,"
                + " student_id TEXT,"
                + " student_name TEXT,"
                + " rollno TEXT,"
                + " profile_pic TEXT,"
                + " profile_pic_path TEXT,"
                + " std_div_name TEXT,"
                + " std_div_id TEXT,"
                + " std_id TEXT,"
                + " gender TEXT,"
                + " mobile TEXT,"
                + " bg TEXT,"
                + " address TEXT,"
                + " city TEXT,"
                + " state TEXT,"
                + " country TEXT,"
                + " nationality TEXT)";


        db.execSQL(CREATE_TABLE_MY_CHILDRENS);


        // note_id is generated; getAllNotes later selects notes by note_date, start_time and
        // end_time compared as exact text.
        String CREATE_TABLE_MY_NOTES = "CREATE TABLE my_notes("
                + " note_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " note_std_div_title TEXT,"
                + " note_title TEXT,"
                + " note_desc TEXT,"
                + " reminder_date TEXT,"
                + " reminder_time TEXT,"
                + " start_time TEXT,"
                + " end_time TEXT,"
                + " note_date TEXT)";


        db.execSQL(CREATE_TABLE_MY_NOTES);


        // homework_id is assigned by SQLite; the other columns are copied from HomeworkDataSqlite
        // exactly as given.
        String CREATE_TABLE_HOMEWORKS = "CREATE TABLE homeworks("
                + " homework_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " homework_date TEXT,"
                + " weekday TEXT,"
                + " std_div_id TEXT,"
                + " std_div_name TEXT,"
                + " subject_id TEXT,"
                + " subject TEXT,"
                + " start_time TEXT,"
                + " end_time TEXT,"
                + " homework_title TEXT)";


        db.execSQL(CREATE_TABLE_HOMEWORKS);


        // Same layout as homeworks with the remark text in place of the title, filled by
        // addRemarks.
        String CREATE_TABLE_REMARKS = "CREATE TABLE remarks("
                + " remark_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " remark_date TEXT,"
                + " weekday TEXT,"
                + " std_div_id TEXT,"
                + " std_div_name TEXT,"
                + " subject_id TEXT,"
                + " subject TEXT,"
                + " start_time TEXT,"
                + " end_time TEXT,"
                + " remark TEXT)";


        db.execSQL(CREATE_TABLE_REMARKS);


        // Class-divisions stored by addClass; getStandardId reads std_id back from here by
        // std_div_id.
        String CREATE_TABLE_MY_CLASS = "CREATE TABLE my_class("
                + " std_id TEXT,"
                + " std_name TEXT,"
                + " div_id TEXT,"
                + " div_name TEXT,"
                + " std_div_id TEXT)";


        db.execSQL(CREATE_TABLE_MY_CLASS);

        // Last-seen dates as text. Rows may carry a std_div_roll_id for the per-student methods,
        // while getStats reads whichever row comes first regardless of it.
        String CREATE_TABLE_STATS = "CREATE TABLE stats("
                + " hw_date TEXT,"
                + " leave_date TEXT,"
                + " event_date TEXT,"
                + " std_div_roll_id TEXT,"
                + " notice_date TEXT,"
                + " remark_date TEXT,"
                + " pt_connect_date TEXT)";


        db.execSQL(CREATE_TABLE_STATS);

        // Holds the server paths; insertSchoolDetails keeps it at one row by updating every
        // existing row instead of inserting when any row is present.
        String CREATE_SCHOOL_TABLE = "CREATE TABLE school(" +
                "backend_path TEXT," +
                "teacher_api_path TEXT," +
                "principal_api_path TEXT," +
                "parent_api_path TEXT)";

        db.execSQL(CREATE_SCHOOL_TABLE);


        // Single text column with no uniqueness constraint; addFavRemark checks for an equal text
        // itself before inserting.
        String CREATE_TABLE_FAV_REMARKS = "CREATE TABLE fav_remark("
                + " remark TEXT) ";

        db.execSQL(CREATE_TABLE_FAV_REMARKS);


        // Seed rows so the favourites list starts with three entries; they can be deleted with
        // clearFavRemarks like any remark a user adds.
        ContentValues hw_done_remark = new ContentValues();

        hw_done_remark.put(KEY_REMARK, REMARK_1);

        db.insert(TABLE_FAV_REMARKS, null, hw_done_remark);


        ContentValues academic_remark = new ContentValues();

        academic_remark.put(KEY_REMARK, REMARK_2);

        db.insert(TABLE_FAV_REMARKS, null, academic_remark);

        ContentValues coming_late_remark = new ContentValues();

        coming_late_remark.put(KEY_REMARK, REMARK_3);

        db.insert(TABLE_FAV_REMARKS, null, coming_late_remark);


    }


    /**
     * Picks its steps by the target version only, not by oldVersion. The case for target 2 adds
     * the later stats columns, creates and seeds fav_remark, and adds category, group and limit
     * columns to marks; any other target takes the default branch and leaves the schema as it is.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        switch (newVersion) {

            case 2:
                // Added without a default, so stats rows that existed before the upgrade hold NULL
                // here and are not matched by the per-student lookups, which compare
                // std_div_roll_id with =?.
                String ALTER_TABLE_STATS = "ALTER TABLE stats ADD std_div_roll_id TEXT";
                db.execSQL(ALTER_TABLE_STATS);

                // DEFAULT '' gives existing rows an empty string instead of NULL, the same value
                // updateStatsForStudent writes when it seeds a new row.
                ALTER_TABLE_STATS = "ALTER TABLE stats ADD remark_date TEXT DEFAULT ''";
                db.execSQL(ALTER_TABLE_STATS);

                ALTER_TABLE_STATS = "ALTER TABLE stats ADD pt_connect_date TEXT DEFAULT ''";
                db.execSQL(ALTER_TABLE_STATS);


                String CREATE_TABLE_FAV_REMARKS = "CREATE TABLE fav_remark("
                        + " remark TEXT) ";

                db.execSQL(CREATE_TABLE_FAV_REMARKS);


                // Same three seed remarks as onCreate, so an upgraded install starts with the same
                // favourites as a fresh one.
                ContentValues hw_done_remark = new ContentValues();

                hw_done_remark.put(KEY_REMARK, REMARK_1);

                db.insert(TABLE_FAV_REMARKS, null, hw_done_remark);


                ContentValues academic_remark = new ContentValues();

                academic_remark.put(KEY_REMARK, REMARK_2);

                db.insert(TABLE_FAV_REMARKS, null, academic_remark);

                ContentValues coming_late_remark = new ContentValues();

                coming_late_remark.put(KEY_REMARK, REMARK_3);

                db.insert(TABLE_FAV_REMARKS, null, coming_late_remark);


                String ALTER_TABLE_MARKS = "ALTER TABLE marks ADD category_id TEXT";
                db.execSQL(ALTER_TABLE_MARKS);


                ALTER_TABLE_MARKS = "ALTER TABLE marks ADD category_name TEXT";
                db.execSQL(ALTER_TABLE_MARKS);


                ALTER_TABLE_MARKS = "ALTER TABLE marks ADD max_marks TEXT";
                db.execSQL(ALTER_TABLE_MARKS);

                ALTER_TABLE_MARKS = "ALTER TABLE marks ADD min_marks TEXT";
                db.execSQL(ALTER_TABLE_MARKS);

                ALTER_TABLE_MARKS = "ALTER TABLE marks ADD group_id TEXT";
                db.execSQL(ALTER_TABLE_MARKS);

                ALTER_TABLE_MARKS = "ALTER TABLE marks ADD group_name TEXT";
                db.execSQL(ALTER_TABLE_MARKS);

                break;

            default:
                break;

        }

    }

    /**
     * Upsert for the school paths. A probe query picks the branch: with one or more rows present,
     * every row is overwritten with the four paths; with none, one row is inserted. Example: two
     * calls with different backend paths leave one row, and getSchoolBackendPath then returns the
     * second path.
     */
    public void insertSchoolDetails(String backend_path, String teacher_api_path, String parent_api_path, String principal_api_path) {

        // The readable handle serves only the probe; both branches ask for a writable handle
        // before changing anything.
        SQLiteDatabase db = this.getReadableDatabase();

        String selectQuery = "SELECT  * FROM " + TABLE_SCHOOL;

        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.getCount() > 0) {

            db = this.getWritableDatabase();

            ContentValues values = new ContentValues();

            values.put(KEY_PARENT_API_PATH, parent_api_path);
            values.put(KEY_TEACHER_API_PATH, teacher_api_path);
            values.put(KEY_BACKEND_PATH, backend_path);
            values.put(KEY_PRINCIPAL_API_PATH, principal_api_path);

            // A null where clause applies the update to all rows, so the table does not grow past
            // what the first insert created.
            db.update(TABLE_SCHOOL, values, null, null);


        } else {

            db = this.getWritableDatabase();

            ContentValues values = new ContentValues();

            values.put(KEY_PARENT_API_PATH, parent_api_path);
            values.put(KEY_TEACHER_API_PATH, teacher_api_path);
            values.put(KEY_BACKEND_PATH, backend_path);
            values.put(KEY_PRINCIPAL_API_PATH, principal_api_path);

            db.insert(TABLE_SCHOOL, null, values);

            db.close();


        }

    }

    /**
     * Empties the path table; afterwards the four path getters return "" and the next
     * insertSchoolDetails inserts a fresh row.
     */
    public void clearSchoolDetails() {

        SQLiteDatabase db = this.getWritableDatabase();

        db.execSQL("DELETE FROM " + TABLE_SCHOOL);
        db.close();

    }

    /**
     * Returns the backend path from the first school row, or "" when the table is empty, since
     * path keeps its initial value when the cursor has no rows.
     */
    public String getSchoolBackendPath() {

        String path = "";

        SQLiteDatabase db = this.getReadableDatabase();

        String selectQuery = "SELECT " + KEY_BACKEND_PATH + " FROM " + TABLE_SCHOOL;

        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.getCount() > 0) {

            if (cursor.moveToFirst())
                path = cursor.getString(cursor.getColumnIndex(KEY_BACKEND_PATH));

        }

        cursor.close();
        db.close();

        return path;

    }

    /**
     * Same lookup as getSchoolBackendPath, reading the teacher API column; "" when nothing is
     * stored.
     */
    public String getTeacherApiPath() {

        String path = "";

        SQLiteDatabase db = this.getReadableDatabase();

        String selectQuery = "SELECT " + KEY_TEACHER_API_PATH + " FROM " + TABLE_SCHOOL;

        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.getCount() > 0) {

            if (cursor.moveToFirst())
                path = cursor.getString(cursor.getColumnIndex(KEY_TEACHER_API_PATH));

        }

        cursor.close();
        db.close();

        return path;

    }

    /**
     * Same lookup, reading the parent API column; "" when nothing is stored.
     */
    public String getParentApiPath() {

        String path = "";

        SQLiteDatabase db = this.getReadableDatabase();

        String selectQuery = "SELECT " + KEY_PARENT_API_PATH + " FROM " + TABLE_SCHOOL;

        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.getCount() > 0) {

            if (cursor.moveToFirst())
                path = cursor.getString(cursor.getColumnIndex(KEY_PARENT_API_PATH));

        }

        cursor.close();
        db.close();

        return path;

    }

    /**
     * Same lookup, reading the principal API column; "" when nothing is stored.
     */
    public String getPrincipalApiPath() {

        String path = "";

        SQLiteDatabase db = this.getReadableDatabase();

        String selectQuery = "SELECT " + KEY_PRINCIPAL_API_PATH + " FROM " + TABLE_SCHOOL;

        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.getCount() > 0) {

            if (cursor.moveToFirst())
                path = cursor.getString(cursor.getColumnIndex(KEY_PRINCIPAL_API_PATH));

        }

        cursor.close();
        db.close();

        return path;

    }


    /**
     * Reads the six last-seen dates from the first stats row without filtering on std_div_roll_id,
     * so when per-student rows exist the result comes from whichever row SQLite returns first.
     * With an empty table the returned StatsData has no field set here.
     */
    public StatsData getStats() {

        StatsData statsData = new StatsData();

        SQLiteDatabase db = this.getReadableDatabase();

        String selectQuery = "SELECT "

                + LAST_HOMEWORK_DATE + ","

                + LAST_LEAVE_DATE + ","

                + LAST_EVENTS_DATE + ","

                + LAST_NOTICE_DATE + ","

                + LAST_REMARK_DATE + ","

                + LAST_PTCONNECT_DATE


                + " FROM " + TABLE_STATS;

        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.getCount() > 0) {

            if (cursor.moveToFirst()) {

                statsData.setLast_homework_date(cursor.getString(cursor.getColumnIndex(LAST_HOMEWORK_DATE)));
                statsData.setLast_leave_date(cursor.getString(cursor.getColumnIndex(LAST_LEAVE_DATE)));
                statsData.setLast_event_date(cursor.getString(cursor.getColumnIndex(LAST_EVENTS_DATE)));
                statsData.setLast_notice_date(cursor.getString(cursor.getColumnIndex(LAST_NOTICE_DATE)));
                statsData.setLast_remark_date(cursor.getString(cursor.getColumnIndex(LAST_REMARK_DATE)));
                statsData.setLast_ptc_date(cursor.getString(cursor.getColumnIndex(LAST_PTCONNECT_DATE)));


            }
        }

        cursor.close();
        db.close();

        return statsData;
    }

    /**
     * Like getStats but limited to the row whose std_div_roll_id equals the argument, and it also
     * copies that id into the result; with no match the returned StatsData has no field set here.
     */
    public StatsData getStatsForStudent(String std_div_roll_id) {

        StatsData statsData = new StatsData();

        SQLiteDatabase db = this.getReadableDatabase();

        String selectQuery = "SELECT "

                + LAST_HOMEWORK_DATE + ","

                + LAST_LEAVE_DATE + ","

                + LAST_EVENTS_DATE + ","

                + LAST_NOTICE_DATE + ","

                + LAST_REMARK_DATE + ","

                + LAST_PTCONNECT_DATE + ","

                + KEY_STD_DIV_ROLL_ID



                + " FROM " + TABLE_STATS

                + " WHERE " + KEY_STD_DIV_ROLL_ID + "=?";

        // String.valueOf turns a null id into the text "null", which matches no stored id, so the
        // query returns no rows instead of failing on a null bind value.
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(std_div_roll_id)});

        if (cursor.getCount() > 0) {

            if (cursor.moveToFirst()) {

                statsData.setLast_homework_date(cursor.getString(cursor.getColumnIndex(LAST_HOMEWORK_DATE)));
                statsData.setLast_leave_date(cursor.getString(cursor.getColumnIndex(LAST_LEAVE_DATE)));
                statsData.setLast_event_date(cursor.getString(cursor.getColumnIndex(LAST_EVENTS_DATE)));
                statsData.setLast_notice_date(cursor.getString(cursor.getColumnIndex(LAST_NOTICE_DATE)));
                statsData.setLast_remark_date(cursor.getString(cursor.getColumnIndex(LAST_REMARK_DATE)));
                statsData.setLast_ptc_date(cursor.getString(cursor.getColumnIndex(LAST_PTCONNECT_DATE)));
                statsData.setStd_div_roll_id(cursor.getString(cursor.getColumnIndex(KEY_STD_DIV_ROLL_ID)));


            }
        }

        cursor.close();
        db.close();

        return statsData;
    }


    /**
     * Removes every stats row, per-student ones included; the next updateStats or
     * updateStatsForStudent call then seeds a new row.
     */
    public void clearAllStats() {

        SQLiteDatabase db = this.getWritableDatabase();

        db.execSQL("DELETE FROM " + TABLE_STATS);
        db.close();

    }

    /**
     * Writes last-seen dates into every stats row. Call order matters: on an empty table this call
     * only inserts a row of four empty dates and does not store its input, so the dates land on
     * the next call. The four date getters must return non-null, as equalsIgnoreCase is called on
     * each; an empty string means leave that column unchanged.
     */
    public void updateStats(StatsData statsData) {

        boolean update_flag = false;

        SQLiteDatabase db = this.getReadableDatabase();

        // Any row counts here, including rows written by updateStatsForStudent.
        String selectQuery = "SELECT " + "* "
                + " FROM " + TABLE_STATS;

        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.getCount() > 0)
            update_flag = true;

        if (update_flag) {

            // Example: with last_event_date "" and last_notice_date "X", only notice_date is
            // rewritten and event_date keeps its stored value.
            if (!statsData.getLast_event_date().equalsIgnoreCase("")) {
                db = this.getWritableDatabase();

                ContentValues values = new ContentValues();

                values.put(LAST_EVENTS_DATE, statsData.getLast_event_date());

                // A null where clause sends the date to all rows, per-student rows included.
                db.update(TABLE_STATS, values, null, null);
            }

            if (!statsData.getLast_notice_date().equalsIgnoreCase("")) {
                db = this.getWritableDatabase();

                ContentValues values = new ContentValues();

                values.put(LAST_NOTICE_DATE, statsData.getLast_notice_date());

                db.update(TABLE_STATS, values, null, null);
            }

            if (!statsData.getLast_leave_date().equalsIgnoreCase("")) {
                db = this.getWritableDatabase();

                ContentValues values = new ContentValues();

                values.put(LAST_LEAVE_DATE, statsData.getLast_leave_date());

                db.update(TABLE_STATS, values, null, null);
            }

            if (!statsData.getLast_homework_date().equalsIgnoreCase("")) {
                db = this.getWritableDatabase();

                ContentValues values = new ContentValues();

                values.put(LAST_HOMEWORK_DATE, statsData.getLast_homework_date());

                db.update(TABLE_STATS, values, null, null);
            }

        } else {

            // Remark and pt_connect dates are not in this seed and are never written by
            // updateStats, so they keep the column default.
            db = this.getWritableDatabase();

            ContentValues values = new ContentValues();

            values.put(LAST_HOMEWORK_DATE, "");
            values.put(LAST_LEAVE_DATE, "");
            values.put(LAST_EVENTS_DATE, "");
            values.put(LAST_NOTICE_DATE, "");

            db.insert(TABLE_STATS, null, values);
        }

        db.close();

    }


    /**
     * Per-student form of updateStats that covers all six dates and filters every write on
     * std_div_roll_id. The first call for an id only inserts a seeded row carrying that id and
     * empty dates; the dates passed on that call are not stored and take effect from the next
     * call. All six date getters must be non-null, and "" leaves a column unchanged.
     */
    public void updateStatsForStudent(StatsData statsData) {

        boolean update_flag = false;

        SQLiteDatabase db = this.getReadableDatabase();

        String selectQuery = "SELECT " + "* "
                + " FROM " + TABLE_STATS
                + " WHERE " + KEY_STD_DIV_ROLL_ID + "=?";

        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(statsData.getStd_div_roll_id())});

        if (cursor.getCount() > 0)
            update_flag = true;

        if (update_flag) {

            if (!statsData.getLast_event_date().equalsIgnoreCase("")) {
                db = this.getWritableDatabase();

                ContentValues values = new ContentValues();

                values.put(LAST_EVENTS_DATE, statsData.getLast_event_date());

                db.update(TABLE_STATS, values, KEY_STD_DIV_ROLL_ID + " = ?",
                        new String[]{
                                String.valueOf(statsData.getStd_div_roll_id())
                        });
            }

            if (!statsData.getLast_notice_date().equalsIgnoreCase("")) {
                db = this.getWritableDatabase();

                ContentValues values = new ContentValues();

                values.put(LAST_NOTICE_DATE, statsData.getLast_notice_date());

                db.update(TABLE_STATS, values, KEY_STD_DIV_ROLL_ID + " = ?",
                        new String[]{
                                String.valueOf(statsData.getStd_div_roll_id())
                        });
            }

            if (!statsData.getLast_leave_date().equalsIgnoreCase("")) {
                db = this.getWritableDatabase();

                ContentValues values = new ContentValues();

                values.put(LAST_LEAVE_DATE, statsData.getLast_leave_date());

                db.update(TABLE_STATS, values, KEY_STD_DIV_ROLL_ID + " = ?",
                        new String[]{
                                String.valueOf(statsData.getStd_div_roll_id())
                        });
            }

            if (!statsData.getLast_homework_date().equalsIgnoreCase("")) {
                db = this.getWritableDatabase();

                ContentValues values = new ContentValues();

                values.put(LAST_HOMEWORK_DATE, statsData.getLast_homework_date());

                db.update(TABLE_STATS, values, KEY_STD_DIV_ROLL_ID + " = ?",
                        new String[]{
                                String.valueOf(statsData.getStd_div_roll_id())
                        });
            }
            if (!statsData.getLast_remark_date().equalsIgnoreCase("")) {
                db = this.getWritableDatabase();

                ContentValues values = new ContentValues();

                values.put(LAST_REMARK_DATE, statsData.getLast_remark_date());

                db.update(TABLE_STATS, values, KEY_STD_DIV_ROLL_ID + " = ?",
                        new String[]{
                                String.valueOf(statsData.getStd_div_roll_id())
                        });
            }

            if (!statsData.getLast_ptc_date().equalsIgnoreCase("")) {
                db = this.getWritableDatabase();

                ContentValues values = new ContentValues();

                values.put(LAST_PTCONNECT_DATE, statsData.getLast_ptc_date());

                db.update(TABLE_STATS, values, KEY_STD_DIV_ROLL_ID + " = ?",
                        new String[]{
                                String.valueOf(statsData.getStd_div_roll_id())
                        });
            }


        } else {

            // Seeds all six dates as "" so later reads for this student return empty strings
            // rather than NULL.
            db = this.getWritableDatabase();

            ContentValues values = new ContentValues();

            values.put(LAST_HOMEWORK_DATE, "");
            values.put(LAST_LEAVE_DATE, "");
            values.put(LAST_EVENTS_DATE, "");
            values.put(LAST_NOTICE_DATE, "");
            values.put(KEY_STD_DIV_ROLL_ID, statsData.getStd_div_roll_id());
            values.put(LAST_REMARK_DATE, "");
            values.put(LAST_PTCONNECT_DATE, "");

            db.insert(TABLE_STATS, null, values);
        }

        db.close();

    }


    /**
     * Appends one class row; no check is made for an existing std_div_id, so reloading the list
     * without clearAllClass first would duplicate rows.
     */
    public void addClass(ClassTeacherClassData classTeacherClassData) {

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put(KEY_STD_ID, classTeacherClassData.getStd_id());
        values.put(KEY_STD_NAME, classTeacherClassData.getStd_name());
        values.put(KEY_DIV_ID, classTeacherClassData.getDiv_id());
        values.put(KEY_DIV_NAME, classTeacherClassData.getDiv_name());
        values.put(KEY_STD_DIV_ID, classTeacherClassData.getStd_div_id());

        db.insert(TABLE_MY_CLASS, null, values);

        db.close();
    }

    /**
     * Returns every stored class in the order SQLite returns them, or an empty list when none
     * exist.
     */
    public ArrayList<ClassTeacherClassData> getMyClasses() {

        ArrayList<ClassTeacherClassData> classTeacherClassDatas = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();

        String selectQuery = "SELECT "

                + KEY_STD_ID + ","

                + KEY_STD_NAME + ","

                + KEY_DIV_ID + ","

                + KEY_DIV_NAME + ","

                + KEY_STD_DIV_ID

                + " FROM " + TABLE_MY_CLASS;

        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.getCount() > 0) {

            if (cursor.moveToFirst()) {
                do {

                    ClassTeacherClassData classTeacherClassData = new ClassTeacherClassData();

                    classTeacherClassData.setStd_id(cursor.getString(cursor.getColumnIndex(KEY_STD_ID)));
                    classTeacherClassData.setStd_name(cursor.getString(cursor.getColumnIndex(KEY_STD_NAME)));
                    classTeacherClassData.setDiv_id(cursor.getString(cursor.getColumnIndex(KEY_DIV_ID)));
                    classTeacherClassData.setDiv_name(cursor.getString(cursor.getColumnIndex(KEY_DIV_NAME)));
                    classTeacherClassData.setStd_div_id(cursor.getString(cursor.getColumnIndex(KEY_STD_DIV_ID)));

                    classTeacherClassDatas.add(classTeacherClassData);

                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        db.close();

        return classTeacherClassDatas;

    }

    /**
     * Returns the std_id of the first class row with the given std_div_id, or 0 when none matches.
     * The stored text goes through Integer.parseInt, so a non-numeric or NULL std_id throws
     * NumberFormatException to the caller. Example: a row with std_div_id "12" and std_id "5"
     * makes getStandardId("12") return 5.
     */
    public int getStandardId(String std_div_id) {

        int std_id = 0;

        SQLiteDatabase db = this.getReadableDatabase();

        String selectQuery = "SELECT " + KEY_STD_ID + " FROM " + TABLE_MY_CLASS
                + " WHERE " + KEY_STD_DIV_ID
                + "=?";

        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(std_div_id)});

        if (cursor.getCount() > 0) {

            if (cursor.moveToFirst()) {

                std_id = Integer.parseInt(cursor.getString(cursor.getColumnIndex(KEY_STD_ID)));

            }

        }

        cursor.close();
        db.close();

        return std_id;


    }

    /**
     * Deletes every class row; getStandardId returns 0 for any id afterwards.
     */
    public void clearAllClass() {

        SQLiteDatabase db = this.getWritableDatabase();

        db.execSQL("DELETE FROM " + TABLE_MY_CLASS);
        db.close();

    }


    /**
     * Inserts one homework row; homework_id is generated, and nothing stops several rows for the
     * same date and time slot.
     */
    public void addHomework(HomeworkDataSqlite homeworkDataSqlite) {

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put(KEY_HOMEWORK_TITLE, homeworkDataSqlite.getHomework_title());
        values.put(KEY_HOMEWORK_DATE, homeworkDataSqlite.getHomework_date());
        values.put(KEY_WEEKDAYNAME, homeworkDataSqlite.getWeekday_name());
        values.put(KEY_STD_DIV_ID, homeworkDataSqlite.getStd_div_id());
        values.put(KEY_STD_DIV_NAME, homeworkDataSqlite.getStd_div_name());
        values.put(KEY_SUBJECT_ID, homeworkDataSqlite.getSubject_id());
        values.put(KEY_SUBJECTNAME, homeworkDataSqlite.getSubject_name());
        values.put(KEY_START_TIME, homeworkDataSqlite.getStart_time());
        values.put(KEY_END_TIME, homeworkDataSqlite.getEnd_time());

        db.insert(TABLE_HOMEWORKS, null, values);

        db.close();

    }

    /**
     * Returns all homework rows whose date, start time and end time equal the arguments as text,
     * or an empty list. Example: times "09:00" and "09:45" match only rows stored with exactly
     * those strings, not "9:00".
     */
    public ArrayList<HomeworkDataSqlite> getAllHomeworks(String date, String start_time, String end_time) {

        ArrayList<HomeworkDataSqlite> homeworkDataSqlite = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();

        String selectQuery = "SELECT "

                + KEY_HOMEWORK_ID + ","

                + KEY_HOMEWORK_TITLE + ","

                + KEY_HOMEWORK_DATE + ","

                + KEY_WEEKDAYNAME + ","

                + KEY_STD_DIV_ID + ","

                + KEY_STD_DIV_NAME + ","

                + KEY_SUBJECT_ID + ","

                + KEY_SUBJECTNAME + ","

                + KEY_START_TIME + ","

                + KEY_END_TIME

                + " FROM " + TABLE_HOMEWORKS

                + " WHERE " + KEY_HOMEWORK_DATE + "=?" + " AND "
                + KEY_START_TIME + "=?" + " AND "
                + KEY_END_TIME + "=?";

        // String.valueOf turns a null argument into the text "null", which then simply matches
        // nothing.
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(date), String.valueOf(start_time), String.valueOf(end_time)});

        if (cursor.getCount() > 0) {

            if (cursor.moveToFirst()) {
                do {

                    HomeworkDataSqlite homeworkData = new HomeworkDataSqlite();

                    // The integer key becomes text by concatenation with "", since the id is
                    // handed to HomeworkDataSqlite as a string; key 14 gives "14".
                    homeworkData.setHomework_id((cursor.getInt(cursor.getColumnIndex(KEY_HOMEWORK_ID))) + "");
                    homeworkData.setHomework_title(cursor.getString(cursor.getColumnIndex(KEY_HOMEWORK_TITLE)));
                    homeworkData.setHomework_date(cursor.getString(cursor.getColumnIndex(KEY_HOMEWORK_DATE)));
                    homeworkData.setWeekday_name(cursor.getString(cursor.getColumnIndex(KEY_WEEKDAYNAME)));
                    homeworkData.setStd_div_id(cursor.getString(cursor.getColumnIndex(KEY_STD_DIV_ID)));
                    homeworkData.setStd_div_name(cursor.getString(cursor.getColumnIndex(KEY_STD_DIV_NAME)));
                    homeworkData.setSubject_id(cursor.getString(cursor.getColumnIndex(KEY_SUBJECT_ID)));
                    homeworkData.setSubject_name(cursor.getString(cursor.getColumnIndex(KEY_SUBJECTNAME)));
                    homeworkData.setStart_time(cursor.getString(cursor.getColumnIndex(KEY_START_TIME)));
                    homeworkData.setEnd_time(cursor.getString(cursor.getColumnIndex(KEY_END_TIME)));


                    homeworkDataSqlite.add(homeworkData);

                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        db.close();

        return homeworkDataSqlite;

    }

    /**
     * Inserts one remark row; remark_id is generated and duplicate rows are allowed.
     */
    public void addRemarks(RemarksDataSqlite remarksDataSqlite) {

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put(KEY_REMARK, remarksDataSqlite.getRemarks());
        values.put(KEY_REMARK_DATE, remarksDataSqlite.getRemark_date());
        values.put(KEY_WEEKDAYNAME, remarksDataSqlite.getWeekday_name());
        values.put(KEY_STD_DIV_ID, remarksDataSqlite.getStd_div_id());
        values.put(KEY_STD_DIV_NAME, remarksDataSqlite.getStd_div_name());
        values.put(KEY_SUBJECT_ID, remarksDataSqlite.getSubject_id());
        values.put(KEY_SUBJECTNAME, remarksDataSqlite.getSubject_name());
        values.put(KEY_START_TIME, remarksDataSqlite.getStart_time());
        values.put(KEY_END_TIME, remarksDataSqlite.getEnd_time());

        db.insert(TABLE_REMARKS, null, values);

        db.close();

    }

    /**
     * Same exact-text filter as getAllHomeworks, applied to remark_date and the slot times; an
     * empty list when none match.
     */
    public ArrayList<RemarksDataSqlite> getAllRemarks(String date, String start_time, String end_time) {

        ArrayList<RemarksDataSqlite> remarksDataSqlites = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();

        String selectQuery = "SELECT "

                + KEY_REMARK_ID + ","

                + KEY_REMARK + ","

                + KEY_REMARK_DATE + ","

                + KEY_WEEKDAYNAME + ","

                + KEY_STD_DIV_ID + ","

                + KEY_STD_DIV_NAME + ","

                + KEY_SUBJECT_ID + ","

                + KEY_SUBJECTNAME + ","

                + KEY_START_TIME + ","

                + KEY_END_TIME

                + " FROM " + TABLE_REMARKS

                + " WHERE " + KEY_REMARK_DATE + "=?" + " AND "
                + KEY_START_TIME + "=?" + " AND "
                + KEY_END_TIME + "=?";

        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(date), String.valueOf(start_time), String.valueOf(end_time)});

        if (cursor.getCount() > 0) {

            if (cursor.moveToFirst()) {
                do {

                    RemarksDataSqlite remarksDataSqlite = new RemarksDataSqlite();

                    // The generated key is turned into text the same way as the homework id.
                    remarksDataSqlite.setRemark_id((cursor.getInt(cursor.getColumnIndex(KEY_REMARK_ID))) + "");
                    remarksDataSqlite.setRemarks(cursor.getString(cursor.getColumnIndex(KEY_REMARK)));
                    remarksDataSqlite.setRemark_date(cursor.getString(cursor.getColumnIndex(KEY_REMARK_DATE)));
                    remarksDataSqlite.setWeekday_name(cursor.getString(cursor.getColumnIndex(KEY_WEEKDAYNAME)));
                    remarksDataSqlite.setStd_div_id(cursor.getString(cursor.getColumnIndex(KEY_STD_DIV_ID)));
                    remarksDataSqlite.setStd_div_name(cursor.getString(cursor.getColumnIndex(KEY_STD_DIV_NAME)));
                    remarksDataSqlite.setSubject_id(cursor.getString(cursor.getColumnIndex(KEY_SUBJECT_ID)));
                    remarksDataSqlite.setSubject_name(cursor.getString(cursor.getColumnIndex(KEY_SUBJECTNAME)));
                    remarksDataSqlite.setStart_time(cursor.getString(cursor.getColumnIndex(KEY_START_TIME)));
                    remarksDataSqlite.setEnd_time(cursor.getString(cursor.getColumnIndex(KEY_END_TIME)));

                    remarksDataSqlites.add(remarksDataSqlite);

                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        db.close();

        return remarksDataSqlites;

    }

    /**
     * Inserts one note; note_id is generated and the reminder fields are stored as given.
     */
    public void addNotes(NotesData notesData) {

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put(KEY_NOTE_STD_DIV_TITLE, notesData.getNote_std_div_title());
        values.put(KEY_NOTE_TITLE, notesData.getNote_title());
        values.put(KEY_NOTE_DESCRIPTION, notesData.getNote_desc());
        values.put(KEY_NOTE_DATE, notesData.getNote_date());
        values.put(KEY_NOTE_REMINDER_DATE, notesData.getReminder_date());
        values.put(KEY_NOTE_REMINDER_TIME, notesData.getReminder_time());
        values.put(KEY_START_TIME, notesData.getStart_time());
        values.put(KEY_END_TIME, notesData.getEnd_time());

        db.insert(TABLE_MY_NOTES, null, values);

        db.close();

    }

    /**
     * Returns the notes whose note_date, start_time and end_time equal the arguments exactly; an
     * empty list when none match.
     */
    public ArrayList<NotesData> getAllNotes(String date, String start_time, String end_time) {

        ArrayList<NotesData> notesDatas = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();

        String selectQuery = "SELECT "

                + KEY_NOTE_ID + ","

                + KEY_NOTE_STD_DIV_TITLE + ","

                + KEY_NOTE_DATE + ","

                + KEY_NOTE_TITLE + ","

                + KEY_NOTE_DESCRIPTION + ","

                + KEY_NOTE_REMINDER_DATE + ","

                + KEY_NOTE_REMINDER_TIME + ","

                + KEY_START_TIME + ","

                + KEY_END_TIME

                + " FROM " + TABLE_MY_NOTES

                + " WHERE " + KEY_NOTE_DATE + "=?" + " AND "
                + KEY_START_TIME + "=?" + " AND "
                + KEY_END_TIME + "=?";

        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(date), String.valueOf(start_time), String.valueOf(end_time)});

        if (cursor.getCount() > 0) {

            if (cursor.moveToFirst()) {
                do {

                    NotesData notesData = new NotesData();

                    // Unlike the homework and remark ids, the note id is passed on as an int.
                    notesData.setNote_id((cursor.getInt(cursor.getColumnIndex(KEY_NOTE_ID))));
                    notesData.setNote_std_div_title(cursor.getString(cursor.getColumnIndex(KEY_NOTE_STD_DIV_TITLE)));
                    notesData.setNote_date(cursor.getString(cursor.getColumnIndex(KEY_NOTE_DATE)));
                    notesData.setNote_title(cursor.getString(cursor.getColumnIndex(KEY_NOTE_TITLE)));
                    notesData.setNote_desc(cursor.getString(cursor.getColumnIndex(KEY_NOTE_DESCRIPTION)));
                    notesData.setReminder_date(cursor.getString(cursor.getColumnIndex(KEY_NOTE_REMINDER_DATE)));
                    notesData.setReminder_time(cursor.getString(cursor.getColumnIndex(KEY_NOTE_REMINDER_TIME)));
                    notesData.setStart_time(cursor.getString(cursor.getColumnIndex(KEY_START_TIME)));
                    notesData.setEnd_time(cursor.getString(cursor.getColumnIndex(KEY_END_TIME)));

                    notesDatas.add(notesData);

                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        db.close();

        return notesDatas;

    }

    /**
     * Overload without a filter: every stored note, in the order SQLite returns them.
     */
    public ArrayList<NotesData> getAllNotes() {

        ArrayList<NotesData> notesDatas = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();

        String selectQuery = "SELECT "

                + KEY_NOTE_ID + ","

                + KEY_NOTE_STD_DIV_TITLE + ","

                + KEY_NOTE_DATE + ","

                + KEY_NOTE_TITLE + ","

                + KEY_NOTE_DESCRIPTION + ","

                + KEY_NOTE_REMINDER_DATE + ","

                + KEY_NOTE_REMINDER_TIME + ","

                + KEY_START_TIME + ","

                + KEY_END_TIME

                + " FROM " + TABLE_MY_NOTES;

        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.getCount() > 0) {

            if (cursor.moveToFirst()) {
                do {

                    NotesData notesData = new NotesData();

                    notesData.setNote_id((cursor.getInt(cursor.getColumnIndex(KEY_NOTE_ID))));
                    notesData.setNote_std_div_title(cursor.getString(cursor.getColumnIndex(KEY_NOTE_STD_DIV_TITLE)));
                    notesData.setNote_date(cursor.getString(cursor.getColumnIndex(KEY_NOTE_DATE)));
                    notesData.setNote_title(cursor.getString(cursor.getColumnIndex(KEY_NOTE_TITLE)));
                    notesData.setNote_desc(cursor.getString(cursor.getColumnIndex(KEY_NOTE_DESCRIPTION)));
                    notesData.setReminder_date(cursor.getString(cursor.getColumnIndex(KEY_NOTE_REMINDER_DATE)));
                    notesData.setReminder_time(cursor.getString(cursor.getColumnIndex(KEY_NOTE_REMINDER_TIME)));
                    notesData.setStart_time(cursor.getString(cursor.getColumnIndex(KEY_START_TIME)));
                    notesData.setEnd_time(cursor.getString(cursor.getColumnIndex(KEY_END_TIME)));


                    notesDatas.add(notesData);

                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        db.close();

        return notesDatas;

    }

    /**
     * Deletes all notes; both getAllNotes overloads return empty lists afterwards.
     */
    public void clearAllNotes() {

        SQLiteDatabase db = this.getWritableDatabase();

        db.execSQL("DELETE FROM " + TABLE_MY_NOTES);
        db.close();

    }

    /**
     * Appends one lecture slot. The two booleans become the strings "true" or "false" so the
     * readers can restore them with equalsIgnoreCase("true"); any other stored text would read
     * back as false.
     */
    public void addTimeTable(TimeTableData timeTable) {

        SQLiteDatabase db = this.getWritableDatabase();

        // Reused for both flags; each branch below assigns it before it is put into the values.
        String flag_value;

        ContentValues values = new ContentValues();

        values.put(KEY_LECTURE_NO, timeTable.getLecture_no());

        values.put(KEY_TEACHER_ID, timeTable.getTeacherId());

        values.put(KEY_WEEKDAYNAME, timeTable.getWeekdayName());

        values.put(KEY_STANDARDNAME, timeTable.getStandardName());

        values.put(KEY_DIVISONNAME, timeTable.getStandardDiv());

        values.put(KEY_SUBJECTNAME, timeTable.getSubjectName());

        values.put(KEY_STD_DIV_ID, timeTable.getStdDivId());

        values.put(KEY_SUBJECT_ID, timeTable.getSubjectId());

        values.put(KEY_STARTTIME, timeTable.getStartTime());

        values.put(KEY_ENDTIME, timeTable.getEndTime());

        if (timeTable.isHomewrok_present()) {
            flag_value = "true";
        } else {
            flag_value = "false";
        }

        values.put(KEY_HW_FLAG, flag_value);

        if (timeTable.isRemark_present()) {
            flag_value = "true";
        } else {
            flag_value = "false";
        }

        values.put(KEY_REMARK_FLAG, flag_value);

        db.insert(TABLE_TIMETABLE, null, values);

        db.close();

    }

    /**
     * Appends one child's profile; profile_pic and profile_pic_path are kept as separate text
     * columns.
     */
    public void addChild(ChildData childData) {

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put(KEY_STD_DIV_ROLL_ID, childData.getStd_div_roll_id());
        values.put(KEY_STUDENT_ID, childData.getStudent_id());
        values.put(KEY_STUDENTNAME, childData.getStudent_name());
        values.put(KEY_ROLLNO, childData.getRoll_no());
        values.put(KEY_PROFILE_PIC, childData.getProfile_pic());
        values.put(KEY_PROFILE_PIC_PATH, childData.getProfile_pic_path());
        values.put(KEY_STD_DIV_NAME, childData.getStd_div_name());
        values.put(KEY_STD_DIV_ID, childData.getStd_div_id());
        values.put(KEY_STD_ID, childData.getStd_id());
        values.put(KEY_GENDER, childData.getGender());
        values.put(KEY_MOBILE_NO, childData.getMobile_no());
        values.put(KEY_BLOOD_GROUP, childData.getBlood_group());
        values.put(KEY_RESIDENTIAL_ADDRESS, childData.getResidential_address());
        values.put(KEY_CITY, childData.getCity_name());
        values.put(KEY_STATE, childData.getState_name());
        values.put(KEY_COUNTRY, childData.getCountry_name());
        values.put(KEY_NATIONALITY, childData.getNationality());

        db.insert(TABLE_MY_CHILDRENS, null, values);

        db.close();

    }

    /**
     * Deletes every stored remark; getAllRemarks returns an empty list afterwards.
     */
    public void clearAllRemarks() {

        SQLiteDatabase db = this.getWritableDatabase();

        db.execSQL("DELETE FROM " + TABLE_REMARKS);
        db.close();

    }

    /**
     * Deletes every stored homework; getAllHomeworks returns an empty list afterwards.
     */
    public void clearAllHomeworks() {

        SQLiteDatabase db = this.getWritableDatabase();

        db.execSQL("DELETE FROM " + TABLE_HOMEWORKS);
        db.close();

    }

    /**
     * Returns the lecture slots whose weekday text equals the argument, or an empty list. Each
     * flag column is compared with "true"; rows come from addTimeTable, which always fills both
     * flags, and that matters because a NULL flag would make equalsIgnoreCase run on a null
     * string.
     */
    public ArrayList<TimeTableData> getTimeTableOfDay(String weekDayName) {

        ArrayList<TimeTableData> timeTableList = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();

        String selectQuery = "SELECT "

                + KEY_LECTURE_NO + ","

                + KEY_WEEKDAYNAME + ","

                + KEY_STANDARDNAME + ","

                + KEY_DIVISONNAME + ","

                + KEY_SUBJECTNAME + ","

                + KEY_STARTTIME + ","

                + KEY_ENDTIME + ","

                + KEY_STD_DIV_ID + ","

                + KEY_HW_FLAG + ","

                + KEY_REMARK_FLAG + ","

                + KEY_SUBJECT_ID

                + " FROM " + TABLE_TIMETABLE

                + " WHERE " + KEY_WEEKDAYNAME + "=?";

        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(weekDayName)});

        if (cursor.getCount() > 0) {

            if (cursor.moveToFirst()) {
                do {

                    TimeTableData timeTable = new TimeTableData();

                    timeTable.setLecture_no(cursor.getString(cursor.getColumnIndex(KEY_LECTURE_NO)));
                    timeTable.setWeekdayName(cursor.getString(cursor.getColumnIndex(KEY_WEEKDAYNAME)));
                    timeTable.setStandardName(cursor.getString(cursor.getColumnIndex(KEY_STANDARDNAME)));
                    timeTable.setStandardDiv(cursor.getString(cursor.getColumnIndex(KEY_DIVISONNAME)));
                    timeTable.setSubjectName(cursor.getString(cursor.getColumnIndex(KEY_SUBJECTNAME)));
                    timeTable.setStartTime(cursor.getString(cursor.getColumnIndex(KEY_STARTTIME)));
                    timeTable.setEndTime(cursor.getString(cursor.getColumnIndex(KEY_ENDTIME)));
                    timeTable.setStdDivId(cursor.getString(cursor.getColumnIndex(KEY_STD_DIV_ID)));
                    timeTable.setSubjectId(cursor.getString(cursor.getColumnIndex(KEY_SUBJECT_ID)));
                    // "TRUE" or "True" also read as true; any other text, such as "false" or "1",
                    // reads as false.
                    timeTable.setHomewrok_present(cursor.getString(cursor.getColumnIndex(KEY_HW_FLAG)).equalsIgnoreCase("true") ? true : false);
                    timeTable.setRemark_present(cursor.getString(cursor.getColumnIndex(KEY_REMARK_FLAG)).equalsIgnoreCase("true") ? true : false);

                    timeTableList.add(timeTable);

                } while (cursor.moveToNext());
            }
        }

        cursor.close();

        return timeTableList;
    }

    /**
     * Returns true as soon as the timetable holds at least one row, whatever weekday it belongs
     * to.
     */
    public boolean isTimeTableAvailable() {

        SQLiteDatabase db = this.getReadableDatabase();

        String selectQuery = "select * from " + TABLE_TIMETABLE;

        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.getCount() > 0)
            return true;
        else {
            return false;
        }
    }

    /**
     * Returns every lecture slot, across all weekdays, for one class-division and subject pair; an
     * empty list when none match.
     */
    public ArrayList<TimeTableData> getLectures(String std_div_id, String subject_id) {

        ArrayList<TimeTableData> timeTableList = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();

        String selectQuery = "SELECT "

                + KEY_LECTURE_NO + ","

                + KEY_WEEKDAYNAME + ","

                + KEY_STANDARDNAME + ","

                + KEY_DIVISONNAME + ","

                + KEY_SUBJECTNAME + ","

                + KEY_STARTTIME + ","

                + KEY_ENDTIME + ","

                + KEY_STD_DIV_ID + ","

                + KEY_HW_FLAG + ","

                + KEY_REMARK_FLAG + ","

                + KEY_SUBJECT_ID

                + " FROM " + TABLE_TIMETABLE

                + " WHERE " + KEY_STD_DIV_ID + "=?"
                + " AND " + KEY_SUBJECT_ID + "=?";

        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(std_div_id), String.valueOf(subject_id)});

        if (cursor.getCount() > 0) {

            if (cursor.moveToFirst()) {
                do {

                    TimeTableData timeTable = new TimeTableData();

                    timeTable.setLecture_no(cursor.getString(cursor.getColumnIndex(KEY_LECTURE_NO)));
                    timeTable.setWeekdayName(cursor.getString(cursor.getColumnIndex(KEY_WEEKDAYNAME)));
                    timeTable.setStandardName(cursor.getString(cursor.getColumnIndex(KEY_STANDARDNAME)));
                    timeTable.setStandardDiv(cursor.getString(cursor.getColumnIndex(KEY_DIVISONNAME)));
                    timeTable.setSubjectName(cursor.getString(cursor.getColumnIndex(KEY_SUBJECTNAME)));
                    timeTable.setStartTime(cursor.getString(cursor.getColumnIndex(KEY_STARTTIME)));
                    timeTable.setEndTime(cursor.getString(cursor.getColumnIndex(KEY_ENDTIME)));
                    timeTable.setStdDivId(cursor.getString(cursor.getColumnIndex(KEY_STD_DIV_ID)));
                    timeTable.setSubjectId(cursor.getString(cursor.getColumnIndex(KEY_SUBJECT_ID)));
                    timeTable.setHomewrok_present(cursor.getString(cursor.getColumnIndex(KEY_HW_FLAG)).equalsIgnoreCase("true") ? true : false);
                    timeTable.setRemark_present(cursor.getString(cursor.getColumnIndex(KEY_REMARK_FLAG)).equalsIgnoreCase("true") ? true : false);

                    timeTableList.add(timeTable);

                } while (cursor.moveToNext());
            }
        }

        cursor.close();
        db.close();

        return timeTableList;

    }

    /**
     * Returns every stored child with all profile columns, in the order SQLite returns them; an
     * empty list when none exist.
     */
    public ArrayList<ChildData> getMyChildrens() {

        ArrayList<ChildData> childDatas = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();

        String selectQuery = "SELECT "

                + KEY_STD_DIV_ROLL_ID + ","

                + KEY_STUDENT_ID + ","

                + KEY_STUDENTNAME + ","

                + KEY_ROLLNO + ","

                + KEY_PROFILE_PIC + ","

                + KEY_PROFILE_PIC_PATH + ","

                + KEY_STD_DIV_NAME + ","

                + KEY_STD_DIV_ID + ","

                + KEY_STD_ID + ","

                + KEY_GENDER + ","

                + KEY_MOBILE_NO + ","

                + KEY_BLOOD_GROUP + ","

                + KEY_RESIDENTIAL_ADDRESS + ","

                + KEY_CITY + ","

                + KEY_STATE + ","

                + KEY_COUNTRY + ","

                + KEY_NATIONALITY


                + " FROM " + TABLE_MY_CHILDRENS;

        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.getCount() > 0) {

            if (cursor.moveToFirst()) {
                do {

                    ChildData childData = new ChildData();

                    childData.setStd_div_roll_id(cursor.getString(cursor.getColumnIndex(KEY_STD_DIV_ROLL_ID)));
                    childData.setStudent_id(cursor.getString(cursor.getColumnIndex(KEY_STUDENT_ID)));
                    childData.setStudent_name(cursor.getString(cursor.getColumnIndex(KEY_STUDENTNAME)));
                    childData.setRoll_no(cursor.getString(cursor.getColumnIndex(KEY_ROLLNO)));
                    childData.setProfile_pic(cursor.getString(cursor.getColumnIndex(KEY_PROFILE_PIC)));
                    childData.setProfile_pic_path(cursor.getString(cursor.getColumnIndex(KEY_PROFILE_PIC_PATH)));
                    childData.setStd_div_name(cursor.getString(cursor.getColumnIndex(KEY_STD_DIV_NAME)));
                    childData.setStd_div_id(cursor.getString(cursor.getColumnIndex(KEY_STD_DIV_ID)));
                    childData.setStd_id(cursor.getString(cursor.getColumnIndex(KEY_STD_ID)));
                    childData.setGender(cursor.getString(cursor.getColumnIndex(KEY_GENDER)));
                    childData.setMobile_no(cursor.getString(cursor.getColumnIndex(KEY_MOBILE_NO)));
                    childData.setBlood_group(cursor.getString(cursor.getColumnIndex(KEY_BLOOD_GROUP)));
                    childData.setResidential_address(cursor.getString(cursor.getColumnIndex(KEY_RESIDENTIAL_ADDRESS)));
                    childData.setCity_name(cursor.getString(cursor.getColumnIndex(KEY_CITY)));
                    childData.setState_name(cursor.getString(cursor.getColumnIndex(KEY_STATE)));
                    childData.setCountry_name(cursor.getString(cursor.getColumnIndex(KEY_COUNTRY)));
                    childData.setNationality(cursor.getString(cursor.getColumnIndex(KEY_NATIONALITY)));

                    childDatas.add(childData);

                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        db.close();

        return childDatas;
    }

    /**
     * Replaces profile_pic on every child row whose student_id equals studentRegId;
     * profile_pic_path is left as it was, and an unknown id updates nothing.
     */
    public void updateProfilePic(String studentRegId, String fileName) {

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_PROFILE_PIC, fileName);

        db.update(TABLE_MY_CHILDRENS, values, KEY_STUDENT_ID + " = ?",
                new String[]{
                        String.valueOf(studentRegId)
                });


        db.close();

    }

    /**
     * Deletes all children; getMyChildrens returns an empty list afterwards.
     */
    public void deleteChildrens() {

        SQLiteDatabase db = this.getWritableDatabase();

        db.execSQL("DELETE FROM " + TABLE_MY_CHILDRENS);
        db.close();

    }

    /**
     * Sets class, subject and time columns on every timetable row with the given weekday, so all
     * lectures of that day receive the same values; lecture_no, teacher_id and both flags stay as
     * they were. Returns how many rows were updated, 0 when the weekday is not stored.
     */
    public int updateTimeTable(TimeTableData timeTable) {

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put(KEY_STANDARDNAME, timeTable.getStandardName());

        values.put(KEY_DIVISONNAME, timeTable.getStandardDiv());

        values.put(KEY_SUBJECTNAME, timeTable.getSubjectName());

        values.put(KEY_STD_DIV_ID, timeTable.getStdDivId());

        values.put(KEY_SUBJECT_ID, timeTable.getSubjectId());

        values.put(KEY_STARTTIME, timeTable.getStartTime());

        values.put(KEY_ENDTIME, timeTable.getEndTime());
        // updating row
        return db.update(TABLE_TIMETABLE, values, KEY_WEEKDAYNAME + " = ?",
                new String[]{String.valueOf(timeTable.getWeekdayName())});
    }

    /**
     * Deletes every lecture slot; isTimeTableAvailable returns false afterwards.
     */
    public void deleteTimeTables() {

        SQLiteDatabase db = this.getWritableDatabase();

        db.execSQL("DELETE FROM " + TABLE_TIMETABLE);
        db.close();
    }

    /**
     * Appends a profile row without checking for an existing userid; removeAllUsers empties the
     * table when only one user should remain.
     */
    public void addUser(String userid, String username, String roleName) {

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put(KEY_USERID, userid);

        values.put(KEY_USERNAME, username);

        values.put(KEY_USERROLE, roleName);

        db.insert(TABLE_PROFILE, null, values);

        db.close();
    }

    /**
     * Removes every profile row, after which isSameUser returns false for any id.
     */
    public void removeAllUsers() {

        SQLiteDatabase db = this.getWritableDatabase();

        db.execSQL("DELETE FROM " + TABLE_PROFILE);
        db.close();

    }

    /**
     * True when any profile row has exactly the given userid after the argument is trimmed of
     * surrounding whitespace; stored values are not trimmed. A null userid throws
     * NullPointerException at trim.
     */
    public boolean isSameUser(String userid) {

        boolean sameUser;

        SQLiteDatabase db = this.getReadableDatabase();

        String selectQuery = "select * from " + TABLE_PROFILE + " WHERE " + KEY_USERID + "=?";

        Cursor cursor = db.rawQuery(selectQuery, new String[]{userid.trim()});
        cursor.getCount();

        if (cursor.getCount() > 0) {
            cursor.close();
            db.close();
            sameUser = true;
        } else {
            cursor.close();
            db.close();
            sameUser = false;
        }

        return sameUser;
    }


    /**
     * Saves a class's attendance for one date and reports whether it finished without an
     * exception. If a header already exists for the pair, only the status of matching students is
     * updated; otherwise a header is inserted, its srno read back, and one detail row inserted per
     * student. Exceptions are caught and turn into false, and since the writes are not grouped in
     * a transaction, rows written before the failure stay.
     */
    public boolean addAttendance(String std_div_id, ArrayList<AttendanceData> attendanceDatas, String date) {

        boolean success = false;

        try {
            // if attendance is already added so just UPDATE it otherwise create new record
            int srno = isAttendanceAlreadyAvailable(std_div_id, date);

            SQLiteDatabase db;

            // attendance for this date already added so update the statuses
            if (srno != 0) {

                db = this.getWritableDatabase();


                // An item with no stored row for this srno, rollno and std_div_roll_id updates
                // nothing and is not inserted.
                for (AttendanceData item : attendanceDatas) {

                    ContentValues values = new ContentValues();

                    values.put(KEY_STATUS, item.getStatus());

                    db.update(TABLE_ATTENDANCE_DATA, values, KEY_SRNO + " = ? AND " + KEY_ROLLNO + " = ?" + " AND " + KEY_STD_DIV_ROLL_ID + " = ?",
                            new String[]{String.valueOf(srno), String.valueOf(item.getRollNo()), String.valueOf(item.getStd_div_roll_id())});
                }
            } else {

                db = this.getWritableDatabase();

                ContentValues values = new ContentValues();

                values.put(KEY_STD_DIV_ID, std_div_id);
                values.put(KEY_DATE, date);

                // srno is generated by this insert; the lookup below fetches it again by
                // std_div_id and date.
                db.insert(TABLE_ATTENDANCE, null, values);

                // getAttendancePK closes the helper's database before returning, which is why a
                // writable handle is requested again before the detail inserts.
                int id = getAttendancePK(std_div_id, date);

                db = this.getWritableDatabase();

                for (AttendanceData item : attendanceDatas) {

                    ContentValues val = new ContentValues();

                    val.put(KEY_STD_DIV_ROLL_ID, item.getStd_div_roll_id());
                    val.put(KEY_ROLLNO, item.getRollNo());
                    val.put(KEY_STUDENTNAME, item.getStudName());
                    val.put(KEY_STATUS, item.getStatus());
                    // Every detail row carries the header's srno, so getAttendanceData can fetch
                    // the whole class for that date by this one key.
                    val.put(KEY_SRNO, id);

                    db.insert(TABLE_ATTENDANCE_DATA, null, val);

                }

            }

            // Reached when no call above threw; insert reports a failed row as -1 rather than
            // throwing, so such a row still ends in success.
            db.close();
            success = true;

        } catch (Exception e) {

        }


        return success;
    }

    /**
     * Returns the srno of the first attendance header for the class and date, or 0 when none
     * exists; the database is closed before returning.
     */
    public int getAttendancePK(String std_div_id, String date) {

        int pkey = 0;
        String selectQuery = "SELECT " + KEY_SRNO + " FROM " + TABLE_ATTENDANCE
                + " WHERE " + KEY_STD_DIV_ID + "=?"
                + " AND " + KEY_DATE + "=?";

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(std_div_id), String.valueOf(date)});

        if (cursor.moveToFirst()) {
            pkey = cursor.getInt(cursor.getColumnIndex(KEY_SRNO));
        }

        db.close();

        return pkey;
    }

    /**
     * Same lookup as getAttendancePK, with the bind values listed in date then class order to
     * match its own WHERE clause; returns 0 when no header exists.
     */
    public int isAttendanceAlreadyAvailable(String std_div_id, String date) {

        int srno = 0;
        SQLiteDatabase db = this.getReadableDatabase();

        String selectQuery = "SELECT " + KEY_SRNO + " FROM "
                + TABLE_ATTENDANCE
                + " WHERE " + KEY_DATE + "=?" + " AND " + KEY_STD_DIV_ID + "=?";

        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(date), String.valueOf(std_div_id)});

        if (cursor.moveToFirst()) {
            srno = cursor.getInt(cursor.getColumnIndex(KEY_SRNO));
        }
        return srno;
    }

    /**
     * Returns the detail rows under the header for that class and date, or null rather than an
     * empty list when there is no header or it has no rows, so callers must check for null.
     */
    public ArrayList<AttendanceData> getAttendanceData(String std_div_id, String date) {

        ArrayList<AttendanceData> attendanceData = null;

        int pkey = getAttendancePK(std_div_id, date);

        SQLiteDatabase db = this.getReadableDatabase();

        // pkey is an int from the lookup and is concatenated directly; 0 matches no row.
        String selectQuery = "SELECT * FROM " + TABLE_ATTENDANCE_DATA + " WHERE " + KEY_SRNO + "=" + pkey;

        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {

            attendanceData = new ArrayList<>();

            do {
                AttendanceData aData = new AttendanceData();

                aData.setRollNo(cursor.getString(cursor.getColumnIndex(KEY_ROLLNO)));
                aData.setStudName(cursor.getString(cursor.getColumnIndex(KEY_STUDENTNAME)));
                aData.setStatus(cursor.getString(cursor.getColumnIndex(KEY_STATUS)));
                aData.setStd_div_roll_id(cursor.getString(cursor.getColumnIndex(KEY_STD_DIV_ROLL_ID)));

                attendanceData.add(aData);

            } while (cursor.moveToNext());
        }


        db.close();
        return attendanceData;
    }

    /**
     * Saves marks for one exam (type, subject, class-division) and reports whether it ended
     * without an exception. With no header yet, the header and all rows are inserted; with
     * categoryId "0", obtained marks are updated in place; for any other category they are updated
     * when rows exist, otherwise inserted. Example: a first save for category "3" inserts rows, a
     * second save for "3" updates them with upper-cased marks.
     */
    public boolean addMarks(String exam_type_id, String subject_id, String std_div_id, ArrayList<ExamSubmitMarksData> examSubmitMarksDatas, String categoryId) {
        boolean success = false;
        try {
            // Arguments go in subject, exam type, class-division order, as getExamId declares
            // them.
            int exam_id = getExamId(subject_id, exam_type_id, std_div_id);

            SQLiteDatabase db;

            // exam not added , create new record
            if (exam_id == 0) {

                db = this.getWritableDatabase();

                ContentValues values = new ContentValues();

                values.put(KEY_EXAM_TYPE_ID, exam_type_id);
                values.put(KEY_SUBJECT_ID, subject_id);
                values.put(KEY_STD_DIV_ID, std_div_id);

                db.insert(TABLE_MARKS, null, values);

                // Reads back the generated exam_id so each detail row below can carry it.
                exam_id = getExamId(subject_id, exam_type_id, std_div_id);

                db = this.getWritableDatabase();

                for (ExamSubmitMarksData item : examSubmitMarksDatas) {

                    ContentValues val = new ContentValues();

                    val.put(KEY_ROLLNO, item.getRollNo());
                    val.put(KEY_STUDENTNAME, item.getStudName());
                    val.put(KEY_STD_DIV_ROLL_ID, item.getStd_div_roll_id());

                    val.put(KEY_CATEGORY_ID, item.getCategoryId());
                    val.put(KEY_CATEGORY_NAME, item.getCategoryName());

                    val.put(KEY_GROUP_ID, item.getGroupId());
                    val.put(KEY_GROUP_NAME, item.getGroupName());

                    val.put(KEY_MAX_MARKS, item.getMaxMarks());
                    val.put(KEY_MIN_MARKS, item.getMinMarks());

                    val.put(KEY_MARKS_OBTAINED, item.getMarks_obtained());
                    val.put(KEY_EXAM_ID, exam_id);

                    db.insert(TABLE_MARKS_DATA, null, val);

                }

            } else {

                // exam added so just UPDATE it otherwise create new record

                if (categoryId.equalsIgnoreCase("0")) {
                    // This path matches each row by the item's own category id, not by the
                    // categoryId argument, so items from several categories can be saved in one
                    // call; rows not already present are not created.
                    db = this.getWritableDatabase();

                    for (ExamSubmitMarksData item : examSubmitMarksDatas) {

                        ContentValues values = new ContentValues();

                        values.put(KEY_MARKS_OBTAINED, item.getMarks_obtained());

                        db.update(TABLE_MARKS_DATA, values, KEY_EXAM_ID + " = ? AND " + KEY_STD_DIV_ROLL_ID + " = ? AND " + KEY_CATEGORY_ID + " = ?",
                                new String[]{String.valueOf(exam_id), String.valueOf(item.getStd_div_roll_id()), String.valueOf(item.getCategoryId())});
                    }


                } else {

                    // isMarksSaved looks for any row of this exam in the argument's category; when
                    // one is found, all items are treated as updates.
                    if (isMarksSaved(exam_type_id, subject_id, std_div_id, categoryId)) {
                        db = this.getWritableDatabase();

                        for (ExamSubmitMarksData item : examSubmitMarksDatas) {

                            ContentValues values = new ContentValues();

                            // Upper-cased only on this path, so "ab" is stored as "AB" while the
                            // insert paths keep the text as given; a null value throws here and
                            // the method returns false.
                            values.put(KEY_MARKS_OBTAINED, item.getMarks_obtained().toUpperCase());

                            db.update(TABLE_MARKS_DATA, values, KEY_EXAM_ID + " = ? AND " + KEY_STD_DIV_ROLL_ID + " = ? AND " + KEY_CATEGORY_ID + " = ?",
                                    new String[]{String.valueOf(exam_id), String.valueOf(item.getStd_div_roll_id()), String.valueOf(item.getCategoryId())});
                        }

                    } else {

                        // First save for this category under an existing exam: each item becomes a
                        // new row linked to the same exam_id.
                        db = this.getWritableDatabase();

                        for (ExamSubmitMarksData item : examSubmitMarksDatas) {

                            ContentValues val = new ContentValues();

                            val.put(KEY_ROLLNO, item.getRollNo());
                            val.put(KEY_STUDENTNAME, item.getStudName());
                            val.put(KEY_STD_DIV_ROLL_ID, item.getStd_div_roll_id());

                            val.put(KEY_CATEGORY_ID, item.getCategoryId());
                            val.put(KEY_CATEGORY_NAME, item.getCategoryName());

                            val.put(KEY_GROUP_ID, item.getGroupId());
                            val.put(KEY_GROUP_NAME, item.getGroupName());

                            val.put(KEY_MAX_MARKS, item.getMaxMarks());
                            val.put(KEY_MIN_MARKS, item.getMinMarks());

                            val.put(KEY_MARKS_OBTAINED, item.getMarks_obtained());
                            val.put(KEY_EXAM_ID, exam_id);

                            db.insert(TABLE_MARKS_DATA, null, val);
                        }

                    }

                }

            }

            db.close();
            success = true;

        } catch (Exception e) {

        }


        return success;
    }

    /**
     * Returns the exam_id of the first marks header matching exam type, subject and
     * class-division, or 0 when none exists; the database is closed before returning.
     */
    public int getExamId(String subject_id, String exam_type_id, String std_div_id) {

        int exam_id = 0;

        SQLiteDatabase db = this.getReadableDatabase();

        String query = "SELECT " + KEY_EXAM_ID + " FROM " + TABLE_MARKS
                + " WHERE " + KEY_EXAM_TYPE_ID + "=?"
                + " AND " + KEY_SUBJECT_ID + "=?"
                + " AND " + KEY_STD_DIV_ID + "=?";

        // Bind values follow the WHERE clause order, which differs from the order of the
        // parameters.
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(exam_type_id), String.valueOf(subject_id), String.valueOf(std_div_id)});

        if (cursor.moveToFirst()) {
            exam_id = cursor.getInt(cursor.getColumnIndex(KEY_EXAM_ID));
        }

        db.close();
        return exam_id;
    }

    /**
     * Returns every marks_data row for the exam, all categories included; an empty list when the
     * exam has no header, because exam_id 0 matches nothing.
     */
    public ArrayList<ExamSubmitMarksData> getMarksData(String exam_type_id, String subject_id, String std_div_id) {

        ArrayList<ExamSubmitMarksData> examSubmitMarksDatas = new ArrayList<>();
        int exam_id = getExamId(subject_id, exam_type_id, std_div_id);

        SQLiteDatabase db = this.getReadableDatabase();

        String query = "SELECT "

                + KEY_STUDENTNAME + ","

                + KEY_ROLLNO + ","

                + KEY_STD_DIV_ROLL_ID + ","

                + KEY_MARKS_OBTAINED + ","

                + KEY_MAX_MARKS + ","

                + KEY_MIN_MARKS + ","

                + KEY_CATEGORY_ID + ","

                + KEY_CATEGORY_NAME + ","

                + KEY_GROUP_ID + ","

                + KEY_GROUP_NAME

                + " FROM " + TABLE_MARKS_DATA
                + " WHERE " + KEY_EXAM_ID + "=" + exam_id;

        Cursor cursor = db.rawQuery(query, null);

        if (cursor.moveToFirst()) {

            do {
                ExamSubmitMarksData data = new ExamSubmitMarksData();
                data.setStudName(cursor.getString(cursor.getColumnIndex(KEY_STUDENTNAME)));
                data.setRollNo(cursor.getString(cursor.getColumnIndex(KEY_ROLLNO)));
                data.setStd_div_roll_id(cursor.getString(cursor.getColumnIndex(KEY_STD_DIV_ROLL_ID)));
                data.setMarks_obtained(cursor.getString(cursor.getColumnIndex(KEY_MARKS_OBTAINED)));

                data.setMaxMarks(cursor.getString(cursor.getColumnIndex(KEY_MAX_MARKS)));
                data.setMinMarks(cursor.getString(cursor.getColumnIndex(KEY_MIN_MARKS)));

                data.setCategoryId(cursor.getString(cursor.getColumnIndex(KEY_CATEGORY_ID)));
                data.setCategoryName(cursor.getString(cursor.getColumnIndex(KEY_CATEGORY_NAME)));

                data.setGroupId(cursor.getString(cursor.getColumnIndex(KEY_GROUP_ID)));
                data.setGroupName(cursor.getString(cursor.getColumnIndex(KEY_GROUP_NAME)));

                examSubmitMarksDatas.add(data);

            } while (cursor.moveToNext());

        }

        db.close();
        return examSubmitMarksDatas;
    }

    /**
     * Like getMarksData but restricted to one category_id; an empty list when the exam or the
     * category has no rows.
     */
    public ArrayList<ExamSubmitMarksData> getMarksDataForCat(String exam_type_id, String subject_id, String std_div_id, String cat_id) {

        ArrayList<ExamSubmitMarksData> examSubmitMarksDatas = new ArrayList<>();
        int exam_id = getExamId(subject_id, exam_type_id, std_div_id);

        SQLiteDatabase db = this.getReadableDatabase();

        String query = "SELECT "

                + KEY_STUDENTNAME + ","

                + KEY_ROLLNO + ","

                + KEY_STD_DIV_ROLL_ID + ","

                + KEY_MARKS_OBTAINED + ","

                + KEY_MAX_MARKS + ","

                + KEY_MIN_MARKS + ","

                + KEY_CATEGORY_ID + ","

                + KEY_CATEGORY_NAME + ","

                + KEY_GROUP_ID + ","

                + KEY_GROUP_NAME

                + " FROM " + TABLE_MARKS_DATA
                + " WHERE " + KEY_EXAM_ID + "=" + exam_id + " and " + KEY_CATEGORY_ID + "=?";

        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(cat_id)});

        if (cursor.moveToFirst()) {

            do {
                ExamSubmitMarksData data = new ExamSubmitMarksData();
                data.setStudName(cursor.getString(cursor.getColumnIndex(KEY_STUDENTNAME)));
                data.setRollNo(cursor.getString(cursor.getColumnIndex(KEY_ROLLNO)));
                data.setStd_div_roll_id(cursor.getString(cursor.getColumnIndex(KEY_STD_DIV_ROLL_ID)));
                data.setMarks_obtained(cursor.getString(cursor.getColumnIndex(KEY_MARKS_OBTAINED)));
                data.setMaxMarks(cursor.getString(cursor.getColumnIndex(KEY_MAX_MARKS)));
                data.setMinMarks(cursor.getString(cursor.getColumnIndex(KEY_MIN_MARKS)));
                data.setCategoryId(cursor.getString(cursor.getColumnIndex(KEY_CATEGORY_ID)));
                data.setCategoryName(cursor.getString(cursor.getColumnIndex(KEY_CATEGORY_NAME)));
                data.setGroupId(cursor.getString(cursor.getColumnIndex(KEY_GROUP_ID)));
                data.setGroupName(cursor.getString(cursor.getColumnIndex(KEY_GROUP_NAME)));

                examSubmitMarksDatas.add(data);

            } while (cursor.moveToNext());

        }

        db.close();
        return examSubmitMarksDatas;
    }


    /**
     * True when marks_data holds at least one row for this exam and category. When no header
     * exists getExamId returns 0, which matches no row, so the result is false.
     */
    public boolean isMarksSaved(String exam_type_id, String subject_id, String std_div_id, String cat_id) {


        boolean saved = false;

        int exam_id = getExamId(subject_id, exam_type_id, std_div_id);

        if (exam_id != -1) {
            SQLiteDatabase db = this.getReadableDatabase();

            String query = "SELECT "

                    + "* "

                    + " FROM " + TABLE_MARKS_DATA
                    + " WHERE " + KEY_EXAM_ID + "=" + exam_id + " and " + KEY_CATEGORY_ID + "=?";

            Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(cat_id)});

            if (cursor.getCount() > 0) {
                saved = true;

            }


        }
        return saved;
    }

    /**
     * Detail rows are deleted before their headers, so no attendance_data row is left pointing at
     * a removed srno.
     */
    public void clearAttendance() {

        SQLiteDatabase db = this.getWritableDatabase();

        db.execSQL("DELETE FROM " + TABLE_ATTENDANCE_DATA);
        db.execSQL("DELETE FROM " + TABLE_ATTENDANCE);
        db.close();

    }

    /**
     * Deletes only the header for this class and date; its attendance_data rows are tied to it by
     * the srno foreign key declared with ON DELETE CASCADE. A later addAttendance for the pair
     * inserts a new header, as the lookup no longer finds one.
     */
    public void clearAttendance(String std_div_id, String date) {

        SQLiteDatabase db = this.getWritableDatabase();

        db.execSQL("DELETE FROM " + TABLE_ATTENDANCE + " WHERE " + KEY_STD_DIV_ID + "=?"
                + " AND " + KEY_DATE + "=?", new Object[]{String.valueOf(std_div_id), String.valueOf(date)});
        db.close();

    }

    /**
     * Same order as clearAttendance: marks_data rows first, then the marks headers they refer to.
     */
    public void clearMarks() {

        SQLiteDatabase db = this.getWritableDatabase();

        db.execSQL("DELETE FROM " + TABLE_MARKS_DATA);
        db.execSQL("DELETE FROM " + TABLE_MARKS);
        db.close();

    }

    /**
     * Deletes the exam header; its marks_data rows are linked to it by the exam_id foreign key
     * declared with ON DELETE CASCADE, and getExamId returns 0 for this exam afterwards.
     */
    public void clearMarks(String exam_type_id, String std_div_id, String subject_id) {

        SQLiteDatabase db = this.getWritableDatabase();

        String query = "DELETE FROM " + TABLE_MARKS
                + " WHERE " + KEY_EXAM_TYPE_ID + "=?"
                + " AND " + KEY_STD_DIV_ID + "=?"
                + " AND " + KEY_SUBJECT_ID + "=?";

        db.execSQL(query, new Object[]{String.valueOf(exam_type_id), String.valueOf(std_div_id), String.valueOf(subject_id)});


        db.close();

    }


    /**
     * Removes one category's marks for an exam, and the exam header too once no marks_data rows
     * remain for it. Example: exam 7 with rows in categories 1 and 2; clearing category 1 keeps
     * the header, and clearing category 2 afterwards leaves no rows, so the header goes as well.
     */
    public void clearMarksForCat(String exam_type_id, String std_div_id, String subject_id, String category_id) {

        int exam_id = getExamId(subject_id, exam_type_id, std_div_id);

        SQLiteDatabase db = this.getWritableDatabase();

        String query = "DELETE FROM " + TABLE_MARKS_DATA

                + " WHERE " + KEY_CATEGORY_ID + "=?"
                + " AND " + KEY_EXAM_ID + "=" + exam_id;


        db.execSQL(query, new Object[]{String.valueOf(category_id)});


        // isExamIdAvailable and clearMarks each obtain their own handle from the helper.
        if (!isExamIdAvailable(exam_id)) {
            clearMarks(exam_type_id, std_div_id, subject_id);
        }

        db.close();

    }


    /**
     * True when any marks_data row carries this exam id, false otherwise; clearMarksForCat uses it
     * to decide whether the header can go.
     */
    public boolean isExamIdAvailable(int exam_id) {

        SQLiteDatabase db = this.getReadableDatabase();


        String query = "SELECT "

                + KEY_EXAM_ID

                + " FROM " + TABLE_MARKS_DATA
                + " WHERE " + KEY_EXAM_ID + "=" + exam_id;


        Cursor cursor = db.rawQuery(query, null);

        if (cursor.moveToFirst()) {

            return true;
        } else {
            db.close();
            return false;
        }

    }


    /**
     * Adds a remark to the favourites unless an equal text is already stored; SQLite's default =
     * comparison is case-sensitive, so "Late" and "late" are kept as two entries. Any exception is
     * caught and nothing is reported to the caller.
     */
    public void addFavRemark(String remark) {

        try {

            SQLiteDatabase db = this.getReadableDatabase();

            String selectQuery = "SELECT " + KEY_REMARK

                    + " FROM " + TABLE_FAV_REMARKS

                    + " WHERE " + KEY_REMARK + "=?";

            Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(remark)});

            if (!cursor.moveToFirst()) {

                db = this.getWritableDatabase();

                ContentValues values = new ContentValues();

                values.put(KEY_REMARK, remark);

                db.insert(TABLE_FAV_REMARKS, null, values);


            }

            db.close();

        } catch (Exception e) {

        }
    }

    /**
     * Returns every favourite remark text; there is no ORDER BY, so the order is whatever SQLite
     * returns.
     */
    public ArrayList<String> getFavRemarks() {

        ArrayList<String> favRemarks = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();

        String query = "SELECT "

                + KEY_REMARK

                + " FROM " + TABLE_FAV_REMARKS;

        Cursor cursor = db.rawQuery(query, null);

        if (cursor.moveToFirst()) {

            do {

                favRemarks.add(cursor.getString(cursor.getColumnIndex(KEY_REMARK)));

            } while (cursor.moveToNext());
        }

        db.close();
        return favRemarks;

    }

    /**
     * Deletes every favourite whose text equals the argument exactly, seeded ones included.
     */
    public void clearFavRemarks(String remark) {

        SQLiteDatabase db = this.getWritableDatabase();

        db.execSQL("DELETE FROM " + TABLE_FAV_REMARKS + " WHERE " + KEY_REMARK + "=?", new Object[]{String.valueOf(remark)});

        db.close();

    }

    /**
     * Deletes all favourites, the three seeded ones included; onCreate inserts them again only
     * when the database file is created anew.
     */
    public void clearFavRemarks() {

        SQLiteDatabase db = this.getWritableDatabase();

        db.execSQL("DELETE FROM " + TABLE_FAV_REMARKS);

        db.close();

    }


}
