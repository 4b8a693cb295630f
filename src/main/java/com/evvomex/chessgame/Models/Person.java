/*
 * Describes another player as seen by the current user, with profile details, counters and two
 * flags for the friendship state toward that player, all set and read without validation.
 */
package com.evvomex.chessgame.Models;

public class Person {

    private String personName, personID, country, createdAtDate;
    /**
     * Primitive flags, so both read false until set.
     */
    private boolean areWeFriends, pendingRequest;
    /**
     * Counters default to 0, so an unset ELO looks the same as a rating of zero.
     */
    private int ELO, gamesPlayed, friendCount;

    public void setPersonName(String personName) { this.personName = personName;}

    public String getPersonName () { return this.personName;}

    public void setPersonID (String personid) { this.personID = personid;}

    public String getPersonID () { return this.personID;}

    public void setELO (int elo) { this.ELO = elo;}

    public int getELO() {return this.ELO;}

    public void setGamesPlayed (int games) {this.gamesPlayed = games;}

    public int getGamesPlayed () {return this.gamesPlayed;}

    public void setFriendCount (int friends) {this.friendCount = friends;}

    public int getFriendCount () {return this.friendCount;}

    public void setCountry (String country) {this.country = country;}

    public String getCountry() {return this.country;}

    public void setCreatedAtDate (String date) {this.createdAtDate = date;}

    public String getCreatedAtDate () { return this.createdAtDate;}

    public void setAreWeFriends (boolean status) { this.areWeFriends = status;}

    public boolean getAreWeFriends () { return this.areWeFriends;}

    public void setPendingRequest (boolean pending) {this.pendingRequest = pending;}

    /**
     * Returns the primitive field boxed as a Boolean, so the result is never null, unlike
     * getAreWeFriends, which returns a plain boolean.
     */
    public Boolean getPendingRequest () {return this.pendingRequest;}

}
