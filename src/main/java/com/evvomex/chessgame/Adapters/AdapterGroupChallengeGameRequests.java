/*
 * Lists incoming challenge game requests with the requester's name, rating and move time, and lets
 * the user accept one. The user's ID and name are read from SessionManager once, when the adapter
 * is built, and are sent with every response. Accepting posts a response of "true" through
 * StringRequester to the respond URL and removes the row at once, without waiting for the reply. A
 * message is shown when the request succeeds. Taps on the row itself pass its position to the
 * ClickListener.
 */
package com.evvomex.chessgame.Adapters;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.evvomex.chessgame.Helper.SessionManager;
import com.evvomex.chessgame.Models.ChallengeGameRequest;
import com.evvomex.chessgame.R;
import com.evvomex.chessgame.Utilities.Message;
import com.evvomex.chessgame.networking.AppConfig;
import com.evvomex.chessgame.networking.StringRequester;

import java.util.ArrayList;

public class AdapterGroupChallengeGameRequests extends RecyclerView.Adapter<AdapterGroupChallengeGameRequests.ViewHolderChallengeGamesRequests> {
    private LayoutInflater layoutInflater;
    private ArrayList<ChallengeGameRequest> challengeGameArray = new ArrayList<>();
    private ClickListener clickListener;
    private Context theContext;
    /**
     * Read once in the constructor, so a later change to the session is not seen by this adapter.
     */
    private String UserID;
    private String UserName;

    public AdapterGroupChallengeGameRequests(Context context) {
        layoutInflater = LayoutInflater.from(context);
        theContext = context;
        SessionManager session = new SessionManager(theContext);
        UserID = session.getUserID();
        UserName = session.getUserName();
    }

    @Override
    public int getItemCount() {
        return challengeGameArray.size();
    }

    public void setChallengeGamesRequestList(ArrayList<ChallengeGameRequest> challengeListArray) {
        // Keeps the caller's list itself and refreshes rows 0 up to its size.
        this.challengeGameArray = challengeListArray;
        notifyItemRangeChanged(0, challengeGameArray.size());
    }

    @Override
    public ViewHolderChallengeGamesRequests onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.challenge_game_request, parent, false);
        return new ViewHolderChallengeGamesRequests(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolderChallengeGamesRequests holder, final int position) {
        final ChallengeGameRequest challengeGameRequest = challengeGameArray.get(position);
        String requesterID = challengeGameRequest.getRequesterID();
        String requesterName = challengeGameRequest.getRequesterName();
        String requesterELO = challengeGameRequest.getRequesterElo();
        String challengeGameRequestID = challengeGameRequest.getRequestID();
        // The move time is in seconds and must be numeric text, or Integer.valueOf throws. Only
        // 60, 120, 300, 600, 1200, 1800 and 3600 have a label; any other value leaves the text empty.
        int moveTime = Integer.valueOf(challengeGameRequest.getMoveTime());
        String moveTimeText="";
        Resources res = theContext.getResources();
        switch(moveTime){
            case 60:
                moveTimeText = res.getString(R.string.one_minute);
                break;
            case 120:
                moveTimeText = res.getString(R.string.two_minutes);
                break;
            case 300:
                moveTimeText = res.getString(R.string.five_minutes);
                break;
            case 600:
                moveTimeText = res.getString(R.string.ten_minutes);
                break;
            case 1200:
                moveTimeText = res.getString(R.string.twenty_minutes);
                break;
            case 1800:
                moveTimeText = res.getString(R.string.thirty_minutes);
                break;
            case 3600:
                moveTimeText = res.getString(R.string.one_hour);
                break;
        }
        holder.Move_Time_Text.setText(moveTimeText);
        // The request ID must also be numeric text, or Integer.valueOf throws.
        holder.challengeGameRequestID = Integer.valueOf(challengeGameRequestID);
        holder.Requester_Name.setText(requesterName);
        holder.Requester_ELO.setText(requesterELO);
        holder.requesterName = requesterName;
        holder.requesterID = requesterID;
        // A new listener is set at every bind and captures this row's request. The row to remove
        // is read from holder.getPosition at tap time, not from the bound position, because
        // earlier removals shift rows.
        holder.Accept_Challenge_Game_Request_Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //UPDATE THE REQUEST
                respondToGameRequest("true", challengeGameRequest.getRequestID());
                //REMOVE ENTRY
                removeAt(holder.getPosition());
            }
        });
    }


    /**
     * Values are matched to parameter names by index. On success the message is chosen from the
     * response: "true" reports a created game and any other text reports a rejected invitation.
     */
    public void respondToGameRequest(final String response, String challengeGameRequestID) {
        String[] paramNames = {"Response", "ChallengeGameRequestID", "ResponderName", "ResponderID"};
        String[] paramList = {response, challengeGameRequestID, UserName, UserID};
        StringRequester stringRequester = new StringRequester();
        stringRequester.VolleyRequest(paramList, paramNames, new StringRequester.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                if (Boolean.parseBoolean(response)) {
                    Message.message(theContext, theContext.getResources().getString(R.string.game_created));
                } else {
                    Message.message(theContext, theContext.getResources().getString(R.string.invitation_rejected));
                }
            }
        }, AppConfig.URL_RESPOND_TO_CHALLENGE_GAME_REQUEST);
    }

    /**
     * After the removal, rows from this position onward are rebound so their positions match the
     * shortened list.
     */
    private void removeAt(int position) {
        challengeGameArray.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, challengeGameArray.size());
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface ClickListener {
        void ItemClicked(View view, int position);
    }


    /**
     * The whole row and the accept button have separate listeners: a row tap goes to the
     * ClickListener, and the accept button is wired in onBindViewHolder.
     */
    public class ViewHolderChallengeGamesRequests extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView Requester_Name, Requester_ELO, Move_Time_Text;
        private String requesterID;
        private String requesterName;
        private int challengeGameRequestID;
        private Button Accept_Challenge_Game_Request_Button;

        public ViewHolderChallengeGamesRequests(View entry) {
            super(entry);
            entry.setOnClickListener(this);
            Requester_Name = (TextView) entry.findViewById(R.id.Requester_Name);
            Requester_ELO = (TextView) entry.findViewById(R.id.Requester_ELO);
            Move_Time_Text = (TextView) entry.findViewById(R.id.Move_Time_Text);
            Accept_Challenge_Game_Request_Button = (Button) entry.findViewById(R.id.Accept_Challenge_Game_Request_Button);
        }

        @Override
        public void onClick(View v) {
            // Taps are ignored while no listener is set.
            if (clickListener != null)
                clickListener.ItemClicked(v, getPosition());
        }

    }

}
