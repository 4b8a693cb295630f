/*
 * Holds one pending request to join a group: the request's ID and the requesting player's name and
 * ID, all strings that start as null.
 */
package com.evvomex.chessgame.Models;

public class RequestToJoinGroup {

    String RequestID, RequesterName, RequesterID;

    public void setRequestID (String id) { this.RequestID = id;}

    public String getRequestID () { return this.RequestID;}

    public void setRequesterName (String name) { this.RequesterName = name;}

    public String getRequesterName () { return this.RequesterName;}

    public void setRequesterID (String id) { this.RequesterID = id;}

    public String getRequesterID () { return this.RequesterID;}



}
