/*
 * Carries one game's data for the games list and the timer code: identifiers, opponent, colour,
 * clock settings and timing values. Each field is set and read on its own, and no method derives
 * one field from another, so a caller that changes timing values must keep them consistent itself.
 */
package com.evvomex.chessgame.Models;

public class Game
{
    private String opponent;
    private String opponentID;
    private int gameStatus;
    private int id;//Used to identify games.
    private int opponentELO;
    private boolean isWhitePlayer;
    private long endTime;
    private int moveCount;
    private int moveLength;
    private double timeRemaining;
    private int clockType;
    private int gameType;
    private double p1ReferenceTime;
    private double p2ReferenceTime;

    public Game()
    {

    }
    /**
     * Parses timeremaining with Double.parseDouble, so a non-numeric string throws
     * NumberFormatException and null throws NullPointerException; for example, "90.5" gives 90.5.
     * Fields not passed in keep Java defaults: 0, false or null.
     */
    public Game(int id, String timeremaining, String opponent)
    {
        this.opponent = opponent;
        this.id = id;
        this.timeRemaining = Double.parseDouble(timeremaining);
    }
    public void setMoveCount(int movecount)
    {
        moveCount = movecount;
    }
    public int getMoveCount()
    {
        return moveCount;
    }
    public void setOpponentELO(int opponentelo)
    {
        opponentELO = opponentelo;
    }
    public int getOpponentELO()
    {
        return opponentELO;
    }
    public void setIsWhitePlayer(boolean iswhiteplayer)
    {
        isWhitePlayer = iswhiteplayer;
    }
    /**
     * TimerCountdownFinish reads this, with getID, to fill the GameID and isWhitePlayer request
     * parameters and to choose the list label, where white with status 4, or black with status 3,
     * shows a loss.
     */
    public boolean getWhitePlayer()
    {
        return isWhitePlayer;
    }
    public String getOpponent()
    {
        return opponent;
    }
    public void setOpponent(String opponent)
    {
        this.opponent = opponent;
    }
    public int getID()
    {
        return id;
    }
    public void setID(int id)
    {
        this.id = id;
    }
    public int getGameStatus()
    {
        return gameStatus;
    }
    public void setGameStatus(int gamestatus)
    {
        gameStatus = gamestatus;
    }
    public void setEndTime(long endtime)
    {
        endTime = endtime;
    }
    public long getEndTime()
    {
        return endTime;
    }
    public void setTimeRemaining(double timeremaining)
    {
        timeRemaining = timeremaining;
    }
    public double getTimeRemaining()
    {
        return timeRemaining;
    }
    public void setMoveLength(int movelength)
    {
        moveLength = movelength;
    }
    public int getMoveLength()
    {
        return moveLength;
    }
    public String getOpponentID()
    {
        return opponentID;
    }
    public void setOpponentID(String opponentid)
    {
        opponentID = opponentid;
    }
    public void setClockType(int clocktype)
    {
        clockType = clocktype;
    }
    public int getClockType()
    {
        return clockType;
    }
    public void setP1ReferenceTime(double p1referencetime)
    {
        p1ReferenceTime = p1referencetime;
    }
    public double getP1ReferenceTime()
    {
        return p1ReferenceTime;
    }
    public void setP2ReferenceTime(double p2referencetime)
    {
        p2ReferenceTime = p2referencetime;
    }
    public double getP2ReferenceTime()
    {
        return p2ReferenceTime;
    }
    public void setGameType(int gametype)
    {
        gameType = gametype;
    }
    public int getGameType() {return gameType;}
    @Override
    public String toString()
    {
        // Joins id and the opponent field with no separator between them, so id 7 and opponent "x"
        // give "Game ID: 7Opponent ID: x".
        return "Game ID: " + id + "Opponent ID: " + opponent;
    }
}
