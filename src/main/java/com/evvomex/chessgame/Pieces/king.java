/*
 * Generates legal king moves for either side on the shared 8x8 string board and paints the
 * reachable squares on the Android board screen. Each candidate, castling included, is tried by
 * writing the king (and for castling the rook) straight into the shared array, asking
 * blackKingSafe or whiteKingSafe whether that king is attacked, then writing the old values back.
 * Lowercase letters are black and uppercase white, 'a'/'A' are the kings, 'k'/'K' are the pieces
 * tested at knight offsets, and ' ' is an empty square. Moves come back as one string, which
 * possibleMovesIndicator also turns into square highlights.
 */
package com.evvomex.chessgame.Pieces;

import android.app.Activity;
import android.widget.ImageView;

import com.evvomex.chessgame.Pages.chessboard;
import com.evvomex.chessgame.R;
import com.evvomex.chessgame.piece;

public class king extends piece {
	/**
	 * Static, so the Activity from the most recent constructor call serves every king instance for
	 * resource and view lookups.
	 */
	private static Activity boardActivity;
	/**
	 * Holds the array chessboard.chessBoard referred to when this class was loaded, so reads
	 * through either name reach the same cells only while that field still points to that array.
	 */
	static String[][] chessBoard = chessboard.chessBoard;

	public king(Activity boardActivity) {
		king.boardActivity = boardActivity;
	}

	/**
	 * Reads characters 2 and 3 of each space-separated move as the destination row and column,
	 * e.g. "7465p" gives row 6, column 5 and view id "s65". It flags that cell in
	 * chessboard.highlightedMoves and picks the dark drawable when row plus column is odd
	 * (6+5=11), the light one otherwise. Every destination needs a matching view id.
	 */
	private void possibleMovesIndicator(String possibleMoves) {
		String[] possibleMovesArray = possibleMoves.split(" ");
		for (String move : possibleMovesArray) {
			String possibleSquare = "s" + move.substring(2, 4);
			int x = Integer.parseInt(move.substring(2, 3));
			int y = Integer.parseInt(move.substring(3, 4));
			chessboard.highlightedMoves[x][y] = "x";
			int id = boardActivity.getResources().getIdentifier(possibleSquare, "id", boardActivity.getPackageName());
			ImageView backgroundImg = (ImageView) boardActivity.findViewById(id);
			if ((x + y) % 2 != 0)
				backgroundImg.setBackground(boardActivity.getResources().getDrawable(R.drawable.possible_move_dark));
			else
				backgroundImg.setBackground(boardActivity.getResources().getDrawable(R.drawable.possible_move_light));
		}
	}

