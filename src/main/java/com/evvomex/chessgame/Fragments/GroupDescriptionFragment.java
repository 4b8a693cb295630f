/*
 * Holds a single editable field for a group description and hands its current text to the caller.
 */
package com.evvomex.chessgame.Fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.evvomex.chessgame.R;

public class GroupDescriptionFragment extends Fragment {

    private EditText GroupDescriptionEditText;

    public static GroupDescriptionFragment newInstance(int id) {
        return new GroupDescriptionFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_group_description, container, false);
        GroupDescriptionEditText = (EditText) v.findViewById(R.id.GroupDescriptionEditText);
        return v;
    }

    /**
     * Reads the field live, so it returns what is typed at call time; it only works after
     * onCreateView has set the field, which is null before then.
     */
    public String getGroupDescriptionText() {
        return GroupDescriptionEditText.getText().toString();
    }
}
