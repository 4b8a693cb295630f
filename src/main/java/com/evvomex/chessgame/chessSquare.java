/*
 * Handles a tap on one board square for the player on this device. The constructor copies the
 * tapped coordinates and views into static fields shared by every instance, and derives whose turn
 * it is from the parity of the move number. touchMe has two modes. A tap on an unmarked square
 * clears old highlights and asks the matching piece class to mark that piece's destinations,
 * recording the square in chessboard.selectedR/selectedC. A tap on a marked square moves the
 * selected image there, locks the board, handles promotion or the castling rook, and adds the move
 * fragment. A selection tap must therefore come before a move tap.
 */
package com.evvomex.chessgame;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.evvomex.chessgame.Fragments.GameFragments.MakeMoveAction;
import com.evvomex.chessgame.Fragments.PromotionDialog;
import com.evvomex.chessgame.Pages.chessboard;
import com.evvomex.chessgame.Pieces.bishop;
import com.evvomex.chessgame.Pieces.king;
import com.evvomex.chessgame.Pieces.knight;
import com.evvomex.chessgame.Pieces.pawn;
import com.evvomex.chessgame.Pieces.queen;
import com.evvomex.chessgame.Pieces.rook;

public class chessSquare {

    /**
     * Static, so each new instance replaces the activity that every instance uses.
     */
    private static Activity activity;

    /* kind of a cheat sheet for how pieces are stored in chessBoard
    ♖	P            K  B R Q  A
    ♜	p            k  b r q  a
    */

    private boolean amITheWhitePlayer;
    private boolean isItMyTurn;

    /**
     * R and C hold the square of the most recently constructed instance; they are static, so all
     * instances share the last tap.
     */
    public static int R;
    public static int C;
    private static ImageView sX;
    /**
     * Target square view; on a move tap it receives the moved piece's image.
     */
    public static ImageView tX;

    int x;
    int y;
    /**
     * Copies the array reference when the class loads, so both names share one board unless
     * chessboard.chessBoard is later reassigned.
     */
    static String[][] chessBoard = chessboard.chessBoard;

    public static String promoCode = "X";//because this variable is only changed when promoted

    /**
     * One fragment instance shared across all moves and added on every move tap.
     */
    public static final MakeMoveAction MoveFragment = new MakeMoveAction();

    public static String promotedPiece = "Empty";

    public chessSquare(ImageView sourceX, ImageView targetX, Activity thisActivity, int x, int y, boolean amITheWhitePlayer, int move) {
        activity = thisActivity;
        R = x;
        C = y;
        sX = sourceX;
        tX = targetX;
        this.amITheWhitePlayer = amITheWhitePlayer;

        // Even move numbers are white's turn. Move 0 or 2 makes it white's turn, and move 3 makes
        // it black's. A negative odd number gives a remainder of -1, which is still not 0, so it
        // counts as odd.
        if (amITheWhitePlayer && move % 2 == 0){
            isItMyTurn = true;
        } else if (amITheWhitePlayer && move % 2 != 0) {
            isItMyTurn = false;
        } else if (!amITheWhitePlayer && move % 2 == 0) {
            isItMyTurn = false;
        } else if (!amITheWhitePlayer && move % 2 != 0) {
            isItMyTurn = true;
        }

    }

