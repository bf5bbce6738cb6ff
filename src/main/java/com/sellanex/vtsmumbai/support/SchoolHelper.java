/*
 * Static fields hold the API base paths and school profile details. The two v2 paths start empty,
 * and every other field except testing_api_path stays null until assigned.
 */
package com.sellanex.vtsmumbai.support;

public class SchoolHelper {
    public static String testing_api_path = "http://teacher.testing-api.example/api";

    public static String parent_api_path;
    public static String parent_v2_api_path = "";
    public static String principal_api_path;
    public static String teacher_api_path;
    public static String teacher_v2_apipath = "";
    public static String school_name, phone_no, email_id, website, address, school_logo, backend_path, ftp_prefix, vice_principal_name, principal_name;
}
