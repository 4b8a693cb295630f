package com.evvomex.chessgame.Pieces;

import android.app.Activity;
import android.widget.ImageView;

import com.evvomex.chessgame.Pages.chessboard;
import com.evvomex.chessgame.R;
import com.evvomex.chessgame.piece;

/**
 * Bishop move generation for either colour. Lowercase letters are black pieces and uppercase are
 * white, so "b" is the black bishop and "B" the white one.
 */
public class bishop extends piece {

    /**
     * This is the same array that chessboard holds. Trial moves below write into it and must be
     * undone before the next one, because the king checks read this array.
     */
    static String chessBoard[][] = chessboard.chessBoard;

    private static Activity boardActivity;

    // Constructor which sets the chessboard activity which allows to change what is displayed on the screen
    public bishop(Activity activity){
        // The field is static, so the most recently constructed bishop sets the activity used by
        // every bishop.
        boardActivity = activity;
    }

    // When a move is selected, the bishops move possibilities should be calculated in order to display possible
    // moves on the screen
    @Override
    public String possibleMovesBlack(int x,int y) {
        String moves = ""; // This string contains all possible moves of the bishop
        int r = 1; // Distance from the bishop along the current diagonal
        String temp; // Temporary string used for checking is a move is legal or not
        for (int i=-1;i<=1;i+=2){
            for (int j=-1;j<=1;j+=2) {
                // Stepping off the board throws ArrayIndexOutOfBoundsException, which ends this
                // diagonal. The only reads that can throw happen before the board is changed, so a
                // trial move is never left in place.
                try {
                    while (" ".equals(chessBoard[i * r + x][j * r + y])) { // Add all the squares which are empty diagonally to the string
                        temp = chessBoard[i * r + x][j * r + y]; // These are temp values for the check if the king is safe later
                        chessBoard[x][y] = " ";
                        chessBoard[i * r + x][j * r + y] = "b"; // The bishop is moved to every legal square and checked if its safe for the king
                        if (blackKingSafe()) {
                            // temp is " " here, so each entry ends in a space that also separates
                            // entries. For example, a bishop on 7,2 moving to 6,3 adds "7263 ".
                            moves += x + "" + y + "" + (i * r + x) + "" + (j * r + y) + temp; // The position is added to the string
                        }
                        chessBoard[x][y] = "b";
                        chessBoard[r * i + x][r * j + y] = temp;
                        r++;
                    }
                    // r now points at the first non-empty square on the diagonal. An uppercase
                    // letter there is a white piece that can be taken.
                    if (Character.isUpperCase(chessBoard[i * r + x][j * r + y].charAt(0))) { // If an opposing piece is at the end of the diagonal it can be captured
                        temp = chessBoard[i * r + x][j * r + y];
                        chessBoard[i * r + x][j * r + y] = "b"; // An opposing piece is removed from the board and the bishop takes it place temporarily
                        chessBoard[x][y] = " ";
                        if (blackKingSafe()) {
                            // A capture entry carries the taken letter before the separator.
                            // Taking "P" on 6,3 from 7,2 adds "7263P ".
                            moves += x + "" + y + "" + (i * r + x) + "" + (j * r + y) + temp + " ";
                        }
                        chessBoard[x][y] = "b";
                        chessBoard[r * i + x][r * j + y] = temp;
                    }
                } catch (Exception ignore) {
                }
                // r is reset so the next diagonal starts one step from the bishop again.
                r=1;
            }
        }
        // An empty string would split into one empty entry, and substring would fail on it.
        if (moves.length() > 0) {
            possibleMovesIndicator(moves);
        }
        return moves;
    }

