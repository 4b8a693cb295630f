/*
 * Holds one friend's profile fields as mutable values, each set and read through a matching setter
 * and getter with no checks or conversion. An instance starts with every String null and
 * timeElapsed at 0 until the setters are called.
 */
package com.evvomex.chessgame.Models;

/**
 * Holds data associated with a user's friend.
 */
public class Friend
{
    private String Name;
    private String UniqueID;
    private String Elo;
    private String Country;
    private int timeElapsed;
    private String FriendStartDate;
    public void setName(String name)
    {
        Name = name;
    }
    public String getName()
    {
        return Name;
    }
    public void setUniqueID(String uniqueid)
    {
        UniqueID = uniqueid;
    }
    public String getUniqueID()
    {
        return UniqueID;
    }
    public void setElo(String elo)
    {
        Elo = elo;
    }
    public String getElo()
    {
        return Elo;
    }
    public void setCountry(String country )
    {
        Country = country;
    }
    public String getCountry()
    {
        return Country;
    }
    /**
     * Stores the int exactly as given; nothing here computes it or fixes its unit, so callers must
     * agree on what the difference measures.
     */
    public void setTimeElapsed(int difference)
    {
        timeElapsed = difference;
    }
    public int getTimeElapsed()
    {
        return timeElapsed;
    }
    public void setFriendStartDate(String friendstartdate)
    {
        FriendStartDate = friendstartdate;
    }
    public String getFriendStartDate()
    {
        return FriendStartDate;
    }
}
