package com.evvomex.chessgame.Utilities;

import com.evvomex.chessgame.Pages.chessboard;

/**
 * This class is used to check if the current player is in checkmate (there are still possible moves to save their king).
 * Every candidate move is tried on the board, and is kept only if it leaves the player's own king safe.
 */
public class CheckForCheckmate {

    /**
     * This method checks all possible moves for white player (loops through every active white piece)
     * 1 or more possible moves means there is still a chance to save their king, thus no checkmate.
     * @param previousBoard A 2D string array which stores every position on the chess board
     * @return hasPossibleMoves, this is the flag to determine if current state means checkmate. True means white is still safe, false means (white king not safe and) checkmate.
     */

    public static boolean checkAllPossibleMovesForWhite(String[][] previousBoard) {                                  //Method to check for possible white moves relative to where they are on the chess board.


        // hasPossibleMoves is true when at least one white move leaves the white king
        // safe, so white is not checkmated. False comes back when no white piece has such a move.
        // This scan never tests the current position on its own, so false also results when the
        // king is not attacked but no legal move exists.
        boolean hasPossibleMoves = false, isWhite;

        // Squares are visited row by row from [0][0] to [7][7]. The first piece with a saving move
        // ends the scan, so later pieces are never tried.
        for (int i = 0; i < 8; i++) {           // Loop for rows.
            for (int j = 0; j < 8; j++) {       // Loop for columns.

                // Every cell must be a non-null string, because equals is called on it directly
                // and no exception handler surrounds this scan.
                if (!previousBoard[i][j].equals(" ")) {      // If the space isn't blank/empty, continue (possible white piece)

                    // Uppercase pieces belong to the white player
                    isWhite = !previousBoard[i][j].equals((previousBoard[i][j].toLowerCase()));

                    // A cell counts as white when lowercasing changes it, so any string holding an
                    // uppercase letter qualifies. Blank squares were already excluded above.
                    if (isWhite) { // If white player

                        // Only the six letters below are recognised. Any other uppercase string is
                        // skipped and leaves the result unchanged.
                        switch (previousBoard[i][j]) {          // Determines which white piece is present, call its method if detected.

                            case "P":
                                hasPossibleMoves = whitePawnPossibleMoves(i, j, previousBoard);
                                if (hasPossibleMoves) { // One move that leaves the white king safe is sufficient to not be checkmate, return true (not checkmated)
                                    return hasPossibleMoves;
                                }
                                break;
                            case "B":
                                hasPossibleMoves = whiteBishopPossibleMoves(i, j, previousBoard);
                                if (hasPossibleMoves) {
                                    return hasPossibleMoves;
                                }
                                break;
                            case "Q":
                                hasPossibleMoves = whiteQueenPossibleMoves(i, j, previousBoard);
                                if (hasPossibleMoves) {
                                    return hasPossibleMoves;
                                }
                                break;
                            case "R":
                                hasPossibleMoves = whiteRookPossibleMoves(i, j, previousBoard);
                                if (hasPossibleMoves) {
                                    return hasPossibleMoves;
                                }
                                break;

                            // In this encoding "K" is the knight and "A" is the king.
                            case "K":
                                hasPossibleMoves = whiteKnightPossibleMoves(i, j, previousBoard);
                                if (hasPossibleMoves) {
                                    return hasPossibleMoves;
                                }
                                break;

                            // "A" marks the white king, so both single-step moves and castling are
                            // tried from here.
                            case "A":
                                hasPossibleMoves = whiteKingPossibleMoves(i, j, previousBoard);
                                if (hasPossibleMoves) {
                                    return hasPossibleMoves;
                                }
                                break;

                        }

                    }
                }
            }
        }
        return hasPossibleMoves;
    } // checkAllPossibleMovesForWhite method ends.

    /**
     * This mirrors checkAllPossibleMovesForWhite for lowercase pieces. It returns true as soon as
     * one black piece has a move that leaves the black king safe, and false when none has. Each
     * trial changes the board and restores it before the next one starts.
     */
    public static boolean checkAllPossibleMovesForBlack(String[][] previousBoard) {                                  //Method to check for possible black moves relative to where they are on the chess board.

        System.out.println("Entering the checkAllPossibleMovesForBlack method");
        System.out.println("chessBoard[][]: " + previousBoard[1][0]);

        boolean hasPossibleMoves = false, isBlack;

        System.out.println("Commence looper");
        for (int i = 0; i < 8; i++) {           // Loop for rows.
            for (int j = 0; j < 8; j++) {       // Loop for columns.

                if (!previousBoard[i][j].equals(" ")) { // If the space isn't blank/empty, continue (possible black piece)

                    // Lowercase pieces belong to the black player
                    isBlack = !previousBoard[i][j].equals((previousBoard[i][j].toUpperCase()));
                    System.out.println(previousBoard[i][j]);
                    System.out.println(isBlack);
                    // A cell counts as black when uppercasing changes it. Blank squares were
                    // already excluded above.
                    if (isBlack) { // If black player

                        switch (previousBoard[i][j]) {          // Determines which black piece is present, call its method if detected.

                            case "p":
                                hasPossibleMoves = blackPawnPossibleMoves(i, j, previousBoard);
                                if (hasPossibleMoves) { // One move that leaves the black king safe is sufficient to not be checkmate, return true (not checkmated)
                                    return hasPossibleMoves;
                                }
                                break;
                            case "b":
                                hasPossibleMoves = blackBishopPossibleMoves(i, j, previousBoard);
                                if (hasPossibleMoves) {
                                    return hasPossibleMoves;
                                }
                                break;
                            case "q":
                                hasPossibleMoves = blackQueenPossibleMoves(i, j, previousBoard);
                                if (hasPossibleMoves) {
                                    return hasPossibleMoves;
                                }
                                break;
                            case "r":
                                hasPossibleMoves = blackRookPossibleMoves(i, j, previousBoard);
                                System.out.println("notCheckMated: " + hasPossibleMoves);
                                if (hasPossibleMoves) {
                                    return hasPossibleMoves;
                                }
                                break;
                            // In this encoding "k" is the black knight and "a" is the black king.
                            case "k":
                                hasPossibleMoves = blackKnightPossibleMoves(i, j, previousBoard);
                                if (hasPossibleMoves) {
                                    return hasPossibleMoves;
                                }
                                break;
                            case "a":
                                hasPossibleMoves = blackKingPossibleMoves(i, j, previousBoard);
                                if (hasPossibleMoves) {
                                    return hasPossibleMoves;
                                }
                                break;

                        }
                    }
                }
            }
        }
        return hasPossibleMoves;
    } // checkAllPossibleMovesForBlack method ends.

