/*
 * Holds one notification as a single flat set of string fields covering several kinds of request:
 * group invitations, game requests, requests to join a group and friend requests. Only the fields
 * for an entry's kind are expected to be filled, and the rest stay null because no method checks
 * or clears them. notificationType is stored alongside as plain text. The class never branches on
 * it or enforces which fields match it.
 */
package com.evvomex.chessgame.Models;

public class Notification {

    /**
     * Invitation fields, the same set that GroupRequest holds, for an invite into a group.
     */
    private String InviterID, InviteeID, InvitationID, GroupID;
    private String TheGroup, TimeSent;
    private String InviterName, InviteeName;
    /**
     * Game request fields; rating, move time, increment and clock type are all strings, unlike the
     * int clock type kept in GroupPost.
     */
    private String gameRequestID, gameRequesterName, requesterElo, moveTime, increment, clockType;
    /**
     * Fields for a player asking to join a group; ProspectiveGroupID and ProspectiveGroupName
     * identify that group.
     */
    private String groupRequestID, groupRequesterName, groupRequesterID, ProspectiveGroupID, ProspectiveGroupName;
    /**
     * notificationType is free text, with no fixed set of values enforced here.
     */
    private String notificationType, friendRequestID, friendRequesterName, friendRequesterElo;

    public void setNotificationType(String type) { this.notificationType = type; }

    public String getNotificationType () { return this.notificationType;}

    public void setFriendRequesterName (String name) { this.friendRequesterName = name;}

    public String getFriendRequesterName() { return this.friendRequesterName;}

    public void setFriendRequesterElo (String elo) { this.friendRequesterElo = elo;}

    public String getFriendRequesterElo () { return this.friendRequesterElo;}

    /**
     * The accessor pair for friendRequestID is spelled FriendRequestRequestid, so callers must use
     * that name.
     */
    public void setFriendRequestRequestid (String id) { this.friendRequestID = id;}

    public String getFriendRequestRequestid () { return this.friendRequestID;}

    public void setGroupRequestID (String id) { this.groupRequestID = id;}

    public String getGroupRequestID () { return this.groupRequestID;}

    public void setGroupRequesterName (String name) { this.groupRequesterName = name;}

    public String getGroupRequesterName () { return this.groupRequesterName;}

    public void setGroupRequesterID (String id) { this.groupRequesterID = id;}

    public String getGroupRequesterID () { return this.groupRequesterID;}

    public void setProspectiveGroupID (String id) { this.ProspectiveGroupID = id;}

    public String getProspectiveGroupID () { return this.ProspectiveGroupID;}

    public void setProspectiveGroupName (String name) { this.ProspectiveGroupName = name;}

    public String getProspectiveGroupName () { return this.ProspectiveGroupName;}

    public void setGameRequesterName (String name) { this.gameRequesterName = name;}

    public String getGameRequesterName() {return this.gameRequesterName;}

    public void setMoveTime (String time) { this.moveTime = time;}

    public String getMoveTime() { return this.moveTime;}

    public void setIncrement (String time) { this.increment = time;}

    public String getIncrement () { return this.increment;}

    public void setRequesterElo (String elo) { this.requesterElo = elo;}

    public String getRequesterElo() { return this.requesterElo;}

    public void setGameRequestID (String id) { this.gameRequestID = id;}

    public String getGameRequestID () { return this.gameRequestID;}

    /**
     * clockType's accessors behave like the others, returning null until the setter runs.
     */
    public String getClockType() {
        return clockType;
    }

    public void setClockType(String clockType) {
        this.clockType = clockType;
    }

    public void setInviterName (String name) { this.InviterName = name;}

    public String getInviterName () { return this.InviterName;}

    public void setInviteeName (String name) { this.InviteeName = name;}

    public void setTheGroup (String name) { this.TheGroup = name;}

    public String getTheGroup () { return this.TheGroup;}

    public void setInviterID (String id) { this.InviterID = id;}

    public String getInviterID () { return this.InviterID;}

    public void setInviteeID (String id) { this.InviteeID = id;}

    public String getInviteeID () { return this.InviteeID;}

    public void setInvitationID (String id) { this.InvitationID = id;}

    public String getInvitationID () { return this.InvitationID;}

    public void setGroupID (String id) { this.GroupID = id;}

    public String getGroupID () { return this.GroupID;}

    public void setTimeSent (String time) { this.TimeSent = time;}

    public String getTimeSent () { return this.TimeSent;}

}
