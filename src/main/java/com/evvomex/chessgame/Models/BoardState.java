package com.evvomex.chessgame.Models;

/**
 * This class stores the state of the board for a particular game of chess: the piece data, the move
 * history, the taken pieces and whether the player is white.
 **/
public class BoardState
{
    /**
     * All four values are kept as the strings given and never parsed. They are null only if null
     * was passed in.
     */
    private String pieceData = null;
    private String madeMoves = null;
    private String storedTakenPieces = null;
    /**
     * Kept as a String here, whereas Game stores the same fact as a boolean.
     */
    private String whitePlayer = null;

    public BoardState(String piecedata, String mademoves, String storedtakenpieces, String whiteplayer)
    {
        pieceData = piecedata;
        madeMoves = mademoves;
        storedTakenPieces = storedtakenpieces;
        whitePlayer = whiteplayer;
    }

    public String getPieceData()
    {
        return pieceData;
    }
    public String getMadeMoves()
    {
        return madeMoves;
    }
    public String getStoredTakenPieces()
    {
        return storedTakenPieces;
    }
    public String getWhitePlayer()
    {
        return whitePlayer;
    }
    public void setPieceData(String piecedata)
    {
        pieceData = piecedata;
    }
    public void setMadeMoves(String mademoves)
    {
        madeMoves = mademoves;
    }
    public void setStoredTakenPieces(String storedtakenpieces)
    {
        storedTakenPieces = storedtakenpieces;
    }
    public void setWhitePlayer(String whiteplayer)
    {
        whitePlayer = whiteplayer;
    }
}