    /**
     * This method is the entry point to check each pawn move (based upon chess game rules) for safety of their king.
     * White pawns move up the board, two squares from their starting row, and capture diagonally (including en passant).
     * @param i Current row location of the pawn on the board.
     * @param j Current column location of the pawn on the board.
     * @param chessBoard The current state of the chess board.
     * @return true if at least one pawn move leaves the white king safe.
     */
    private static boolean whitePawnPossibleMoves(int i, int j, String[][] chessBoard) {

        // The list collects every safe move as from-row, from-column, to-row, to-column and the
        // replaced cell. It is never parsed; only its length is read. For example, a push from
        // [6][4] to an empty [5][4] adds "6454 ".
        boolean hasPossibleMoves = false;
        String list = "";

        // k takes -1 and then +1, selecting the two diagonal columns used for captures.
        for (int k = -1; k <= 1; k += 2) {

            try {
                try {
                    // The en passant trial runs only for a white pawn on row 3 when lastMovePiece
                    // is "p", pawnCheckSR is 1, pawnCheckR is 3, and pawnCheckC is one column to
                    // either side. If lastMovePiece is null, the exception is caught and the trial
                    // is skipped.
                    if ((i == 3) && (chessboard.lastMovePiece.equals("p")) && (chessboard.pawnCheckSR == 1) && (chessboard.pawnCheckR == 3) && ((chessboard.pawnCheckC == j - 1) || (chessboard.pawnCheckC == j + 1))) {
                        // En passant capture
                        String temp;
                        // The destination is saved in temp before it is overwritten, so the
                        // restore below can put it back. The passed pawn beside is taken too.
                        if (chessboard.pawnCheckC == j - 1) {
                            temp = chessBoard[i - 1][j - 1];
                            chessBoard[i][j] = " ";
                            chessBoard[i][j - 1] = " ";
                            chessBoard[i - 1][j - 1] = "P";

                            if (whiteKingSafe(chessBoard)) {
                                list = list + (i) + (j) + (i - 1) + (j - 1) + temp;
                            }

                            // All three squares are restored whether or not the move was safe, so
                            // the caller's board is unchanged afterward.
                            chessBoard[i][j] = "P";
                            chessBoard[i][j - 1] = "p";
                            chessBoard[i - 1][j - 1] = temp;
                        } else {
                            temp = chessBoard[i - 1][j + 1];
                            chessBoard[i][j] = " ";
                            chessBoard[i][j + 1] = " ";
                            chessBoard[i - 1][j + 1] = "P";

                            if (whiteKingSafe(chessBoard)) {
                                list = list + (i) + (j) + (i - 1) + (j + 1) + temp;
                            }

                            chessBoard[i][j] = "P";
                            chessBoard[i][j + 1] = "p";
                            chessBoard[i - 1][j + 1] = temp;
                        }

                    }
                } catch(Exception ex){}             // The only time there is an exception is when out of bounds, which we don't care about as there are no possible moves (and list would be empty)
                try {
                    // The board lookup runs before the row test. An off-board column throws, and
                    // the catch ends only this trial. A captured piece is recorded followed by a
                    // space.
                    if (Character.isLowerCase(chessBoard[i - 1][j + k].charAt(0)) && i <= 6) {    // If a black piece is diagonally ahead, try capturing it.

                        String temp;
                        temp = chessBoard[i - 1][j + k ];
                        chessBoard[i][j] = " ";
                        chessBoard[i - 1][j + k] = "P";

                        if (whiteKingSafe(chessBoard)) {
                            list = list + (i) + (j) + (i - 1) + (j + k) + temp + " ";
                        }

                        chessBoard[i][j] = "P";
                        chessBoard[i - 1][j + k] = temp;


                    }
                } catch(Exception ex){}             // The only time there is an exception is when out of bounds, which we don't care about as there are no possible moves (and list would be empty)
                try {
                    if (Character.isLowerCase(chessBoard[i - 1][j + k].charAt(0)) && i < 3) {    // If a black piece is diagonally ahead, try capturing it.

                        String temp;
                        temp = chessBoard[i - 1][j + k ];
                        chessBoard[i][j] = " ";
                        chessBoard[i - 1][j + k] = "P";

                        if (whiteKingSafe(chessBoard)) {
                            list = list + (i) + (j) + (i - 1) + (j + k) + temp + " ";
                        }

                        chessBoard[i][j] = "P";
                        chessBoard[i - 1][j + k] = temp;


                    }
                } catch(Exception ex){}             // The only time there is an exception is when out of bounds, which we don't care about as there are no possible moves (and list would be empty)

            } catch (Exception ex) {}

        }

        try {

                // A single push needs the square directly above to be empty. From row 0 the index
                // -1 throws, and the catch skips the trial.
                if (" ".equals(chessBoard[i - 1][j]) && i <= 6) {

                    String temp;
                    temp = chessBoard[i - 1][j ];
                    chessBoard[i][j] = " ";
                    chessBoard[i - 1][j] = "P";

                    if (whiteKingSafe(chessBoard)) {
                        list = list + (i) + (j) + (i - 1) + (j) + temp;
                    }

                    chessBoard[i][j] = "P";
                    chessBoard[i - 1][j] = temp;


                }

        } catch(Exception ex){}
        try {

                if (" ".equals(chessBoard[i + 1][j].charAt(0)) && i < 3) {

                    String temp;
                    temp = chessBoard[i + 1][j];
                    chessBoard[i][j] = " ";
                    chessBoard[i + 1][j] = "P";

                    if (whiteKingSafe(chessBoard)) {
                        list = list + (i) + (j) + (i + 1) + (j) + temp;
                    }

                    chessBoard[i][j] = "P";
                    chessBoard[i + 1][j] = temp;


                }

        } catch(Exception ex){}
        try {

                // The two-square push is tried only from row 6 and needs both squares ahead to be
                // empty. Because the test short-circuits, row i-2 is read only after row i-1 was
                // found empty.
                if (" ".equals(chessBoard[i - 1][j]) && " ".equals(chessBoard[i - 2][j]) && (i == 6)) {

                    String temp = "";
                    temp = chessBoard[i - 2][j];
                    chessBoard[i][j] = " ";
                    chessBoard[i - 2][j] = "P";

                    if (whiteKingSafe(chessBoard)) {
                        list = list + (i) + (j) + (i - 2) + (j) + temp;
                    }

                    chessBoard[i][j] = "P";
                    chessBoard[i - 2][j] = temp;


                }

        } catch(Exception ex){}

        // A non-empty list is the only signal used. Any single entry makes the result true.
        if (list.length() > 0) {
            hasPossibleMoves = true;
        }

        return hasPossibleMoves;

    } // whitePawnPossibleMoves method ends

    /**
     * This method is the entry point to check each bishop move for white king safety trial board.
     * Bishop move all 4 diagonals as direction, distance and obstacles dictate.
     * @param i Current row location of the bishop on the board.
     * @param j Current column location of the bishop on the board.
     * @param chessBoard The current state of the chess board.
     * @return true if at least one bishop move leaves the white king safe.
     */
    private static boolean whiteBishopPossibleMoves(int i, int j, String[][] chessBoard) {

        boolean hasPossibleMoves = false;
        String list = "";
        // count is the distance along the current diagonal. It is reset to 1 before each new
        // direction; without the reset, a later direction would start past its nearest squares.
        int count = 1;

        // k and l each take -1 and +1, which gives the four diagonals.
        for (int k = -1; k <= 1; k += 2) {
            for (int l = -1; l <= 1; l += 2) {

                try {
                    // The walk goes outward while squares are empty and tests each one as a
                    // destination. For example, from [4][4] with k = -1 and l = 1 it tries [3][5],
                    // [2][6] and [1][7]. Index 8 then throws, and the catch ends this diagonal.
                    while (" ".equals(chessBoard[count * k + i][count * l + j])) {
                        String temp;
                        temp = chessBoard[count * k + i][count * l + j];
                        chessBoard[i][j] = " ";
                        chessBoard[count * k + i][count * l + j] = "B";

                        if (whiteKingSafe(chessBoard)) {
                            list = list + (i) + (j) + (count * k + i) + (count * l + j) + temp;
                        }

                        chessBoard[i][j] = "B";
                        chessBoard[count * k + i][count * l + j] = temp;
                        count++;
                    }
                    // After the walk, count points at the first occupied square. Only a lowercase
                    // (black) piece there can be captured; a white piece just blocks.
                    if (Character.isLowerCase(chessBoard[count * k + i][count * l + j].charAt(0))) {                 // If a black piece is detected, try capturing it.

                        String temp;
                        temp = chessBoard[count * k + i][count * l + j];
                        chessBoard[count * k + i][count * l + j] = "B";
                        chessBoard[i][j] = " ";

                        if (whiteKingSafe(chessBoard)) {
                            list = list + (i) + (j) + (count * k + i) + (count * l + j) + temp + " ";
                        }

                        chessBoard[i][j] = "B";
                        chessBoard[count * k + i][count * l + j] = temp;

                    }   // If for block ends.
                } catch (Exception ex) {}

                count = 1;
            }

        }

        if (list.length() > 0) {
            hasPossibleMoves = true;
        }

        return hasPossibleMoves;

    } // whiteBishopPossibleMoves method ends

