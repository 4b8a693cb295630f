/*
 * Holds one game request sent to a particular player: the request ID plus the requester's name,
 * rating, move time and clock type, all stored as strings.
 */
package com.evvomex.chessgame.Models;

public class SpecificGameRequest {

    private String requestID;
    /**
     * clockType is a string here, while GroupPost keeps its clock type as an int, so a value moved
     * between them needs conversion.
     */
    private String requesterName, requesterElo, moveTime, clockType;

    public void setRequesterName (String requesterName) { this.requesterName = requesterName;}

    public String getRequesterName() {return this.requesterName;}

    public void setMoveTime (String time) { this.moveTime = time;}

    public String getMoveTime() { return this.moveTime;}

    public void setRequesterElo (String elo) { this.requesterElo = elo;}

    public String getRequesterElo() { return this.requesterElo;}

    public void setRequestID (String id) { this.requestID = id;}

    public String getRequestID () { return this.requestID;}

    public String getClockType() {
        return clockType;
    }

    public void setClockType(String clockType) {
        this.clockType = clockType;
    }
}
