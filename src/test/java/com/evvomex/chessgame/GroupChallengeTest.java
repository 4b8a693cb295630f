/*
 * Drives the group pages as several logged-in users to check group game posts, general and by-name
 * group challenges, answers to challenge requests, and play inside a running challenge. Each test
 * makes its own groups through newGroup, createGroupNamed or unique, so the names do not clash
 * with other tests. Pages are opened with openMyGroup, and the checks go through the GroupTestBase
 * helpers on toasts, list rows and text views. Replies are handled asynchronously on the main
 * looper, so most checks wait with until, row or waitToast. The activeChallenge helper sets up an
 * accepted challenge between a group of judy's and a group of kim's for the C18 tests.
 */
package com.evvomex.chessgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.evvomex.chessgame.Fragments.GroupChallengeContainerFragment;
import com.evvomex.chessgame.Pages.SpecificGroupPage;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/** C10, C11 (group game posts) and C16-C18 (group challenges), as judy, kim, leo, mia and ned. */
@Config(qualifiers = "w480dp-h1600dp")
public class GroupChallengeTest extends GroupTestBase {

    // ---------------------------------------------------------------- C10, C11

    @Test
    public void postsAGroupGameRequest() {
        // newGroup returns the unique name it made, and that name is what later steps look the
        // group up by.
        String name = newGroup("judy", "Games", R.id.PrivacyPublic);
        SpecificGroupPage page = openMyGroup("judy", name);
        // Game type 0 with increment -1 leaves the increment spinner untouched; the row checked
        // below shows this post as a correspondence game with any rating.
        gamePost(page, 0, "1 hour", -1, false);
        // Game type 1 with increment position 1 and the rating-class box checked; the realtime row
        // below shows the five-increment label and the rating-limit text.
        gamePost(page, 1, "10 minutes", 1, true);
        // returnTo runs the page through pause, stop, restart and resume, as when the user leaves
        // and comes back, before the list is read.
        returnTo(page);
        // row scrolls the recycler until a row showing the text is laid out, so the post is found
        // even when it is off screen.
        View correspondence = row(page, R.id.GroupPostRecycler, string(R.string.correspondence_game));
        assertEquals("judy", text(correspondence, R.id.GroupGamePostRequesterText));
        assertEquals("1 hour", text(correspondence, R.id.GroupGamePostTimeText));
        assertEquals(string(R.string.any_elo), text(correspondence, R.id.GroupGamePostELORange));
        View realtime = row(page, R.id.GroupPostRecycler, string(R.string.realtime_game));
        assertEquals("10 minutes", text(realtime, R.id.GroupGamePostTimeText));
        assertEquals(string(R.string.five_increment), text(realtime, R.id.GroupGamePostIncrText));
        assertEquals(string(R.string.elo_limit), text(realtime, R.id.GroupGamePostELORange));
    }

    @Test
    public void aGameRequestClosedBeforeItsAnswerIsStillPosted() {
        SpecificGroupPage page = openMyGroup("judy", newGroup("judy", "Hasty", R.id.PrivacyPublic));
        click(page, R.id.GameRequestPostButton);
        // The request is sent and the dialog is dismissed at once; executePendingTransactions
        // makes the dismissal take effect before any reply is handled.
        click(dialog(page, "groupGameChallenge"), R.id.sendRequestBtn);
        ((DialogFragment) page.getSupportFragmentManager().findFragmentByTag("groupGameChallenge")).dismiss();
        page.getSupportFragmentManager().executePendingTransactions();
        // The reply arrives only after the dialog is gone, yet the post must still reach the
        // group's list.
        answered();
        returnTo(page);
        // Finding the row is the whole check: if the post never shows, the wait inside row fails
        // the test.
        row(page, R.id.GroupPostRecycler, string(R.string.correspondence_game));
    }

