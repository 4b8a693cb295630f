/*
 * Redraws the board views and rebuilds the shared board model from two space-separated strings.
 * Each piece token is a type letter plus row and column digits: "A74", for example, puts the white
 * king image on view s74 and "A" into chessboard.chessBoard[7][4]. Move tokens are a marker letter
 * plus row and column. Their squares get the made-move background, and the marker is stored in
 * chessboard.madeMoves, which the next call reads to clear the old highlights.
 */
package com.evvomex.chessgame.Utilities;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.evvomex.chessgame.Pages.chessboard;
import com.evvomex.chessgame.R;

public class SQLiteDataInterpreter {

    String[] takenPiecesChunk;

    /**
     * Steps run in order. All 64 images are cleared so vacated squares go blank, then pieces are
     * drawn. The previous call's highlights are removed before the new ones are set, so a square
     * in both ends up highlighted, and the model is rebuilt last. Every piece token must have at
     * least three characters, since substring(1,3) throws on shorter ones, including the single
     * empty token an empty string splits into.
     */
    public void refreshBoard(String pieces, String newMadeMoves, Activity activity){
        String[] onPieces=pieces.split(" ");
        String[] madeMoves=newMadeMoves.split(" ");
        for(int e=0;e<=7;e++){
            for(int f=0;f<=7;f++){
                String possibleSquare="s"+e+""+f;
                int squareViewId = activity.getResources().getIdentifier(possibleSquare, "id", activity.getPackageName());
                ImageView checkedSquare=(ImageView)activity.findViewById(squareViewId);
                checkedSquare.setImageDrawable(null);
            }
        }
        for(String position:onPieces){
            String pieceSquare="s"+position.substring(1,3);
            String type=position.substring(0,1);
            int piecesurfaceID = activity.getResources().getIdentifier(pieceSquare,"id", activity.getPackageName());
            ImageView pieceSpot=(ImageView)activity.findViewById(piecesurfaceID);
            // A letter with no case here leaves the square without an image, though the model step
            // below still writes that letter.
            switch(type){
                case "P":
                    Drawable wpawnDrawable=activity.getResources().getDrawable(activity.getResources().getIdentifier("white_pawn","drawable",activity.getPackageName()));
                    pieceSpot.setImageDrawable(wpawnDrawable);
                    break;
                case "p":
                    Drawable bpawnDrawable=activity.getResources().getDrawable(activity.getResources().getIdentifier("black_pawn","drawable",activity.getPackageName()));
                    pieceSpot.setImageDrawable(bpawnDrawable);
                    break;
                case "B":
                    Drawable wbishopDrawable=activity.getResources().getDrawable(activity.getResources().getIdentifier("white_bishop","drawable",activity.getPackageName()));
                    pieceSpot.setImageDrawable(wbishopDrawable);
                    break;
                case "K":
                    Drawable wknightDrawable=activity.getResources().getDrawable(activity.getResources().getIdentifier("white_knight","drawable",activity.getPackageName()));
                    pieceSpot.setImageDrawable(wknightDrawable);
                    break;
                case "R":
                    Drawable wrookDrawable=activity.getResources().getDrawable(activity.getResources().getIdentifier("white_rook","drawable",activity.getPackageName()));
                    pieceSpot.setImageDrawable(wrookDrawable);
                    break;
                case "Q":
                    Drawable wqueenDrawable=activity.getResources().getDrawable(activity.getResources().getIdentifier("white_queen","drawable",activity.getPackageName()));
                    pieceSpot.setImageDrawable(wqueenDrawable);
                    break;
                case "A":
                    Drawable wkingDrawable=activity.getResources().getDrawable(activity.getResources().getIdentifier("white_king","drawable",activity.getPackageName()));
                    pieceSpot.setImageDrawable(wkingDrawable);
                    break;
                case "b":
                    Drawable bbishopDrawable=activity.getResources().getDrawable(activity.getResources().getIdentifier("black_bishop","drawable",activity.getPackageName()));
                    pieceSpot.setImageDrawable(bbishopDrawable);
                    break;
                case "k":
                    Drawable bknightDrawable=activity.getResources().getDrawable(activity.getResources().getIdentifier("black_knight","drawable",activity.getPackageName()));
                    pieceSpot.setImageDrawable(bknightDrawable);
                    break;
                case "r":
                    Drawable brookDrawable=activity.getResources().getDrawable(activity.getResources().getIdentifier("black_rook","drawable",activity.getPackageName()));
                    pieceSpot.setImageDrawable(brookDrawable);
                    break;
                case "q":
                    Drawable bqueenDrawable=activity.getResources().getDrawable(activity.getResources().getIdentifier("black_queen","drawable",activity.getPackageName()));
                    pieceSpot.setImageDrawable(bqueenDrawable);
                    break;
                case "a":
                    Drawable bkingDrawable=activity.getResources().getDrawable(activity.getResources().getIdentifier("black_king","drawable",activity.getPackageName()));
                    pieceSpot.setImageDrawable(bkingDrawable);
                    break;
            }

        }
        //reset the squares highlighted in the previous round to their plain grey and white backgrounds
        for(int i=0;i<=7;i++){
            // Only cells marked "f" or "t" are touched. Clearing them to " " means the next call
            // skips them unless the new move string marks them again.
            for(int j=0;j<=7;j++){
                if(chessboard.madeMoves[i][j].equals("f") || chessboard.madeMoves[i][j].equals("t")){
                    String possibleSquare="s"+i+""+j;
                    int squareViewId = activity.getResources().getIdentifier(possibleSquare, "id", activity.getPackageName());
                    ImageView checkedSquare=(ImageView)activity.findViewById(squareViewId);
                    if(((i+j)%2)!=0){ checkedSquare.setBackgroundColor(Color.rgb(204,204,204));}
                    else{ checkedSquare.setBackgroundColor(Color.rgb(255,255,255));}
                    chessboard.madeMoves[i][j]=" ";
                }
            }
        }
        //change previous spots to where the pieces were from and where they are now
        for(String position:madeMoves) {
            // Tokens of any other length, such as the empty token from an empty move string, are
            // skipped, so no highlight is drawn for them.
            if (position.length() == 3) {
                String squareName = "s" + position.substring(1, 3);
                int mademovesurfaceID = activity.getResources().getIdentifier(squareName,"id", activity.getPackageName());
                ImageView spot=(ImageView)activity.findViewById(mademovesurfaceID);
                int r=Integer.parseInt(position.substring(1,2));
                int c=Integer.parseInt(position.substring(2,3));
                // Odd row plus column picks the dark made-move drawable and even picks the light
                // one, so s01 is dark and s00 is light.
                if(((r+c)%2)!=0){
                    spot.setBackground(activity.getResources().getDrawable(R.drawable.made_move_dark));
                }else{
                    spot.setBackground(activity.getResources().getDrawable(R.drawable.made_move_light));
                }
                // The marker letter is kept so the next refresh can find and clear this square.
                chessboard.madeMoves[r][c] = position.substring(0, 1);
            }
        }
        //rebuild the board model from the piece positions
        for(int i=0;i<8;i++){
            // Writing into the existing array instead of assigning a new one keeps every holder of
            // the same array reference, such as rook.chessBoard, reading the updated board.
            for(int j=0;j<8;j++){
                chessboard.chessBoard[i][j]= " ";
            }
        }
        for(String position:onPieces){
            String type=position.substring(0,1);
            int r=Integer.parseInt(position.substring(1,2));
            int c=Integer.parseInt(position.substring(2,3));
            // Letters are stored unchanged, so the model uses the same codes the piece classes
            // test for: uppercase white, lowercase black.
            chessboard.chessBoard[r][c]=type;
        }
    }
}
