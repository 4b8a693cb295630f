/*
 * Shows buttons for stepping through the move history with a move counter, and draws captured
 * pieces into fifteen image slots named t0 to t14. Clicks on the next and previous buttons go to
 * the attached activity through the listener interface, which onAttach takes from that activity.
 * The host calls showGameProgress and hideGameProgress to swap the buttons and counter for a
 * progress bar while work runs. The two taken-piece methods read a space-separated record, keep
 * only one colour's letters, fill slots from t0 upward with matching drawables and empty the rest.
 * They need onCreateView to have stored the inflated view in v and the fragment to be attached to
 * an activity.
 */
package com.evvomex.chessgame.Fragments.GameFragments;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evvomex.chessgame.R;

public class MoveHistoryAction extends Fragment {
    /**
     * Root of the inflated layout; the taken-piece methods look up every slot view in it, so
     * onCreateView must have run before they are called.
     */
    public View v;
    private Button nextMove;
    public TextView MoveCounterText;
    private Button previousMove;
    public ProgressBar prevMovesProgress;

    /**
     * Both click listeners call through this field, so button presses reach whichever activity
     * onAttach stored here.
     */
    onMoveHistorySelectedListener moveHistoryCallback;

    /**
     * Implemented by the host activity, which decides what stepping forward or back through the
     * moves means.
     */
    public interface onMoveHistorySelectedListener{
        public void nextMoveMethod();
        public void previousMoveMethod();
    }
    @Override
    public void onAttach(Activity activity){
        super.onAttach(activity);

        try {
            // The cast throws when the activity does not implement the interface; the exception is
            // caught and the field is left as it was.
            moveHistoryCallback = (onMoveHistorySelectedListener) activity;
        } catch (ClassCastException e) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup,Bundle savedInstanceState) {

        // Inflated without attaching to the parent, because the framework adds the returned view
        // to the container itself.
        v = inflater.inflate(R.layout.movehistoryfragment,viewGroup, false);
        nextMove = (Button) v.findViewById(R.id.next_move);
        MoveCounterText = (TextView) v.findViewById(R.id.move_counter_text);
        prevMovesProgress = (ProgressBar) v.findViewById(R.id.MoveHistoryProgress);
        // Both buttons forward clicks to the activity through the anonymous listeners defined
        // below.
        nextMove.setOnClickListener(nextMoveClick);

        previousMove = (Button) v.findViewById(R.id.previous_move);
        previousMove.setOnClickListener(previousMoveClick);

        return v;
    }