    @Test
    public void anotherMemberAcceptsAGameRequest() {
        String name = newGroup("judy", "Accept", R.id.PrivacyPublic);
        SpecificGroupPage judy = openMyGroup("judy", name);
        gamePost(judy, 0, "1 day", -1, false);
        returnTo(judy);
        // judy taps Accept on her own post and gets only the refusal toast.
        click(row(judy, R.id.GroupPostRecycler, string(R.string.correspondence_game)), R.id.GroupGamePostAcceptButton);
        waitToast(R.string.you_cannot_accept_own_request);

        join("ned", name);
        // ned's row view is captured now, while the post is still open, and is clicked only after
        // mia has taken the request.
        SpecificGroupPage late = openMyGroup("ned", name);
        View lateRow = row(late, R.id.GroupPostRecycler, "judy", "1 day");
        join("mia", name);
        SpecificGroupPage mia = openMyGroup("mia", name);
        click(row(mia, R.id.GroupPostRecycler, "judy", "1 day"), R.id.GroupGamePostAcceptButton);
        waitToast(R.string.game_created);
        // After mia's accept, the post leaves mia's list.
        until(() -> find(mia.findViewById(R.id.GroupPostRecycler), "1 day") == null);

        // login switches the acting user back to ned without rebuilding ned's page.
        login("ned");   // back on ned's device, whose page still shows the post
        // Tapping the stale row sends an accept for a request already taken, and the answer is the
        // taken-by-someone-else toast.
        click(lateRow, R.id.GroupGamePostAcceptButton);
        waitToast(R.string.request_accepted_by_someone_else);
        // The stale post then leaves ned's list as well.
        until(() -> find(late.findViewById(R.id.GroupPostRecycler), "1 day") == null);

        returnTo(judy);
        until(() -> find(judy.findViewById(R.id.GroupPostRecycler), "1 day") == null);
        // The created game appears in each player's games list under the other player's name.
        row(myGames("judy"), "mia");
        row(myGames("mia"), "judy");
    }

    @Test
    public void acceptsTwoGameRequestsBeforeEitherAnswer() {
        String name = newGroup("judy", "Twice", R.id.PrivacyPublic);
        SpecificGroupPage judy = openMyGroup("judy", name);
        gamePost(judy, 0, "1 day", -1, false);
        gamePost(judy, 0, "3 days", -1, false);
        join("mia", name);
        SpecificGroupPage mia = openMyGroup("mia", name);
        // Both row views are captured before either click, so removing one row cannot shift which
        // view the second click lands on.
        View first = row(mia, R.id.GroupPostRecycler, "3 days");
        View second = row(mia, R.id.GroupPostRecycler, "1 day");
        // Both accepts go out before answered(), so two requests from the same user are in flight
        // at once.
        click(first, R.id.GroupGamePostAcceptButton);
        click(second, R.id.GroupGamePostAcceptButton);
        answered();
        // settle lets the list lay out again; find only matches shown views, so a removed row
        // cannot satisfy the absence checks.
        settle();
        assertNull(find(mia.findViewById(R.id.GroupPostRecycler), "3 days"));
        assertNull(find(mia.findViewById(R.id.GroupPostRecycler), "1 day"));
    }

    // ---------------------------------------------------------------- C16

    @Test
    public void issuesAGeneralChallengeThatIsMatched() {
        String a = newGroup("judy", "General", R.id.PrivacyPublic);
        String b = newGroup("kim", "General", R.id.PrivacyPublic);
        SpecificGroupPage judy = openMyGroup("judy", a);
        // general opens the admin's challenge options, switches to the general request and sends
        // it.
        general(judy);
        waitToast(R.string.sent_group_challenge_request);
        // A second general request from the same group is refused with the already-made toast.
        general(judy);
        waitToast(R.string.already_made_group_challenge_request);
        // kim's general request is matched with judy's pending one; the match toast is formatted
        // with the name of judy's group.
        general(openMyGroup("kim", b));
        waitToast(string(R.string.group_challenge_match, a));
        returnTo(judy);
        // After coming back, judy's challenge panel shows kim's group as the opponent.
        until(() -> b.equals(text(judy, R.id.TheirContentText)));
    }

