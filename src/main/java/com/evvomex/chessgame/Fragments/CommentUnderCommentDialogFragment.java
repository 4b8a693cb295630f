/*
 * Shows the replies under one post in a list and posts new replies, each through a StringRequester
 * call to its own server URL. onCreate takes PostID from the arguments and opens the session.
 * onCreateView reads the user's name and ID from that session, connects the RecyclerView to its
 * adapter, hooks up the post button and starts the fetch of existing replies. The fetch replaces
 * subCommentArrayList with the parsed server list, and each successful post appends one entry to
 * that list; both then hand the list to the adapter.
 */
package com.evvomex.chessgame.Fragments;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.evvomex.chessgame.Adapters.AdapterCommentsUnderComment;
import com.evvomex.chessgame.Helper.SessionManager;
import com.evvomex.chessgame.Models.SubComment;
import com.evvomex.chessgame.Models.WindowDimensions;
import com.evvomex.chessgame.R;
import com.evvomex.chessgame.Utilities.Message;
import com.evvomex.chessgame.Utilities.RelativeSizeSetter;
import com.evvomex.chessgame.networking.AppConfig;
import com.evvomex.chessgame.networking.StringRequester;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dialog that lists the sub-comments under one post and lets the current user add a new one. Build
 * it with newInstance, because onCreate reads the "PostID" argument.
 */