	@Override
	public String possibleMovesBlack(int i, int j) {
		String possibleMoves = "";
		String pieceValue;
		try {
			// Castling toward column 0 needs the king and this rook unmoved, the rook on [0][0],
			// [0][1] to [0][3] empty and the king not in check. The move string is built from i
			// and j, so it assumes the king stands on [0][4], giving "0402 ".
			if (chessboard.blackKingMoved < 1 && chessboard.rightBRMoved < 1 && chessboard.chessBoard[0][0].equals("r")
					&& chessboard.chessBoard[0][1].equals(" ") && chessBoard[0][2].equals(" ")
					&& chessBoard[0][3].equals(" ") && blackKingSafe()) {
				// Puts the king on the square it passes through; castling is refused if that
				// square is attacked.
				chessBoard[0][3] = "a";
				chessBoard[0][4] = " ";
				if (blackKingSafe()) {
					// Builds the castled position, king on [0][2] and rook on [0][3], and keeps
					// the move only if the king is safe there; the lines after restore the
					// original row.
					chessBoard[0][0] = " ";
					chessBoard[0][4] = " ";
					chessBoard[0][2] = "a";
					chessBoard[0][3] = "r";
					if (blackKingSafe())
						possibleMoves += i + "" + j + i + "" + (j - 2) + " ";
					chessBoard[0][0] = "r";
					chessBoard[0][4] = "a";
					chessBoard[0][2] = " ";
					chessBoard[0][3] = " ";
				} else {
					// Passing square is attacked, so only the trial step is undone.
					chessBoard[0][3] = " ";
					chessBoard[0][4] = "a";
				}
			}
		} catch (Exception e) {
		}
		try {
			// Castling toward column 7 has the same checks mirrored: [0][5] and [0][6] empty, rook
			// on [0][7], king passing over [0][5] and landing on [0][6].
			if (chessboard.blackKingMoved < 1 && chessboard.leftBRMoved < 1 && chessboard.chessBoard[0][5].equals(" ")
					&& chessBoard[0][6].equals(" ") && chessboard.chessBoard[0][7].equals("r") && blackKingSafe()) {
				chessBoard[0][5] = "a";
				chessBoard[0][4] = " ";
				if (blackKingSafe()) {
					chessBoard[0][7] = " ";
					chessBoard[0][4] = " ";
					chessBoard[0][5] = "r";
					chessBoard[0][6] = "a";
					if (blackKingSafe())
						possibleMoves += i + "" + j + i + "" + (j + 2) + " ";
					chessBoard[0][7] = "r";
					chessBoard[0][4] = "a";
					chessBoard[0][5] = " ";
					chessBoard[0][6] = " ";
				} else {
					chessBoard[0][5] = " ";
					chessBoard[0][4] = "a";
				}
			}
		} catch (Exception e) {
		}
		// m walks the 3x3 block around the king: row offset m/3-1, column offset m%3-1, so m=0 is
		// up-left, m=8 down-right and m=4 the king's own square. An off-board neighbour throws an
		// index exception that the catch turns into a skip.
		for (int m = 0; m < 9; m++) {
			try {
				// A target qualifies only if it is empty or holds a white (uppercase) piece.
				if (m != 4 && (Character.isUpperCase((chessBoard[i - 1 + m / 3][j - 1 + m % 3].charAt(0)))
						|| " ".equals(chessBoard[i - 1 + m / 3][j - 1 + m % 3]))) {
					pieceValue = chessBoard[i - 1 + m / 3][j - 1 + m % 3];
					// Moves the king onto the target for the safety test; both squares are
					// restored right after, so the board is unchanged when the loop ends.
					chessBoard[i][j] = " ";
					chessBoard[i - 1 + m / 3][j - 1 + m % 3] = "a";
					if (blackKingSafe()) {
						// Each move is from-row, from-col, to-row, to-col plus the target's old
						// value. An empty target appends ' ', which doubles as the separator,
						// while a capture adds its letter then a space, e.g. king on [0][4] taking
						// 'P' on [1][3] gives "0413P ".
						possibleMoves = (pieceValue == " ") ? possibleMoves + i + j + (i - 1 + m / 3) + (j - 1 + m % 3)
								+ pieceValue
								: possibleMoves + i + j + (i - 1 + m / 3) + (j - 1 + m % 3) + pieceValue + " ";
					}
					chessBoard[i][j] = "a";
					chessBoard[i - 1 + m / 3][j - 1 + m % 3] = pieceValue;
				}
			} catch (Exception e) {
			}

		}
		// Painting is skipped for an empty list, where split would yield one empty token and
		// substring would throw.
		if (possibleMoves.length() > 0)
			possibleMovesIndicator(possibleMoves);
		return possibleMoves;
	}

	/**
	 * Mirror of possibleMovesBlack on row 7, with 'A' as the king and lowercase letters as
	 * capturable pieces.
	 */
	public String possibleMovesWhite(final int i, final int j) {
		String possibleMoves = "";
		String pieceValue;
		try {
			// Queenside-style castling toward column 0 for white, with the same trial-placement
			// sequence as black on row 7.
			if (chessboard.whiteKingMoved < 1 && chessboard.leftWRMoved < 1 && chessboard.chessBoard[7][1].equals(" ")
					&& chessBoard[7][2].equals(" ") && chessBoard[7][3].equals(" ")
					&& chessboard.chessBoard[7][0].equals("R") && whiteKingSafe()) {
				chessBoard[7][3] = "A";
				chessBoard[7][4] = " ";
				if (whiteKingSafe()) {
					chessBoard[7][0] = " ";
					chessBoard[7][4] = " ";
					chessBoard[7][2] = "A";
					chessBoard[7][3] = "R";
					if (whiteKingSafe())
						possibleMoves += i + "" + j + i + "" + (j - 2) + " ";
					chessBoard[7][0] = "R";
					chessBoard[7][4] = "A";
					chessBoard[7][2] = " ";
					chessBoard[7][3] = " ";
				} else {
					chessBoard[7][3] = " ";
					chessBoard[7][4] = "A";
				}
			}
		} catch (Exception e) {
		}
		try {
			if (chessboard.whiteKingMoved < 1 && chessboard.rightWRMoved < 1 && chessboard.chessBoard[7][5].equals(" ")
					&& chessBoard[7][6].equals(" ") && chessboard.chessBoard[7][7].equals("R") && whiteKingSafe()) {
				chessBoard[7][5] = "A";
				chessBoard[7][4] = " ";
				if (whiteKingSafe()) {
					chessBoard[7][7] = " ";
					chessBoard[7][4] = " ";
					chessBoard[7][5] = "R";
					chessBoard[7][6] = "A";
					if (whiteKingSafe()) {
						possibleMoves += i + "" + j + i + "" + (j + 2) + " ";
					}
					chessBoard[7][7] = "R";
					chessBoard[7][4] = "A";
					chessBoard[7][5] = " ";
					chessBoard[7][6] = " ";
				} else {
					chessBoard[7][5] = " ";
					chessBoard[7][4] = "A";
				}
			}
		} catch (Exception e) {
		}
		// Same neighbour walk as for black, but a target must be empty or lowercase.
		for (int m = 0; m < 9; m++) {
			try {
				if (m != 4 && (Character.isLowerCase(chessBoard[i - 1 + m / 3][j - 1 + m % 3].charAt(0))
						|| " ".equals(chessBoard[i - 1 + m / 3][j - 1 + m % 3]))) {
					pieceValue = chessBoard[i - 1 + m / 3][j - 1 + m % 3];
					chessBoard[i][j] = " ";
					chessBoard[i - 1 + m / 3][j - 1 + m % 3] = "A";
					if (whiteKingSafe()) {
						// The ternary gives the same format as the black branch: a capture gets a
						// trailing space, and an empty square's ' ' acts as the separator.
						possibleMoves += i + "" + j + (i - 1 + m / 3) + (j - 1 + m % 3) + pieceValue
								+ (pieceValue.equals(" ") ? "" : " ");
					}
					chessBoard[i][j] = "A";
					chessBoard[i - 1 + m / 3][j - 1 + m % 3] = pieceValue;
				}
			} catch (Exception e) {
			}

		}
		if (possibleMoves.length() > 0)
			possibleMovesIndicator(possibleMoves);
		return possibleMoves;
	}