    @Test
    public void challengesAGroupByName() {
        String a = newGroup("judy", "Named", R.id.PrivacyPublic);
        String b = newGroup("kim", "Named", R.id.PrivacyPublic);
        SpecificGroupPage judy = openMyGroup("judy", a);
        // byName picks challenge length position 1 and sends a request to the group named b.
        byName(judy, b);
        waitToast(R.string.sent_group_challenge_request);
        byName(judy, b);
        waitToast(R.string.already_made_group_challenge_request);
        // Naming the sender's own group is refused.
        byName(judy, a);
        waitToast(R.string.cannot_send_own_group_challenge);
        // unique makes a name that no group has, so the request gets the no-such-group toast.
        byName(judy, unique("No such group"));
        waitToast(R.string.group_does_not_exist_group_challenge_request);
        // The request waits in the target admin's challenge list under the sender's name.
        row(options(openMyGroup("kim", b)).findViewById(R.id.Group_Challenge_Recycler), a);
    }

    @Test
    public void choosesAmongGroupsOfTheSameName() {
        String twins = unique("Twins");
        String a = newGroup("judy", "Chooser", R.id.PrivacyPublic);
        // Two groups share one name and differ only in their descriptions, which are what the
        // picker rows show.
        createGroupNamed(groupsPage("kim"), twins, R.id.PrivacyPublic, "kim's twin");
        createGroupNamed(groupsPage("leo"), twins, R.id.PrivacyPublic, "leo's twin");
        SpecificGroupPage judy = openMyGroup("judy", a);
        byName(judy, twins);
        // The group picker is a child fragment of the options container, so the helper dialog
        // cannot find it, and it is looked up through the container's child manager instead.
        Fragment container = judy.getSupportFragmentManager().findFragmentByTag("containerNonActiveChallengeOptions");
        View picker = until(() -> {
            Fragment f = container.getChildFragmentManager().findFragmentByTag("NewGameDialog");
            return f == null ? null : f.getView();
        });
        // The wait for kim's row also waits for the search results to load.
        row(picker.findViewById(R.id.GroupSearchResultRecycler), "kim's twin");
        // Sending before any row is chosen gives the must-select toast.
        click(picker, R.id.Send_Group_Challenge_Button);
        waitToast(R.string.must_select_a_group);
        assertTrue(row(picker.findViewById(R.id.GroupSearchResultRecycler), "leo's twin").performClick());
        click(picker, R.id.Send_Group_Challenge_Button);
        waitToast(R.string.sent_group_challenge_request);

        // Only leo's group, the one chosen in the picker, receives the request.
        View leo = options(openMyGroup("leo", twins)).findViewById(R.id.Group_Challenge_Recycler);
        row(leo, a);
        View kim = options(openMyGroup("kim", twins));
        // settle before the absence check, because find gives null at once for a list that has not
        // laid out yet.
        settle();
        assertNull(find(kim.findViewById(R.id.Group_Challenge_Recycler), a));
    }

