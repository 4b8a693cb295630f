package com.evvomex.chessgame;

import android.app.Activity;
import android.widget.ImageView;

import com.evvomex.chessgame.Pages.chessboard;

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

    /**
     * Marks each destination (characters 2-3 of a move token) in chessboard.highlightedMoves and
     * paints its square; knight, queen and pawn share it.
     */
    protected static void possibleMovesIndicator(Activity boardActivity, String moves) {
        String s[] = moves.split(" ");
        for (String i : s) {
            String locate = "s" + i.substring(2, 4);
            int r = Integer.parseInt(i.substring(2, 3));
            int c = Integer.parseInt(i.substring(3, 4));
            chessboard.highlightedMoves[r][c] = "x";
            int index = boardActivity.getResources().getIdentifier(locate, "id", boardActivity.getPackageName());
            ImageView backgroundImg = boardActivity.findViewById(index);
            if ((r + c) % 2 != 0) {
                backgroundImg.setBackground(boardActivity.getResources().getDrawable(R.drawable.possible_move_dark));
            } else {
                backgroundImg.setBackground(boardActivity.getResources().getDrawable(R.drawable.possible_move_light));
            }
        }
    }
}
