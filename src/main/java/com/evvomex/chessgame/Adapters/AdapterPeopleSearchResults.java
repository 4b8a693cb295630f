/*
 * Shows person search results, one row each with name, rating, games played, friend count and
 * country, plus a friend button and a game button. The constructor reads the user's name and ID
 * from SessionManager and treats the host activity as a GameRequestInterface, so that activity
 * must implement it. The friend button's label and handler depend on the person's friendship and
 * pending flags. A tap on it queues a friend request through FriendRequester and marks the person
 * as pending. The game button passes the person's name to the activity, and a tap on the row
 * itself goes to the ClickListener with the person's name and ID.
 */
package com.evvomex.chessgame.Adapters;

import android.app.Activity;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.evvomex.chessgame.Helper.SessionManager;
import com.evvomex.chessgame.Models.Person;
import com.evvomex.chessgame.R;
import com.evvomex.chessgame.Utilities.FriendRequester;

import java.util.ArrayList;

public class AdapterPeopleSearchResults extends RecyclerView.Adapter<AdapterPeopleSearchResults.ViewHolderPeopleSearchResults> {

    private LayoutInflater layoutInflater;
    private ArrayList<Person> peopleSearchResultsArrayList = new ArrayList<>();
    private ClickListener clickListener;
    private Activity theActivity;
    /**
     * This is the host activity itself, cast in the constructor.
     */
    GameRequestInterface gameRequestInterface;
    private int mStackLevel;
    private String myName;
    private String myID;
    FriendRequester friendRequester;

    /**
     * A host activity that does not implement GameRequestInterface makes the cast below throw a
     * ClassCastException.
     */
    public AdapterPeopleSearchResults(Activity activity) {
        layoutInflater = LayoutInflater.from(activity);
        // The name and ID are read once, so rows built later still use the session values from
        // construction time.
        SessionManager s = new SessionManager(activity);
        myName = s.getUserName();
        myID = s.getUserID();
        theActivity = activity;
        gameRequestInterface = (GameRequestInterface) activity;
        // One FriendRequester serves every row's friend button.
        friendRequester = new FriendRequester(theActivity);
    }

    public interface ClickListener {
        void ItemClicked(View v, int position, String personName, String personID);
    }

    public interface GameRequestInterface {
        void SendGameRequest(String playerWhoIsBeingRequested);
    }

    /**
     * Keeps the caller's list itself and redraws every row, as the new list may differ in size.
     */
    public void setPeopleSearchResults(ArrayList<Person> peopleSearchResults) {
        this.peopleSearchResultsArrayList = peopleSearchResults;
        this.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final ViewHolderPeopleSearchResults holder, int position) {

        // These locals are final so the click listeners created below can capture this row's
        // person.
        final Person currentPerson = peopleSearchResultsArrayList.get(position);
        final Resources res = theActivity.getResources();
        final String personName = currentPerson.getPersonName();
        final String personID = currentPerson.getPersonID();
        final int ELO = currentPerson.getELO();
        final int gamesPlayed = currentPerson.getGamesPlayed();
        final int friendCount = currentPerson.getFriendCount();
        final String country = currentPerson.getCountry();
        // The Boolean is unboxed by the if below, so a null value throws a NullPointerException.
        Boolean areWeFriends = currentPerson.getAreWeFriends();

        // The counts fill format arguments in string resources; for example, gamesPlayed 12 is
        // inserted into the games_played text.
        String GamesPlayedText = res.getString(R.string.games_played, gamesPlayed);
        String FriendCountText = res.getString(R.string.friend_count, friendCount);

        // Friendship is checked before a pending request. Only a person with neither status gets a
        // click handler on the friend button; the others clear the one a recycled row may hold.
        if (areWeFriends) {

            holder.FriendButton.setText(res.getString(R.string.already_friends));
            holder.FriendButton.setOnClickListener(null);

        } else if (currentPerson.getPendingRequest() == true) {

            holder.FriendButton.setText(res.getString(R.string.request_pending));
            holder.FriendButton.setOnClickListener(null);

        } else {


            holder.FriendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // add friend request to queue
                    friendRequester.addToFriendRequestQueue(myName, personName, holder.FriendButton, true);
                    // Marking the model as pending means the next bind of this row takes the
                    // request_pending branch, which shows that label and sets no handler.
                    currentPerson.setPendingRequest(true);

                }
            });

            holder.FriendButton.setText(res.getString(R.string.friend_request));

        }

        // Set on every bind, so a recycled row never keeps the previous person's handler.
        holder.GameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // let the hosting activity send the game request
                gameRequestInterface.SendGameRequest(personName);

            }
        });

        holder.PersonNameText.setText(personName);
        // Stored so that a tap on the row reports this person's name and ID.
        holder.personName = personName;
        holder.personID = personID;
        holder.ELOText.setText(String.valueOf(ELO));
        holder.GamesPlayedText.setText(String.valueOf(GamesPlayedText));
        holder.FriendCountText.setText(String.valueOf(FriendCountText));
        holder.CountryText.setText(country);


    }

    @Override
    public ViewHolderPeopleSearchResults onCreateViewHolder(ViewGroup parent, int viewType) {

        // Every row uses the same layout, so viewType is not read.
        View view = layoutInflater.inflate(R.layout.person_search_result, parent, false);
        return new ViewHolderPeopleSearchResults(view);
    }


    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }


    @Override
    public int getItemCount() {
        return peopleSearchResultsArrayList.size();
    }

    class ViewHolderPeopleSearchResults extends RecyclerView.ViewHolder implements View.OnClickListener {

        private String personName;
        private String personID;
        private TextView PersonNameText;
        private TextView ELOText;
        private TextView GamesPlayedText;
        private TextView CountryText;
        private Button FriendButton;
        private TextView FriendCountText;
        private Button GameButton;
        private int ELO;
        private int gamesPlayed;
        private int friendCount;

        public ViewHolderPeopleSearchResults(View entry) {
            super(entry);
            // The whole row is clickable; the two buttons handle their own taps.
            entry.setOnClickListener(this);
            PersonNameText = (TextView) entry.findViewById(R.id.PersonNameText);
            ELOText = (TextView) entry.findViewById(R.id.ELOText);
            GamesPlayedText = (TextView) entry.findViewById(R.id.GamesPlayedText);
            CountryText = (TextView) entry.findViewById(R.id.CountryText);
            FriendButton = (Button) entry.findViewById(R.id.FriendButton);
            FriendCountText = (TextView) entry.findViewById(R.id.FriendCountText);
            GameButton = (Button) entry.findViewById(R.id.GameButton);
        }


        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                // getPosition is read at tap time, while the name and ID are the ones set by the
                // last bind.
                clickListener.ItemClicked(v, getPosition(), personName, personID);
            }
        }
    }
}