    @Test
    public void theChallengeOptionsAndTheGroupChoiceSurviveRotation() {
        String twins = unique("Turning");
        String a = newGroup("judy", "Rotating", R.id.PrivacyPublic);
        createGroupNamed(groupsPage("kim"), twins, R.id.PrivacyPublic, "kim's turn");
        createGroupNamed(groupsPage("leo"), twins, R.id.PrivacyPublic, "leo's turn");
        // The page is built with its own controller from the intent of the opened page, so that
        // recreate can be called on it.
        ActivityController<SpecificGroupPage> page = Robolectric.buildActivity(SpecificGroupPage.class, openMyGroup("judy", a).getIntent()).setup();
        answered();
        options(page.get());
        // recreate stands in for a rotation; the options dialog has to come back under the same
        // tag.
        page.recreate();
        View restored = dialog(page.get(), "containerNonActiveChallengeOptions");
        Fragment container = page.get().getSupportFragmentManager().findFragmentByTag("containerNonActiveChallengeOptions");
        // After recreation the container holds exactly one child, so its content was not added a
        // second time.
        assertEquals(1, container.getChildFragmentManager().getFragments().size());
        // The restored dialog still switches to the search-by-name form and shows the name field.
        click(restored, R.id.Search_By_Name);
        settle();
        assertNotNull(restored.findViewById(R.id.Group_Name_Text));

        byName(page.get(), twins);
        // Waits until the picker of same-named groups is shown before the activity is recreated a
        // second time.
        until(() -> {
            Fragment f = page.get().getSupportFragmentManager().findFragmentByTag("containerNonActiveChallengeOptions").getChildFragmentManager().findFragmentByTag("NewGameDialog");
            return f == null ? null : f.getView();
        });
        page.recreate();
        // After the second recreation the picker is looked up again from the new activity, and
        // choosing and sending still work.
        View picker = until(() -> {
            Fragment f = page.get().getSupportFragmentManager().findFragmentByTag("containerNonActiveChallengeOptions").getChildFragmentManager().findFragmentByTag("NewGameDialog");
            return f == null ? null : f.getView();
        });
        assertTrue(row(picker.findViewById(R.id.GroupSearchResultRecycler), "leo's turn").performClick());
        click(picker, R.id.Send_Group_Challenge_Button);
        waitToast(R.string.sent_group_challenge_request);
    }

    // ---------------------------------------------------------------- C17

    @Test
    public void acceptsAndRejectsGroupChallenges() {
        String b = newGroup("kim", "Target", R.id.PrivacyPublic);
        String a = newGroup("judy", "Rejected", R.id.PrivacyPublic);
        String c = newGroup("mia", "Accepted", R.id.PrivacyPublic);
        String d = newGroup("ned", "TooLate", R.id.PrivacyPublic);
        // Each pair is a user and their group; all three groups send a request to kim's group
        // before kim opens the list.
        for (String[] from : new String[][]{{"judy", a}, {"mia", c}, {"ned", d}}) {
            byName(openMyGroup(from[0], from[1]), b);
            waitToast(R.string.sent_group_challenge_request);
        }
        SpecificGroupPage kim = openMyGroup("kim", b);
        View list = options(kim).findViewById(R.id.Group_Challenge_Recycler);
        View rowA = row(list, a);
        // byName picked challenge length position 1, which the request row shows as 1 day.
        assertEquals("1 day", text(rowA, R.id.ChallengeLengthText));
        // A rejected request leaves the list after the rejection toast.
        click(rowA, R.id.groupChallengeRequestReject);
        waitToast(R.string.rejected_group_challenge_message);
        until(() -> find(list, a) == null);
        // An accepted request also leaves the list and starts the challenge.
        click(row(list, c), R.id.groupChallengeRequestAccept);
        waitToast(R.string.accepted_group_challenge_message);
        until(() -> find(list, c) == null);
        // Kim's group is now in a challenge, so the last request can no longer be accepted.
        click(row(list, d), R.id.groupChallengeRequestAccept);
        // The failed accept leaves the last request in the list, and the next line finds it again.
        waitToast(R.string.something_went_wrong);
        row(list, d);

        returnTo(kim);
        // After returning, kim's panel shows the accepted group as the opponent and kim's own
        // group as ours.
        until(() -> c.equals(text(kim, R.id.TheirContentText)));
        assertEquals(b, text(kim, R.id.OurContentText));
    }

