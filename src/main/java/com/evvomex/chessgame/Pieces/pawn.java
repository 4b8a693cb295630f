package com.evvomex.chessgame.Pieces;

import android.app.Activity;

import com.evvomex.chessgame.Pages.chessboard;
import com.evvomex.chessgame.piece;

/**
 * Pawn move generation for either colour. The white pawn "P" starts on row 6 and moves toward
 * row 0; the black pawn "p" starts on row 1 and moves toward row 7. Moves onto the last row are
 * listed like any other: chessSquare and PromotionDialog handle the promotion.
 */
public class pawn extends piece {

    // Same array as chessboard.chessBoard. Trial moves write into it and are always undone.
    static String chessBoard[][] = chessboard.chessBoard;

    private static Activity boardActivity;

    // The field is static, so the most recently constructed pawn sets the activity.
    public pawn(Activity activity){
        boardActivity = activity;
    }

    @Override
    public String possibleMovesBlack(int x,int y) {
        String moves = ""; // All legal moves of the pawn
        String temp; // Former content of the target square
        // Pushes: r=1 is the single step; r=2 only from row 1 and only after row x+1 was empty.
        try {
            for (int r = 1; r <= (x == 1 ? 2 : 1) && " ".equals(chessBoard[x + r][y]); r++) {
                temp = chessBoard[x + r][y];
                chessBoard[x][y] = " ";
                chessBoard[x + r][y] = "p";
                if (king.blackKingSafe()) {
                    moves += x + "" + y + "" + (x + r) + "" + y + temp; // e.g. "1323 " or "1333 "
                }
                chessBoard[x][y] = "p";
                chessBoard[x + r][y] = temp;
            }
        } catch (Exception ignore) {
        }
        for (int j=-1;j<=1;j+=2) {
            // Off-board columns throw on the first read, before the board is changed.
            try {
                temp = chessBoard[x + 1][y + j];
                if (Character.isUpperCase(temp.charAt(0))) { // Diagonal capture, e.g. "4453P "
                    chessBoard[x][y] = " ";
                    chessBoard[x + 1][y + j] = "p";
                    if (king.blackKingSafe()) {
                        moves += x + "" + y + "" + (x + 1) + "" + (y + j) + temp + " ";
                    }
                    chessBoard[x][y] = "p";
                    chessBoard[x + 1][y + j] = temp;
                } else if (" ".equals(temp) && x == 4 && "P".equals(chessboard.lastMovePiece) && chessboard.pawnCheckSR == 6
                        && chessboard.pawnCheckR == 4 && chessboard.pawnCheckC == y + j && "P".equals(chessBoard[4][y + j])) {
                    // En passant: the last move was the white pawn's double step to (4, y+j). It
                    // is lifted during the king test too. The entry is the quiet form, e.g. "4453 ".
                    chessBoard[x][y] = " ";
                    chessBoard[x + 1][y + j] = "p";
                    chessBoard[4][y + j] = " ";
                    if (king.blackKingSafe()) {
                        moves += x + "" + y + "" + (x + 1) + "" + (y + j) + temp;
                    }
                    chessBoard[4][y + j] = "P";
                    chessBoard[x][y] = "p";
                    chessBoard[x + 1][y + j] = temp;
                }
            } catch (Exception ignore) {
            }
        }
        if (moves.length() > 0) {
            possibleMovesIndicator(boardActivity, moves);
        }
        return moves;
    }

    public String possibleMovesWhite(int x,int y) {
        String moves = "";
        String temp;
        // Pushes: r=1 is the single step; r=2 only from row 6 and only after row x-1 was empty.
        try {
            for (int r = 1; r <= (x == 6 ? 2 : 1) && " ".equals(chessBoard[x - r][y]); r++) {
                temp = chessBoard[x - r][y];
                chessBoard[x][y] = " ";
                chessBoard[x - r][y] = "P";
                if (king.whiteKingSafe()) {
                    moves += x + "" + y + "" + (x - r) + "" + y + temp; // e.g. "6454 " or "6444 "
                }
                chessBoard[x][y] = "P";
                chessBoard[x - r][y] = temp;
            }
        } catch (Exception ignore) {
        }
        for (int j=-1;j<=1;j+=2) {
            try {
                temp = chessBoard[x - 1][y + j];
                if (Character.isLowerCase(temp.charAt(0))) { // Diagonal capture, e.g. "4332p "
                    chessBoard[x][y] = " ";
                    chessBoard[x - 1][y + j] = "P";
                    if (king.whiteKingSafe()) {
                        moves += x + "" + y + "" + (x - 1) + "" + (y + j) + temp + " ";
                    }
                    chessBoard[x][y] = "P";
                    chessBoard[x - 1][y + j] = temp;
                } else if (" ".equals(temp) && x == 3 && "p".equals(chessboard.lastMovePiece) && chessboard.pawnCheckSR == 1
                        && chessboard.pawnCheckR == 3 && chessboard.pawnCheckC == y + j && "p".equals(chessBoard[3][y + j])) {
                    // En passant: the last move was the black pawn's double step to (3, y+j),
                    // e.g. "3425 ".
                    chessBoard[x][y] = " ";
                    chessBoard[x - 1][y + j] = "P";
                    chessBoard[3][y + j] = " ";
                    if (king.whiteKingSafe()) {
                        moves += x + "" + y + "" + (x - 1) + "" + (y + j) + temp;
                    }
                    chessBoard[3][y + j] = "p";
                    chessBoard[x][y] = "P";
                    chessBoard[x - 1][y + j] = temp;
                }
            } catch (Exception ignore) {
            }
        }
        if (moves.length() > 0) {
            possibleMovesIndicator(boardActivity, moves);
        }
        return moves;
    }
}
