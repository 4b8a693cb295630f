/*
 * Generates rook moves for either colour on the shared 8x8 board of one-letter piece codes
 * (uppercase white, lowercase black) by walking the four straight rays from the rook's square.
 * Each candidate is tried by writing it onto the board, asking the matching king-safety check
 * whether the own king is then attacked, and writing both squares back, so the board ends as it
 * began. The king-safety checks scan rays, knight jumps, pawn diagonals and adjacent squares
 * outward from the king. The legal moves found are highlighted on the activity's square views
 * before the move string is returned.
 */
package com.evvomex.chessgame.Pieces;

import android.app.Activity;
import android.widget.ImageView;

import com.evvomex.chessgame.Pages.chessboard;
import com.evvomex.chessgame.R;
import com.evvomex.chessgame.piece;

/**
 * a class designed to retrieve the possible moves a rook can make
 * returns a string of moves in the form (old r,c new r,c captured piece)
 */
public class rook extends piece {
    /**
     * Static, so the activity passed to the most recent constructor call is the one every instance
     * highlights on.
     */
    private static Activity boardActivity;
    /**
     * Holds the same array object as chessboard.chessBoard at class initialisation, so the trial
     * moves written here are seen by chessboard and by the king checks, which read both names.
     */
    static String[][] chessBoard=chessboard.chessBoard;
    public rook(Activity activity){boardActivity=activity;}