    @Test
    public void rejectsARequestWhoseRowIsScrolledAwayBeforeTheAnswer() throws Exception {
        String b = newGroup("kim", "Crowded", R.id.PrivacyPublic);
        String stem = unique("Many");
        // Fifteen public groups are made for leo straight through the server's create script, so
        // no dialogs are needed to fill kim's list.
        for (int i = 0; i < 15; i++) {
            post("chess/Group_Scripts/createGroup.php", "FounderID", id("leo"), "FounderName", "leo",
                    "GroupName", stem + " " + i, "GroupType", "Public", "GroupDescription", "x");
        }
        // leo's groups come back as a JSON array; only those whose names start with this test's
        // stem send requests to kim's group.
        JSONArray leos = new JSONArray(post("chess/Group_Scripts/getGroups.php", "name", "leo"));
        for (int i = 0; i < leos.length(); i++) {
            if (leos.getJSONObject(i).getString("GroupName").startsWith(stem)) {
                post("dev/sendGroupChallengeRequest_Test.php", "GroupID", leos.getJSONObject(i).getString("GroupID"),
                        "TargetGroupName", b, "ItemPositionString", "1");
            }
        }
        // kim's challenge list now holds the fifteen requests, more than one screen of rows.
        RecyclerView list = options(openMyGroup("kim", b)).findViewById(R.id.Group_Challenge_Recycler);
        click(row(list, stem + " 0"), R.id.groupChallengeRequestReject);
        list.scrollBy(0, 100000);   // the row's holder shows another request when the answer comes
        waitToast(R.string.rejected_group_challenge_message);
        // Every other request is still listed, so the reply removed only the rejected one and not
        // the request its recycled holder now shows.
        for (int i = 1; i < 15; i++) row(list, stem + " " + i);
        // Back at the top, after a settle, the rejected request must be gone.
        list.scrollToPosition(0);
        settle();
        assertNull(find(list, stem + " 0"));
    }

    // ---------------------------------------------------------------- C18

    @Test
    public void playsInAnActiveChallenge() {
        // activeChallenge returns judy's group first and kim's group second.
        String[] groups = activeChallenge();
        SpecificGroupPage judy = openMyGroup("judy", groups[0]);
        assertEquals(groups[0], text(judy, R.id.OurContentText));
        assertEquals(groups[1], text(judy, R.id.TheirContentText));
        // Both scores start at 0 in a new challenge.
        assertEquals("0", text(judy, R.id.OurContent));
        assertEquals("0", text(judy, R.id.TheirContent));
        // The countdown is expected in its first minute, showing 23:59 and some seconds.
        until(() -> text(judy, R.id.ChallengeStatusText).matches("23:59:\\d\\d"));

        click(judy, R.id.Challenge_Info_Display_Layout);
        settle();
        // Opening it again replaces the dialog rather than stacking a second one.
        click(judy, R.id.Challenge_Info_Display_Layout);
        // Only one challenge container exists after the second tap.
        View challenge = dialog(judy, "addChallengeFragmentContainerTransaction");
        assertEquals(1, count(judy, GroupChallengeContainerFragment.class));
        assertEquals(groups[0], text(challenge, R.id.GroupOneName));
        assertEquals(groups[1], text(challenge, R.id.GroupTwoName));
        until(() -> text(challenge, R.id.ChallengeCountdownTimer).matches("23:59:\\d\\d"));
        // Start game opens the request form; the settle lets its spinners appear before one is
        // set.
        click(challenge, R.id.StartChallengeGameButton);
        settle();
        ((Spinner) challenge.findViewById(R.id.GameTimeSpinner)).setSelection(5);
        click(challenge, R.id.Send_Request_Button);
        waitToast(R.string.request_has_been_submitted);

        SpecificGroupPage kim = openMyGroup("kim", groups[1]);
        click(kim, R.id.Challenge_Info_Display_Layout);
        View theirs = dialog(kim, "addChallengeFragmentContainerTransaction");
        // kim sees judy's request in the challenge dialog of the other group.
        View request = row(theirs.findViewById(R.id.GroupChallengeGameRequestsRecycler), "judy");
        assertEquals(string(R.string.one_hour), text(request, R.id.Move_Time_Text));
        click(request, R.id.Accept_Challenge_Game_Request_Button);
        waitToast(R.string.game_created);
        // Once kim accepts, the request leaves kim's list.
        until(() -> find(theirs.findViewById(R.id.GroupChallengeGameRequestsRecycler), "judy") == null);
        // The game is listed for kim with judy's name and the challenge-game marker.
        row(myGames("kim"), "judy", string(R.string.challenge_game_indication));
    }

