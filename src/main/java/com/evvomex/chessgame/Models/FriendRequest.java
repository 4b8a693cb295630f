package com.evvomex.chessgame.Models;

/**
 * This holds the data for a friend request. These friend requests come from other users.
 */
public class FriendRequest
{
    /**
     * All four fields are strings that stay null until their setters run. The elo and rank are
     * kept as text, not numbers.
     */
    private String name;
    private String elo;
    private String rank;
    private String requestid;

    public void setName(String name)
    {
        this.name = name;
    }
    public String getName()
    {
        return name;
    }
    public void setElo(String elo)
    {
        this.elo = elo;
    }
    public String getElo()
    {
        return elo;
    }
    public void setRank(String rank)
    {
        this.rank = rank;
    }
    public String getRank()
    {
        return rank;
    }
    public void setRequestid(String id)
    {
        this.requestid = id;
    }
    public String getRequestid()
    {
        return requestid;
    }
}
