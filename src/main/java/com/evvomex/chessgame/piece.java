package com.evvomex.chessgame;

/**
 * Base for pieces. isWhite has no setter here, so isWhite() returns false and isBlack() true.
 */
public abstract class piece {

    private boolean isWhite;

    public abstract String possibleMovesBlack (int x, int y);

    public boolean isBlack() {
        return !isWhite;
    }

    public boolean isWhite(){
        return isWhite;
    }

    /**
     * Both check queries always return false.
     */
    public boolean kingInCheck(){
        //returns true if king is in check given a move that the main method is considering to move to a location
        return false;
    }

    public boolean putKingInCheck(){
        //response to above statement where if the white (or black) puts the black (or white) in check, for the other player
        //to know that their king is in check
        return false;
    }
}
