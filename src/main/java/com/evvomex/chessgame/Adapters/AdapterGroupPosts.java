/*
 * Shows a group's feed in a RecyclerView that mixes ordinary posts with game-challenge posts,
 * picking the row kind from each GroupPost's getIsGroupGamePost flag in getItemViewType;
 * onCreateViewHolder and onBindViewHolder both switch on that kind. Ordinary rows show poster,
 * text, time and a likes-and-comments line. Their like button updates the post and the row at once
 * and then sends the new state to the server, the comment button opens a dialog fragment, and
 * tapping the poster name calls back into the hosting activity. Challenge rows turn numeric clock,
 * time, increment and rating-range fields into labels, and their accept button posts to the server
 * and may remove the row depending on the reply. The activity given to the constructor must
 * implement PosterProfileInterface.
 */
package com.evvomex.chessgame.Adapters;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.evvomex.chessgame.Fragments.CommentUnderCommentDialogFragment;
import com.evvomex.chessgame.Helper.SessionManager;
import com.evvomex.chessgame.Models.GroupPost;
import com.evvomex.chessgame.R;
import com.evvomex.chessgame.Utilities.Message;
import com.evvomex.chessgame.networking.AppConfig;
import com.evvomex.chessgame.networking.StringRequester;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AdapterGroupPosts extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used to read string resources, build the SessionManager and show toast messages.
     */
    Context theContext;
    /**
     * Incremented each time the comment dialog is opened.
     */
    private int mStackLevel;
    /**
     * Optional; while null, taps on a whole row do nothing.
     */
    private ClickListener clickListener;
    private ArrayList<GroupPost> groupPostArrayList = new ArrayList<>();
    private LayoutInflater layoutInflater;
    private Resources res;
    private Activity activitas;
    private StringRequester stringRequester;
    /**
     * Supplies the current user's ID and name, both sent with accept and like requests; the ID is
     * also compared with a challenge's requester.
     */
    private SessionManager session;
    /**
     * Row-kind codes returned by getItemViewType and switched on when creating and binding
     * holders.
     */
    private static final int VIEW_CHALLENGE = 0;
    private static final int VIEW_POST = 1;
    /**
     * The same object as activitas, cast once in the constructor.
     */
    private PosterProfileInterface posterProfileInterface;


    /**
     * Implemented by the hosting activity, which receives the poster's name when that name is
     * tapped in a post row.
     */
    public interface PosterProfileInterface{
        void showPosterInfoFragment(String posterName);
    }

    /**
     * The context inflates rows and reads resources; activ supplies the fragment manager for the
     * comment dialog.
     */
    public AdapterGroupPosts(Context context, Activity activ){
        layoutInflater = LayoutInflater.from(context);
        theContext = context;
        res = theContext.getResources();
        activitas = activ;
        stringRequester = new StringRequester();
        session = new SessionManager(theContext);
        // Throws ClassCastException at construction if activ does not implement
        // PosterProfileInterface.
        posterProfileInterface = (PosterProfileInterface) activitas;
    }

    /**
     * The caller's list is kept by reference, not copied, so later changes the caller makes to it
     * show up here. Every row is redrawn, as the new list may be shorter.
     */
    public void setGroupPostArrayList(ArrayList<GroupPost> groupPostArrayList){
        this.groupPostArrayList = groupPostArrayList;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder;

        switch (viewType) {
            case VIEW_CHALLENGE:
                View viewChallenge = layoutInflater.inflate(R.layout.group_game_request_post, parent, false);
                holder = new ViewHolderGroupGamePost(viewChallenge);
                break;
            case VIEW_POST:
                View view = layoutInflater.inflate(R.layout.result_group_post, parent, false);
                holder = new ViewHolderGroupPost(view);
                break;
            // getItemViewType returns only VIEW_CHALLENGE or VIEW_POST, so this branch is a
            // fallback that treats any other code as an ordinary post.
            default:
                View default_view = layoutInflater.inflate(R.layout.result_group_post, parent, false);
                holder = new ViewHolderGroupPost(default_view);
                break;
        }
        return holder;
    }

    /**
     * Holders are recycled, so every listener is set again on each bind; each one captures the
     * GroupPost bound at that moment, so a click acts on the post the row currently shows.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        final GroupPost groupPost = groupPostArrayList.get(position);

        switch(getItemViewType(position)){

            case VIEW_CHALLENGE:
                ViewHolderGroupGamePost viewHolderGroupGamePost = (ViewHolderGroupGamePost) holder;
                String clockTypeString;
                // Clock type 0 is correspondence; every other value is treated as real time.
                if(groupPost.getGroupGamePost_ClockType() == 0){
                    //correspondence
                    clockTypeString = theContext.getResources().getString(R.string.correspondence_game);
                }
                else{
                    clockTypeString = theContext.getResources().getString(R.string.realtime_game);
                }

                viewHolderGroupGamePost.GroupGamePostAcceptButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        // A user's own challenge is refused locally with a message, and no request
                        // is sent.
                        if(groupPost.getGroupGamePost_RequesterID().equals(session.getUserID())){
                            Message.message(theContext, res.getString(R.string.you_cannot_accept_own_request));
                        }
                        else{
                            // Values pair with paramNames by index: post ID, then user ID, then
                            // user name.
                            String[] paramList = {String.valueOf(groupPost.getGroupGamePost_ID()), session.getUserID(), session.getUserName()};
                            String[] paramNames = {"PostID","UserID","UserName"};
                            StringRequester stringRequester = new StringRequester();
                            stringRequester.VolleyRequest(paramList, paramNames, new StringRequester.VolleyCallback() {
                                @Override
                                public void onSuccess(String result) {
                                    try {
                                        JSONObject response = new JSONObject(result);
                                        // "Result" is read as a string and parsed to an int. 0
                                        // (game created) and 1 (already taken by someone else)
                                        // both remove the row, 2 (rating out of range) keeps it,
                                        // and any other value does nothing.
                                        int resultInt = Integer.valueOf(response.getString("Result"));
                                        // The post is looked up when the reply arrives, as rows
                                        // may have gone since it was bound; a post no longer in
                                        // the list is left alone.
                                        int index = groupPostArrayList.indexOf(groupPost);

                                        if(resultInt == 0){
                                            Message.message(theContext, res.getString(R.string.game_created));
                                            if(index != -1) removeAt(index);
                                        }
                                        else if(resultInt == 1){
                                            Message.message(theContext, res.getString(R.string.request_accepted_by_someone_else));
                                            if(index != -1) removeAt(index);
                                        }
                                        else if(resultInt == 2){
                                            Message.message(theContext, res.getString(R.string.your_elo_is_out_of_range));
                                        }
                                    } catch (JSONException e) {
                                        // A reply that is not valid JSON, or has no "Result" key,
                                        // shows the generic error message and leaves the row in
                                        // place.
                                        Message.message(theContext, res.getString(R.string.error));
                                    }

                                }
                            }, AppConfig.URL_ACCEPT_GROUP_GAME_POST);
                        }


                    }
                });

                viewHolderGroupGamePost.GroupGamePostClockTypeText.setText(clockTypeString);
                viewHolderGroupGamePost.GroupGamePostRequesterText.setText(groupPost.getGroupGamePost_RequesterName());
                String eloRange;
                // The rating-range field is a numeric string; "1" means limited and any other
                // number means any rating.
                if(Integer.valueOf(groupPost.getGroupGamePost_ELORange()) == 1){
                    eloRange = theContext.getResources().getString(R.string.elo_limit);
                }
                else{
                    eloRange = theContext.getResources().getString(R.string.any_elo);
                }
                viewHolderGroupGamePost.GroupGamePostELORange.setText(eloRange);
                // Time and increment arrive as strings and are parsed before mapping, so a
                // non-numeric value throws NumberFormatException during binding.
                viewHolderGroupGamePost.GroupGamePostTimeText.setText((getTimeSelectionString(groupPost.getGroupGamePost_ClockType(), Integer.valueOf(groupPost.getGroupGamePost_Time()))));
                viewHolderGroupGamePost.GroupGamePostIncrText.setText(getIncrementString(Integer.valueOf(groupPost.getGroupGameIncrement())));

                break;
            case VIEW_POST:
                final ViewHolderGroupPost viewHolder = (ViewHolderGroupPost) holder;
                viewHolder.PosterName.setText(groupPost.getPosterName());
                // Kept on the holder alongside the displayed text.
                viewHolder.GroupPostID = groupPost.getGroupPostID();
                viewHolder.PostText.setText(groupPost.getThePostItself());
                viewHolder.PostTime.setText(groupPost.getTimeStamp());
                String Likes = groupPost.getLikes();
                String Comments = groupPost.getComments();
                // The format string takes the like count first and the comment count second.
                String LikesAndCommentsFormatted = res.getString(R.string.likes_and_comments, Likes, Comments);

                viewHolder.LikesAndComments.setText(LikesAndCommentsFormatted);

                viewHolder.CommentButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //Code to show add comment
                        showCommentsUnderCommentDialogFragment(groupPost.getGroupPostID());
                    }
                });

                // The button shows the action available: "unlike" when the post is already liked,
                // "like" otherwise.
                if(groupPost.getLikedBool()){
                    viewHolder.LikeButton.setText(res.getString(R.string.unlike));
                }
                else{
                    viewHolder.LikeButton.setText(res.getString(R.string.like));
                }

                viewHolder.PosterName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        posterProfileInterface.showPosterInfoFragment(groupPost.getPosterName());
                    }
                });

                // Flips the liked flag, moves the count by one, redraws the label and only then
                // posts the new state. The callback is empty, so the local change stands whatever
                // the server answers. For example, a liked post at "3" becomes unliked at "2", and
                // "false" is sent.
                viewHolder.LikeButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if(groupPost.getLikedBool()){
                            viewHolder.LikeButton.setText(res.getString(R.string.like));
                            groupPost.setLikedBool(false);
                            // Likes are stored as a string, so the count is parsed, changed and
                            // written back to the model as well as to the label.
                            int likes = Integer.parseInt(groupPost.getLikes());
                            likes -= 1;
                            groupPost.setLikes(String.valueOf(likes));
                            String LikesAndCommentsFormatted =
                                    res.getString(R.string.likes_and_comments, String.valueOf(likes), groupPost.getComments());
                            viewHolder.LikesAndComments.setText(LikesAndCommentsFormatted);

                            // "LikedBool" carries the state after the click, not before it.
                            String[] paramList = {groupPost.getGroupPostID(), session.getUserID(),
                                    "false"};
                            String[] paramNames = {"GroupPostID", "UniqueID", "LikedBool"};
                            stringRequester.VolleyRequest(paramList, paramNames,
                                    new StringRequester.VolleyCallback() {
                                        @Override
                                        public void onSuccess(String result) {
                                        }
                                    }, AppConfig.URL_REGISTER_LIKE_BUTTON_CLICK);

                        }
                        else{
                            // Mirror of the unlike branch: a post at "3" becomes liked at "4", and
                            // "true" is sent.
                            viewHolder.LikeButton.setText(res.getString(R.string.unlike));
                            groupPost.setLikedBool(true);
                            int likes = Integer.parseInt(groupPost.getLikes());
                            likes += 1;
                            groupPost.setLikes(String.valueOf(likes));
                            String LikesAndCommentsFormatted =
                                    res.getString(R.string.likes_and_comments, String.valueOf(likes), groupPost.getComments());
                            viewHolder.LikesAndComments.setText(LikesAndCommentsFormatted);

                            String[] paramList = {groupPost.getGroupPostID(), session.getUserID(),
                                    "true"};
                            String[] paramNames = {"GroupPostID", "UniqueID", "LikedBool"};
                            stringRequester.VolleyRequest(paramList, paramNames,
                                    new StringRequester.VolleyCallback() {
                                        @Override
                                        public void onSuccess(String result) {
                                        }
                                    }, AppConfig.URL_REGISTER_LIKE_BUTTON_CLICK);


                        }


                    }
                });


                break;
        }
    }

    /**
     * Expects 0 <= position < size. The removal notice animates the row out, and the range change
     * rebinds the rows after it so their positions stay current; for example, removing index 2 of
     * 5 rebinds from index 2 onward.
     */
    public void removeAt(int position) {
        groupPostArrayList.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, groupPostArrayList.size());
    }

    /**
     * Maps the increment values 0, 5, 15 and 30 to their labels; any other value falls back to the
     * no-increment label.
     */
    private String getIncrementString(int incr){
        String incrementString;

        switch(incr){
            case 0:
                incrementString = res.getString(R.string.no_increment);
                break;
            case 5:
                incrementString = res.getString(R.string.five_increment);
                break;
            case 15:
                incrementString = res.getString(R.string.fifteen_increment);
                break;
            case 30:
                incrementString = res.getString(R.string.thirty_increment);
                break;
            default:
                incrementString = res.getString(R.string.no_increment);
                break;
        }

        return incrementString;
    }

    /**
     * Maps a time value in seconds to a label, using separate tables for correspondence (clock
     * type 0) and real-time games. Unlisted values show "any time". For example, 600 gives ten
     * minutes under both clock types, while 120 gives two minutes only in real time and "any time"
     * in correspondence.
     */
    private String getTimeSelectionString(int clockType, int timeInt){
        String timeSelection;

        if(clockType == 0) {//correspondence
            switch (timeInt) {

                case 0: //Any time
                    timeSelection = res.getString(R.string.any_time);
                    break;
                case 86400: //One day
                    timeSelection = res.getString(R.string.one_day);
                    break;
                case 259200: //Three days
                    timeSelection = res.getString(R.string.three_days);
                    break;
                case 600: //Ten minutes
                    timeSelection = res.getString(R.string.ten_minutes);
                    break;
                case 18000: //5 hours
                    timeSelection = res.getString(R.string.five_hours);
                    break;
                case 3600: //One hour
                    timeSelection = res.getString(R.string.one_hour);
                    break;
                default:
                    timeSelection = res.getString(R.string.any_time);
                    break;
            }
        }
        else{
            switch(timeInt) {
                case 0: //Any time
                    timeSelection = res.getString(R.string.any_time);
                    break;
                case 120: //Two minutes
                    timeSelection = res.getString(R.string.two_minutes);
                    break;
                case 300: //five minutes
                    timeSelection = res.getString(R.string.five_minutes);
                    break;
                case 600: //Ten minutes
                    timeSelection = res.getString(R.string.ten_minutes);
                    break;
                case 1200: //20 minutes
                    timeSelection = res.getString(R.string.twenty_minutes);
                    break;
                case 1800: //30 minutes
                    timeSelection = res.getString(R.string.thirty_minutes);
                    break;
                case 3600: //One hour
                    timeSelection = res.getString(R.string.one_hour);
                    break;
                default:
                    timeSelection = res.getString(R.string.any_time);
                    break;
            }
        }

        return timeSelection;
    }

    /**
     * Registers the receiver for whole-row taps in both holder kinds; pass null to stop them.
     */
    public void setClickListener(ClickListener itemClickListener){
        this.clickListener = itemClickListener;
    }

    @Override
    public int getItemCount(){
        return groupPostArrayList.size();
    }

    /**
     * The row kind depends only on the post's own flag, so changing that flag needs a rebind to
     * swap the layout.
     */
    @Override
    public int getItemViewType(int position){
        if(groupPostArrayList.get(position).getIsGroupGamePost()){
            return VIEW_CHALLENGE;
        }
        else{
            return VIEW_POST;
        }
    }

    /**
     * Opens the comment dialog for one post. Any dialog already showing under the same tag is
     * removed in the same transaction, so only one stays open. The transaction goes on the back
     * stack so that Back dismisses the dialog, and show() adds the fragment and commits.
     */
    void showCommentsUnderCommentDialogFragment(String postID){

        mStackLevel++;

        FragmentTransaction addCommentsUnderCommentFragmentTransaction = activitas.getFragmentManager().beginTransaction();

        Fragment prev = activitas.getFragmentManager().findFragmentByTag("addCommentsUnderCommentsTransaction");
        if(prev != null){
            addCommentsUnderCommentFragmentTransaction.remove(prev);
        }
        addCommentsUnderCommentFragmentTransaction.addToBackStack(null);

        CommentUnderCommentDialogFragment.newInstance(postID, theContext)
                .show(addCommentsUnderCommentFragmentTransaction, "addCommentsUnderCommentsTransaction");

    }

    /**
     * Receives the tapped row's view and its adapter position.
     */
    public interface ClickListener{
        public void ItemClicked(View view, int position);
    }

    /**
     * Holder for ordinary posts; a tap anywhere on the row forwards its current position to
     * clickListener.
     */
    class ViewHolderGroupPost extends RecyclerView.ViewHolder implements View.OnClickListener{

        private TextView PosterName;
        private TextView PostTime;
        private TextView PostText;
        private TextView LikesAndComments;
        private Button LikeButton;
        private Button CommentButton;
        private String GroupPostID;

        public ViewHolderGroupPost(View entry){
            super(entry);
            entry.setOnClickListener(this);

            PosterName = (TextView) entry.findViewById(R.id.PosterName);
            PostTime = (TextView) entry.findViewById(R.id.PostTime);
            PostText = (TextView) entry.findViewById(R.id.PostText);
            LikesAndComments = (TextView) entry.findViewById(R.id.LikesAndComments);
            LikeButton = (Button) entry.findViewById(R.id.LikeButton);
            CommentButton = (Button) entry.findViewById(R.id.CommentButton);

        }
        @Override // when the holder gets clicked
        public void onClick(View v){
            if(clickListener != null) clickListener.ItemClicked(v, getPosition());
        }

    }

    /**
     * Holder for challenge posts; a tap on the row is forwarded the same way, while the accept
     * button's listener is set in onBindViewHolder.
     */
    class ViewHolderGroupGamePost extends RecyclerView.ViewHolder implements View.OnClickListener{

        private TextView GroupGamePostRequesterText;
        private TextView GroupGamePostClockTypeText;
        private TextView GroupGamePostTimeText;
        private TextView GroupGamePostELORange;
        private TextView GroupGamePostIncrText;
        private Button GroupGamePostAcceptButton;
        private String GroupPostID;

        public ViewHolderGroupGamePost(View entry){
            super(entry);
            entry.setOnClickListener(this);

            GroupGamePostRequesterText = (TextView) entry.findViewById(R.id.GroupGamePostRequesterText);
            GroupGamePostClockTypeText = (TextView) entry.findViewById(R.id.GroupGamePostClockTypeText);
            GroupGamePostTimeText = (TextView) entry.findViewById(R.id.GroupGamePostTimeText);
            GroupGamePostELORange = (TextView) entry.findViewById(R.id.GroupGamePostELORange);
            GroupGamePostAcceptButton = (Button) entry.findViewById(R.id.GroupGamePostAcceptButton);
            GroupGamePostIncrText = (TextView) entry.findViewById(R.id.GroupGamePostIncrText);

        }
        @Override // when the holder gets clicked
        public void onClick(View v){
            if(clickListener != null) clickListener.ItemClicked(v, getPosition());
        }

    }

}