	/**
	 * Returns false as soon as any white piece attacks the black king, leaving the labelled block
	 * through break loop; otherwise true.
	 */
	public static boolean blackKingSafe() {
		boolean safe = true;
		int m = 1;
		int kingPosition;
		// Row-major scan where kingPosition 0 to 63 maps to row kingPosition/8 and column
		// kingPosition%8, e.g. 4 is [0][4]. The board must contain an 'a', or the index passes row
		// 7 and the exception escapes.
		for (kingPosition = 0; !"a".equals(chessboard.chessBoard[kingPosition / 8][kingPosition % 8]); kingPosition++) {
		}
		try {
			loop: {
				// Each of the four diagonals steps m outward over empty squares; the first
				// occupied square is a threat only if it is a white bishop or queen. Leaving the
				// board throws, which the catch treats as the end of that ray.
				for (int i = -1; i <= 1; i += 2) {
					for (int j = -1; j <= 1; j += 2) {
						try {
							while (" ".equals(chessBoard[kingPosition / 8 + m * i][kingPosition % 8 + m * j])) {
								m++;

							}
							if ("B".equals(chessBoard[kingPosition / 8 + m * i][kingPosition % 8 + m * j])) {
								safe = false;
								break loop;
							}
							if ("Q".equals(chessBoard[kingPosition / 8 + m * i][kingPosition % 8 + m * j])) {
								safe = false;
								break loop;
							}
						} catch (Exception e) {
						}
						// m must be back at 1 before the next ray, including after a caught
						// out-of-bounds step.
						m = 1;
					}
				}
				try {
					// For each sign i, checks the horizontal ray and then the vertical ray for a
					// white rook or queen.
					for (int i = -1; i <= 1; i += 2) {
						try {
							while (" ".equals(chessBoard[kingPosition / 8][kingPosition % 8 + m * i])) {
								m++;
							}
							if ("R".equals(chessBoard[kingPosition / 8][kingPosition % 8 + m * i])) {
								safe = false;
								break loop;
							}
							if ("Q".equals(chessBoard[kingPosition / 8][kingPosition % 8 + m * i])) {
								safe = false;
								break loop;
							}
						} catch (Exception e) {
						}
						m = 1;
						try {
							while (" ".equals(chessBoard[kingPosition / 8 + m * i][kingPosition % 8])) {
								m++;
							}
							if ("R".equals(chessBoard[kingPosition / 8 + m * i][kingPosition % 8])) {
								safe = false;
								break loop;
							}
							if ("Q".equals(chessBoard[kingPosition / 8 + m * i][kingPosition % 8])) {
								safe = false;
								break loop;
							}
						} catch (Exception e) {
						}
						m = 1;
					}
				} catch (Exception e) {
				}
				// Offsets (±1, ±2) and (±2, ±1) together cover all eight knight jumps, each
				// checked for 'K'.
				for (int i = -1; i <= 1; i += 2) {
					for (int j = -1; j <= 1; j += 2) {
						try {
							if ("K".equals(chessBoard[kingPosition / 8 + i * 1][kingPosition % 8 + j * 2])) {
								safe = false;
								break loop;
							}
						} catch (Exception e) {
						}
						try {
							if ("K".equals(chessBoard[kingPosition / 8 + i * 2][kingPosition % 8 + j])) {
								safe = false;
								break loop;
							}
						} catch (Exception e) {
						}
					}
				}
				try {
					// Only the two squares one row below the black king (row+1) are checked for a
					// white pawn that attacks it.
					if ("P".equals(chessBoard[kingPosition / 8 + 1][kingPosition % 8 - 1])) {
						safe = false;
						break loop;
					}
				} catch (Exception e) {
				}
				try {
					if ("P".equals(chessBoard[kingPosition / 8 + 1][kingPosition % 8 + 1])) {
						safe = false;
						break loop;
					}
				} catch (Exception e) {
				}
				// An adjacent white king also counts as an attack, which keeps the two kings from
				// standing next to each other.
				for (int i = -1; i <= 1; i++) {
					for (int j = -1; j <= 1; j++) {
						if (i != 0 || j != 0) {
							try {
								if ("A".equals(chessBoard[kingPosition / 8 + i][kingPosition % 8 + j])) {
									safe = false;
									break loop;
								}
							} catch (Exception e) {
							}
						}
					}
				}
			}
		} catch (Exception e) {
		}
		return safe;
	}