    /**
     * This method is the entry point to check each queen move for white king safety trial board.
     * Queen move all 8 directions as direction, distance and obstacles dictate.
     * @param i Current row location of the queen on the board.
     * @param j Current column location of the queen on the board.
     * @param chessBoard The current state of the chess board.
     * @return true if at least one queen move leaves the white king safe.
     */
    private static boolean whiteQueenPossibleMoves(int i, int j, String[][] chessBoard) {

        boolean hasPossibleMoves = false;
        String list = "";
        int count = 1;

        // k and l each run from -1 to 1, and the test below drops (0,0), leaving the eight queen
        // directions.
        for (int k = -1; k <= 1; k++) {
            for (int l = -1; l <= 1; l++) {

                if (!(k == 0 && l == 0)) {


                    try {
                        // This is the same walk as the bishop's, with count measuring distance
                        // along the current direction.
                        while (" ".equals(chessBoard[count * k + i][count * l + j])) {

                            String temp;
                            temp = chessBoard[count * k + i][count * l + j];
                            chessBoard[i][j] = " ";
                            chessBoard[count * k + i][count * l + j] = "Q";

                            if (whiteKingSafe(chessBoard)) {
                                list = list + (i) + (j) + (count * k + i) + (count * l + j) + temp;
                            }

                            chessBoard[i][j] = "Q";
                            chessBoard[count * k + i][count * l + j] = temp;

                            count++;
                        }

                        if (Character.isLowerCase(chessBoard[count * k + i][count * l + j].charAt(0))) {                  // If a black piece is detected, try capturing it.

                            String temp;
                            temp = chessBoard[count * k + i][count * l + j];
                            chessBoard[i][j] = " ";
                            chessBoard[count * k + i][count * l + j] = "Q";

                            if (whiteKingSafe(chessBoard)) {
                                list = list + (i) + (j) + (count * k + i) + (count * l + j) + temp + " ";
                            }

                            chessBoard[i][j] = "Q";
                            chessBoard[count * k + i][count * l + j] = temp;

                        }   // If for black piece detection block ends.
                    } catch (Exception ex) {}
                    // The reset is needed because count is shared by all eight directions.
                    count = 1;
                }
            }
        }
        if (list.length() > 0) {
            hasPossibleMoves = true;
        }

        return hasPossibleMoves;

    } // whiteQueenPossibleMoves method ends

    /**
     * This method is the entry point to check each rook move for white king safety trial board.
     * Rook can move 4 directions as direction, distance and obstacles dictate.
     * @param i Current row location of the rook on the board.
     * @param j Current column location of the rook on the board.
     * @param chessBoard The current state of the chess board.
     * @return true if at least one rook move leaves the white king safe.
     */
    private static boolean whiteRookPossibleMoves(int i, int j, String[][] chessBoard) {

        boolean hasPossibleMoves = false;
        String list = "";
        int count = 1;

        // k is -1 and then +1. Each pass tries the row direction first and then the column
        // direction with the same sign.
        for (int k = -1; k <= 1; k += 2) {
            try {
                // The inner try keeps an off-board end of the row walk from skipping the column
                // walk that follows.
                try {
                    while (" ".equals(chessBoard[i][count * k + j])) {

                        String temp;
                        temp = chessBoard[i][count * k + j];
                        chessBoard[i][j] = " ";
                        chessBoard[i][count * k + j] = "R";

                        if (whiteKingSafe(chessBoard)) {
                            list = list + (i) + (j) + (i) + (count * k + j) + temp;
                        }

                        chessBoard[i][j] = "R";
                        chessBoard[i][count * k + j] = temp;

                        count++;
                    }

                    if (Character.isLowerCase(chessBoard[i][count * k + j].charAt(0))) {                    // If a black piece is detected, try capturing it.

                        String temp;
                        temp = chessBoard[i][count * k + j];
                        chessBoard[i][j] = " ";
                        chessBoard[i][count * k + j] = "R";

                        if (whiteKingSafe(chessBoard)) {
                            list = list + (i) + (j) + (i) + (count * k + j) + temp + " ";
                        }

                        chessBoard[i][j] = "R";
                        chessBoard[i][count * k + j] = temp;

                    }
                } catch (Exception ex) {
                }
                // The reset makes the column walk start next to the rook rather than where the row
                // walk stopped.
                count = 1;

                // An off-board end here throws to the outer catch, which ends this sign.
                while (" ".equals(chessBoard[count * k + i][j])) {

                    String temp;
                    temp = chessBoard[count * k + i][j];
                    chessBoard[i][j] = " ";
                    chessBoard[count * k + i][j] = "R";

                    if (whiteKingSafe(chessBoard)) {
                        list = list + (i) + (j) + (count * k + i) + (j) + temp;
                    }

                    chessBoard[i][j] = "R";
                    chessBoard[count * k + i][j] = temp;

                    count++;
                }

                if (Character.isLowerCase(chessBoard[count * k + i][j].charAt(0))) {                                // If a black piece is detected, try capturing it.

                    String temp;
                    temp = chessBoard[count * k + i][j];
                    chessBoard[i][j] = " ";
                    chessBoard[count * k + i][j] = "R";

                    if (whiteKingSafe(chessBoard)) {
                        list = list + (i) + (j) + (count * k + i) + (j) + temp + " ";
                    }

                    chessBoard[i][j] = "R";
                    chessBoard[count * k + i][j] = temp;

                }
            } catch (Exception ex) {}
            // The reset is repeated because the outer catch can fire before the column walk has
            // reset count itself.
            count = 1;

        }

        if (list.length() > 0) {
            hasPossibleMoves = true;

        }

        return hasPossibleMoves;

    } // whiteRookPossibleMoves method ends

