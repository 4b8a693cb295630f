package com.evvomex.chessgame.Pieces;

import android.app.Activity;

import com.evvomex.chessgame.Pages.chessboard;
import com.evvomex.chessgame.piece;

/**
 * Queen move generation for either colour: "Q" is the white queen and "q" the black one. It walks
 * the bishop's diagonals and the rook's ranks and files.
 */
public class queen extends piece {

    // Same array as chessboard.chessBoard. Trial moves write into it and are always undone.
    static String chessBoard[][] = chessboard.chessBoard;

    private static Activity boardActivity;

    // The field is static, so the most recently constructed queen sets the activity.
    public queen(Activity activity){
        boardActivity = activity;
    }

    @Override
    public String possibleMovesBlack(int x,int y) {
        String moves = ""; // All legal moves of the queen
        int r = 1; // Distance from the queen along the current direction
        String temp; // Former content of the target square
        // i and j each run over -1, 0, 1; (0,0) is skipped, leaving the eight directions.
        for (int i=-1;i<=1;i++){
            for (int j=-1;j<=1;j++) {
                if (i == 0 && j == 0) {
                    continue;
                }
                // Leaving the board throws on a read, before the board is changed, and ends the
                // direction.
                try {
                    while (" ".equals(chessBoard[i * r + x][j * r + y])) { // Empty squares: quiet moves like "0304 "
                        temp = chessBoard[i * r + x][j * r + y];
                        chessBoard[x][y] = " ";
                        chessBoard[i * r + x][j * r + y] = "q";
                        if (king.blackKingSafe()) {
                            moves += x + "" + y + "" + (i * r + x) + "" + (j * r + y) + temp;
                        }
                        chessBoard[x][y] = "q";
                        chessBoard[i * r + x][j * r + y] = temp;
                        r++;
                    }
                    // The first occupied square: a white piece there can be taken, e.g. "0374P ".
                    if (Character.isUpperCase(chessBoard[i * r + x][j * r + y].charAt(0))) {
                        temp = chessBoard[i * r + x][j * r + y];
                        chessBoard[x][y] = " ";
                        chessBoard[i * r + x][j * r + y] = "q";
                        if (king.blackKingSafe()) {
                            moves += x + "" + y + "" + (i * r + x) + "" + (j * r + y) + temp + " ";
                        }
                        chessBoard[x][y] = "q";
                        chessBoard[i * r + x][j * r + y] = temp;
                    }
                } catch (Exception ignore) {
                }
                r = 1;
            }
        }
        if (moves.length() > 0) {
            possibleMovesIndicator(boardActivity, moves);
        }
        return moves;
    }

    public String possibleMovesWhite(int x,int y) {
        String moves = "";
        int r = 1;
        String temp;
        for (int i=-1;i<=1;i++){
            for (int j=-1;j<=1;j++) {
                if (i == 0 && j == 0) {
                    continue;
                }
                try {
                    while (" ".equals(chessBoard[i * r + x][j * r + y])) {
                        temp = chessBoard[i * r + x][j * r + y];
                        chessBoard[x][y] = " ";
                        chessBoard[i * r + x][j * r + y] = "Q";
                        if (king.whiteKingSafe()) {
                            moves += x + "" + y + "" + (i * r + x) + "" + (j * r + y) + temp;
                        }
                        chessBoard[x][y] = "Q";
                        chessBoard[i * r + x][j * r + y] = temp;
                        r++;
                    }
                    if (Character.isLowerCase(chessBoard[i * r + x][j * r + y].charAt(0))) {
                        temp = chessBoard[i * r + x][j * r + y];
                        chessBoard[x][y] = " ";
                        chessBoard[i * r + x][j * r + y] = "Q";
                        if (king.whiteKingSafe()) {
                            moves += x + "" + y + "" + (i * r + x) + "" + (j * r + y) + temp + " ";
                        }
                        chessBoard[x][y] = "Q";
                        chessBoard[i * r + x][j * r + y] = temp;
                    }
                } catch (Exception ignore) {
                }
                r = 1;
            }
        }
        if (moves.length() > 0) {
            possibleMovesIndicator(boardActivity, moves);
        }
        return moves;
    }
}
