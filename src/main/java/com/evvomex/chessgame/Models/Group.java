/*
 * Holds one group's listing data: identity, description, size, average Elo, and flags for
 * membership, a pending request, admin rights and an active challenge. Each value has a plain
 * setter and getter, and the fields have package access, so other classes in this package can also
 * read or write them directly without these methods.
 */
package com.evvomex.chessgame.Models;

public class Group
{
    String GroupID;
    String GroupName;
    String GroupType;
    int AverageElo;
    int MemberCount;
    /**
     * Kept apart from MemberCount: setting either one leaves the other unchanged, so code that
     * updates the count must set both if both are shown.
     */
    String MemberCountString;
    boolean IsAMember;
    String GroupDescription;
    boolean pendingRequest;
    boolean isAnAdmin;
    boolean ActiveChallenge;
    /**
     * A long with no unit fixed here; it defaults to 0 like the other numeric fields, and the
     * boolean flags default to false, until set.
     */
    long TimeRemaining;

    public void setAverageElo(int averageelo)
    {
        AverageElo = averageelo;
    }
    public int getAverageElo()
    {
        return AverageElo;
    }
    public void setMemberCount(int memberCount)
    {
        MemberCount = memberCount;
    }
    public int getMemberCount()
    {
        return MemberCount;
    }
    public void setGroupName(String groupname)
    {
        GroupName = groupname;
    }
    public String getGroupName()
    {
        return GroupName;
    }
    public void setGroupID(String groupid)
    {
        GroupID = groupid;
    }
    public String getGroupID()
    {
        return GroupID;
    }
    public void setGroupType(String grouptype)
    {
        GroupType = grouptype;
    }
    public String getGroupType()
    {
        return GroupType;
    }
    public void setMemberCountString(String membercountstring)
    {
        MemberCountString = membercountstring;
    }
    public String getMemberCountString()
    {
        return MemberCountString;
    }
    public void setIsAMember(boolean membership)
    {
        IsAMember = membership;
    }
    public boolean getIsAMember()
    {
        return IsAMember;
    }
    public void setGroupDescription(String groupdescription)
    {
        GroupDescription = groupdescription;
    }
    public String getGroupDescription()
    {
        return GroupDescription;
    }
    public void setPendingRequest(boolean pendingrequest)
    {
        pendingRequest = pendingrequest;
    }
    public boolean getPendingRequest()
    {
        return  pendingRequest;
    }
    public void setIsAnAdmin(boolean isanadmin)
    {
        isAnAdmin = isanadmin;
    }
    public boolean getIsAnAdmin()
    {
        return isAnAdmin;
    }
    public void setActiveChallenge(boolean activechallenge)
    {
        ActiveChallenge = activechallenge;
    }
    public boolean getActiveChallenge()
    {
        return ActiveChallenge;
    }
    public void setTimeRemaining(long timeremaining)
    {
        TimeRemaining = timeremaining;
    }
    public long getTimeRemaining()
    {
        return TimeRemaining;
    }

}
