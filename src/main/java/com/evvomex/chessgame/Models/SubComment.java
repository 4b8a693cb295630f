/*
 * Holds one reply under a comment, linked to it by ParentCommentID, with its own ID, text,
 * commenter name and ID, and time, all stored as strings.
 */
package com.evvomex.chessgame.Models;

public class SubComment {

    /**
     * Package-private fields, so classes in this package can touch them directly; each is null
     * until set, and nothing checks that the parent ID matches an existing comment.
     */
    String ParentCommentID, SubCommentID, SubCommentText, SubCommentCommenter, SubCommentTime;
    String SubCommenterID;

    public void setSubCommenterID(String ID) { this.SubCommenterID = ID;}

    public String getSubCommenterID() { return this.SubCommenterID;}

    public void setParentCommentID (String ID) { this.ParentCommentID = ID;}

    public String getParentCommentID () { return this.ParentCommentID;}

    public void setSubCommentID (String ID) { this.SubCommentID = ID; }

    public String getSubCommentID () { return this.SubCommentID;}

    public void setSubCommentText (String text) { this.SubCommentText = text;}

    public String getSubCommentText () { return this.SubCommentText;}

    public void setSubCommentCommenter (String commenter) { this.SubCommentCommenter = commenter;}

    public String getSubCommentCommenter () { return this.SubCommentCommenter;}

    public void setSubCommentTime (String time) { this.SubCommentTime = time;}

    public String getSubCommentTime () { return this.SubCommentTime;}


}
