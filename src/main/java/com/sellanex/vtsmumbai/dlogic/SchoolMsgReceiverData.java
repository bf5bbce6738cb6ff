/*
 * Bundles a list of SchoolGroupData and a list of SchoolSectionsData behind getters and setters
 * that store and hand back the same list references, so edits to a returned list show up here.
 */
package com.sellanex.vtsmumbai.dlogic;

import java.util.ArrayList;

/**
 * Holds the groups and sections a principal's message can go to.
 */
public class SchoolMsgReceiverData {
    /**
     * Both lists stay null until their setters run.
     */
    private ArrayList<SchoolGroupData> schoolGroupDatas;
    private ArrayList<SchoolSectionsData> schoolSectionsDatas;

    public ArrayList<SchoolGroupData> getSchoolGroupDatas() {
        return schoolGroupDatas;
    }

    public void setSchoolGroupDatas(ArrayList<SchoolGroupData> schoolGroupDatas) {
        this.schoolGroupDatas = schoolGroupDatas;
    }

    public ArrayList<SchoolSectionsData> getSchoolSectionsDatas() {
        return schoolSectionsDatas;
    }

    public void setSchoolSectionsDatas(ArrayList<SchoolSectionsData> schoolSectionsDatas) {
        this.schoolSectionsDatas = schoolSectionsDatas;
    }
}