    /**
     * This method is the entry point to check each knight move for white king safety trial board.
     * Knight moves to the 8 L-shaped squares around it.
     * @param i Current row location of the knight on the board.
     * @param j Current column location of the knight on the board.
     * @param chessBoard The current state of the chess board.
     * @return true if at least one knight move leaves the white king safe.
     */
    private static boolean whiteKnightPossibleMoves(int i, int j, String[][] chessBoard) {

        boolean hasPossibleMoves = false;
        String list = "";

        // Each (k, l) pair tries the offsets (k, 2l) and (2k, l), so the four passes cover all
        // eight knight squares. For example, from [4][4] with k = -1 and l = 1 it tries [3][6] and
        // [2][5].
        for (int k = -1; k <= 1; k += 2) {
            for (int l = -1; l <= 1; l += 2) {

                try {
                    // The inner try keeps an off-board first square from skipping the second
                    // square of the same pass.
                    try {

                        // A destination qualifies when it is empty or holds a black piece; white
                        // pieces block.
                        if (Character.isLowerCase(chessBoard[i + k][l * 2 + j].charAt(0)) || " ".equals(chessBoard[i + k][l * 2 + j])) {   // If a black piece or empty space is detected, try moving there.

                            String temp;
                            temp = chessBoard[i + k][l * 2 + j];
                            chessBoard[i][j] = " ";
                            chessBoard[i + k][l * 2 + j] = "K";

                            if (whiteKingSafe(chessBoard)) {
                                list = list + i + j + (i + k) + (l * 2 + j) + temp + (temp.equals(" ") ? "" : " ");
                            }

                            chessBoard[i][j] = "K";
                            chessBoard[i + k][l * 2 + j] = temp;

                        }
                    } catch (Exception ex) {}

                    if (Character.isLowerCase(chessBoard[k * 2 + i][j + l].charAt(0)) || " ".equals(chessBoard[k * 2 + i][j + l])) {     // If a black piece or empty space is detected, try moving there.

                        String temp;
                        temp = chessBoard[k * 2 + i][j + l];
                        chessBoard[i][j] = " ";
                        chessBoard[k * 2 + i][j + l] = "K";

                        if (whiteKingSafe(chessBoard)) {
                            list = list + (i) + (j) + (k * 2 + i) + (l + j) + temp + (temp.equals(" ") ? "" : " ");
                        }

                        chessBoard[i][j] = "K";
                        chessBoard[k * 2 + i][j + l] = temp;

                    }
                } catch (Exception ex) {}

            }

        }
        if (list.length() > 0) {
            hasPossibleMoves = true;
        }

        return hasPossibleMoves;

    } // whiteKnightPossibleMoves method ends

    /**
     * This method is the entry point to check each king move for white king safety trial board.
     * King can move 1 space in any direction. It can also castle if neither the king nor the rook has moved.
     * @param i Current row location of the king.
     * @param j Current column location of the king.
     * @param chessBoard The current state of the chess board.
     * @return true if at least one king move leaves the white king safe.
     */
    private static boolean whiteKingPossibleMoves(int i, int j, String[][] chessBoard) {

        boolean hasPossibleMoves = false;
        String list = "";

        String temp;


        try {

            // whiteKingMoved and leftWRMoved below 1 are read as not yet moved. Castling toward
            // column 0 also needs [7][1] to [7][3] empty and "R" on [7][0].
            if (chessboard.whiteKingMoved < 1) {
                if (chessboard.leftWRMoved < 1) {
                    if (" ".equals(chessBoard[7][1]) && " ".equals(chessBoard[7][2]) && " ".equals(chessBoard[7][3]) && "R".equals(chessBoard[7][0])) {

                        // The king's current square is tested first, so castling is not tried
                        // while the king is attacked.
                        if (whiteKingSafe(chessBoard)) {
                            // For the trial, the king goes to [7][2] and the rook to [7][3], and
                            // then safety is tested again.
                            chessBoard[7][0] = " ";
                            chessBoard[7][4] = " ";
                            chessBoard[7][2] = "A";
                            chessBoard[7][3] = "R";
                            if (whiteKingSafe(chessBoard)) {

                                // The entry uses j-2 and the restore writes "A" on [7][4], so this
                                // branch assumes the king stands on [7][4] whenever whiteKingMoved
                                // is below 1. The entry has no captured-piece part, for example
                                // "7472 ".
                                list = list + i + j + i + (j - 2) + " ";

                            }
                            chessBoard[7][0] = "R";
                            chessBoard[7][4] = "A";
                            chessBoard[7][2] = " ";
                            chessBoard[7][3] = " ";

                        }


                    }
                }
            }
        }catch (Exception ex) {}
        try {
            if (chessboard.whiteKingMoved < 1) {

                if (chessboard.rightWRMoved < 1) {
                    // Castling toward column 7 needs [7][5] and [7][6] empty and "R" on [7][7].
                    // The trial puts the rook on [7][5] and the king on [7][6].
                    if (" ".equals(chessBoard[7][5]) && " ".equals(chessBoard[7][6]) && "R".equals(chessBoard[7][7])) {
                        if (whiteKingSafe(chessBoard)) {
                            chessBoard[7][7] = " ";
                            chessBoard[7][4] = " ";
                            chessBoard[7][5] = "R";
                            chessBoard[7][6] = "A";
                            if (whiteKingSafe(chessBoard)) {
                                list = list + i + j + i + (j + 2) + " ";

                            }
                            chessBoard[7][7] = "R";
                            chessBoard[7][4] = "A";
                            chessBoard[7][5] = " ";
                            chessBoard[7][6] = " ";
                        }
                    }
                }
            }
        } catch (Exception ex) {}

        // k from 0 to 8 maps to the row offset k/3-1 and the column offset k%3-1. For example, k =
        // 0 is (-1,-1), k = 5 is (0,+1) and k = 8 is (+1,+1). k = 4 is (0,0), the king's own
        // square, and is excluded.
        for (int k = 0; k < 9; k++) {

            try {
                // Each neighbour has its own try, so an off-board neighbour at an edge skips only
                // that neighbour.
                if (k != 4 && (Character.isLowerCase(chessBoard[i - 1 + (k / 3)][j - 1 + (k % 3)].charAt(0)) || " ".equals(chessBoard[i - 1 + (k / 3)][j - 1 + (k % 3)]))) {    // If a black piece or empty space is detected, try moving there.


                    // whiteKingSafe finds the king by scanning for "A". Writing "A" onto the
                    // destination therefore makes the safety test run from the new square.
                    temp = chessBoard[i - 1 + (k / 3)][j - 1 + (k % 3)];
                    chessBoard[i][j] = " ";
                    chessBoard[i - 1 + (k / 3)][j - 1 + (k % 3)] = "A";

                    if (whiteKingSafe(chessBoard)) {
                        list = list + i + j + (i - 1 + (k / 3)) + (j - 1 + (k % 3)) + temp + (temp.equals(" ") ? "" : " ");
                    }

                    chessBoard[i][j] = "A";
                    chessBoard[i - 1 + (k / 3)][j - 1 + (k % 3)] = temp;

                }
            } catch (Exception ex){}
        }

        if (list.length() > 0) {
            hasPossibleMoves = true;
        }


        return hasPossibleMoves;

    } // whiteKingPossibleMoves method ends

