/*
 * Offers a pawn-promotion choice in an alert dialog built on the board activity, and shares the
 * outcome through static fields on chessSquare and chessboard. The spinner keeps
 * chessSquare.promotedPiece in step with the choice shown. Choose puts that piece's image on the
 * target square chessSquare.tX and sets chessSquare.promoCode. Undo cancels the move on the board
 * and hands control back to it. color selects the side: 0 gives white images and uppercase codes,
 * and any other value gives black images and lowercase codes.
 */
package com.evvomex.chessgame.Fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;

import com.evvomex.chessgame.Pages.chessboard;
import com.evvomex.chessgame.R;
import com.evvomex.chessgame.chessSquare;

public class PromotionDialog extends Dialog {
	Activity boardActivity;
	int		color;
	public PromotionDialog(Activity ba, int col) {
		super(ba);
		boardActivity = ba;
		color = col;
	}
	/**
	 * Each call inflates a fresh layout and builds a new AlertDialog. The button listeners read
	 * color and the static chessSquare and chessboard fields when clicked, not when the dialog is
	 * built.
	 */
	public void OpenDialog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(boardActivity);  
		dialog.setTitle("Promotion Options");
		LayoutInflater factory = (LayoutInflater) boardActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View promotionLayout = factory.inflate(R.layout.promotion, null);
		
