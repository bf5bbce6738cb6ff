/*
 * Holds the signed-in parent's registration id and name, their list of children, and the index of
 * the child currently selected, all in static fields. Every caller in the process reads and writes
 * this one shared copy through the static getters and setters.
 */
package com.sellanex.vtsmumbai.dlogic;

import java.util.ArrayList;

public class ParentDetails {
    private static String parent_reg_id;
    private static String parent_name;
    /**
     * Starts at 0. Nothing here checks it against the size of childDatas, so it can point past the
     * end of the list or at a list that is still null.
     */
    private static int selected_child_index = 0;
    /**
     * Stays null until setChildDatas is called. The getter hands back this same list, so changes a
     * caller makes to it are seen by every other reader.
     */
    private static ArrayList<ChildData> childDatas;

    public static String getParent_reg_id() {
        return parent_reg_id;
    }

    public static void setParent_reg_id(String parent_reg_id) {
        ParentDetails.parent_reg_id = parent_reg_id;
    }

    public static String getParent_name() {
        return parent_name;
    }

    public static void setParent_name(String parent_name) {
        ParentDetails.parent_name = parent_name;
    }

    public static int getSelected_child_index() {
        return selected_child_index;
    }

    public static void setSelected_child_index(int selected_child_index) {
        ParentDetails.selected_child_index = selected_child_index;
    }

    public static ArrayList<ChildData> getChildDatas() {
        return childDatas;
    }

    public static void setChildDatas(ArrayList<ChildData> childDatas) {
        ParentDetails.childDatas = childDatas;
    }
}
