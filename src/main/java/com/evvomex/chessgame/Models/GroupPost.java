/*
 * Holds one post shown in a group feed as plain mutable state, filled through setters and read
 * back through getters, with no validation or derived values. Likes, comments and the timestamp
 * are kept as strings exactly as supplied. A flag marks whether the post also carries a game
 * offer, which the GroupGamePost_ fields and GroupGameIncrement describe. Nothing ties those
 * fields to the flag, so they keep their defaults, zero or null, when unset.
 */
package com.evvomex.chessgame.Models;

public class GroupPost {


    private String GroupPostID, ThePostItself, PosterName, Likes, Comments, TimeStamp;
    /**
     * Primitive flag, so it reads false until setIsGroupGamePost is called.
     */
    private boolean isGroupGamePost;
    /**
     * Both ints default to 0 when unset, so a stored 0 cannot be told apart from a missing value.
     */
    private int GroupGamePost_ID, GroupGamePost_ClockType;
    private String GroupGamePost_Time, GroupGamePost_ELORange, GroupGamePost_RequesterName, GroupGamePost_RequesterID, GroupGameIncrement;

    /**
     * Boxed Boolean that starts as null, and getLikedBool unboxes it, so setLikedBool must be
     * called first or the getter throws NullPointerException.
     */
    private Boolean LikedBool;

    public void setGroupPostID(String GroupPostID) { this.GroupPostID = GroupPostID; }

    public String getGroupPostID() { return this.GroupPostID; }

    public void setThePostItself(String ThePostItself) { this.ThePostItself = ThePostItself; }

    public String getThePostItself() { return this.ThePostItself; }

    public void setPosterName(String PosterName) { this.PosterName = PosterName; }

    public String getPosterName() { return this.PosterName; }

    public void setLikes(String Likes) { this.Likes = Likes; }

    public String getLikes() { return this.Likes; }

    public void setComments(String Comments) { this.Comments = Comments; }

    public String getComments() { return this.Comments; }

    public void setTimeStamp(String TimeStamp) { this.TimeStamp = TimeStamp; }

    public String getTimeStamp() {return this.TimeStamp;}

    public boolean getIsGroupGamePost () {return this.isGroupGamePost;}

    public void setIsGroupGamePost(boolean yesItIs) {this.isGroupGamePost = yesItIs;}

    public void setGroupGamePost_ID(int id) {this.GroupGamePost_ID = id;}

    public int getGroupGamePost_ID() { return this.GroupGamePost_ID; }

    public void setGroupGamePost_RequesterID(String id) {this.GroupGamePost_RequesterID = id;}

    public String getGroupGamePost_RequesterID() { return this.GroupGamePost_RequesterID; }

    public void setGroupGamePost_ClockType(int clockType) {this.GroupGamePost_ClockType = clockType;}

    public int getGroupGamePost_ClockType() {return this.GroupGamePost_ClockType;}

    public void setGroupGamePost_Time(String time) {this.GroupGamePost_Time = time;}

    public String getGroupGamePost_Time() {return this.GroupGamePost_Time;}

    public void setGroupGamePost_ELORange (String ELORange) { this.GroupGamePost_ELORange = ELORange;}

    public String getGroupGamePost_ELORange () {return this.GroupGamePost_ELORange;}

    public void setGroupGamePost_RequesterName (String RequesterName) {this.GroupGamePost_RequesterName = RequesterName;}

    public String getGroupGamePost_RequesterName () { return this.GroupGamePost_RequesterName;}

    public void setLikedBool(boolean liked) {this.LikedBool = liked;}

    public boolean getLikedBool() {return this.LikedBool;}

    public void setGroupGameIncrement (String Increment) {this.GroupGameIncrement = Increment;}

    public String getGroupGameIncrement () {return this.GroupGameIncrement;}

}