public class CommentUnderCommentDialogFragment extends DialogFragment {
    RecyclerView commentsUnderCommentRecycler;
    private String PostID;
    String userName;
    String userID;
    SessionManager session;
    AdapterCommentsUnderComment adapterCommentsUnderComment;
    Context context;
    /**
     * Shared list behind the adapter. The fetch callback swaps in a new list, and each successful
     * post appends to whichever list is current when its reply arrives.
     */
    ArrayList<SubComment> subCommentArrayList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PostID = getArguments().getString("PostID");
        // The context comes from the host activity, so it is there again when the system recreates
        // this dialog. Only PostID is kept in the argument bundle.
        context = getActivity();
        session = new SessionManager(context);
    }

    /**
     * PostID goes into the argument bundle so it is still there after recreation. The context
     * stored here is replaced in onCreate by the host activity.
     */
    public static CommentUnderCommentDialogFragment newInstance(String PostID, Context context) {
        CommentUnderCommentDialogFragment dialog = new CommentUnderCommentDialogFragment();
        Bundle args = new Bundle();
        args.putString("PostID", PostID);
        dialog.setArguments(args);
        dialog.context = context;
        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the size is applied again whenever the dialog returns. The 0.97
        // factor goes to RelativeSizeSetter, and its result supplies the pixel width and height.
        RelativeSizeSetter rs = new RelativeSizeSetter(getActivity());
        WindowDimensions windowRatio = rs.deriveWindowDimensionsPreserveRatio(.97);
        getDialog().getWindow().setLayout(windowRatio.getWidthPx(), windowRatio.getHeightPx());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Android throws if a window feature is requested after content is added. Content is added
        // only after onCreateView returns, so this call has to come first.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View v = inflater.inflate(R.layout.fragment_comments_under_comment, container, false);

        // Read before getCommentsUnderComment below, because the fetch sends userID and the click
        // handler posts with both values.
        userName = session.getUserName();
        userID = session.getUserID();

        commentsUnderCommentRecycler = (RecyclerView) v.findViewById(R.id.Comments_Under_Comment_Recycler);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        commentsUnderCommentRecycler.setLayoutManager(layoutManager);
        adapterCommentsUnderComment = new AdapterCommentsUnderComment(getActivity());
        commentsUnderCommentRecycler.setAdapter(adapterCommentsUnderComment);

        final EditText postComment = (EditText) v.findViewById(R.id.New_Comment_Text);
        Button PostNewComment = (Button) v.findViewById(R.id.Post_Message_Button);
        PostNewComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String commentText = postComment.getText().toString();
                // Only the exact empty string is rejected, so text of only spaces, such as "  ",
                // is still posted. The field is cleared at once, before the server answers.
                if (!commentText.equals("")) {
                    postSubComment(userID, userName, commentText, PostID);
                    postComment.setText("");
                } else {
                    Message.message(getActivity(), getResources().getString(R.string.must_type_something_to_comment));
                }
            }
        });
        getCommentsUnderComment(PostID);
        return v;
    }

    /**
     * Sends UserID, UserName, PostText and PostID to URL_POST_SUB_COMMENT. The value and name
     * arrays are matched by position. A reply whose Result reads "true" adds the entry with the
     * server's SubPost_ID and SubCommentTime. Any other Result, or a reply that is not valid JSON,
     * shows failed_to_post.
     */
    public void postSubComment(final String userID, final String userName, final String postText, final String postID) {
        StringRequester postSubCommentRequester = new StringRequester();
        String[] paramList = {userID, userName, postText, postID};
        String[] paramNames = {"UserID", "UserName", "PostText", "PostID"};
        postSubCommentRequester.VolleyRequest(paramList, paramNames, new StringRequester.VolleyCallback(){
            @Override
            public void onSuccess(String response) {
                // The reply can arrive after the dialog has gone. A detached fragment throws from
                // getResources(), so the callback stops here instead.
                if (!isAdded()) return;
                try {
                    JSONObject newEntry = new JSONObject(response);
                    // getString turns a JSON boolean into text, so both true and "true" in the
                    // reply pass this test.
                    if (newEntry.getString("Result").equals("true")) {
                        String timeStamp = newEntry.getString("SubCommentTime");
                        String subCommentID = newEntry.getString("SubPost_ID");
                        addToSubPostArray(userName, postText, timeStamp, userID, subCommentID);
                    } else {
                        Message.message(context, getResources().getString(R.string.failed_to_post));
                    }
                } catch (JSONException e) {
                    Message.message(context, getResources().getString(R.string.failed_to_post));

                }
            }
        },AppConfig.URL_POST_SUB_COMMENT);
    }
    /**
     * Appends the new entry to the end, using the ID and timestamp the server returned.
     */
    private void addToSubPostArray(String userName, String postText, String timeStamp,String userID, String subCommentID){
        SubComment newSubComment = new SubComment();
        newSubComment.setSubCommenterID(userID);
        newSubComment.setSubCommentText(postText);
        newSubComment.setSubCommentCommenter(userName);
        newSubComment.setSubCommentID(subCommentID);
        newSubComment.setSubCommentTime(timeStamp);
        subCommentArrayList.add(subCommentArrayList.size(),newSubComment);
        adapterCommentsUnderComment.setSubCommentsList(subCommentArrayList);
    }

    /**
     * Asks URL_GET_SUB_COMMENTS for the replies to the given post and also sends the user's ID.
     * The result replaces the list and is handed to the adapter.
     */
    public void getCommentsUnderComment(String PostID){
        StringRequester getCommentsRequester = new StringRequester();
        String[] paramList = {PostID,userID};
        String[] paramNames = {"PostID","UserID"};

        getCommentsRequester.VolleyRequest(paramList, paramNames, new StringRequester.VolleyCallback() {
            @Override
            public void onSuccess(String response) {
                subCommentArrayList = parseSubCommentResponse(response);
                adapterCommentsUnderComment.setSubCommentsList(subCommentArrayList);
            }
        },AppConfig.URL_GET_SUB_COMMENTS);
    }
    /**
     * Turns a JSON array of objects into SubComment entries in the server's order. Each object
     * must carry all six keys. A missing key throws JSONException, which is caught outside the
     * loop, so entries parsed before it are kept and the rest are skipped. A null response, an
     * empty array, or text that is not an array gives an empty list.
     */
    private ArrayList<SubComment> parseSubCommentResponse(String response){
        ArrayList<SubComment> subCommentArrayList = new ArrayList<>();
        if (response != null)  {
                try {
                    JSONArray responseObject = new JSONArray(response);
                    if (responseObject.length() > 0) {
                        for (int i = 0; i < responseObject.length(); i++) {
                            JSONObject currSubComment = responseObject.getJSONObject(i);
                            String SubPost_ID = currSubComment.getString("SubPost_ID");
                            String ParentPost_ID = currSubComment.getString("ParentPost_ID");
                            String SubCommentCommenter = currSubComment.getString("SubCommentCommenter");
                            String SubCommentText = currSubComment.getString("SubCommentText");
                            String SubCommentTime = currSubComment.getString("SubCommentTime");
                            String SubCommentCommenter_ID = currSubComment.getString("SubCommentCommenter_ID");
                            SubComment SubCommentEntry = new SubComment();
                            SubCommentEntry.setSubCommentID(SubPost_ID);
                            SubCommentEntry.setParentCommentID(ParentPost_ID);
                            SubCommentEntry.setSubCommentCommenter(SubCommentCommenter);
                            SubCommentEntry.setSubCommentText(SubCommentText);
                            SubCommentEntry.setSubCommentTime(SubCommentTime);
                            SubCommentEntry.setSubCommenterID(SubCommentCommenter_ID);
                            subCommentArrayList.add(SubCommentEntry);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

        }
        return subCommentArrayList;
    }
}
