package com.evvomex.chessgame.Models;

/**
 * Holds the name of one member of a group.
 */
public class GroupMember
{
    private String MemberName;
    public void setMemberName(String memberName)
    {
        MemberName = memberName;
    }
    public String getMemberName()
    {
        return MemberName;
    }
}