    private View.OnClickListener nextMoveClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            moveHistoryCallback.nextMoveMethod();
        }
    };
    public View.OnClickListener previousMoveClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            moveHistoryCallback.previousMoveMethod();
        }
    };

    public void showGameProgress()
    {
        // The buttons are only assigned in onCreateView, so a call made before the view exists
        // does nothing instead of throwing.
        if (previousMove != null && nextMove != null) {
            previousMove.setVisibility(View.INVISIBLE);
            nextMove.setVisibility(View.INVISIBLE);
            MoveCounterText.setVisibility(View.INVISIBLE);
            prevMovesProgress.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reverses showGameProgress under the same guard, bringing back the buttons and counter and
     * hiding the progress bar.
     */
    public void hideGameProgress()
    {
        if (previousMove != null && nextMove != null) {
            previousMove.setVisibility(View.VISIBLE);
            nextMove.setVisibility(View.VISIBLE);
            MoveCounterText.setVisibility(View.VISIBLE);
            prevMovesProgress.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Draws white captured pieces: each chunk unchanged by upper-casing takes the next slot, found
     * by name. For the record "P p B q", P fills t0, B fills t1, the lower-case chunks are
     * skipped, and t2 to t14 are cleared.
     */
    public void setWhiteTakenPiece(String takenpiecerecord){
        String [] takenPieceChunks = takenpiecerecord.split(" ");

        if( takenPieceChunks.length > 0 ) {
            int takenPieceCount = 0;
            for (int i = 0; i < takenPieceChunks.length; i++) {
                // Strips any whitespace left in the chunk so the single letter compares cleanly
                // with the switch cases.
                String pieceCheck = takenPieceChunks[i].replaceAll("\\s", "");
                // The slot counter advances for every chunk that passes this test, including one
                // no case matches, whose slot keeps the image it already had.
                if (pieceCheck.toUpperCase().equals(pieceCheck)) {
                    String takenPieceHolder = "t" + takenPieceCount;
                    takenPieceCount++;
                    // Slot ids are resolved by resource name at run time, so the layout must
                    // define image views named t0 through t14.
                    int takenPieceHolderID = getResources().getIdentifier(takenPieceHolder, "id", getActivity().getPackageName());
                    ImageView takenPieceHolderSquare = (ImageView) v.findViewById(takenPieceHolderID);
                    if (pieceCheck.equals(" ")) {
                        break;
                    } else {
                        // Letters map to drawables by name: P pawn, B bishop, K knight, R rook, Q
                        // queen, A king.
                        switch (pieceCheck) {
                            case "P":
                                Drawable wpawnDrawable = this.getResources().getDrawable(this.getResources().getIdentifier("white_pawn", "drawable", this.getActivity().getPackageName()));
                                takenPieceHolderSquare.setImageDrawable(wpawnDrawable);
                                break;
                            case "B":
                                Drawable wbishopDrawable = this.getResources().getDrawable(this.getResources().getIdentifier("white_bishop", "drawable", this.getActivity().getPackageName()));
                                takenPieceHolderSquare.setImageDrawable(wbishopDrawable);
                                break;
                            case "K":
                                Drawable wknightDrawable = this.getResources().getDrawable(this.getResources().getIdentifier("white_knight", "drawable", this.getActivity().getPackageName()));
                                takenPieceHolderSquare.setImageDrawable(wknightDrawable);
                                break;
                            case "R":
                                Drawable wrookDrawable = this.getResources().getDrawable(this.getResources().getIdentifier("white_rook", "drawable", this.getActivity().getPackageName()));
                                takenPieceHolderSquare.setImageDrawable(wrookDrawable);
                                break;
                            case "Q":
                                Drawable wqueenDrawable = this.getResources().getDrawable(this.getResources().getIdentifier("white_queen", "drawable", this.getActivity().getPackageName()));
                                takenPieceHolderSquare.setImageDrawable(wqueenDrawable);
                                break;
                            case "A":
                                Drawable wkingDrawable = this.getResources().getDrawable(this.getResources().getIdentifier("white_king", "drawable", this.getActivity().getPackageName()));
                                takenPieceHolderSquare.setImageDrawable(wkingDrawable);
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
            // Clears every slot after the last one filled, up to t14, so pieces from an earlier,
            // longer record do not stay on screen.
            for(int spareIndex = takenPieceCount; spareIndex < 15; spareIndex++){
                String spareTakenPieceHolder = "t" + spareIndex;
                int spareTakenPieceHolderID = getResources().getIdentifier(spareTakenPieceHolder, "id", getActivity().getPackageName());
                ImageView spareTakenPieceHolderSquare = (ImageView) v.findViewById(spareTakenPieceHolderID);
                spareTakenPieceHolderSquare.setImageDrawable(null);
            }
        }
    }
    /**
     * Same steps as setWhiteTakenPiece, but only chunks that change when upper-cased, such as
     * lower-case letters, are drawn. Both methods write the same t0 to t14 slots in v, so
     * whichever runs later replaces the other's images.
     */
    public void setBlackTakenPiece(String takenpiecerecord){
        String [] takenPieceChunks = takenpiecerecord.split(" ");

        if( takenPieceChunks.length > 0 ) {

            int takenPieceCount = 0;
            for (int i = 0; i < takenPieceChunks.length; i++) {
                String pieceCheck = takenPieceChunks[i].replaceAll("\\s", "");
                // For "P p B q" this keeps p and q, placing p in t0 and q in t1.
                if (pieceCheck.toUpperCase().equals(pieceCheck) == false) {
                    String takenPieceHolder = "t" + takenPieceCount;
                    takenPieceCount++;
                    int takenPieceHolderID = getResources().getIdentifier(takenPieceHolder, "id", getActivity().getPackageName());
                    ImageView takenPieceHolderSquare = (ImageView) v.findViewById(takenPieceHolderID);
                    if (pieceCheck.equals(" ")) {
                        break;
                    } else {
                        // Lower-case letters map the same way to black drawables: p pawn, b
                        // bishop, k knight, r rook, q queen, a king.
                        switch (pieceCheck) {
                            case "p":
                                Drawable bpawnDrawable = this.getResources().getDrawable(this.getResources().getIdentifier("black_pawn", "drawable", this.getActivity().getPackageName()));
                                takenPieceHolderSquare.setImageDrawable(bpawnDrawable);
                                break;
                            case "b":
                                Drawable bbishopDrawable = this.getResources().getDrawable(this.getResources().getIdentifier("black_bishop", "drawable", this.getActivity().getPackageName()));
                                takenPieceHolderSquare.setImageDrawable(bbishopDrawable);
                                break;
                            case "k":
                                Drawable bknightDrawable = this.getResources().getDrawable(this.getResources().getIdentifier("black_knight", "drawable", this.getActivity().getPackageName()));
                                takenPieceHolderSquare.setImageDrawable(bknightDrawable);
                                break;
                            case "r":
                                Drawable brookDrawable = this.getResources().getDrawable(this.getResources().getIdentifier("black_rook", "drawable", this.getActivity().getPackageName()));
                                takenPieceHolderSquare.setImageDrawable(brookDrawable);
                                break;
                            case "q":
                                Drawable bqueenDrawable = this.getResources().getDrawable(this.getResources().getIdentifier("black_queen", "drawable", this.getActivity().getPackageName()));
                                takenPieceHolderSquare.setImageDrawable(bqueenDrawable);
                                break;
                            case "a":
                                Drawable bkingDrawable = this.getResources().getDrawable(this.getResources().getIdentifier("black_king", "drawable", this.getActivity().getPackageName()));
                                takenPieceHolderSquare.setImageDrawable(bkingDrawable);
                                break;
                            default:
                                break;
                        }
                    }
                }
            }

            // Empties the slots past the last black piece drawn, through t14.
            for(int spareIndex = takenPieceCount; spareIndex < 15; spareIndex++){
                String spareTakenPieceHolder = "t" + spareIndex;
                int spareTakenPieceHolderID = getResources().getIdentifier(spareTakenPieceHolder, "id", getActivity().getPackageName());
                ImageView spareTakenPieceHolderSquare = (ImageView) v.findViewById(spareTakenPieceHolderID);
                spareTakenPieceHolderSquare.setImageDrawable(null);
            }
        }

    }
}