    @Test
    public void theChallengeDialogCountsOnAfterAPauseAndWorksAfterRotation() {
        String[] groups = activeChallenge();
        ActivityController<SpecificGroupPage> page = Robolectric.buildActivity(SpecificGroupPage.class, openMyGroup("judy", groups[0]).getIntent()).setup();
        answered();
        click(page.get(), R.id.Challenge_Info_Display_Layout);
        View challenge = dialog(page.get(), "addChallengeFragmentContainerTransaction");
        // until keeps the timer text once it has the hh:mm:ss shape, and returns it.
        String shown = until(() -> text(challenge, R.id.ChallengeCountdownTimer).matches("\\d\\d:\\d\\d:\\d\\d") ? text(challenge, R.id.ChallengeCountdownTimer) : null);
        // Pausing and resuming must not leave the countdown stopped.
        page.pause().resume();
        // One minute of looper time passes, so a running countdown must show a different value.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertNotEquals(shown, text(challenge, R.id.ChallengeCountdownTimer));

        page.recreate();
        View turned = dialog(page.get(), "addChallengeFragmentContainerTransaction");
        Fragment container = page.get().getSupportFragmentManager().findFragmentByTag("addChallengeFragmentContainerTransaction");
        // After recreation the container has one child fragment, not a copy on top of the restored
        // one.
        assertEquals(1, container.getChildFragmentManager().getFragments().size());
        click(turned, R.id.StartChallengeGameButton);
        settle();
        // The restored dialog still opens the game request form with its send button.
        assertNotNull(turned.findViewById(R.id.Send_Request_Button));
    }

    @Test
    public void aMemberOfBothGroupsCannotPlayAndTheChallengeEnds() {
        String[] groups = activeChallenge();
        // leo belongs to both sides of the challenge.
        join("leo", groups[0]);
        join("leo", groups[1]);
        SpecificGroupPage leo = openMyGroup("leo", groups[0]);
        // Waits for leo's panel to load the challenge before tapping it.
        until(() -> groups[1].equals(text(leo, R.id.TheirContentText)));
        click(leo, R.id.Challenge_Info_Display_Layout);
        waitToast(R.string.cannot_participate_because_in_both_groups);

        SpecificGroupPage judy = openMyGroup("judy", groups[0]);
        until(() -> text(judy, R.id.ChallengeStatusText).matches("23:59:\\d\\d"));
        // One day and two seconds takes both clocks just past the end of a challenge that shows
        // 23:59 at its start.
        Duration day = Duration.ofDays(1).plusSeconds(2);
        server.advanceClock(day.toMillis());
        // The device clock moves by the same amount as the server clock, so the page's timers and
        // the server agree on the time.
        ShadowSystemClock.advanceBy(day);
        shadowOf(Looper.getMainLooper()).idle();
        returnTo(judy);
        // Once the challenge is over, the panel goes back to the won and lost labels.
        until(() -> string(R.string.challenges_won).equals(text(judy, R.id.OurContentText)));
        assertEquals(string(R.string.challenges_lost), text(judy, R.id.TheirContentText));
    }

