package com.evvomex.chessgame.Pieces;

import android.app.Activity;

import com.evvomex.chessgame.Pages.chessboard;
import com.evvomex.chessgame.piece;

/**
 * Knight move generation for either colour. In this code "K" is the white knight and "k" the
 * black one ("A"/"a" are the kings).
 */
public class knight extends piece {

    // Same array as chessboard.chessBoard. Trial moves write into it and are always undone.
    static String chessBoard[][] = chessboard.chessBoard;

    private static Activity boardActivity;

    // The field is static, so the most recently constructed knight sets the activity.
    public knight(Activity activity){
        boardActivity = activity;
    }

    @Override
    public String possibleMovesBlack(int x,int y) {
        String moves = ""; // All legal moves of the knight
        String temp; // Former content of the target square
        // For each sign pair (k,l), m=1 gives the jump (k,2l) and m=2 gives (2k,l): eight in all.
        for (int k=-1;k<=1;k+=2){
            for (int l=-1;l<=1;l+=2) {
                for (int m=1;m<=2;m++) {
                    int r = x + k * m;
                    int c = y + l * (3 - m);
                    // An off-board jump throws on this read, before the board is changed.
                    try {
                        temp = chessBoard[r][c];
                        if (" ".equals(temp) || Character.isUpperCase(temp.charAt(0))) { // Empty or a white piece
                            chessBoard[x][y] = " ";
                            chessBoard[r][c] = "k";
                            if (king.blackKingSafe()) {
                                // Quiet move "0122 ", capture "0122P ".
                                moves += x + "" + y + "" + r + "" + c + temp + (" ".equals(temp) ? "" : " ");
                            }
                            chessBoard[x][y] = "k";
                            chessBoard[r][c] = temp;
                        }
                    } catch (Exception ignore) {
                    }
                }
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
        for (int k=-1;k<=1;k+=2){
            for (int l=-1;l<=1;l+=2) {
                for (int m=1;m<=2;m++) {
                    int r = x + k * m;
                    int c = y + l * (3 - m);
                    try {
                        temp = chessBoard[r][c];
                        if (" ".equals(temp) || Character.isLowerCase(temp.charAt(0))) { // Empty or a black piece
                            chessBoard[x][y] = " ";
                            chessBoard[r][c] = "K";
                            if (king.whiteKingSafe()) {
                                moves += x + "" + y + "" + r + "" + c + temp + (" ".equals(temp) ? "" : " ");
                            }
                            chessBoard[x][y] = "K";
                            chessBoard[r][c] = temp;
                        }
                    } catch (Exception ignore) {
                    }
                }
            }
        }
        if (moves.length() > 0) {
            possibleMovesIndicator(boardActivity, moves);
        }
        return moves;
    }
}
