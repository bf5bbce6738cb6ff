/*
 * Converts between java.util.Date values and the day/month/year strings used elsewhere, formats
 * twelve-hour times, and checks whether moments have passed relative to the device clock. Week
 * days are indexed Monday-first from 0 to 6, so each method that reads Date.getDay(), which counts
 * from Sunday, shifts the value before indexing week_day_names. Date strings are split on a
 * separator the caller gives and read as day, month, year. The month is made zero-based before a
 * Date is built through its deprecated field constructor, which rolls out-of-range fields over.
 * Time strings parsed here follow the "hh:mm AM" shape that getTimeString produces.
 */
package com.sellanex.vtsmumbai.support;

import java.util.Calendar;
import java.util.Date;

public class DateUtility {
    /**
     * Index 0 is Monday, and getDayNo and getWeekdayName rely on this order.
     */
    public static String[] week_day_names = {"Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday"};
    public static String[] month_array = {"January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December"};

    public static int getDayNo(Date date) {
        int day_no = date.getDay();

        // getDay counts Sunday as 0, so Sunday moves to 6 and Monday (1) moves to 0, matching
        // week_day_names.
        if (day_no == 0) {
            day_no = 6;
        } else {
            day_no = day_no - 1;
        }
        return day_no;
    }

    public static String getWeekdayName(int week_day_index) {
        return week_day_names[week_day_index];
    }

    public static int getDayNo(String weekday_name) {
        // Stays 0, the Monday index, when no name matches, so an unknown name is treated as
        // Monday.
        int day_no = 0;

        for (int i = 0; i < week_day_names.length; i++) {
            // The comparison ignores case, so "monday" and "MONDAY" both give 0.
            if (week_day_names[i].equalsIgnoreCase(weekday_name)) {
                day_no = i;
            }
        }
        return day_no;
    }

    public static Date getDateFromWeekdayName(String weekday_name) {
        Date current_date = new Date();
        int day_index = getDayNo(current_date);
        int week_day_index = getDayNo(weekday_name);

        // This is negative for a day earlier in the week: on a Wednesday (2), "Monday" (0) gives
        // -2. The result therefore always falls in the current Monday-to-Sunday week and keeps the
        // current time of day.
        int days_diff = week_day_index - day_index;

        Calendar calendar = Calendar.getInstance();

        calendar.add(Calendar.DAY_OF_MONTH, days_diff);

        return new Date(calendar.getTimeInMillis());
    }

    /**
     * The output is day/month/year without zero padding, e.g. 5/3/2024 for 5 March.
     */
    public static String getDateStringDMYYYY(Date date) {
        return date.getDate() + "/" + (date.getMonth() + 1) + "/" + (date.getYear() + 1900);
    }

    public static String getWeekDayName(String date, String separator) {
        String[] date_parts = date.split(separator);

        // The parts are day, month and year; the month is made zero-based and the year is offset
        // from 1900, as the Date constructor expects.
        Date d = new Date(Integer.parseInt(date_parts[2]) - 1900, Integer.parseInt(date_parts[1]) - 1, Integer.parseInt(date_parts[0]));

        int day_no = d.getDay();

        // This is the same Sunday-first to Monday-first shift as getDayNo(Date).
        if (day_no == 0) {
            day_no = 6;
        } else {
            day_no = day_no - 1;
        }

        return getWeekdayName(day_no);
    }

    public static String getTimeString(int hours, int minutes) {
        String time_string, mer;
        // Midnight becomes 12 AM, noon stays 12 PM, and 13 to 23 drop by 12; for example, (14, 5)
        // gives "02:05 PM" and (0, 30) gives "12:30 AM".
        if (hours == 0) {
            hours = 12;
            mer = "AM";
        } else if (hours >= 12) {
            if (hours > 12) {
                hours = hours % 12;
            }
            mer = "PM";
        } else {
            mer = "AM";
        }

        // Both fields are padded to two digits, which matches what isDatePassed and
        // getDateFromString read as minutes: the two characters after the colon.
        if (hours < 10) {
            time_string = "0" + hours;
        } else {
            time_string = hours + "";
        }
        if (minutes < 10) {
            time_string += ":0" + minutes;
        } else {
            time_string += ":" + minutes;
        }
        return time_string + " " + mer;
    }