    /** A pull to refresh that finds the challenge over stops the page's countdown. */
    @Test
    public void aRefreshThatFindsTheChallengeOverStopsTheCountdown() {
        String[] groups = activeChallenge();
        SpecificGroupPage judy = openMyGroup("judy", groups[0]);
        until(() -> text(judy, R.id.ChallengeStatusText).matches("23:59:\\d\\d"));
        // The challenge ends on the server while the page's countdown still runs.
        server.advanceClock(Duration.ofDays(1).plusSeconds(2).toMillis());
        // pull sets the spinner and calls the refresh listener, as a real pull would.
        pull(judy, R.id.GroupPostRefreshLayout);
        until(() -> string(R.string.challenges_won).equals(text(judy, R.id.OurContentText)));
        // The status text is read once the refresh shows the challenge over.
        String shown = text(judy, R.id.ChallengeStatusText);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Five seconds later the text is unchanged, which shows the countdown stopped.
        assertEquals(shown, text(judy, R.id.ChallengeStatusText));
    }

    // ---------------------------------------------------------------- helpers

    /** Sends a game request post from the page's dialog: game type, move length label, increment position, rating class. */
    private static void gamePost(SpecificGroupPage page, int gameType, String moveLength, int increment, boolean sameClass) {
        click(page, R.id.GameRequestPostButton);
        View d = dialog(page, "groupGameChallenge");
        ((Spinner) d.findViewById(R.id.GameType_Spinner)).setSelection(gameType);
        settle();
        Spinner lengths = d.findViewById(R.id.MoveLength_Spinner);
        int position = -1;
        // The move length is matched by its label, so callers pass the text shown, such as "1
        // hour"; the last matching index wins.
        for (int i = 0; i < lengths.getCount(); i++) if (moveLength.equals(lengths.getItemAtPosition(i).toString())) position = i;
        lengths.setSelection(position);
        settle();
        // A negative increment skips the increment spinner, as correspondence posts do.
        if (increment >= 0) ((Spinner) d.findViewById(R.id.Increment_Spinner)).setSelection(increment);
        ((CheckBox) d.findViewById(R.id.SameRatingClassCheckBox)).setChecked(sameClass);
        click(d, R.id.sendRequestBtn);
        // Each post waits for its own submitted toast, and waitToast clears it, so two posts in a
        // row both have to succeed.
        waitToast(R.string.request_has_been_submitted);
    }

    /** The admin's challenge options, from the page's challenge panel. */
    private static View options(SpecificGroupPage page) {
        click(page, R.id.Challenge_Info_Display_Layout);
        // The options dialog opens only for the group's admin.
        return dialog(page, "containerNonActiveChallengeOptions");
    }

    private static void general(SpecificGroupPage page) {
        View d = options(page);
        click(d, R.id.GeneralGroupChallengeRequestButton);
        // The settle lets the general-request view replace the options before the send button is
        // looked up.
        settle();
        click(d, R.id.Send_Challenge_Request_Button);
    }

    private static void byName(SpecificGroupPage page, String target) {
        View d = options(page);
        click(d, R.id.Search_By_Name);
        // The settle lets the by-name form show its name field and length spinner.
        settle();
        type(d, R.id.Group_Name_Text, target);
        ((Spinner) d.findViewById(R.id.Challenge_Length_Spinner)).setSelection(1);
        click(d, R.id.Send_Challenge_Request_Button);
    }

    /** judy's group challenges kim's by name and kim accepts; returns both names. */
    private static String[] activeChallenge() {
        String a = newGroup("judy", "Red", R.id.PrivacyPublic);
        String b = newGroup("kim", "Blue", R.id.PrivacyPublic);
        // judy's group sends a by-name request to kim's group.
        byName(openMyGroup("judy", a), b);
        waitToast(R.string.sent_group_challenge_request);
        // kim accepts the request from judy's group, and this starts the challenge.
        click(row(options(openMyGroup("kim", b)).findViewById(R.id.Group_Challenge_Recycler), a), R.id.groupChallengeRequestAccept);
        waitToast(R.string.accepted_group_challenge_message);
        return new String[]{a, b};
    }
}
