package com.evvomex.chessgame.Models;

/**
 * This holds the data for a game request that comes directly from another user: the requester's name,
 * ID and Elo, the move time set by the requester, and the request ID.
**/
public class ChallengeGameRequest
{
    /**
     * Every field, including the Elo and the move time, is a String that stays null until its
     * setter runs. Nothing here parses or checks it.
     */
    private String requesterName;
    private String moveTime;
    private String requesterElo;
    /**
     * requestID names the request itself, while requesterID names the user who sent it. They are
     * separate values.
     */
    private String requestID;
    private String requesterID;

    public void setRequesterName(String requestername)
    {
        requesterName = requestername;
    }
    public String getRequesterName()
    {
        return requesterName;
    }
    public void setMoveTime(String movetime)
    {
        moveTime = movetime;
    }
    public String getMoveTime()
    {
        return moveTime;
    }
    public void setRequesterElo(String requesterelo)
    {
        requesterElo = requesterelo;
    }
    public String getRequesterElo()
    {
        return requesterElo;
    }
    public void setRequestID(String requestid)
    {
        requestID = requestid;
    }
    public String getRequestID()
    {
        return requestID;
    }
    public void setRequesterID(String requesterid)
    {
        requesterID = requesterid;
    }
    public String getRequesterID()
    {
        return requesterID;
    }
}