    public String possibleMovesWhite(int x,int y) {
        String moves = ""; // This string contains all possible moves of the bishop
        int r = 1; // Distance from the bishop along the current diagonal
        String temp; // Temporary string used for checking is a move is legal or not
        for (int i=-1;i<=1;i+=2){
            for (int j=-1;j<=1;j+=2) {
                try {
                    while (" ".equals(chessBoard[i * r + x][j * r + y])) { // Add all the squares which are empty diagonally to the string
                        temp = chessBoard[i * r + x][j * r + y]; // This is a temp value for the check if the king is safe later
                        chessBoard[x][y] = " ";
                        chessBoard[i * r + x][j * r + y] = "B"; // The bishop is moved to every legal square and checked if its safe for the king
                        if (whiteKingSafe()) {
                            moves += x + "" + y + "" + (i * r + x) + "" + (j * r + y) + temp; // The position is added to the string
                        }
                        chessBoard[x][y] = "B";
                        chessBoard[r * i + x][r * j + y] = temp;
                        r++;
                    }
                    if (Character.isLowerCase(chessBoard[i * r + x][j * r + y].charAt(0))) {
                        temp = chessBoard[i * r + x][j * r + y];
                        chessBoard[i * r + x][j * r + y] = "B"; // An opposing piece is removed from the board and the bishop takes it place temporarily
                        chessBoard[x][y] = " ";
                        if (whiteKingSafe()) {
                            moves += x + "" + y + "" + (i * r + x) + "" + (j * r + y) + temp + " ";
                        }
                        chessBoard[x][y] = "B";
                        chessBoard[r * i + x][r * j + y] = temp;
                    }
                } catch (Exception ignore) {
                }
                r=1;
            }
        }
        if (moves.length() > 0) {
            possibleMovesIndicator(moves);
        }
        return moves;
    }

    /**
     * Returns false as soon as any white piece could reach the black king ("a") on the current
     * board, and true otherwise.
     */
    public static boolean blackKingSafe() // Checks if the black king cannot be attacked by any white piece
    {
        boolean safe = false;
        int kingPositionL = 0; // Finds the King square index on the board
        // The board is scanned as a linear index: row is index/8 and column is index%8. For
        // example, index 60 is row 7, column 4.
        while (!"a".equals(chessboard.chessBoard[kingPositionL / 8][kingPositionL % 8])) {
            kingPositionL++;
        }
        int r=1; // Distance from the king along the current line
        for (int i=-1;i<=1;i+=2){
            for (int j=-1;j<=1;j+=2) {
                try {
                    while (" ".equals(chessBoard[kingPositionL / 8 + r * i][kingPositionL % 8 + r * j])) {
                        r++;
                    }
                    if ("B".equals(chessBoard[kingPositionL / 8 + r * i][kingPositionL % 8 + r * j])) {
                        return safe;
                    }
                    if ("Q".equals(chessBoard[kingPositionL / 8 + r * i][kingPositionL % 8 + r * j])) {
                        return safe;
                    }
                } catch (Exception ignore) {
                }
                r=1;
            }
        }
        // These are rank and file rays, so only rooks and queens count here. r is reset between
        // the horizontal and vertical scans.
        for (int i=-1;i<=1;i+=2){
            try{
                while (" ".equals(chessBoard[kingPositionL / 8][kingPositionL % 8 + r * i])) {r++;}
                if ("R".equals(chessBoard[kingPositionL / 8][kingPositionL % 8 + r * i])) {return safe;}
                if ("Q".equals(chessBoard[kingPositionL / 8][kingPositionL % 8 + r * i])) {return safe;}
            }
            catch (Exception ignore){}
            r=1;
            try
            {
                while (" ".equals(chessBoard[kingPositionL / 8+r*i][kingPositionL % 8]))
                {r++;}
                if ("R".equals(chessBoard[kingPositionL / 8+r*i][kingPositionL % 8])) {return safe;}
                if ("Q".equals(chessBoard[kingPositionL / 8+r*i][kingPositionL % 8])) {return safe;}
            }
            catch (Exception ignore){}
            r=1;
        }

        // Knights
        for (int i=-1;i<=1;i+=2)
        {for (int j=-1;j<=1;j+=2)
        {
            // Together the two probes for each sign pair cover all eight knight offsets. In this
            // code "K" is a white knight, not a king.
            try {if ("K".equals(chessBoard[kingPositionL / 8 + i][kingPositionL % 8 + j * 2])) {return safe;}}
            catch (Exception ignore) { }
            try {if ("K".equals(chessBoard[kingPositionL / 8 + i * 2][kingPositionL % 8 + j])) {return safe;}}
            catch (Exception ignore) { }}
        }

        // A white pawn on the row below (row+1) attacks diagonally toward lower row numbers.
        try {if ("P".equals(chessBoard[kingPositionL / 8 + 1][kingPositionL % 8 - 1])) {return safe;}}
        catch (Exception ignore) { }
        try {if ("P".equals(chessBoard[kingPositionL / 8 + 1][kingPositionL % 8 + 1])) {return safe;}}
        catch (Exception ignore) { }

        // Opposing king on an adjacent square
        for (int i=-1;i<=1;i++)
        {for (int j=-1;j<=1;j++)
        {if (i!=0 || j!=0) {
            try {if ("A".equals(chessBoard[kingPositionL / 8 + i][kingPositionL % 8 + j])) {return safe;}}
            catch (Exception ignore) { }}}
        }

        safe=true;
        return safe;
    }

