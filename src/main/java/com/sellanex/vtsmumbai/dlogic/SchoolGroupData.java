package com.sellanex.vtsmumbai.dlogic;

/**
 * A group of the school (a receiver of a principal's message), and whether it is picked.
 */
public class SchoolGroupData {
    private int groupId;
    private String groupName;
    private boolean selected;

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