	/**
	 * Mirror of blackKingSafe for the white king 'A', with lowercase attackers.
	 */
	public static boolean whiteKingSafe() {
		boolean safe = true;
		int m = 1;
		int kingPosition;
		for (kingPosition = 0; !"A".equals(chessboard.chessBoard[kingPosition / 8][kingPosition % 8]); kingPosition++) {
		}
		try {
			loop: {
				for (int i = -1; i <= 1; i += 2) {
					for (int j = -1; j <= 1; j += 2) {
						try {
							while (" ".equals(chessBoard[kingPosition / 8 + m * i][kingPosition % 8 + m * j])) {
								m++;
							}
							if ("b".equals(chessBoard[kingPosition / 8 + m * i][kingPosition % 8 + m * j])) {
								safe = false;
								break loop;
							}
							if ("q".equals(chessBoard[kingPosition / 8 + m * i][kingPosition % 8 + m * j])) {
								safe = false;
								break loop;
							}
						} catch (Exception e) {
						}
						m = 1;
					}
				}
				try {
					for (int i = -1; i <= 1; i += 2) {
						try {
							while (" ".equals(chessBoard[kingPosition / 8][kingPosition % 8 + m * i])) {
								m++;
							}
							if ("r".equals(chessBoard[kingPosition / 8][kingPosition % 8 + m * i])) {
								safe = false;
								break loop;
							}
							if ("q".equals(chessBoard[kingPosition / 8][kingPosition % 8 + m * i])) {
								safe = false;
								break loop;
							}
						} catch (Exception e) {
						}
						m = 1;
						try {
							while (" ".equals(chessBoard[kingPosition / 8 + m * i][kingPosition % 8])) {
								m++;
							}
							if ("r".equals(chessBoard[kingPosition / 8 + m * i][kingPosition % 8])) {
								safe = false;
								break loop;
							}
							if ("q".equals(chessBoard[kingPosition / 8 + m * i][kingPosition % 8])) {
								safe = false;
								break loop;
							}
						} catch (Exception e) {
						}
						m = 1;
					}
				} catch (Exception e) {
				}
				for (int i = -1; i <= 1; i += 2) {
					for (int j = -1; j <= 1; j += 2) {
						try {
							if ("k".equals(chessBoard[kingPosition / 8 + i * 1][kingPosition % 8 + j * 2])) {
								safe = false;
								break loop;
							}
						} catch (Exception e) {
						}
						try {
							if ("k".equals(chessBoard[kingPosition / 8 + i * 2][kingPosition % 8 + j])) {
								safe = false;
								break loop;
							}
						} catch (Exception e) {
						}
					}
				}
				try {
					// Only the two squares one row above the white king (row-1) are checked for a
					// black pawn that attacks it.
					if ("p".equals(chessBoard[kingPosition / 8 - 1][kingPosition % 8 - 1])) {
						safe = false;
						break loop;
					}
				} catch (Exception e) {
				}
				try {
					if ("p".equals(chessBoard[kingPosition / 8 - 1][kingPosition % 8 + 1])) {
						safe = false;
						break loop;
					}
				} catch (Exception e) {
				}
				// An adjacent black king also makes the square unsafe.
				for (int i = -1; i <= 1; i++) {
					for (int j = -1; j <= 1; j++) {
						if (i != 0 || j != 0) {
							try {
								if ("a".equals(chessBoard[kingPosition / 8 + i][kingPosition % 8 + j])) {
									safe = false;
									break loop;
								}
							} catch (Exception e) {
							}
						}
					}
				}
			}
		} catch (Exception e) {
		}
		return safe;
	}
}