    public static boolean whiteKingSafe() // Checks if the white king cannot be attacked by any black piece
    {
        boolean safe = false;
        int r=1;
        int kingPositionU = 0; // Finds the King square index on the board
        while (!"A".equals(chessboard.chessBoard[kingPositionU / 8][kingPositionU % 8])) {
            kingPositionU++;
        }
        for (int i=-1;i<=1;i+=2){
            for (int j=-1;j<=1;j+=2) {
                try {
                    while (" ".equals(chessBoard[kingPositionU / 8 + r * i][kingPositionU % 8 + r * j])) {
                        r++;
                    }
                    if ("b".equals(chessBoard[kingPositionU / 8 + r * i][kingPositionU % 8 + r * j])) {
                        return safe;
                    }
                    if ("q".equals(chessBoard[kingPositionU / 8 + r * i][kingPositionU % 8 + r * j])) {
                        return safe;
                    }
                } catch (Exception ignore) {
                }
                r=1;
            }
        }

        for (int i=-1;i<=1;i+=2){
            try{
                while (" ".equals(chessBoard[kingPositionU / 8][kingPositionU % 8 + r * i])) {r++;}
                if ("r".equals(chessBoard[kingPositionU / 8][kingPositionU % 8 + r * i])) {return safe;}
                if ("q".equals(chessBoard[kingPositionU / 8][kingPositionU % 8 + r * i])) {return safe;}
            }
            catch (Exception ignore){}
            r=1;
            try
            {
                while (" ".equals(chessBoard[kingPositionU / 8+r*i][kingPositionU % 8]))
                {r++;}
                if ("r".equals(chessBoard[kingPositionU / 8+r*i][kingPositionU % 8])) {return safe;}
                if ("q".equals(chessBoard[kingPositionU / 8+r*i][kingPositionU % 8])) {return safe;}
            }
            catch (Exception ignore){}
            r=1;
        }

        // Knights
        for (int i=-1;i<=1;i+=2)
        {for (int j=-1;j<=1;j+=2)
        {
            try {if ("k".equals(chessBoard[kingPositionU / 8 + i][kingPositionU % 8 + j * 2])) {return safe;}}
            catch (Exception ignore) { }
            try {if ("k".equals(chessBoard[kingPositionU / 8 + i * 2][kingPositionU % 8 + j])) {return safe;}}
            catch (Exception ignore) { }}
        }

        // A black pawn on the row above (row-1) attacks toward higher row numbers.
        try {if ("p".equals(chessBoard[kingPositionU / 8 - 1][kingPositionU % 8 - 1])) {return safe;}}
        catch (Exception ignore) { }
        try {if ("p".equals(chessBoard[kingPositionU / 8 - 1][kingPositionU % 8 + 1])) {return safe;}}
        catch (Exception ignore) { }

        // Opposing king on an adjacent square
        for (int i=-1;i<=1;i++)
        {for (int j=-1;j<=1;j++)
        {if (i!=0 || j!=0) {
            try {if ("a".equals(chessBoard[kingPositionU / 8 + i][kingPositionU % 8 + j])) {return safe;}}
            catch (Exception ignore) { }}}
        }
        safe=true;
        return safe;
    }

    // If a move is selected, the coordinate drawable should change to display the possible moves
    private void possibleMovesIndicator(String moves) {
        String s[] = moves.split(" ");
        for (String i : s) {
            // Characters 2–3 are the destination. From "7263P" this gives view id "s63", row 6,
            // column 3.
            String locate = "s" + i.substring(2, 4);
            int r = Integer.parseInt(i.substring(2, 3));
            int c = Integer.parseInt(i.substring(3, 4));
            chessboard.highlightedMoves[r][c] = "x"; // Marks the square as an indicated move
            int index = boardActivity.getResources().getIdentifier(locate, "id", boardActivity.getPackageName());
            ImageView backgroundImg = boardActivity.findViewById(index);
            // Odd row+column sums are dark squares. For example, 6+3=9 uses the dark highlight.
            if ((r + c) % 2 != 0) {
                backgroundImg.setBackground(boardActivity.getResources().getDrawable(R.drawable.possible_move_dark));
            } else {
                backgroundImg.setBackground(boardActivity.getResources().getDrawable(R.drawable.possible_move_light));
            }
        }
    }
}
