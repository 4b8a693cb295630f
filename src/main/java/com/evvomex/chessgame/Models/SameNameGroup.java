/*
 * Describes one group as a search result: name, type, description, numeric ID, member count and
 * average rating, each set and read independently.
 */
package com.evvomex.chessgame.Models;

public class SameNameGroup {

    private String GroupName, GroupType, GroupDescription;
    /**
     * These ints default to 0, and averageELO is stored as given rather than computed here; the ID
     * is an int, while GroupRequest and Notification hold group IDs as strings.
     */
    private int GroupID, memberCount, averageELO;

    public void setGroupName(String GroupName) { this.GroupName = GroupName;}

    public String getGroupName () { return this.GroupName;}

    public void setMemberCount (int memberCount) { this.memberCount = memberCount;}

    public int getMemberCount () { return this.memberCount;}

    public void setGroupType (String GroupType) { this.GroupType = GroupType;}

    public String getGroupType () { return this.GroupType;}

    public void setAverageELO (int ELO) { this.averageELO = ELO;}

    public int getAverageELO () {return this.averageELO;}

    public void setGroupDescription (String description) {this.GroupDescription = description;}

    public String getGroupDescription () { return this.GroupDescription;}

    public void setGroupID (int id) { this.GroupID = id;}

    public int getGroupID () { return this.GroupID;}

}
