/*
 * Holds one incoming group challenge: the group's name, request ID, member count, average Elo and
 * challenge length, each kept in a private field with a plain setter and getter.
 */
package com.evvomex.chessgame.Models;

public class GroupChallengeRequest
{
    private String groupName;
    private String requestID;
    private int memberCount;
    private int AverageELO;
    /**
     * Stored independently of ChallengeLength; neither setter converts or updates the other, so
     * the text and the int can disagree unless the caller sets both.
     */
    private String ChallengeLengthString;
    private int ChallengeLength;

    public void setGroupName(String groupname)
    {
        groupName = groupname;
    }
    public String getGroupName()
    {
        return groupName;
    }
    public void setRequestID(String requestid)
    {
        requestID = requestid;
    }
    public String getRequestID()
    {
        return requestID;
    }
    public void setMemberCount(int membercount)
    {
        memberCount = membercount;
    }
    public int getMemberCount()
    {
        return memberCount;
    }
    public void setAverageELO(int averageELO)
    {
        AverageELO = averageELO;
    }
    public int getAverageELO()
    {
        return AverageELO;
    }
    public void setChallengeLengthString(String challengelength)
    {
        ChallengeLengthString = challengelength;
    }
    public String getChallengeLengthString()
    {
        return ChallengeLengthString;
    }
    public void setChallengeLength(int challengelength)
    {
        ChallengeLength = challengelength;
    }
    public int getChallengeLength()
    {
        return ChallengeLength;
    }
}