    /**
     * This method is the entry point to check each black pawn move (based upon chess game rules) for safety of their king.
     * Black pawns move down the board, two squares from their starting row, and capture diagonally (including en passant).
     * @param i Current row location of the pawn on the board.
     * @param j Current column location of the pawn on the board.
     * @param chessBoard The current state of the chess board.
     * @return true if at least one pawn move leaves the black king safe.
     */
    private static boolean blackPawnPossibleMoves(int i, int j, String[][] chessBoard) {

        // Black pawns move toward row 7, so every target below is one or two rows higher in index.
        boolean hasPossibleMoves = false;
        String list = "";

        for (int k = -1; k <= 1; k += 2) {

            try {
                try {
                    // The en passant trial runs only for a black pawn on row 4 when lastMovePiece
                    // is "P", pawnCheckSR is 6, pawnCheckR is 4, and pawnCheckC is one column to
                    // either side.
                    if ((i == 4) && (chessboard.lastMovePiece.equals("P")) && (chessboard.pawnCheckSR == 6) && (chessboard.pawnCheckR == 4) && ((chessboard.pawnCheckC == j - 1) || (chessboard.pawnCheckC == j + 1))) {
                        // En passant capture
                        String temp;
                        if (chessboard.pawnCheckC == j - 1) {
                            temp = chessBoard[i + 1][j - 1];
                            chessBoard[i][j] = " ";
                            chessBoard[i][j - 1] = " ";
                            chessBoard[i + 1][j - 1] = "p";

                            if (blackKingSafe(chessBoard)) {
                                list = list + (i) + (j) + (i + 1) + (j - 1) + temp;
                            }

                            chessBoard[i][j] = "p";
                            chessBoard[i][j - 1] = "P";
                            chessBoard[i + 1][j - 1] = temp;
                        } else {
                            temp = chessBoard[i + 1][j + 1];
                            chessBoard[i][j] = " ";
                            chessBoard[i][j + 1] = " ";
                            chessBoard[i + 1][j + 1] = "p";

                            if (blackKingSafe(chessBoard)) {
                                list = list + (i) + (j) + (i + 1) + (j + 1) + temp;
                            }

                            chessBoard[i][j] = "p";
                            chessBoard[i][j + 1] = "P";
                            chessBoard[i + 1][j + 1] = temp;
                        }
                    }
                } catch (Exception ex) {}
                try {

                    // The board lookup runs before the row test. An off-board column throws, and
                    // the catch ends only this trial.
                    if (Character.isUpperCase(chessBoard[i + 1][j + k].charAt(0)) && i <= 5) {    // If a white piece is diagonally ahead, try capturing it.

                        String temp;
                        temp = chessBoard[i + 1][j + k ];
                        chessBoard[i][j] = " ";
                        chessBoard[i + 1][j + k] = "p";

                        if (blackKingSafe(chessBoard)) {
                            list = list + (i) + (j) + (i + 1) + (j + k) + temp + " ";
                        }

                        chessBoard[i][j] = "p";
                        chessBoard[i + 1][j + k] = temp;


                    }
                } catch (Exception ex) {}
                try {

                    if (Character.isUpperCase(chessBoard[i + 1][j + k].charAt(0)) && i > 5) {    // If a white piece is diagonally ahead, try capturing it.

                        String temp;
                        temp = chessBoard[i + 1][j + k ];
                        chessBoard[i][j] = " ";
                        chessBoard[i + 1][j + k] = "p";

                        if (blackKingSafe(chessBoard)) {
                            list = list + (i) + (j) + (i + 1) + (j + k) + temp + " ";
                        }

                        chessBoard[i][j] = "p";
                        chessBoard[i + 1][j + k] = temp;


                    }
                } catch (Exception ex){}

            } catch (Exception ex) {}

        }
        try {

                // A single push needs the square directly below to be empty. From row 7 the index
                // 8 throws, and the catch skips the trial.
                if (" ".equals(chessBoard[i + 1][j]) && i >= 1) {

                    String temp;
                    temp = chessBoard[i + 1][j];
                    chessBoard[i][j] = " ";
                    chessBoard[i + 1][j] = "p";

                    if (blackKingSafe(chessBoard)) {
                        list = list + (i) + (j) + (i + 1) + (j) + temp;
                    }

                    chessBoard[i][j] = "p";
                    chessBoard[i + 1][j] = temp;


                }

        } catch (Exception ex){}
        try {

                if (" ".equals(chessBoard[i + 1][j].charAt(0)) && i > 5) {
                    String temp;
                    temp = chessBoard[i + 1][j];
                    chessBoard[i][j] = " ";
                    chessBoard[i + 1][j] = "p";

                    if (blackKingSafe(chessBoard)) {
                        list = list + (i) + (j) + (i + 1) + (j) + temp;
                    }

                    chessBoard[i][j] = "p";
                    chessBoard[i + 1][j] = temp;


                }

        }catch (Exception ex){}
        try {

                // The two-square push is tried only from row 1 and needs both squares ahead to be
                // empty.
                if (" ".equals(chessBoard[i + 1][j]) && " ".equals(chessBoard[i + 2][j]) && (i == 1)) {

                    String temp = "";
                    temp = chessBoard[i + 2][j];
                    chessBoard[i][j] = " ";
                    chessBoard[i + 2][j] = "p";

                    if (blackKingSafe(chessBoard)) {
                        list = list + (i) + (j) + (i + 2) + (j) + temp;
                    }

                    chessBoard[i][j] = "p";
                    chessBoard[i + 2][j] = temp;


                }

        }catch (Exception ex){}

        if (list.length() > 0) {
            hasPossibleMoves = true;
        }

        return hasPossibleMoves;

    } // blackPawnPossibleMoves method ends

    /**
     * This method is the entry point to check each bishop move for black king safety trial board.
     * Bishop move all 4 diagonals as direction, distance and obstacles dictate.
     * @param i Current row location of the bishop on the board.
     * @param j Current column location of the bishop on the board.
     * @param chessBoard The current state of the chess board.
     * @return true if at least one bishop move leaves the black king safe.
     */
    private static boolean blackBishopPossibleMoves(int i, int j, String[][] chessBoard) {


        boolean hasPossibleMoves = false;
        String list = "";
        // count is the distance along the current diagonal and is reset before each new direction.
        int count = 1;

        for (int k = -1; k <= 1; k += 2) {
            for (int l = -1; l <= 1; l += 2) {

                try {
                    while (" ".equals(chessBoard[count * k + i][count * l + j])) {

                        String temp;
                        temp = chessBoard[count * k + i][count * l + j];
                        chessBoard[i][j] = " ";
                        chessBoard[count * k + i][count * l + j] = "b";

                        if (blackKingSafe(chessBoard)) {
                            list = list + (i) + (j) + (count * k + i) + (count * l + j) + temp;
                        }

                        chessBoard[i][j] = "b";
                        chessBoard[count * k + i][count * l + j] = temp;

                        count++;
                    }
                    // Only an uppercase (white) piece on the first occupied square can be
                    // captured; a black piece just blocks.
                    if (Character.isUpperCase(chessBoard[count * k + i][count * l + j].charAt(0))) {                 // If a white piece is detected, try capturing it.

                        String temp;
                        temp = chessBoard[count * k + i][count * l + j];
                        chessBoard[count * k + i][count * l + j] = "b";
                        chessBoard[i][j] = " ";

                        if (blackKingSafe(chessBoard)) {
                            list = list + (i) + (j) + (count * k + i) + (count * l + j) + temp + " ";
                        }

                        chessBoard[i][j] = "b";
                        chessBoard[count * k + i][count * l + j] = temp;

                    }
                } catch (Exception ex) {}

                count = 1;

            }

        }
        if (list.length() > 0) {
            hasPossibleMoves = true;
        }

        return hasPossibleMoves;

    } // blackBishopPossibleMoves method ends

