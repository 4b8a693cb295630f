package com.evvomex.chessgame.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.evvomex.chessgame.Models.GroupChallengeRequest;
import com.evvomex.chessgame.R;
import com.evvomex.chessgame.Utilities.Message;
import com.evvomex.chessgame.networking.AppConfig;
import com.evvomex.chessgame.networking.StringRequester;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * THe adapter of GroupChallengeRequests that will display all of them.
 *
 */
public class AdapterGroupChallengeRequests extends RecyclerView.Adapter<AdapterGroupChallengeRequests.ViewHolderGroupChallenge> implements StringRequester.VolleyCallback{


    /**
     * Starts empty so that getItemCount is 0 until a list is set.
     */
    private ArrayList<GroupChallengeRequest> groupChallengeRequestArrayList = new ArrayList<>();

    LayoutInflater layoutInflater;
    Context theContext;
    StringRequester stringRequester;


    public AdapterGroupChallengeRequests(Context context){

        layoutInflater = LayoutInflater.from(context);
        theContext = context;
        stringRequester = new StringRequester();
    }


    public void setGroupChallengeRequestArrayList(ArrayList<GroupChallengeRequest> groupChallengeRequestArrayListparameter){

        // The caller's list object is kept as is. removeAt changes this same list, so the caller
        // sees rows removed by accept or reject.
        this.groupChallengeRequestArrayList = groupChallengeRequestArrayListparameter;
        notifyDataSetChanged();


    }


    /**
     * Interface to report clicks on a request entry.
     */
    public interface groupChallengeRequestClickListener{


         void ItemClicked(View view, int position);

    }



    @Override
    public ViewHolderGroupChallenge onCreateViewHolder(ViewGroup parent, int viewType) {

        final View view = layoutInflater.inflate(R.layout.group_challenge_request, parent, false);
        return new ViewHolderGroupChallenge(view);


    }



