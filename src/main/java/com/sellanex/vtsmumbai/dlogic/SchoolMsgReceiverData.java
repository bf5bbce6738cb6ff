package com.sellanex.vtsmumbai.dlogic;

import java.util.ArrayList;

/**
 * Holds two lists that have no accessors here, so they can only be read or written from inside
 * this class.
 */
public class SchoolMsgReceiverData {
    private ArrayList<SchoolGroupData> schoolGroupDatas;
    private ArrayList<SchoolSectionsData> schoolSectionsDatas;
}
