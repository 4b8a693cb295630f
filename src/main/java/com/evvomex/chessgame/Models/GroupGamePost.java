/*
 * Groups a post's requester, Elo range, time, clock type and ID behind plain setters and getters;
 * the fields have package access, so classes in this package can also assign them directly.
 */
package com.evvomex.chessgame.Models;

/**
 * This Class holds the data from Group game posts, which members of a group use to invite others
 * to play a chess game.
 */

public class GroupGamePost
{
    String GroupGamePost_RequesterID;
    String GroupGamePost_ELORange;
    String GroupGamePost_Time;
    int GroupGamePost_ClockType;
    int GroupGamePost_ID;
    /**
     * Starts as true and has no setter, so getIsGroupGamePost returns true unless code in this
     * package assigns the field; the getter unboxes it, so a null here would throw
     * NullPointerException.
     */
    Boolean isGroupGamePost = true;

    public boolean getIsGroupGamePost()
    {
        return isGroupGamePost;
    }

    public void setGroupGamePost_ID(int groupgameid)
    {
        GroupGamePost_ID = groupgameid;
    }
    public int getGroupGamePost_ID()
    {
        return GroupGamePost_ID;
    }
    public void setGroupGamePost_RequesterID(String Requesterid)
    {
        GroupGamePost_RequesterID = Requesterid;
    }
    public String getGroupGamePost_RequesterID()
    {
        return GroupGamePost_RequesterID;
    }
    public void setGroupGamePost_ClockType(int clocktype)
    {
        GroupGamePost_ClockType = clocktype;
    }
    public int getGroupGamePost_ClockType()
    {
        return GroupGamePost_ClockType;
    }
    public void setGroupGamePost_Time(String time)
    {
        GroupGamePost_Time = time;
    }
    public String getGroupGamePost_Time()
    {
        return GroupGamePost_Time;
    }
    public void setGroupGamePost_ELORange(String elorange)
    {
        GroupGamePost_ELORange = elorange;
    }
    public String getGroupGamePost_ELORange()
    {
        return GroupGamePost_ELORange;
    }
}