    /**
     * The highlight test uses the x and y arguments, while the piece lookup and move use R and C
     * from the constructor. Callers must pass the same square to both.
     */
    public void touchMe(int x, int y) {

        this.x = x;
        this.y = y;

        if (isItMyTurn) {
            // An unmarked square is a selection tap. A square marked "x" is a move tap to the
            // previously selected piece's destination (else branch).
            if (!chessboard.highlightedMoves[x][y].equals("x")) {

                for (int row = 0; row <= 7; row++) {
                    for (int col = 0; col <= 7; col++) {
                        // Square views are found by ID name, "s" + row + col; for example, row 3,
                        // column 5 gives "s35".
                        String squareID = "s" + row + col;
                        int resID = activity.getResources().getIdentifier(squareID, "id", activity.getPackageName());
                        ImageView X = (ImageView) activity.findViewById(resID);

                        //resets all highlightedMoves colors to the color of my current chess board
                        if (chessboard.highlightedMoves[row][col].equals("x")) {

                            //don't hard code the colors re-evaluate
                            if ((row + col) % 2 != 0) {
                                // Odd row+col squares get rgb(204,204,204) and even ones white;
                                // for example, s01 gives 1, which is odd.
                                X.setBackgroundColor(Color.rgb(204, 204, 204));
                            } else {
                                X.setBackgroundColor(Color.rgb(255, 255, 255));
                            }
                        }

                        //resets all madeMoves
                        if (chessboard.madeMoves[row][col].equals("f") || chessboard.madeMoves[row][col].equals("t")) {


                            if ((row + col) % 2 != 0) {
                                // Squares marked "f" or "t" in madeMoves are repainted afterwards
                                // with the made-move drawables, so the plain-colour reset above
                                // does not erase that marking.
                                X.setBackground(activity.getResources().getDrawable(com.evvomex.chessgame.R.drawable.made_move_dark));
                            } else {
                                X.setBackground(activity.getResources().getDrawable(com.evvomex.chessgame.R.drawable.made_move_light));
                            }
                        }
                        // Every mark is cleared, so after this loop the only "x" marks are those
                        // the piece's possibleMoves call sets next.
                        chessboard.highlightedMoves[row][col] = " ";
                    }
                }

                //highlight the possible moves of the selected piece
                if (!chessBoard[R][C].equals(" ") && !chessBoard[R][C].equals("") && chessBoard[R][C] != null) {


                    String Piece = chessBoard[R][C];

                    // The white player's switch matches only uppercase letters and the black
                    // player's only lowercase. Tapping an opponent's piece therefore matches no
                    // case and selects nothing. Note that "K"/"k" is the knight and "A"/"a" is the
                    // king.
                    if (amITheWhitePlayer) {
                        switch (Piece) {
                            case "P":
                                pawn p = new pawn(activity);

                                p.possibleMovesWhite(R, C);
                                // The source square is saved so the later move tap knows which
                                // image to move.
                                chessboard.selectedR = R;
                                chessboard.selectedC = C;

                                break;
                            case "R":
                                rook r = new rook(activity);
                                r.possibleMovesWhite(R, C);
                                chessboard.selectedR = R;
                                chessboard.selectedC = C;

                                break;
                            case "B":
                                bishop bs = new bishop(activity);
                                bs.possibleMovesWhite(R, C);
                                chessboard.selectedR = R;
                                chessboard.selectedC = C;

                                break;
                            case "K":
                                knight n = new knight(activity);
                                n.possibleMovesWhite(R, C);
                                chessboard.selectedR = R;
                                chessboard.selectedC = C;

                                break;
                            case "Q":
                                queen q = new queen(activity);
                                q.possibleMovesWhite(R, C);
                                chessboard.selectedR = R;
                                chessboard.selectedC = C;

                                break;
                            case "A":
                                king a = new king(activity);
                                a.possibleMovesWhite(R, C);
                                chessboard.selectedR = R;
                                chessboard.selectedC = C;

                                break;
                        }
                    } else {

                        switch (Piece) {
                            case "k":
                                knight k = new knight(activity);
                                k.possibleMovesBlack(R, C);
                                chessboard.selectedR = R;
                                chessboard.selectedC = C;

                                break;
                            case "b":
                                bishop b = new bishop(activity);
                                b.possibleMovesBlack(R, C);
                                chessboard.selectedR = R;
                                chessboard.selectedC = C;


                                break;
                            case "r":
                                rook r = new rook(activity);
                                r.possibleMovesBlack(R, C);
                                chessboard.selectedR = R;
                                chessboard.selectedC = C;


                                break;
                            case "q":
                                queen Q = new queen(activity);
                                Q.possibleMovesBlack(R, C);
                                chessboard.selectedR = R;
                                chessboard.selectedC = C;


                                break;
                            case "a":
                                king A = new king(activity);
                                A.possibleMovesBlack(R, C);
                                chessboard.selectedR = R;
                                chessboard.selectedC = C;


                                break;
                            case "p":
                                pawn P = new pawn(activity);
                                P.possibleMovesBlack(R, C);
                                chessboard.selectedR = R;
                                chessboard.selectedC = C;

                                break;
                        }
                    }
                }

            } else {

                //place the Image into the new space (currently highlighted space)
                int startingSquareId = activity.getResources().getIdentifier("s" + chessboard.selectedR + chessboard.selectedC, "id", activity.getPackageName());
                // The source square is rebuilt from the saved selection, not from this instance's
                // R and C, which are the target.
                final ImageView startingSquare = (ImageView) activity.findViewById(startingSquareId);

                // Both drawables are kept on chessboard before any image changes, so the target's
                // previous image (for example, a captured piece) is still reachable.
                chessboard.sourceDrawable = startingSquare.getDrawable();


                final Drawable movedDrawable = startingSquare.getDrawable();
                // The image is held in a local because the source is cleared before the target is
                // set.
                startingSquare.setImageDrawable(null);

                chessboard.targetDrawable = tX.getDrawable();
                tX.setImageDrawable(movedDrawable);

                //disable clicks on every square
                for (int row = 0; row <= 7; row++) {
                    for (int col = 0; col <= 7; col++) {
                        String squareID = "s" + row + col;
                        int resID = activity.getResources().getIdentifier(squareID, "id", activity.getPackageName());
                        final ImageView X = (ImageView) activity.findViewById(resID);

                        // All 64 squares become unclickable after a move tap.
                        X.setClickable(false);

                    }
                }

                //if a pawn reaches its last rank, then the promotion dialog is shown
                if (R == 0 && chessboard.chessBoard[chessboard.selectedR][chessboard.selectedC].equals("P")) {
                    // chessBoard is not updated in this method, so the source square still holds
                    // the moving piece. A white "P" landing on row 0 opens the dialog with 0; a
                    // black "p" landing on row 7 opens it with 1.
                    PromotionDialog promoOne = new PromotionDialog(activity, 0);
                    promoOne.OpenDialog();
                } else if (R == 7 && chessboard.chessBoard[chessboard.selectedR][chessboard.selectedC].equals("p")) {
                    PromotionDialog promoOne = new PromotionDialog(activity, 1);
                    promoOne.OpenDialog();
                }


                //castling: also move the rook next to the king
                if (chessboard.chessBoard[chessboard.selectedR][chessboard.selectedC].equals("A") && chessboard.selectedC == 4&&C==6) {
                    // The king still on column 4 moving to column 6 is kingside: for white "A",
                    // the rook image goes from s77 to s75. A move to column 2 takes it from s70 to
                    // s73. Black "a" uses the same columns on row 0.
                    String rookPosition = "s77";
                    String rookFinalPosition = "s75";

                    placeRook(rookPosition, rookFinalPosition);

                } else if (chessboard.chessBoard[chessboard.selectedR][chessboard.selectedC].equals("A")&&chessboard.selectedC == 4&&C==2) {
                    String rookPosition = "s70";
                    String rookFinalPosition = "s73";

                    placeRook(rookPosition, rookFinalPosition);


                } else if (chessboard.chessBoard[chessboard.selectedR][chessboard.selectedC].equals("a")&&chessboard.selectedC == 4&&C==6) {
                    String rookPosition = "s07";
                    String rookFinalPosition = "s05";

                    placeRook(rookPosition, rookFinalPosition);


                } else if (chessboard.chessBoard[chessboard.selectedR][chessboard.selectedC].equals("a")&&chessboard.selectedC == 4&&C==2) {
                    String rookPosition = "s00";
                    String rookFinalPosition = "s03";

                    placeRook(rookPosition, rookFinalPosition);
                }


                FragmentTransaction Transaction = activity.getFragmentManager().beginTransaction();

                // The branch reads chessboard.isWhitePlayer rather than this instance's
                // amITheWhitePlayer, and only the fragment tag differs between the two cases.
                if (chessboard.isWhitePlayer) {
                    Transaction.add(com.evvomex.chessgame.R.id.My_Fragment, MoveFragment, "FragmentTest");
                } else {
                    Transaction.add(com.evvomex.chessgame.R.id.My_Fragment, MoveFragment, "Fragment Test");
                }

                // commit schedules the transaction, so the fragment is attached later on the main
                // thread rather than before touchMe returns.
                Transaction.commit();

            }
        }
    }

    /**
     * Moves only a rook image between two squares named like "s77"; the chessBoard array is not
     * changed.
     */
    private void placeRook(String rookPosition, String rookFinalPosition) {
        //moves the rook's image from one square to another
        int rookSquareId = activity.getResources().getIdentifier(rookPosition, "id", activity.getPackageName());
        final ImageView rookSquare = (ImageView) activity.findViewById(rookSquareId);
        final Drawable rookDrawable = rookSquare.getDrawable();
        // The drawable is held in a local because the source is cleared before the destination is
        // set.
        rookSquare.setImageDrawable(null);

        int rookFinalSquareId = activity.getResources().getIdentifier(rookFinalPosition, "id", activity.getPackageName());
        final ImageView rookFinalSquare = (ImageView) activity.findViewById(rookFinalSquareId);
        rookFinalSquare.setImageDrawable(rookDrawable);
    }
}