    /**
     * Here month is zero-based, because it is passed straight to the Date constructor, unlike the
     * date strings elsewhere in this class.
     */
    public static boolean isDatePassed(int year, int month, int date, String time_string) {
        boolean passed = false;
        Date currentDate = new Date();

        // Hours come before the first colon and minutes are the next two characters, so
        // time_string must follow the "hh:mm AM" form of getTimeString.
        int hours = Integer.parseInt(time_string.substring(0, time_string.indexOf(":")));
        int minutes = Integer.parseInt(time_string.substring(time_string.indexOf(":") + 1, time_string.indexOf(":") + 3));

        // Only the first letter after the first space is checked. "12:xx AM" becomes hour 0 and
        // any PM hour other than 12 gains 12, so "02:05 PM" gives 14:05.
        if (time_string.substring(time_string.indexOf(" ") + 1, time_string.indexOf(" ") + 2).equals("A") && hours == 12) {
            hours = 0;
        }
        if (time_string.substring(time_string.indexOf(" ") + 1, time_string.indexOf(" ") + 2).equals("P") && hours != 12) {
            hours += 12;
        }

        Date target_date = new Date(year - 1900, month, date, hours, minutes, 0);

        // A target equal to now, to the millisecond, counts as not passed.
        if (target_date.getTime() < currentDate.getTime()) {
            passed = true;
        }
        return passed;
    }

    public static boolean isTimePassed(String date, int hours, int minutes) {
        Date currentDate = new Date();

        // The date string is always split on "/" and read as day/month/year.
        String[] date_parts = date.split("/");

        Date target_date = new Date(Integer.parseInt(date_parts[2]) - 1900, Integer.parseInt(date_parts[1]) - 1, Integer.parseInt(date_parts[0]), hours, minutes, 0);

        return target_date.getTime() < currentDate.getTime();
    }

    public static Date getDateFromString(String date, String separator, String time_string) {
        String[] date_parts = date.split(separator);

        // Parses time the same way as isDatePassed(int, int, int, String); the resulting Date has
        // its seconds set to 0.
        int hours = Integer.parseInt(time_string.substring(0, time_string.indexOf(":")));
        int minutes = Integer.parseInt(time_string.substring(time_string.indexOf(":") + 1, time_string.indexOf(":") + 3));

        if (time_string.substring(time_string.indexOf(" ") + 1, time_string.indexOf(" ") + 2).equals("A") && hours == 12) {
            hours = 0;
        }
        if (time_string.substring(time_string.indexOf(" ") + 1, time_string.indexOf(" ") + 2).equals("P") && hours != 12) {
            hours += 12;
        }

        Date d = new Date(Integer.parseInt(date_parts[2]) - 1900, Integer.parseInt(date_parts[1]) - 1, Integer.parseInt(date_parts[0]), hours, minutes);

        return d;
    }

    public static boolean isDatePassed(Date d) {
        Date current_date = new Date();

        return d.getTime() < current_date.getTime();
    }

    public static Date getDateFromString(String date, String separator) {
        String[] date_parts = date.split(separator);

        // The time is fixed at midnight, the start of the given day.
        Date d = new Date(Integer.parseInt(date_parts[2]) - 1900, Integer.parseInt(date_parts[1]) - 1, Integer.parseInt(date_parts[0]), 0, 0, 0);

        return d;
    }

    public static String getDateYYYYMMDD(String date, String separator) {
        String[] date_parts = date.split(separator);

        // Reverses the three parts and joins them with "-", so "05/03/2024" with "/" gives
        // "2024-03-05"; the parts are neither padded nor checked.
        return date_parts[2] + "-" + date_parts[1] + "-" + date_parts[0];
    }

    public static String getDateDDMMYYYY(String date, String separator) {
        String[] date_parts = date.split(separator);

        // Reverses the parts as getDateYYYYMMDD does but joins them with "/", so "05-03-2024" with
        // "-" gives "2024/03/05".
        return date_parts[2] + "/" + date_parts[1] + "/" + date_parts[0];
    }

    public static boolean isDatePassed(Date d, boolean same_time) {
        Date current_date = new Date();

        // Rebuilds the calendar day of d with the current time plus two seconds. A date of today
        // therefore reads as not passed, and only an earlier day reads as passed; the time of day
        // in d plays no part.
        Date d1 = getDateWithCurrentTime(getDateStringDMYYYY(d), "/");

        return d1.getTime() < current_date.getTime();
    }

    public static Date getDateWithCurrentTime(String date, String separator) {
        String[] date_parts = date.split(separator);
        // Adding 2 can push seconds past 59, and the Date constructor rolls the excess into the
        // next minute.
        Date d = new Date(Integer.parseInt(date_parts[2]) - 1900, Integer.parseInt(date_parts[1]) - 1, Integer.parseInt(date_parts[0]), new Date().getHours(), new Date().getMinutes(), new Date().getSeconds() + 2);

        return d;
    }

    public static String getDateForSQL(String date, String separator) {
        String[] date_part = date.split(separator);
        return date_part[2] + "-" + date_part[1] + "-" + date_part[0];
    }