    /**
     * This method is the entry point to check each queen move for black king safety trial board.
     * Queen move all 8 directions as direction, distance and obstacles dictate.
     * @param i Current row location of the queen on the board.
     * @param j Current column location of the queen on the board.
     * @param chessBoard The current state of the chess board.
     * @return true if at least one queen move leaves the black king safe.
     */
    private static boolean blackQueenPossibleMoves(int i, int j, String[][] chessBoard) {


        boolean hasPossibleMoves = false;
        String list = "";
        int count = 1;

        // k and l each run from -1 to 1, and (0,0) is skipped, giving eight directions.
        for (int k = -1; k <= 1; k++) {
            for (int l = -1; l <= 1; l++) {

                if (!(k == 0 && l == 0)) {

                    try {
                        while (" ".equals(chessBoard[count * k + i][count * l + j])) {

                            String temp;
                            temp = chessBoard[count * k + i][count * l + j];
                            chessBoard[i][j] = " ";
                            chessBoard[count * k + i][count * l + j] = "q";

                            if (blackKingSafe(chessBoard)) {
                                list = list + (i) + (j) + (count * k + i) + (count * l + j) + temp;
                            }

                            chessBoard[i][j] = "q";
                            chessBoard[count * k + i][count * l + j] = temp;

                            count++;

                        }
                        if (Character.isUpperCase(chessBoard[count * k + i][count * l + j].charAt(0))) {                   // If a white piece is detected, try capturing it.

                            String temp;
                            temp = chessBoard[count * k + i][count * l + j];
                            chessBoard[i][j] = " ";
                            chessBoard[count * k + i][count * l + j] = "q";

                            if (blackKingSafe(chessBoard)) {
                                list = list + (i) + (j) + (count * k + i) + (count * l + j) + temp + " ";
                            }

                            chessBoard[i][j] = "q";
                            chessBoard[count * k + i][count * l + j] = temp;

                        }   // If for white piece detection block ends.
                    } catch (Exception ex) {}
                    count = 1;
                }
            }
        }
        if (list.length() > 0) {
            hasPossibleMoves = true;
        }

        return hasPossibleMoves;

    } // blackQueenPossibleMoves method ends

    /**
     * This method is the entry point to check each rook move for black king safety trial board.
     * Rook can move 4 directions as direction, distance and obstacles dictate.
     * @param i Current row location of the rook on the board.
     * @param j Current column location of the rook on the board.
     * @param chessBoard The current state of the chess board.
     * @return true if at least one rook move leaves the black king safe.
     */
    private static boolean blackRookPossibleMoves(int i, int j, String[][] chessBoard) {


        boolean hasPossibleMoves = false;
        String list = "";
        int count = 1;

        for (int k = -1; k <= 1; k += 2) {
            try {
                // The inner try keeps an off-board end of the row walk from skipping the column
                // walk.
                try {
                    while (" ".equals(chessBoard[i][count * k + j])) {

                        String temp;
                        temp = chessBoard[i][count * k + j];
                        chessBoard[i][j] = " ";
                        chessBoard[i][count * k + j] = "r";

                        if (blackKingSafe(chessBoard)) {
                            list = list + (i) + (j) + (i) + (count * k + j) + temp;
                        }

                        chessBoard[i][j] = "r";
                        chessBoard[i][count * k + j] = temp;

                        count++;

                    }
                    if (Character.isUpperCase(chessBoard[i][count * k + j].charAt(0))) {                // If a white piece is detected, try capturing it.

                        String temp;
                        temp = chessBoard[i][count * k + j];
                        chessBoard[i][j] = " ";
                        chessBoard[i][count * k + j] = "r";

                        if (blackKingSafe(chessBoard)) {
                            list = list + (i) + (j) + (i) + (count * k + j) + temp + " ";
                        }

                        chessBoard[i][j] = "r";
                        chessBoard[i][count * k + j] = temp;

                    }   // If for white piece detection block ends.
                } catch (Exception ex) {}
                // The reset makes the column walk start next to the rook.
                count = 1;

                while (" ".equals(chessBoard[count * k + i][j])) {

                    String temp;
                    temp = chessBoard[count * k + i][j];
                    chessBoard[i][j] = " ";
                    chessBoard[count * k + i][j] = "r";

                    if (blackKingSafe(chessBoard)) {
                        list = list + (i) + (j) + (count * k + i) + (j) + temp;
                    }

                    chessBoard[i][j] = "r";
                    chessBoard[count * k + i][j] = temp;

                    count++;
                }

                if (Character.isUpperCase(chessBoard[count * k + i][j].charAt(0))) {                                // If a white piece is detected, try capturing it.

                    String temp;
                    temp = chessBoard[count * k + i][j];
                    chessBoard[i][j] = " ";
                    chessBoard[count * k + i][j] = "r";

                    if (blackKingSafe(chessBoard)) {
                        list = list + (i) + (j) + (count * k + i) + (j) + temp + " ";
                    }

                    chessBoard[i][j] = "r";
                    chessBoard[count * k + i][j] = temp;

                }
            }catch (Exception ex) {}
            // The reset is repeated because the outer catch can fire before the column walk has
            // reset count itself.
            count = 1;

        }
        System.out.println(list.length());
        if (list.length() > 0) {
            hasPossibleMoves = true;
        }

        System.out.println("This is the rook's hasPossibleMoves value: " + hasPossibleMoves);
        return hasPossibleMoves;

    } // blackRookPossibleMoves method ends

   /**
     * This method is the entry point to check each knight move for black king safety trial board.
     * Knight moves to the 8 L-shaped squares around it.
     * @param i Current row location of the knight on the board.
     * @param j Current column location of the knight on the board.
     * @param chessBoard The current state of the chess board.
     * @return true if at least one knight move leaves the black king safe.
     */
    private static boolean blackKnightPossibleMoves(int i, int j, String[][] chessBoard) {

        boolean hasPossibleMoves = false;
        String list = "";

        // Each (k, l) pair tries the offsets (k, 2l) and (2k, l), covering the eight knight
        // squares in four passes.
        for (int k = -1; k <= 1; k += 2) {
            for (int l = -1; l <= 1; l += 2) {

                try {
                    // The inner try keeps an off-board first square from skipping the second
                    // square of the same pass.
                    try {
                        if (Character.isUpperCase(chessBoard[i + k][l * 2 + j].charAt(0)) || " ".equals(chessBoard[i + k][l * 2 + j])) {    // If a white piece or empty space is detected, try moving there.

                            String temp;
                            temp = chessBoard[i + k][l * 2 + j];
                            chessBoard[i][j] = " ";
                            chessBoard[i + k][l * 2 + j] = "k";

                            if (blackKingSafe(chessBoard)) {
                                list = list + (i) + (j) + (i + k) + (l * 2 + j) + temp + (temp.equals(" ") ? "" : " ");
                            }

                            chessBoard[i][j] = "k";
                            chessBoard[i + k][l * 2 + j] = temp;

                        }
                    } catch (Exception ex) {}
                    if (Character.isUpperCase(chessBoard[k * 2 + i][j + l].charAt(0)) || " ".equals(chessBoard[k * 2 + i][j + l])) {          // If a white piece or empty space is detected, try moving there.

                        String temp;
                        temp = chessBoard[k * 2 + i][j + l];
                        chessBoard[i][j] = " ";
                        chessBoard[k * 2 + i][j + l] = "k";

                        if (blackKingSafe(chessBoard)) {
                            list = list + (i) + (j) + (k * 2 + i) + (j + l) + temp + (temp.equals(" ") ? "" : " ");
                        }

                        chessBoard[i][j] = "k";
                        chessBoard[k * 2 + i][j + l] = temp;

                    }
                } catch (Exception ex) {
                }

            }

        }

        if (list.length() > 0) {
            hasPossibleMoves = true;
        }


        return hasPossibleMoves;

    }  // blackKnightPossibleMoves method ends

