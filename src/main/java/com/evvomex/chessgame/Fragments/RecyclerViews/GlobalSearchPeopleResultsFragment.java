/*
 * Shows people search results in a list. onCreateView sets up the RecyclerView and its adapter,
 * with this fragment as click listener, and reads the signed-in user's name from the session.
 * fetchGlobalSearchResults posts the search term and name to the server and passes the raw reply
 * to parsePersonSearchResponse. That method expects a top-level JSON array, turns each entry into
 * a Person and gives the list to the adapter. The view must be created before a reply comes back,
 * because the adapter is only created in onCreateView.
 */
package com.evvomex.chessgame.Fragments.RecyclerViews;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvomex.chessgame.Adapters.AdapterPeopleSearchResults;
import com.evvomex.chessgame.Helper.SessionManager;
import com.evvomex.chessgame.Models.Person;
import com.evvomex.chessgame.R;
import com.evvomex.chessgame.networking.AppConfig;
import com.evvomex.chessgame.networking.StringRequester;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GlobalSearchPeopleResultsFragment extends globalSearchResultsFragmentParent implements AdapterPeopleSearchResults.ClickListener {

    RecyclerView peopleResultsRecycler;
    AdapterPeopleSearchResults adapterPeopleSearchResults;
    /**
     * Starts as an empty string rather than null.
     */
    public String searchTerm = "";
    /**
     * Replaced by a new list on each parse, so every result set replaces the last one.
     */
    ArrayList<Person> personSearchResultsArray;
    private String myName;
    public GlobalSearchPeopleResultsFragment(){
        //Required empty constructor
    }
    public static GlobalSearchPeopleResultsFragment newInstance() {
        return new GlobalSearchPeopleResultsFragment();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View peopleRecyclerFragment = inflater.inflate(R.layout.global_search_people_result_fragment, container, false);
        //Initialize the recycler view
        peopleResultsRecycler = (RecyclerView) peopleRecyclerFragment.findViewById(R.id.peopleResults);
        peopleResultsRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        //Initialize the adapter for this recycler
        adapterPeopleSearchResults = new AdapterPeopleSearchResults(getActivity());
        adapterPeopleSearchResults.setClickListener( this);
        //Associate the two
        peopleResultsRecycler.setAdapter(adapterPeopleSearchResults);
        SessionManager sessionManager = new SessionManager(getActivity());
        myName = sessionManager.getUserName();
        return peopleRecyclerFragment;
    }


    public void fetchGlobalSearchResults(String searchTerm, String myName){
        // Parallel arrays: each value is posted under the name at the same index, here searchTerm
        // and myName.
        String[] paramList={searchTerm, myName};
        String[] paramNames = {"searchTerm", "myName"};
        StringRequester stringRequester = new StringRequester();

        stringRequester.VolleyRequest(paramList, paramNames, new StringRequester.VolleyCallback(){
            @Override
            public void onSuccess(String result) {
                // Unlike the group search, there is no Match flag to check, so the whole reply
                // goes straight to the parser.
                GlobalSearchPeopleResultsFragment.this.parsePersonSearchResponse(result);
            }
        }, AppConfig.URL_PEOPLE_SEARCH_BY_NAME);
    }

    private void parsePersonSearchResponse(String response){
        personSearchResultsArray = new ArrayList();
        // A null or empty reply skips parsing and leaves the adapter with an empty list.
        if (response != null && response.length() > 0) {
            try {
                //The response is a JSON array of matching people
                JSONArray responseArray = new JSONArray(response);
                for (int i = 0; i < responseArray.length(); i++) {
                    //Get the entry corresponding to the current iteration
                    JSONObject currPerson = responseArray.getJSONObject(i);
                    String name = currPerson.getString("name");
                    String unique_id = currPerson.getString("unique_id");
                    String country = currPerson.getString("Country");
                    // ELOscore, friendCount and gamesPlayed are read as ints. getInt also accepts
                    // numeric strings, but a non-numeric value throws and ends the loop.
                    int ELO = currPerson.getInt("ELOscore");
                    String createdAt = currPerson.getString("created_at");
                    //Keep only the date part, drop the time
                    String createdAtDate = createdAt.split(" ")[0];
                    int friendCount = currPerson.getInt("friendCount");
                    int gamesPlayed = currPerson.getInt("gamesPlayed");
                    boolean areWeFriends = currPerson.getBoolean("areWeFriends");
                    //Build a person objet out of the obtained values and add it to personSearchResults
                    Person personEntry = new Person();
                    personEntry.setPersonName(name);
                    personEntry.setPersonID(unique_id);
                    personEntry.setCountry(country);
                    personEntry.setELO(ELO);
                    personEntry.setCreatedAtDate(createdAtDate);
                    personEntry.setFriendCount(friendCount);
                    personEntry.setGamesPlayed(gamesPlayed);
                    personEntry.setAreWeFriends(areWeFriends);
                    personSearchResultsArray.add(personEntry);

                }
            } catch (JSONException e) {
                // Entries parsed before the failure stay in the list, which is still handed to the
                // adapter below.
                Log.d("jsonException", getResources().getString(R.string.error));
            }

        }
        //Hand the parsed results to the adapter
        adapterPeopleSearchResults.setPeopleSearchResults( personSearchResultsArray );
    }

    /**
     * Called by the adapter with the tapped row's name and ID; only the name is put in the bundle.
     */
    public void ItemClicked(View view, int position, String personName, String personID){
        Bundle userNameBundle = new Bundle();
        userNameBundle.putString("personName", personName);
    }
}