		Spinner spinner = (Spinner) promotionLayout.findViewById(R.id.promotionSpin);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(boardActivity, 
					R.array.option, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		// The item text itself is stored, so the texts in R.array.option must match the case
		// labels below exactly; a text with no matching label makes Choose do nothing.
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
			   chessSquare.promotedPiece = parent.getItemAtPosition(pos).toString();
			}
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		dialog.setView(promotionLayout);
		dialog.setPositiveButton(boardActivity.getResources().getString(R.string.choose), 
					new DialogInterface.OnClickListener() {  
				public void onClick(DialogInterface dialog, int whichButton) {  
					Drawable newDrawable;
					// A switch on a String throws NullPointerException if promotedPiece is still
					// null when Choose is clicked.
					switch(chessSquare.promotedPiece) {
					case "Queen": 
						 if(color == 0) {
							 String imgToLoad = "white_queen"; 
							 // getIdentifier looks the drawable up by name and returns 0 if none
							 // exists, in which case getDrawable throws
							 // Resources.NotFoundException.
							 newDrawable = boardActivity.getResources().getDrawable(boardActivity.getResources().
														getIdentifier(imgToLoad, "drawable", boardActivity.getPackageName()));
							 chessSquare.tX.setImageDrawable(null);
							 chessSquare.tX.setImageDrawable(newDrawable);
							 // The codes by side are Q/q, R/r, K/k and B/b for queen, rook, knight
							 // and bishop.
							 chessSquare.promoCode = "Q";
						 } else {
							 String imgToLoad = "black_queen"; 
							 newDrawable = boardActivity.getResources().getDrawable(boardActivity.getResources().
														getIdentifier(imgToLoad, "drawable", boardActivity.getPackageName()));
							 chessSquare.tX.setImageDrawable(null);
							 chessSquare.tX.setImageDrawable(newDrawable);
							 chessSquare.promoCode = "q";
						 }
						 break;
					case "Rook": 
						if(color == 0) {
							String imgToLoad = "white_rook"; 
							 newDrawable = boardActivity.getResources().getDrawable(boardActivity.getResources().
														getIdentifier(imgToLoad, "drawable", boardActivity.getPackageName()));
							 chessSquare.tX.setImageDrawable(null);
							 chessSquare.tX.setImageDrawable(newDrawable);
							 chessSquare.promoCode = "R";
						} else {
							String imgToLoad = "black_rook"; 
							 newDrawable = boardActivity.getResources().getDrawable(boardActivity.getResources().
														getIdentifier(imgToLoad, "drawable", boardActivity.getPackageName()));
							 chessSquare.tX.setImageDrawable(null);
							 chessSquare.tX.setImageDrawable(newDrawable);
							 chessSquare.promoCode = "r";
						}
						break;
					case "Knight": 
						if(color == 0) {
							String imgToLoad = "white_knight"; 
							 newDrawable = boardActivity.getResources().getDrawable(boardActivity.getResources().
														getIdentifier(imgToLoad, "drawable", boardActivity.getPackageName()));
							 chessSquare.tX.setImageDrawable(null);
							 chessSquare.tX.setImageDrawable(newDrawable);
							 chessSquare.promoCode = "K";
						} else {
							String imgToLoad = "black_knight"; 
							 newDrawable = boardActivity.getResources().getDrawable(boardActivity.getResources().
														getIdentifier(imgToLoad, "drawable", boardActivity.getPackageName()));
							 chessSquare.tX.setImageDrawable(null);
							 chessSquare.tX.setImageDrawable(newDrawable);
							 chessSquare.promoCode = "k";
						}
						break;
					case "Bishop": 
						if(color == 0) {
							String imgToLoad = "white_bishop"; 
							 newDrawable = boardActivity.getResources().getDrawable(boardActivity.getResources().
														getIdentifier(imgToLoad, "drawable", boardActivity.getPackageName()));
							 chessSquare.tX.setImageDrawable(null);
							 chessSquare.tX.setImageDrawable(newDrawable);
							 chessSquare.promoCode = "B";
						} else {
							String imgToLoad = "black_bishop"; 
							 newDrawable = boardActivity.getResources().getDrawable(boardActivity.getResources().
														getIdentifier(imgToLoad, "drawable", boardActivity.getPackageName()));
							 chessSquare.tX.setImageDrawable(null);
							 chessSquare.tX.setImageDrawable(newDrawable);
							 chessSquare.promoCode = "b";
						}
						break;
					}
				}  
			});
		dialog.setNegativeButton(boardActivity.getResources().getString(R.string.undo_move), 
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Undo marks the promotion as cancelled with X for white or x for black, in
					// place of a piece code.
					if(color == 0) 
						chessSquare.promoCode = "X";
					else
						chessSquare.promoCode = "x";
					
					// revert chessSquare.tX back to original tS
					String selectedSquare = "s" + chessboard.selectedR + chessboard.selectedC;
					// Square views are named s followed by row and column, so selectedR 6 and
					// selectedC 4 look up the id s64.
					int sourceID = boardActivity.getResources().getIdentifier(selectedSquare, "id", 
																		boardActivity.getPackageName());
			    	final ImageView sS = (ImageView) boardActivity.findViewById(sourceID);
			    	// The target and source images come back from chessboard.targetDrawable and
			    	// sourceDrawable, which must already hold the images from before the move.
			    	chessSquare.tX.setImageDrawable(chessboard.targetDrawable);
			    	sS.setImageDrawable(chessboard.sourceDrawable);
					
					
			    	for (int r = 0; r <= 7; r++)
			    		for (int c = 0; c <= 7; c++) {
			    			String newSquare = "s" + r + c;
			        		int id = boardActivity.getResources().getIdentifier(newSquare, "id", boardActivity.getPackageName());
			        		ImageView tX = (ImageView) boardActivity.findViewById(id);
			        		// Only squares marked x have their colour restored, chosen by parity:
			        		// an odd row plus column, such as 0+1, turns light gray (204, 204,
			        		// 204), and an even one, such as 0+0, turns white.
			        		if (chessboard.highlightedMoves[r][c].equals("x")) {
				        		if ((r+c)%2 != 0) {
				        			tX.setBackgroundColor(Color.rgb(204, 204, 204));
				        		} else {
				        			tX.setBackgroundColor(Color.rgb(255, 255, 255));
				        		}
			        		}
			        		// All 64 entries are reset to a space, highlighted or not, so no stale
			        		// marks remain for the next move.
			        		chessboard.highlightedMoves[r][c] = " ";
			    		}
			    	// Allow all chessboard piece to be clicked
		        	for (int r = 0; r <= 7; r++)
		        			for (int c = 0; c <= 7; c++) {
		        				String square = "s" + r + c;
		        				int id = boardActivity.getResources().getIdentifier(square, "id", boardActivity.getPackageName());
		        				ImageView tX = (ImageView) boardActivity.findViewById(id);
		        				tX.setClickable(true);
		        			}
		        	FragmentManager fragMan = boardActivity.getFragmentManager();
				    FragmentTransaction fragTransaction = fragMan.beginTransaction();
				    Fragment mf = chessSquare.MoveFragment;
				    // The removal assumes MoveFragment was added through this activity's platform
				    // FragmentManager; commit schedules the removal rather than doing it at once.
				    fragTransaction.remove(mf).commit();
					}
			});
		
		dialog.show(); 
	}
}