    /**
     * This method is the entry point to check each king move for black king safety trial board.
     * King can move 1 space in any direction. It can also castle if neither the king nor the rook has moved.
     * @param i Current row location of the king.
     * @param j Current column location of the king.
     * @param chessBoard The current state of the chess board.
     * @return true if at least one king move leaves the black king safe.
     */
    private static boolean blackKingPossibleMoves(int i, int j, String[][] chessBoard) {

        boolean hasPossibleMoves = false;
        String list = "";

        String temp;

        try {
            // blackKingMoved and rightBRMoved below 1 are read as not yet moved. Castling toward
            // column 0 needs [0][1] to [0][3] empty and "r" on [0][0]. The side toward column 7
            // reads leftBRMoved instead.
            if (chessboard.blackKingMoved < 1) {
                if (chessboard.rightBRMoved < 1) {
                    if (" ".equals(chessBoard[0][1]) && " ".equals(chessBoard[0][2]) && " ".equals(chessBoard[0][3]) && "r".equals(chessBoard[0][0])) {
                        // The king's current square is tested first, so castling is not tried
                        // while the king is attacked.
                        if (blackKingSafe(chessBoard)) {
                            chessBoard[0][0] = " ";
                            chessBoard[0][4] = " ";
                            chessBoard[0][2] = "a";
                            chessBoard[0][3] = "r";
                            if (blackKingSafe(chessBoard)) {
                                list = list + i + j + i + (j - 2) + " ";

                            }
                            // The restore writes "a" on [0][4], so this branch assumes the king
                            // stands there whenever blackKingMoved is below 1.
                            chessBoard[0][0] = "r";
                            chessBoard[0][4] = "a";
                            chessBoard[0][2] = " ";
                            chessBoard[0][3] = " ";
                        }
                    }
                }
            }
        }catch (Exception ex) {}

        try {
            if (chessboard.blackKingMoved < 1) {
                if (chessboard.leftBRMoved < 1) {

                    // Castling toward column 7 needs [0][5] and [0][6] empty and "r" on [0][7].
                    // The trial puts the rook on [0][5] and the king on [0][6].
                    if (" ".equals(chessBoard[0][5]) && " ".equals(chessBoard[0][6]) && "r".equals(chessBoard[0][7])) {

                        if (blackKingSafe(chessBoard)) {
                            chessBoard[0][7] = " ";
                            chessBoard[0][4] = " ";
                            chessBoard[0][5] = "r";
                            chessBoard[0][6] = "a";
                            if (blackKingSafe(chessBoard)) {
                                list = list + i + j + i + (j + 2) + " ";

                            }
                            chessBoard[0][7] = "r";
                            chessBoard[0][4] = "a";
                            chessBoard[0][5] = " ";
                            chessBoard[0][6] = " ";
                        }

                    }
                }
            }
        } catch (Exception ex)  {}



        // This uses the same mapping as the white king: k/3-1 and k%3-1 give the offsets, and k =
        // 4 is the king's own square.
        for (int k = 0; k < 9; k++) {
            try {
                if (k != 4 && (Character.isUpperCase(chessBoard[i - 1 + (k / 3)][j - 1 + (k % 3)].charAt(0)) || " ".equals(chessBoard[i - 1 + (k / 3)][j - 1 + (k % 3)]))) {
                    // blackKingSafe locates the king by scanning for "a", so the test runs from
                    // the destination square.
                    temp = chessBoard[i - 1 + (k / 3)][j - 1 + (k % 3)];
                    chessBoard[i][j] = " ";
                    chessBoard[i - 1 + (k / 3)][j - 1 + (k % 3)] = "a";

                    if (blackKingSafe(chessBoard)) {

                        // An empty destination already ends in " " from temp. A capture gets an
                        // extra space after the captured piece.
                        if (temp.equals(" ")) {
                            list = list + i + j + (i - 1 + (k / 3)) + (j - 1 + (k % 3)) + temp;

                        } else {
                            list = list + i + j + (i - 1 + (k / 3)) + (j - 1 + (k % 3)) + temp + " ";
                        }
                    }

                    chessBoard[i][j] = "a";
                    chessBoard[i - 1 + (k / 3)][j - 1 + (k % 3)] = temp;

                }
            } catch (Exception ex) {}
        }
        if (list.length() > 0) {
            hasPossibleMoves = true;
        }

        return hasPossibleMoves;

    } // blackKingPossibleMoves method ends

