/*
 * DialogFragment adding a public clockType field and two methods taking container, fragment,
 * clock-type or size arguments.
 */
package com.evvomex.chessgame.Fragments;

import android.support.v4.app.DialogFragment;

public class MasterGameDialogFragment extends DialogFragment {

    public int clockType;

    public void replaceFragment(int containerID, int fragmentType, int clockType){

    }

    public void changeSizeOfDialog(int resizeType, double width, double height){

    }
}
