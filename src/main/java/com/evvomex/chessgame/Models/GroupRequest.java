/*
 * Carries one invitation to join a group, with the inviter's and invitee's IDs and names, the
 * group's ID and name, and the time sent, all as strings set and read one by one.
 */
package com.evvomex.chessgame.Models;

public class GroupRequest {

    /**
     * Fields are package-private, so other classes in this package can read or write them without
     * the accessors; every one starts as null.
     */
    String InviterID, InviteeID, InvitationID, GroupID;
    String TheGroup, TimeSent;
    String InviterName, InviteeName;

    public void setInviterName (String name) { this.InviterName = name;}

    public String getInviterName () { return this.InviterName;}

    public void setInviteeName (String name) { this.InviteeName = name;}

    public void setTimeSent (String time) { this.TimeSent = time;}

    public String getTimeSent () { return this.TimeSent;}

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

}