    /**
     * This method validates that black king is in no jeopardy from white units.
     * It does so by iterating the following logic:
     *     1. Iterate thru all diagonals for white bishop or queen.
     *     2. Iterate thru all vertical and horizontal directions for white rook or queen.
     *     3. Iterate thru all possible 8 L-shaped knight spaces.
     *     4. Iterate thru diagonal white pawn attack spaces.
     *     5. Iterate thru all 8 surrounding spaces for the white king.
     * @param chessBoardTrial The current state of the chess board.
     * @return safe Value returned to determine if black king is safe (true) or attacked (false).
     */
    private static boolean blackKingSafe(String[][] chessBoardTrial) {

        // safe starts false, so every early return reports the king as attacked. Only a board that
        // passes every scan reaches true.
        int count = 1;
        boolean safe = false;
        int l=0;

        // l counts squares row by row, with row l/8 and column l%8. For example, l = 4 is [0][4]
        // and l = 60 is [7][4]. The board must contain "a"; otherwise l reaches 64 and the lookup
        // throws out of this method.
        while(!"a".equals(chessBoardTrial[l/8][l%8])){  // Locates the black king.
            l++;
        }

        // On each of the four diagonals, only the first occupied square matters. Any piece other
        // than a white bishop or queen blocks the line.
        for (int i = -1; i <= 1; i += 2) {
            for (int j = -1; j <= 1; j += 2) {

                try {

                    // An off-board index throws and is caught, which ends that diagonal with no
                    // attacker found.
                    while (" ".equals(chessBoardTrial[(l / 8) + count * i][(l % 8) + count * j])) {

                        count++;
                    }
                    if ("B".equals(chessBoardTrial[(l / 8) + count * i][(l % 8) + count * j])) {                      //If detected an opposing bishop, return false
                        return safe;
                    }
                    if ("Q".equals(chessBoardTrial[(l / 8) + count * i][(l % 8) + count * j])) {                      //If detected an opposing queen, return false
                        return safe;
                    }
                }catch (Exception ex) {}
                // count is shared by all directions and must start at 1 for each one.
                count = 1;
            }
        }

        // i is -1 and then +1. Each pass scans the row in that direction and then the column.
        for (int i = -1; i <= 1; i += 2) {

            try {
                // The inner try keeps an off-board end of the row scan from skipping the column
                // scan.
                try {

                    while (" ".equals(chessBoardTrial[(l / 8)][(l % 8) + count * i])) {

                        count++;
                    }
                    if ("R".equals(chessBoardTrial[(l / 8)][(l % 8) + count * i])) {  //If detected an opposing rook, return false
                        return safe;
                    }
                    if ("Q".equals(chessBoardTrial[(l / 8)][(l % 8) + count * i])) {  //If detected an opposing queen, return false
                        return safe;
                    }
                } catch (Exception ex) {}
                count = 1;

                while(" ".equals(chessBoardTrial[(l / 8) + count * i][(l % 8)])){                   // Loop until an object detected in column.
                    count++;
                }
                if("R".equals(chessBoardTrial[(l / 8) + count * i][(l % 8)])){  //If detected an opposing rook, return false.
                    return safe;
                }
                if("Q".equals(chessBoardTrial[(l / 8) + count * i][(l % 8)])){  //If detected an opposing queen, return false.
                    return safe;
                }
            }catch (Exception ex) {}
            // The reset is repeated because the outer catch can fire before count was reset
            // inside.
            count = 1;

        }
        // These offsets are (±1, ±2) and (±2, ±1), the eight squares a white knight could attack
        // from.
        for(int i=-1;i<=1;i+=2){
            for(int j=-1;j<=1;j+=2){

                try{
                    // The inner try keeps an off-board first square from skipping the second
                    // square of the same pass.
                    try {
                        if ("K".equals(chessBoardTrial[(l / 8) + i * 1][(l % 8) + j * 2])) {       //If detected an opposing knight, return false.
                            return safe;
                        }
                    } catch(Exception ex){}
                    if ("K".equals(chessBoardTrial[(l / 8) + i * 2][(l % 8) + j * 1])) {       //If detected an opposing knight, return false.
                        return safe;
                    }
                }catch (Exception ex) {}              // if a knight is not (no illegal moves possible)detected, run the next attack simulation.
            }
        }
        try{
                // White pawns move up the board, so they attack the black king from the row below
                // it (l/8 + 1), one column to either side. Each side has its own try, so an edge
                // column skips only that side.
                if("P".equals(chessBoardTrial[(l / 8) + 1][(l % 8) - 1])) {      //If detected an opposing pawn, return false.
                    return safe;
                }               // if diagonals are not a pawn (no illegal moves possible), run next simulation.
        }catch(Exception ex){/* no action (nothing detected in that direction) might exist on edge of board. No ArrayOutOfIndex conflict*/}
        try{
                if("P".equals(chessBoardTrial[(l / 8) + 1][(l % 8) + 1])) {      //If detected an opposing pawn, return false.
                    return safe;
                }               // if diagonals are not a pawn (no illegal moves possible), run next simulation.
        }catch(Exception ex){/* no action (nothing detected in that direction) might exist on edge of board. No ArrayOutOfIndex conflict*/}

        // An adjacent white king also counts as an attack, which stops trial moves from putting
        // the two kings next to each other.
        for (int i = -1; i <= 1; i++) {
            for (int j = -1; j <= 1; j++) {

                try {
                    if (!(i == 0 && j == 0)) {
                        if ("A".equals(chessBoardTrial[(l / 8) + i][(l % 8) + j])) {           //If detected an opposing king, return false.
                            return safe;
                        }
                    }
                } catch (Exception ex) {}
            }
        }
        // This is reached only when no scan found an attacker.
        safe = true;
        return safe;
    }

    /**
     * This method validates that white king is in no jeopardy from black units.
     * It checks the same attacks as blackKingSafe, looking for black pieces instead:
     * bishops and queens on diagonals, rooks and queens on rows and columns, knights,
     * pawns attacking from the row above, and the black king on adjacent squares.
     * @param chessBoard The current state of the chess board.
     * @return safe Value returned to determine if white king is safe (true) or attacked (false).
     */
    public static boolean whiteKingSafe(String[][] chessBoard){

        // This method only reads the board; nothing is written. Early returns report the king as
        // attacked.
        boolean safe = false;
        int count = 1;

        int k=0;

        // The board must contain "A". The first one found in row-major order is treated as the
        // white king; otherwise k reaches 64 and the lookup throws out of this method.
        while(!"A".equals(chessBoard[k/8][k%8])){  // Locates the white king.
            k++;
        }

        // On each diagonal, only the first occupied square matters. A black bishop or queen there
        // is an attack, and any other piece blocks.
        for (int i = -1; i <= 1; i += 2) {
            for (int j = -1; j <= 1; j += 2) {

                try {

                    while (" ".equals(chessBoard[(k / 8) + count * i][(k % 8) + count * j])) {

                        count++;
                    }
                    if ("b".equals(chessBoard[(k / 8) + count * i][(k % 8) + count * j])) {
                        return safe;
                    }
                    if ("q".equals(chessBoard[(k / 8) + count * i][(k % 8) + count * j])) {
                        return safe;
                    }
                }catch (Exception ex) {}
                // count is shared by all directions and must start at 1 for each one.
                count = 1;
            }
        }

        for (int i = -1; i <= 1; i += 2) {

            try {
                // The inner try keeps an off-board end of the row scan from skipping the column
                // scan.
                try {

                    while (" ".equals(chessBoard[(k / 8)][(k % 8) + count * i])) {

                        count++;
                    }

                    if ("r".equals(chessBoard[(k / 8)][(k % 8) + count * i])) {
                        return safe;
                    }

                    if ("q".equals(chessBoard[(k / 8)][(k % 8) + count * i])) {
                        return safe;
                    }
                } catch (Exception ex) {}
                count = 1;
                while(" ".equals(chessBoard[(k / 8) + count * i][(k % 8)])){                   // Loop until an object detected in column.
                    count++;
                }

                    if("r".equals(chessBoard[(k / 8) + count * i][(k % 8)])){
                        return safe;
                    }
                if("q".equals(chessBoard[(k / 8) + count * i][(k % 8)])){
                    return safe;
                }
            }catch (Exception ex) {}
            // The reset is repeated because the outer catch can fire before count was reset
            // inside.
            count = 1;

        }

        // These offsets are (±1, ±2) and (±2, ±1), the eight squares a black knight could attack
        // from.
        for(int i=-1;i<=1;i+=2){
            for(int j=-1;j<=1;j+=2){

                try{
                    try {
                        if ("k".equals(chessBoard[(k / 8) + i * 1][(k % 8) + j * 2])) {     //Gathering positions of potential opposing knights.
                            return safe;
                        }
                    } catch(Exception ex){}
                    if ("k".equals(chessBoard[(k / 8) + i * 2][(k % 8) + j * 1])) {
                        return safe;
                    }
                }catch (Exception ex) {}
            }
        }

        try{
            // Black pawns move down the board, so they attack the white king from the row above it
            // (k/8 - 1), one column to either side. Each side has its own try, so an edge column
            // skips only that side.
            if("p".equals(chessBoard[(k / 8) - 1][(k % 8) - 1])) {
                return safe;
            }
        }catch(Exception ex){/* no action (nothing detected in that direction) might exist on edge of board. No ArrayOutOfIndex conflict*/}
        try{
            if("p".equals(chessBoard[(k / 8) - 1][(k % 8) + 1])) {
                return safe;
            }
        }catch(Exception ex){/* no action (nothing detected in that direction) might exist on edge of board. No ArrayOutOfIndex conflict*/}

        // An adjacent black king also counts as an attack, which stops trial moves from putting
        // the two kings next to each other.
        for(int i=-1;i<=1;i++){
            for(int j=-1;j<=1;j++){

                try{
                    if(!(i==0&&j==0)) {
                        if ("a".equals(chessBoard[(k / 8) + i][(k % 8) + j])) {
                            return safe;
                        }
                    }
                }catch(Exception ex){}
            }
        }

        safe = true;
        return safe;
    }
}