    /**
     * Splits the move string on spaces and reads characters 2 and 3 of each token as the
     * destination row and column; for "0003R" that is row 0, column 3. It marks that square in
     * chessboard.highlightedMoves, looks up the view named "s03", and picks the dark drawable when
     * row plus column is odd and the light one when it is even.
     */
    private void possibleMovesIndicator(String possibleMoves){
        String[] movesChunked=possibleMoves.split(" ");
        for(String move:movesChunked){
            String possibleSquare="s"+move.substring(2,4);
            int r=Integer.parseInt(move.substring(2,3));
            int c=Integer.parseInt(move.substring(3,4));
            chessboard.highlightedMoves[r][c]="x";
            int squareViewId = boardActivity.getResources().getIdentifier(possibleSquare,"id", boardActivity.getPackageName());
            ImageView backgroundImg = (ImageView) boardActivity.findViewById(squareViewId);
            if ((r + c) % 2 != 0) {
                backgroundImg.setBackground(boardActivity.getResources().getDrawable(R.drawable.possible_move_dark));
            } else {
                backgroundImg.setBackground(boardActivity.getResources().getDrawable(R.drawable.possible_move_light));
            }
        }
    }
    @Override
    public String possibleMovesBlack(int r,int c){
        // Each move is four digits (from row, from column, to row, to column) followed by the
        // one-character content of the target square. A quiet move's target is " ", which also
        // serves as the separator, while a capture appends its own space: moving from 0,0 to 0,3
        // and then capturing at 0,5 gives "0003 0005R ".
        String possibleMoves="";
        int distance=1;
        // j = -1 and then +1 covers both directions on each axis; distance is measured from the
        // rook along the current ray.
        for(int j=-1;j<=1;j+=2){
            // The outer try ends the vertical ray when it runs past the board edge and an index
            // exception is raised. The inner try does the same for the horizontal ray, so leaving
            // the board sideways still lets the vertical ray run.
            try {
                //horizontal movement
                try {
                    // Slides over empty squares. Every step is tried on the board: the rook is
                    // moved, blackKingSafe is asked, and both squares are restored before distance
                    // grows, so a move that would leave the king attacked is skipped while the ray
                    // continues.
                    while (" ".equals(chessBoard[r][c+j*distance])) {
                        String killed=chessBoard[r][c+j*distance];
                        chessBoard[r][c]=" ";
                        chessBoard[r][c+j*distance]="r";
                        if(blackKingSafe()){possibleMoves+=r+""+c+""+r+""+(c+j*distance)+killed;}
                        chessBoard[r][c]="r";
                        chessBoard[r][c+j*distance]=killed;
                        distance++;
                    }
                    // The loop stopped on an occupied square. An uppercase code is a white piece
                    // that may be captured, using the same try-and-restore; a lowercase black
                    // piece fails this test and ends the ray.
                    if(Character.isUpperCase(chessBoard[r][c+j*distance].charAt(0))){
                        String killed=chessBoard[r][c+j*distance];
                        chessBoard[r][c]=" ";
                        chessBoard[r][c+j*distance]="r";
                        if(blackKingSafe()){possibleMoves+=r+""+c+""+r+""+(c+j*distance)+killed+" ";}
                        chessBoard[r][c]="r";
                        chessBoard[r][c+j*distance]=killed;
                    }
                }catch(Exception e){}
                //vertical movement
                distance=1;
                // Same walk along the column, with j = -1 heading toward row 0 and j = +1 toward
                // row 7.
                while (" ".equals(chessBoard[r + j * distance][c])) {
                    String killed=chessBoard[r+j*distance][c];
                    chessBoard[r][c]=" ";
                    chessBoard[r+j*distance][c]="r";
                    if(blackKingSafe()){possibleMoves+=r+""+c+""+(r+j*distance)+""+c+killed;}
                    chessBoard[r][c]="r";
                    chessBoard[r+j*distance][c]=killed;
                    distance++;
                }
                if(Character.isUpperCase(chessBoard[r + j * distance][c].charAt(0))){
                    String killed=chessBoard[r+j*distance][c];
                    chessBoard[r][c]=" ";
                    chessBoard[r+j*distance][c]="r";
                    if(blackKingSafe()){possibleMoves+=r+""+c+""+(r+j*distance)+""+c+killed+" ";}
                    chessBoard[r][c]="r";
                    chessBoard[r+j*distance][c]=killed;
                }
            }catch (Exception e){}
            // The vertical loop can leave through the exception with distance still advanced, so it
            // must be reset before the next direction.
            distance=1;
        }
         // Highlighting runs only when a move exists, because an empty string would split into one
         // empty token and its substring call would throw.
         if (possibleMoves.length() > 0) {
            possibleMovesIndicator(possibleMoves);
        }
        return possibleMoves;
    }
    /**
     * Mirror of possibleMovesBlack for the white rook "R": it captures lowercase black pieces and
     * checks each trial with whiteKingSafe.
     */
    public String possibleMovesWhite(int r, int c){
        String possibleMoves="";
        int distance=1;
        for(int j=-1;j<=1;j+=2){
            try {
                //horizontal movement
                try {
                    while (" ".equals(chessBoard[r][c+j*distance])) {
                        String killed=chessBoard[r][c+j*distance];
                        chessBoard[r][c]=" ";
                        chessBoard[r][c+j*distance]="R";
                        if(whiteKingSafe()){possibleMoves+=r+""+c+""+r+""+(c+j*distance)+killed;}
                        chessBoard[r][c]="R";
                        chessBoard[r][c+j*distance]=killed;
                        distance++;
                    }
                    // Lowercase is a black piece to capture; an uppercase white piece ends the
                    // ray.
                    if(Character.isLowerCase(chessBoard[r][c+j*distance].charAt(0))){
                        String killed=chessBoard[r][c+j*distance];
                        chessBoard[r][c]=" ";
                        chessBoard[r][c+j*distance]="R";
                        if(whiteKingSafe()){possibleMoves+=r+""+c+""+r+""+(c+j*distance)+killed+" ";}
                        chessBoard[r][c]="R";
                        chessBoard[r][c+j*distance]=killed;
                    }
                }catch(Exception e){}
                //vertical movement
                distance=1;
                while (" ".equals(chessBoard[r + j * distance][c])) {
                    String killed=chessBoard[r+j*distance][c];
                    chessBoard[r][c]=" ";
                    chessBoard[r+j*distance][c]="R";
                    if(whiteKingSafe()){possibleMoves+=r+""+c+""+(r+j*distance)+""+c+killed;}
                    chessBoard[r][c]="R";
                    chessBoard[r+j*distance][c]=killed;
                    distance++;
                }
                if(Character.isLowerCase(chessBoard[r + j * distance][c].charAt(0))){
                    String killed=chessBoard[r+j*distance][c];
                    chessBoard[r][c]=" ";
                    chessBoard[r+j*distance][c]="R";
                    if(whiteKingSafe()){possibleMoves+=r+""+c+""+(r+j*distance)+""+c+killed+" ";}
                    chessBoard[r][c]="R";
                    chessBoard[r+j*distance][c]=killed;
                }
            }catch (Exception e){}
            distance=1;
        }
         if (possibleMoves.length() > 0) {
            possibleMovesIndicator(possibleMoves);
        }
        return possibleMoves;
    }
    /**
     * Reports whether the black king "a" is free of attack by any white piece on the current
     * board. The king is found by scanning squares 0 to 63 in row-major order, with row = index /
     * 8 and column = index % 8; index 12, for example, is row 1, column 4. The board must hold an
     * "a", or the scan reaches index 64 and row 8 throws.
     */
    public static boolean blackKingSafe(){
        boolean safe=true;
        int i,distance=1;
        int kingPositionL=0;
        while(!"a".equals(chessboard.chessBoard[kingPositionL/8][kingPositionL%8])){
            kingPositionL++;
        }
        // Diagonal rays in all four directions: empty squares are skipped and the first piece met
        // is tested for a white bishop "B" or queen "Q", returning false at once. Leaving the
        // board throws, and the catch ends that ray.
        for(i=-1;i<=1;i+=2){
            for(int j=-1;j<=1;j+=2){
                try{
                    while(" ".equals(chessBoard[kingPositionL/8+i*distance][(kingPositionL%8)+j*distance])){distance++;}
                    if("B".equals(chessBoard[kingPositionL/8+i*distance][(kingPositionL%8)+j*distance])){
                        safe=false;
                        return safe;
                    }
                    if("Q".equals(chessBoard[kingPositionL/8+i*distance][(kingPositionL%8)+j*distance])){
                        safe=false;
                        return safe;
                    }
                }catch(Exception e){}
                // distance must restart at 1 for every ray, including after an exception left it
                // advanced.
                distance=1;
            }
        }
        int j;
        // Any threat found below sets safe to false and breaks out of this labelled block straight
        // to the return, skipping the remaining tests.
        test:
        {
            // Each i value checks one direction along the king's row and then one along its
            // column. Each ray stops at the first piece, which is a threat if it is a white rook
            // "R" or queen "Q".
            for(i=-1;i<=1;i+=2){
                //horizontal and vertical threats
                try {
                    while (" ".equals(chessBoard[kingPositionL / 8][kingPositionL % 8 + i * distance])) {
                        distance++;
                    }
                    if ("R".equals(chessBoard[kingPositionL / 8][kingPositionL % 8 + i * distance])) {
                        safe = false;
                        break test;
                    }
                    if ("Q".equals(chessBoard[kingPositionL / 8][kingPositionL % 8 + i * distance])) {
                        safe = false;
                        break test;
                    }
                }catch (Exception e){}
                distance=1;
                try{
                    while(" ".equals(chessBoard[kingPositionL/8+i*distance][kingPositionL%8])){distance++;}
                    if("R".equals(chessBoard[kingPositionL/8+i*distance][kingPositionL%8])){
                        safe=false;
                        break test;
                    }
                    if("Q".equals(chessBoard[kingPositionL/8+i*distance][kingPositionL%8])){
                        safe=false;
                        break test;
                    }
                }catch(Exception e){}
                distance=1;
            }
            // All eight knight offsets, (±1, ±2) and (±2, ±1), are checked for a white knight,
            // coded "K"; offsets that fall off the board throw and are ignored.
            for(i=-1;i<=1;i+=2){
                for(j=-1;j<=1;j+=2){
                    //knight threats
                    try{
                        if("K".equals(chessBoard[kingPositionL/8+i*1][kingPositionL%8+j*2])){
                            safe=false;
                            break test;
                        }
                    }catch(Exception e){}
                    try{
                        if("K".equals(chessBoard[kingPositionL/8+i*2][kingPositionL%8+j])){
                            safe=false;
                            break test;
                        }
                    }catch(Exception e){}
                }
            }
            // A white pawn attacks the black king from the row below it (row + 1) on either
            // neighbouring column; whiteKingSafe mirrors this with row - 1 for black pawns.
            try {
                if ("P".equals(chessBoard[kingPositionL / 8 + 1][kingPositionL % 8 - 1])){
                    safe=false;
                    break test;
                }
            }catch(Exception e){}
            try {
                if ("P".equals(chessBoard[kingPositionL / 8 + 1][kingPositionL % 8 + 1])){
                    safe=false;
                    break test;
                }
            }catch(Exception e){}
            // The eight surrounding squares are checked for the white king "A"; the centre is
            // excluded because it holds the black king itself.
            for(i=-1;i<=1;i++){
                for(j=-1;j<=1;j++){
                    try{
                        if(!(i==0&&j==0) && "A".equals(chessBoard[kingPositionL/8+i][kingPositionL%8+j])){
                            safe=false;
                            break test;
                        }
                    }catch(Exception e){}
                }
            }
        }
        return safe;
    }
    /**
     * Mirror of blackKingSafe for the white king "A": it looks for black bishops, queens, rooks,
     * knights "k", pawns on row - 1 and the black king "a".
     */
    public static boolean whiteKingSafe(){
        boolean safe=true;
        int i,distance=1;
        int kingPositionU=0;
        while(!"A".equals(chessboard.chessBoard[kingPositionU/8][kingPositionU%8])){
            kingPositionU++;
        }
        for(i=-1;i<=1;i+=2){
            for(int j=-1;j<=1;j+=2){
                try{
                    while(" ".equals(chessBoard[kingPositionU/8+i*distance][(kingPositionU%8)+j*distance])){distance++;}
                    if("b".equals(chessBoard[kingPositionU/8+i*distance][(kingPositionU%8)+j*distance])){
                        safe=false;
                        return safe;
                    }
                    if("q".equals(chessBoard[kingPositionU/8+i*distance][(kingPositionU%8)+j*distance])){
                        safe=false;
                        return safe;
                    }
                }catch(Exception e){}
                distance=1;
            }
        }
        int j;
        test:
        {
            for(i=-1;i<=1;i+=2){
                //horizontal and vertical threats
                try {
                    while (" ".equals(chessBoard[kingPositionU / 8][kingPositionU % 8 + i * distance])) {
                        distance++;
                    }
                    if ("r".equals(chessBoard[kingPositionU / 8][kingPositionU % 8 + i * distance])) {
                        safe = false;
                        break test;
                    }
                    if ("q".equals(chessBoard[kingPositionU / 8][kingPositionU % 8 + i * distance])) {
                        safe = false;
                        break test;
                    }
                }catch (Exception e){}
                distance=1;
                try{
                    while(" ".equals(chessBoard[kingPositionU/8+i*distance][kingPositionU%8])){distance++;}
                    if("r".equals(chessBoard[kingPositionU/8+i*distance][kingPositionU%8])){
                        safe=false;
                        break test;
                    }
                    if("q".equals(chessBoard[kingPositionU/8+i*distance][kingPositionU%8])){
                        safe=false;
                        break test;
                    }
                }catch(Exception e){}
                distance=1;
            }
            for(i=-1;i<=1;i+=2){
                for(j=-1;j<=1;j+=2){
                    //knight threats
                    try{
                        if("k".equals(chessBoard[kingPositionU/8+i*1][kingPositionU%8+j*2])){
                            safe=false;
                            break test;
                        }
                    }catch(Exception e){}
                    try{
                        if("k".equals(chessBoard[kingPositionU/8+i*2][kingPositionU%8+j])){
                            safe=false;
                            break test;
                        }
                    }catch(Exception e){}
                }
            }
            try {
                if ("p".equals(chessBoard[kingPositionU / 8 - 1][kingPositionU % 8 - 1])){
                    safe=false;
                    break test;
                }
            }catch(Exception e){}
            try {
                if ("p".equals(chessBoard[kingPositionU / 8 - 1][kingPositionU % 8 + 1])){
                    safe=false;
                    break test;
                }
            }catch(Exception e){}
            for(i=-1;i<=1;i++){
                for(j=-1;j<=1;j++){
                    try{
                        if(!(i==0&&j==0) && "a".equals(chessBoard[kingPositionU/8+i][kingPositionU%8+j])){
                            safe=false;
                            break test;
                        }
                    }catch(Exception e){}
                }
            }
        }
        return safe;
    }
}