    public static boolean isDateStringSame(String d1, String d2, String sep) {
        boolean flag = true;

        String[] d1_part = d1.split(sep);
        String[] d2_part = d2.split(sep);

        // Parts are compared as integers, so "05/03/2024" and "5/3/2024" count as the same; only
        // as many parts as d1 has are compared.
        for (int i = 0; i < d1_part.length; i++) {
            if (Integer.parseInt(d1_part[i]) != Integer.parseInt(d2_part[i])) {
                flag = false;
                break;
            }
        }

        return flag;
    }

    public static String getDayNo(String date, String sep) {
        String[] date_parts = date.split(sep);

        // Out-of-range days roll over, so "31/4/2024" yields 1 May and returns "1".
        Date d = new Date(Integer.parseInt(date_parts[2]) - 1900, Integer.parseInt(date_parts[1]) - 1, Integer.parseInt(date_parts[0]));

        return d.getDate() + "";
    }

    public static String getMonthName(String date, String sep) {
        String[] date_parts = date.split(sep);

        Date d = new Date(Integer.parseInt(date_parts[2]) - 1900, Integer.parseInt(date_parts[1]) - 1, Integer.parseInt(date_parts[0]));

        // month_array is zero-based like Date.getMonth, so "5/3/2024" gives "March".
        return month_array[d.getMonth()] + "";
    }

    public static String getYear(String date, String sep) {
        // Returns the third part as written, without parsing it.
        return date.split(sep)[2];
    }

    /**
     * Both strings take the form "d/m/yyyy H:m:s" that getDateTimeString writes. The result is
     * true only when the new moment is strictly later, so equal timestamps give false.
     */
    public static boolean shouldIncrement(String last_date_string, String new_date_string) {
        String[] last_date_time_parts = last_date_string.split(" ");
        String[] last_date_parts = last_date_time_parts[0].split("/");
        String[] last_time_parts = last_date_time_parts[1].split(":");

        Date last_date = new Date(Integer.parseInt(last_date_parts[2]) - 1900, Integer.parseInt(last_date_parts[1]) - 1, Integer.parseInt(last_date_parts[0]), Integer.parseInt(last_time_parts[0]), Integer.parseInt(last_time_parts[1]), Integer.parseInt(last_time_parts[2]));

        String[] new_date_time_parts = new_date_string.split(" ");
        String[] new_date_parts = new_date_time_parts[0].split("/");
        String[] new_time_parts = new_date_time_parts[1].split(":");

        Date new_date = new Date(Integer.parseInt(new_date_parts[2]) - 1900, Integer.parseInt(new_date_parts[1]) - 1, Integer.parseInt(new_date_parts[0]), Integer.parseInt(new_time_parts[0]), Integer.parseInt(new_time_parts[1]), Integer.parseInt(new_time_parts[2]));

        return new_date.after(last_date);
    }

    public static String getDateTimeString(Date d) {
        // No field is zero-padded; for example, 9:05:07 on 5 March 2024 becomes "5/3/2024 9:5:7".
        String date = d.getDate() + "/" + (d.getMonth() + 1) + "/" + (d.getYear() + 1900) + " " + d.getHours() + ":" + d.getMinutes() + ":" + d.getSeconds();

        return date;
    }

    public static String getFirstDayOfMonth() {
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = 1;
        // set changes only the year, month and day and keeps the current time of day, which the
        // D/M/YYYY output drops.
        c.set(year, month, day);
        return getDateStringDMYYYY(c.getTime());
    }

    public static String getLastDayOfMonth() {
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = 1;
        c.set(year, month, day);
        int numOfDaysInMonth = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Adding one less than the length of the month to day 1 lands on the last day; for
        // example, February 2024 has 29 days, and 1 + 28 gives 29/2/2024.
        c.add(Calendar.DAY_OF_MONTH, numOfDaysInMonth - 1);
        return getDateStringDMYYYY(c.getTime());
    }

    public static String getRoundedValue(String marks) {
        String val = marks;
        int index = marks.indexOf(".");
        if (index != -1) {
            // The digits after the point are read as an int, and the fraction is dropped only when
            // they are all zero. So "45.00" becomes "45", while "45.50" stays as it is.
            int decimal = Integer.parseInt(marks.substring(index + 1, marks.length()));
            if (decimal == 0) {
                val = marks.substring(0, index);
            }
        }
        return val;
    }

    public static boolean isFloat(String str)
    {
        boolean is_float = false;
        try{
            // Any string that Float.parseFloat accepts counts as a float, including forms such as
            // "NaN" or "1e3".
            Float.parseFloat(str);
            is_float = true;
        }catch(NumberFormatException e){}
        return is_float;
    }
}
