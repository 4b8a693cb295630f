/*
 * Holds one row of a rating table, keeping name, rank, rating and games played as strings ready
 * for display, with no numeric parsing or ordering done here.
 */
package com.evvomex.chessgame.Models;

public class Ranking {

    /**
     * The ELO field is read and written through getPlayerELO and setPlayerELO.
     */
    private String playerName, playerRank, ELO, gamesPlayed;

    public String getPlayerELO () { return this.ELO;}

    public void setPlayerELO (String elo) { this.ELO = elo;}

    public String getPlayerName () { return this.playerName;}

    public void setPlayerName (String playername) { this.playerName = playername;}

    public String getPlayerRank () { return this.playerRank; }

    public void setPlayerRank (String playerrank) { this.playerRank = playerrank;}

    public String getGamesPlayed () {return this.gamesPlayed;}

    public void setGamesPlayed (String gamesplayed) { this.gamesPlayed = gamesplayed;}



}
