/*
 * Shows a make-move and an undo-move button and passes each click to the host activity through
 * onMakeMoveSelectedListener. onAttach stores the activity as the callback, and the two listener
 * fields call it when clicked.
 */
package com.evvomex.chessgame.Fragments.GameFragments;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.evvomex.chessgame.R;

public class MakeMoveAction extends Fragment {
    onMakeMoveSelectedListener makeMoveCallback;

    // Container Activity must implement this interface
    public interface onMakeMoveSelectedListener {
        void makeMoveMethod();

        void undoMoveMethod();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            makeMoveCallback = (onMakeMoveSelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + "must implement onMakeMoveSelectedListener");
        }
    }

    /**
     * Listeners read makeMoveCallback when clicked rather than when built, so they can be created
     * with the fragment before onAttach sets it.
     */
    private View.OnClickListener makeMoveClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            makeMoveCallback.makeMoveMethod();
        }
    };

    public View.OnClickListener undoMoveClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            makeMoveCallback.undoMoveMethod();
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // fragment_make_move must contain both button ids. Each button is wired to its listener
        // here, and the fragment keeps no other state.
        View v = inflater.inflate(R.layout.fragment_make_move, container, false);

        Button make_move;
        make_move = v.findViewById(R.id.make_move);
        make_move.setOnClickListener(makeMoveClick);

        Button undo_move = v.findViewById(R.id.undo_move);
        undo_move.setOnClickListener(undoMoveClick);

        return v; // Return the view
    }
}