    @Override
    public void onBindViewHolder(final ViewHolderGroupChallenge holder, int position) {

        // Position must lie within the current list, because ArrayList.get throws otherwise.
        final GroupChallengeRequest specificGroupRequest = groupChallengeRequestArrayList.get(position);
        final String GroupName = specificGroupRequest.getGroupName();
        holder.GroupNameText.setText(GroupName);
        holder.GroupName = GroupName;

        final String requestID = specificGroupRequest.getRequestID();

        holder.MemberCount = specificGroupRequest.getMemberCount();
        String MemberCountStringFormatted = String.format(theContext.getString(R.string.MemberCountStringFormat), holder.MemberCount);
        holder.MemberCountText.setText(MemberCountStringFormatted);

        holder.AverageELO = specificGroupRequest.getAverageELO();
        String AverageELOStringFormatted = String.format(theContext.getString(R.string.AverageELOFormat), holder.AverageELO);
        holder.AverageELOText.setText(AverageELOStringFormatted);

        holder.ChallengeLength = specificGroupRequest.getChallengeLength();
        holder.ChallengeLengthText.setText(specificGroupRequest.getChallengeLengthString());

        // These arrays are rebuilt on every bind, so each click sends the RequestID of the row
        // last bound to this holder.
        final String[] paramList = {requestID};
        final String[] paramNames = {"RequestID"};


        holder.GroupChallengeAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Accept and reject send the same single RequestID parameter. Only the target URL
                // differs.
                stringRequester.VolleyRequest(paramList, paramNames, new StringRequester.VolleyCallback() {
                    @Override
                    public void onSuccess(String result) {
                        // The request is looked up when the response arrives, so the row removed
                        // is this request's, even if the holder shows another row by then.
                        parseResponse(groupChallengeRequestArrayList.indexOf(specificGroupRequest), result);

                    }
                }, AppConfig.URL_ACCEPT_GROUP_CHALLENGE_REQUEST);

            }
        });



        holder.GroupChallengeReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                stringRequester.VolleyRequest(paramList, paramNames, new StringRequester.VolleyCallback() {
                    @Override
                    public void onSuccess(String result) {
                        parseResponse(groupChallengeRequestArrayList.indexOf(specificGroupRequest), result);


                    }
                }, AppConfig.URL_REJECT_GROUP_CHALLENGE_REQUEST);

            }
        });

    }

    @Override
    public int getItemCount() {
        return groupChallengeRequestArrayList.size();
    }

    /**
     * This does nothing. Each button passes its own callback, and that callback routes to
     * parseResponse.
     */
    @Override
    public void onSuccess(String result) {

    }

    /**
     * On a click, parse the response accordingly. If the requuest was accepted or rejected the server sends a message.
     * @param position The position of the element to remove
     * @param response The response from the server.
     */
    private void parseResponse(int position, String response){

        // The response must be JSON with a string "Result" and an integer "Message". Bad JSON or a
        // missing Result ends in the catch, with no row removed and nothing shown.
        try {
            JSONObject responseObject = new JSONObject(response);
            String Result = responseObject.getString("Result");
            if (Result.equals("true")){

                // The row is removed before Message is read. A missing or non-integer Message
                // therefore still drops the row, but shows no text. A request no longer in the
                // list (position -1) removes nothing.
                if (position != -1) removeAt(position);
                // 0 means accepted and 1 means rejected. Any other code removes the row silently.
                switch (responseObject.getInt("Message")){
                    case 0:
                        Message.message(theContext, theContext.getResources().getString(R.string.accepted_group_challenge_message));
                        break;
                    case 1:
                        Message.message(theContext, theContext.getResources().getString(R.string.rejected_group_challenge_message));
                        break;
                }

            } else{
                Message.message(theContext, theContext.getResources().getString(R.string.something_went_wrong));
            }
        } catch (JSONException e){

        }
    }




    /**
     * Remove the entry.
     * @param mPosition the position of the entry.
     */
    public void removeAt(int mPosition){
        // mPosition must be 0 to size-1, because ArrayList.remove throws otherwise. Later entries
        // shift down by one. For example, removing index 1 of 4 leaves 3 rows, and the old rows 2
        // and 3 become 1 and 2.
        groupChallengeRequestArrayList.remove(mPosition);
        notifyItemRemoved(mPosition);
        notifyItemRangeChanged(mPosition, getItemCount());
    }

    /**
     * Represents a single ViewHolder. Implements OnClickListener so that clicks can be registered.
     * Contains all the options as possible targets for clicks.
     */
    class ViewHolderGroupChallenge extends RecyclerView.ViewHolder implements View.OnClickListener{

        private TextView GroupNameText,AverageELOText,MemberCountText,ChallengeLengthText;
        private Button GroupChallengeAccept, GroupChallengeReject;
        private groupChallengeRequestClickListener clickListener;
        private int AverageELO;
        private int MemberCount;
        private String GroupName;
        private int ChallengeLength;




        /**
         * Setup the click listener.
         */
        public void setClickListener(groupChallengeRequestClickListener clickListener){
            this.clickListener = clickListener;
        }

        /**
         * Create a new Viewholder
         * @param entry the entry that this viewholders lives in
         */
        public ViewHolderGroupChallenge(View entry){
            super(entry);
            // A tap on the whole row goes to clickListener. The accept and reject buttons get
            // their own listeners in onBindViewHolder.
            entry.setOnClickListener(this);
            GroupNameText = (TextView) entry.findViewById(R.id.GroupNameText);
            AverageELOText = (TextView) entry.findViewById(R.id.AverageELOText);
            MemberCountText = (TextView) entry.findViewById(R.id.MemberCountText);
            ChallengeLengthText = (TextView) entry.findViewById(R.id.ChallengeLengthText);
            GroupChallengeAccept = (Button) entry.findViewById(R.id.groupChallengeRequestAccept);
            GroupChallengeReject = (Button) entry.findViewById(R.id.groupChallengeRequestReject);
        }


        @Override
        public void onClick(View v) {

            // With no listener set, row taps are ignored.
            if(clickListener!=null){
                clickListener.ItemClicked(v,getPosition());
            }

        }
    }


}
