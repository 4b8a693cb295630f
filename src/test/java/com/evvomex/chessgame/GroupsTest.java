/*
 * Covers groups from the users' side: listing and creating groups, searching for and joining them,
 * the group page with its posts, likes and comments, invitations, the member list and its admin
 * actions, the admin controls, and group chat. Tests act as different users and move between pages
 * through the home screen's rows and next, which starts whatever activity the previous page asked
 * for. Several tests close a dialog while its request is out and then check that no toast follows.
 * Others rebuild an activity with their own ActivityController and recreate it, to check that
 * dialogs and child fragments come back once. Group names come from unique stems, so each test's
 * groups stay separate.
 */
package com.evvomex.chessgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;

import com.evvomex.chessgame.Fragments.AdminControlContainer;
import com.evvomex.chessgame.Fragments.GroupMemberInfoFragment;
import com.evvomex.chessgame.Fragments.PlayerInfoFragment;
import com.evvomex.chessgame.Pages.GeneralGroupsPage;
import com.evvomex.chessgame.Pages.GroupChatPage;
import com.evvomex.chessgame.Pages.GroupMemberListPage;
import com.evvomex.chessgame.Pages.SpecificGroupPage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import chessserver.ChessServer;

/** C1-C9, C12-C15 and C19: groups, their pages, posts, members and chat, as judy, kim, leo, mia and ned (bob is in no group). */
@Config(qualifiers = "w480dp-h1600dp")
public class GroupsTest extends GroupTestBase {

    // ---------------------------------------------------------------- C1, C2

    @Test
    public void myGroupsListsThemAndOpensOne() {
        String name = newGroup("judy", "Rooks", R.id.PrivacyPublic);
        // With kim joined, the group counts its admin and kim, hence 2 members.
        join("kim", name);
        GeneralGroupsPage groups = groupsPage("judy");
        View row = row(groups, R.id.groupsRecycler, name);
        assertEquals("2 members", text(row, R.id.MemberCountText));
        // newGroup gives each group the description stem plus " players", so "Rooks" becomes
        // "Rooks players".
        assertEquals("Rooks players", text(row, R.id.GroupDescriptionText));
        assertTrue(row.performClick());
        SpecificGroupPage page = next(groups, SpecificGroupPage.class);
        assertEquals(name, toolbar(page).getTitle().toString());
        // The creator is the admin and gets the admin controls in the toolbar menu.
        assertNotNull(toolbar(page).getMenu().findItem(R.id.adminControlsButton));
        // Someone in no group sees the empty state.
        GeneralGroupsPage none = groupsPage("bob");
        // bob is in no group, so his groups page shows the empty image and the not-in-any-groups
        // text.
        until(() -> none.findViewById(R.id.no_groups_image).getVisibility() == View.VISIBLE);
        assertEquals(string(R.string.not_in_any_groups), text(none, R.id.NetworkUnavailableText));
    }

    /** A pull to refresh without network ends its spinner at the retry image, on my groups and on a group's page. */
    @Test
    public void pullToRefreshWithoutNetworkStopsTheSpinner() {
        SpecificGroupPage page = openMyGroup("judy", newGroup("judy", "Pawns", R.id.PrivacyPublic));
        GeneralGroupsPage groups = groupsPage("judy");
        offline(() -> {
            // Each pair is an activity and the id of its refresh layout: my groups first, then the
            // group page.
            for (Object[] pulled : new Object[][]{{groups, R.id.GroupsRefreshLayout}, {page, R.id.GroupPostRefreshLayout}}) {
                FragmentActivity activity = (FragmentActivity) pulled[0];
                // With no network, the pull must end at the retry image.
                pull(activity, (Integer) pulled[1]);
                until(() -> activity.findViewById(R.id.bad_connection_image).getVisibility() == View.VISIBLE);
                // The spinner must be off once the retry image is shown, not left turning.
                assertFalse(((SwipeRefreshLayout) activity.findViewById((Integer) pulled[1])).isRefreshing());
            }
        });
    }

    @Test
    public void createsAGroupOfEachType() {
        GeneralGroupsPage groups = groupsPage("judy");
        // Each privacy radio id gives the matching type label in the list.
        String pub = createGroup(groups, "Open", R.id.PrivacyPublic, "all welcome");
        String priv = createGroup(groups, "Closed", R.id.PrivacyPrivate, "ask first");
        String secret = createGroup(groups, "Hidden", R.id.PrivacySecret, "invitation only");
        // Coming back to my groups lets its list show all three new groups.
        returnTo(groups);
        assertEquals("Public", text(row(groups, R.id.groupsRecycler, pub), R.id.GroupTypeText));
        assertEquals("Private", text(row(groups, R.id.groupsRecycler, priv), R.id.GroupTypeText));
        assertEquals("Secret", text(row(groups, R.id.groupsRecycler, secret), R.id.GroupTypeText));
    }

    @Test
    public void theCreateDialogKeepsOnePrivacyPickerOnRotation() {
        // The groups page is built with its own controller so that recreate can be called on it.
        ActivityController<GeneralGroupsPage> groups = Robolectric.buildActivity(GeneralGroupsPage.class, groupsPage("judy").getIntent()).setup();
        answered();
        click(groups.get(), R.id.Group_Creation_RelativeLayout);
        dialog(groups.get(), "createGroupDialog");
        groups.recreate();
        dialog(groups.get(), "createGroupDialog");
        Fragment create = groups.get().getSupportFragmentManager().findFragmentByTag("createGroupDialog");
        // The create dialog holds one child fragment after recreation, so the privacy picker was
        // not added a second time.
        assertEquals(1, create.getChildFragmentManager().getFragments().size());
    }

    @Test
    public void createRefusesMissingNameTypeDescriptionAndDuplicates() {
        GeneralGroupsPage groups = groupsPage("judy");
        String taken = createGroup(groups, "Twice", R.id.PrivacyPublic, "first");
        click(groups, R.id.Group_Creation_RelativeLayout);
        View d = dialog(groups, "createGroupDialog");
        // Next with an empty name is refused before any type is checked.
        click(d, R.id.NextGroupButton);
        waitToast(R.string.enter_group_name);
        type(d, R.id.GroupNameEditText, taken);
        click(d, R.id.PrivacyPublic);
        click(d, R.id.PrivacyPublic);   // a second tap turns the choice off again
        click(d, R.id.NextGroupButton);
        // With the choice turned off, Next asks for a group type even though a name is filled in.
        waitToast(R.string.select_group_type);
        click(d, R.id.PrivacyPrivate);
        click(d, R.id.NextGroupButton);
        settle();
        // A description of spaces only is refused like an empty one.
        type(d, R.id.GroupDescriptionEditText, "   ");
        click(d, R.id.CreateGroupButton);
        waitToast(R.string.enter_group_description);
        type(d, R.id.GroupDescriptionEditText, "second");
        click(d, R.id.CreateGroupButton);
        // The duplicate name passes both local steps and is refused only at Create, with the taken
        // name in the toast.
        waitToast("You already have a group called " + taken + ".");
    }

    // ---------------------------------------------------------------- C3, C4

    @Test
    public void findsAGroupByNameAndJoinsIt() {
        GeneralGroupsPage judy = groupsPage("judy");
        String pub = createGroup(judy, "Bishops", R.id.PrivacyPublic, "open");
        // The same stem gives three different names, because createGroup runs it through unique.
        String priv = createGroup(judy, "Bishops", R.id.PrivacyPrivate, "closed");
        String secret = createGroup(judy, "Bishops", R.id.PrivacySecret, "hidden");

        GeneralGroupsPage kim = groupsPage("kim");
        View row = row(search(kim, pub), pub);
        assertEquals(string(R.string.join_group_button), text(row, R.id.GroupMembershipStatusButton));
        assertEquals("Public group", text(row, R.id.GroupType));
        // A group with only its founder shows the singular "1 member".
        assertEquals("1 member", text(row, R.id.MemberCount));
        click(row, R.id.GroupMembershipStatusButton);
        waitToast("You have joined " + pub + ".");
        // After the join, the same row's button reads member without a new search.
        assertEquals(string(R.string.member), text(row, R.id.GroupMembershipStatusButton));

        View privRow = row(search(kim, priv), priv);
        click(privRow, R.id.GroupMembershipStatusButton);
        waitToast("Your request to join " + priv + " has been sent to its admin.");
        // A private group takes a join request, and the row shows request pending.
        assertEquals(string(R.string.request_pending), text(privRow, R.id.GroupMembershipStatusButton));

        search(kim, secret);
        // The secret group is not found by name, and the search ends with a no-groups toast.
        waitToast("No groups found for \"" + secret + "\".");

        // Found again later, the rows keep their state; a tap opens the group.
        assertEquals(string(R.string.request_pending), text(row(search(kim, priv), priv), R.id.GroupMembershipStatusButton));
        assertTrue(row(search(kim, pub), pub).performClick());
        // Opening the public group kim has joined shows the post section.
        SpecificGroupPage page = next(kim, SpecificGroupPage.class);
        assertEquals(View.VISIBLE, page.findViewById(R.id.post_message_section).getVisibility());
    }

    @Test
    public void aSearchClosedBeforeItsAnswerShowsNothing() {
        GeneralGroupsPage kim = groupsPage("kim");
        search(kim, unique("Nowhere"));
        // The search dialog is dismissed while the search is out; with no groups to find, a reply
        // handled after the close would have shown a toast.
        closeBeforeAnswer(kim, "joinGroupDialog");
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void aJoinedGroupStaysJoinedWhenScrolledBackTo() {
        String stem = unique("Rows");
        for (int i = 0; i < 15; i++) {
            post("chess/Group_Scripts/createGroup.php", "FounderID", id("judy"), "FounderName", "judy",
                    "GroupName", stem + " " + i, "GroupType", "Public", "GroupDescription", "x");
        }
        RecyclerView list = (RecyclerView) search(groupsPage("kim"), stem);
        // The first of fifteen matching rows is joined while the others are scrolled past.
        click(row(list, stem + " 0"), R.id.GroupMembershipStatusButton);
        waitToast("You have joined " + stem + " 0.");
        // Scrolling to the last row and back lets the first row's holder be reused for other
        // groups.
        list.scrollToPosition(14);
        settle();
        list.scrollToPosition(0);
        // The joined state comes back with the row, so it is kept per group and not per row view.
        assertEquals(string(R.string.member), text(row(list, stem + " 0"), R.id.GroupMembershipStatusButton));
    }

    @Test
    public void recommendsGroupsTheUserIsNotIn() {
        String name = newGroup("kim", "Pawns", R.id.PrivacyPublic);
        GeneralGroupsPage ned = groupsPage("ned");
        // The recommendation dialog lists kim's group for ned, who is not in it.
        click(ned, R.id.Group_Recomendation_Layout);
        View row = row(dialog(ned, "groupRec").findViewById(R.id.GroupRecommendationRecycler), name);
        assertEquals(string(R.string.join_group_button), text(row, R.id.GroupMembershipStatusButton));
        assertTrue(row.performClick());
        SpecificGroupPage page = next(ned, SpecificGroupPage.class);
        // Opening a group one is not in shows the join section.
        assertEquals(View.VISIBLE, page.findViewById(R.id.join_group_section).getVisibility());
    }

    // ---------------------------------------------------------------- C5, C6

    @Test
    public void groupPageShowsPostsAndChallengePanel() {
        String name = newGroup("judy", "Knights", R.id.PrivacyPublic);
        SpecificGroupPage judy = openMyGroup("judy", name);
        // With no challenge running, the panel shows the label for the challenge options.
        assertEquals(string(R.string.non_active_challenge_options), text(judy, R.id.ChallengeStatusText));
        // A group without posts shows the no-posts text in place of the list.
        until(() -> find(judy.findViewById(R.id.NetworkUnavailableText), string(R.string.no_posts)) != null);
        post(judy, "Welcome, knights");

        join("kim", name);
        SpecificGroupPage kim = openMyGroup("kim", name);
        assertEquals("2 members", text(kim, R.id.MemberCount));
        View row = row(kim, R.id.GroupPostRecycler, "Welcome, knights");
        assertEquals("judy", text(row, R.id.PosterName));
        // A new post has no likes and no comments, shown through the likes_and_comments format
        // with "0" and "0".
        assertEquals(string(R.string.likes_and_comments, "0", "0"), text(row, R.id.LikesAndComments));
        assertEquals(string(R.string.challenges_won), text(kim, R.id.OurContentText));
        assertEquals(string(R.string.challenges_lost), text(kim, R.id.TheirContentText));
        assertEquals("0", text(kim, R.id.OurContent));
        assertEquals("0", text(kim, R.id.TheirContent));
        // Only an admin gets the challenge options from the panel.
        click(kim, R.id.Challenge_Info_Display_Layout);
        // The settle gives a tap on the panel time to open a dialog before its absence is checked.
        settle();
        assertNull(kim.getSupportFragmentManager().findFragmentByTag("containerNonActiveChallengeOptions"));
    }

    @Test
    public void joinsFromTheGroupPage() {
        GeneralGroupsPage judy = groupsPage("judy");
        String pub = createGroup(judy, "Queens", R.id.PrivacyPublic, "open");
        String priv = createGroup(judy, "Queens", R.id.PrivacyPrivate, "closed");

        SpecificGroupPage page = searchAndOpen("leo", pub);
        // A non-member opening a public group sees no post section and no member-list item in the
        // menu.
        assertEquals(View.GONE, page.findViewById(R.id.post_message_section).getVisibility());
        assertNull(toolbar(page).getMenu().findItem(R.id.groupMemberButton));
        click(page, R.id.join_group_button);
        waitToast("You have joined " + pub + ".");
        // Joining from the page swaps the join section for the post section.
        assertEquals(View.VISIBLE, page.findViewById(R.id.post_message_section).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.join_group_section).getVisibility());
        menu(page, R.id.groupMemberButton);
        // next checks that the member list page is the one started.
        next(page, GroupMemberListPage.class);

        SpecificGroupPage closed = searchAndOpen("leo", priv);
        // Waits for the empty view of the private group before joining.
        until(() -> closed.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        click(closed, R.id.join_group_button);
        waitToast("Your request to join " + priv + " has been sent to its admin.");
        assertEquals(string(R.string.request_pending), text(closed, R.id.join_group_button));
        click(closed, R.id.join_group_button);
        // A second request to the same private group is refused.
        waitToast(R.string.already_sent_join_request);
        // A new page opened later still shows the request as pending.
        assertEquals(string(R.string.request_pending), text(searchAndOpen("leo", priv), R.id.join_group_button));
    }

    // ---------------------------------------------------------------- C7, C8, C9

    @Test
    public void postsOnTheBoard() {
        String name = newGroup("judy", "Board", R.id.PrivacyPrivate);
        SpecificGroupPage page = openMyGroup("judy", name);
        click(page, R.id.PostButton);
        // An empty post is refused with a toast.
        waitToast(R.string.post_something);
        assertEquals("judy", text(post(page, "Club night is Tuesday"), R.id.PosterName));
        // The field is cleared once the post is shown.
        assertEquals("", text(page, R.id.GroupPostEditText));
        // A freshly opened page loads the post again, so it was stored and not only shown locally.
        row(openMyGroup("judy", name), R.id.GroupPostRecycler, "Club night is Tuesday");
    }

    @Test
    public void likesAndUnlikesAPost() {
        String name = newGroup("judy", "Likes", R.id.PrivacyPublic);
        post(openMyGroup("judy", name), "Puzzle of the day");
        join("mia", name);
        View row = row(openMyGroup("mia", name), R.id.GroupPostRecycler, "Puzzle of the day");
        click(row, R.id.LikeButton);
        // The button and count change as soon as it is tapped, with no wait for a reply.
        assertEquals(string(R.string.unlike), text(row, R.id.LikeButton));
        assertEquals(string(R.string.likes_and_comments, "1", "0"), text(row, R.id.LikesAndComments));

        View liked = row(openMyGroup("mia", name), R.id.GroupPostRecycler, "Puzzle of the day");
        // The liked state is loaded by a fresh page, so it waits before tapping again.
        until(() -> string(R.string.unlike).equals(text(liked, R.id.LikeButton)));
        click(liked, R.id.LikeButton);
        assertEquals(string(R.string.likes_and_comments, "0", "0"), text(liked, R.id.LikesAndComments));
        // Another fresh page shows the like removed.
        View unliked = row(openMyGroup("mia", name), R.id.GroupPostRecycler, "Puzzle of the day");
        until(() -> string(R.string.like).equals(text(unliked, R.id.LikeButton)));
    }

    @Test
    public void likesAndCommentsOnAPostJustMadeReachThatPost() {
        String name = newGroup("judy", "Fresh", R.id.PrivacyPublic);
        SpecificGroupPage page = openMyGroup("judy", name);
        View row = post(page, "Just posted");
        // Like and comment are tapped on the row of a post made a moment ago.
        click(row, R.id.LikeButton);
        click(row, R.id.CommentButton);
        View d = commentDialog(page);
        type(d, R.id.New_Comment_Text, "first!");
        click(d, R.id.Post_Message_Button);
        row(d.findViewById(R.id.Comments_Under_Comment_Recycler), "first!");

        // A fresh page shows one like and one comment, so both went to the new post.
        View stored = row(openMyGroup("judy", name), R.id.GroupPostRecycler, "Just posted");
        until(() -> string(R.string.likes_and_comments, "1", "1").equals(text(stored, R.id.LikesAndComments)));
        assertEquals(string(R.string.unlike), text(stored, R.id.LikeButton));
    }

    @Test
    public void commentsUnderAPostAndSeesThem() {
        String name = newGroup("judy", "Talk", R.id.PrivacyPublic);
        post(openMyGroup("judy", name), "Best opening?");
        join("ned", name);
        SpecificGroupPage ned = openMyGroup("ned", name);
        click(row(ned, R.id.GroupPostRecycler, "Best opening?"), R.id.CommentButton);
        View d = commentDialog(ned);
        // An empty comment is refused.
        click(d, R.id.Post_Message_Button);
        waitToast(R.string.must_type_something_to_comment);
        type(d, R.id.New_Comment_Text, "The Italian");
        click(d, R.id.Post_Message_Button);
        // The comment row carries its writer's name.
        assertEquals("ned", text(row(d.findViewById(R.id.Comments_Under_Comment_Recycler), "The Italian"), R.id.Comment_Commenter));

        SpecificGroupPage judy = openMyGroup("judy", name);
        View post = row(judy, R.id.GroupPostRecycler, "Best opening?");
        // Back on judy's page, the count shows the one comment.
        until(() -> string(R.string.likes_and_comments, "0", "1").equals(text(post, R.id.LikesAndComments)));
        click(post, R.id.CommentButton);
        row(commentDialog(judy).findViewById(R.id.Comments_Under_Comment_Recycler), "The Italian");
    }

    @Test
    public void commentsWhenTheCommentsFailedToLoadAndAfterRotation() {
        String name = newGroup("judy", "Unloaded", R.id.PrivacyPublic);
        ActivityController<SpecificGroupPage> page = Robolectric.buildActivity(SpecificGroupPage.class, openMyGroup("judy", name).getIntent()).setup();
        answered();
        View row = post(page.get(), "Anyone there?");
        String comments = "chess/Group_Scripts/getSubComments.php";
        // routes.put returns the endpoint it replaces, kept in load; the new one throws, so
        // loading the comments fails.
        ChessServer.Endpoint load = server.routes.put(comments, p -> { throw new Exception("unavailable"); });
        click(row, R.id.CommentButton);
        View d = commentDialog(page.get());
        // The real endpoint is put back before the comment is sent, so only the first load failed.
        server.routes.put(comments, load);
        type(d, R.id.New_Comment_Text, "Here");
        click(d, R.id.Post_Message_Button);
        // The comment shows even though the list failed to load.
        row(d.findViewById(R.id.Comments_Under_Comment_Recycler), "Here");

        page.recreate();
        // After recreation the comment dialog is found again and still posts, under judy's name.
        View turned = commentDialog(page.get());
        type(turned, R.id.New_Comment_Text, "Still here");
        click(turned, R.id.Post_Message_Button);
        assertEquals("judy", text(row(turned.findViewById(R.id.Comments_Under_Comment_Recycler), "Still here"), R.id.Comment_Commenter));
    }

    // ---------------------------------------------------------------- C12

    @Test
    public void invitesAPlayer() {
        String name = newGroup("judy", "Invites", R.id.PrivacyPrivate);
        SpecificGroupPage page = openMyGroup("judy", name);
        // An invitation, the same one again, the group's own admin and an unknown name each get
        // their own answer.
        invite(page, "kim", "Invitation to " + name + " sent to kim.");
        invite(page, "kim", "kim has already been invited to " + name + ".");
        invite(page, "judy", "judy is already a member of " + name + ".");
        invite(page, "nobody", "There is no player called nobody.");
    }

    @Test
    public void anInvitationClosedBeforeItsAnswerShowsNothing() {
        SpecificGroupPage page = openMyGroup("judy", newGroup("judy", "Quiet", R.id.PrivacyPrivate));
        menu(page, R.id.addGroupMemberButton);
        View d = dialog(page, "addPlayerDialog");
        type(d, R.id.InvitePlayerEditText, "kim");
        click(d, R.id.InvitePlayerButton);
        // The dialog is closed while the invitation is out; no toast may follow.
        closeBeforeAnswer(page, "addPlayerDialog");
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void anInvitedMemberOfASecretGroupCannotInvite() {
        String name = newGroup("judy", "Secret", R.id.PrivacySecret);
        invite(openMyGroup("judy", name), "mia", "Invitation to " + name + " sent to mia.");
        // Home row 3 opens the notifications dialog for mia.
        View notifications = dialog((FragmentActivity) homeRow("mia", 3), "notificationsDialog");
        // The invitation row is found by the invite_group_name text formatted with the group's
        // name.
        click(row(notifications.findViewById(R.id.NotificationsRecyclerView), string(R.string.invite_group_name, name)), R.id.GroupRequestAccept);
        waitToast("You have joined " + name + ".");
        Menu menu = toolbar(openMyGroup("mia", name)).getMenu();
        assertNotNull(menu.findItem(R.id.groupMemberButton));
        assertNotNull(menu.findItem(R.id.group_chat));
        // An invited member of the secret group sees the member list and chat but cannot invite
        // others.
        assertNull(menu.findItem(R.id.addGroupMemberButton));
    }

    // ---------------------------------------------------------------- C13, C14, C15

    @Test
    public void listsMembersAndOpensTheirProfiles() {
        String name = newGroup("judy", "Members", R.id.PrivacyPublic);
        join("kim", name);
        GroupMemberListPage members = memberList(openMyGroup("kim", name));
        row(members, R.id.groupMemberRecycler, "kim");
        assertTrue(row(members, R.id.groupMemberRecycler, "judy").performClick());
        dialog(members, "GroupMemberInfoFragment");
        // A plain member's tap opens the player profile fragment.
        assertTrue(members.getSupportFragmentManager().findFragmentByTag("GroupMemberInfoFragment") instanceof PlayerInfoFragment);

        GroupMemberListPage asAdmin = memberList(openMyGroup("judy", name));
        assertTrue(row(asAdmin, R.id.groupMemberRecycler, "kim").performClick());
        assertEquals("kim", text(dialog(asAdmin, "GroupMemberInfoFragment"), R.id.FriendName));
        // The admin's tap on the same list opens the member fragment under the same tag.
        assertTrue(asAdmin.getSupportFragmentManager().findFragmentByTag("GroupMemberInfoFragment") instanceof GroupMemberInfoFragment);
    }

    @Test
    public void aProfileClosedBeforeItsAnswerShowsNothing() {
        String name = newGroup("judy", "Glimpse", R.id.PrivacyPublic);
        join("ned", name);
        // A friend request from judy to ned is posted straight to the server before the profile
        // opens.
        post("chess/friendRequester.php", "friendRequester", "judy", "targetFriend", "ned");
        GroupMemberListPage members = memberList(openMyGroup("judy", name));
        assertTrue(row(members, R.id.groupMemberRecycler, "ned").performClick());
        // The profile fragment has to exist before closeBeforeAnswer looks it up by tag.
        members.getSupportFragmentManager().executePendingTransactions();
        closeBeforeAnswer(members, "GroupMemberInfoFragment");
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void adminDeletesMakesModeratorAndHandsOverAdmin() {
        String name = newGroup("judy", "Admins", R.id.PrivacyPublic);
        for (String u : new String[]{"kim", "leo", "mia"}) join(u, name);
        GeneralGroupsPage kim = groupsPage("kim");
        // kim's groups page is opened with the group listed, so coming back to it later can show
        // the group gone.
        row(kim, R.id.groupsRecycler, name);
        GroupMemberListPage page = memberList(openMyGroup("judy", name));

        // Long-press, then the delete action and its confirmation; the question names the chosen
        // member.
        selectAndConfirm(page, "kim", R.id.deleteMemberButton, "Remove kim from the group?");
        waitToast("Member selected has been deleted from the group.");
        returnTo(kim);   // the group has left kim's groups
        until(() -> find(kim.findViewById(R.id.groupsRecycler), name) == null);
        selectAndConfirm(page, "leo", R.id.makeModeratorButton, null);
        waitToast("Member selected is now a moderator of the group.");
        // The admin cannot remove themselves while still admin.
        selectAndConfirm(page, "judy", R.id.deleteMemberButton, null);
        waitToast("As admin, you cannot remove yourself from this group. You must first assign someone else as admin.");
        // Handing admin to mia leaves judy without admin rights, so judy's next delete is refused.
        selectAndConfirm(page, "mia", R.id.promoteAdminButton, null);
        waitToast("Member selected is now the new admin of the group.");
        selectAndConfirm(page, "leo", R.id.deleteMemberButton, null);
        waitToast("You are not the admin of this group. Only the admin can delete members from the group.");

        SpecificGroupPage miaPage = openMyGroup("mia", name);
        // mia, now admin, gets the admin controls.
        assertNotNull(toolbar(miaPage).getMenu().findItem(R.id.adminControlsButton));
        GroupMemberListPage mia = memberList(miaPage);
        row(mia, R.id.groupMemberRecycler, "leo");
        // kim, deleted earlier, is gone from the list.
        until(() -> find(mia.findViewById(R.id.groupMemberRecycler), "kim") == null);
        // The new admin's profile dialog: remove twice, the second time there is no such member.
        assertTrue(row(mia, R.id.groupMemberRecycler, "leo").performClick());
        View info = dialog(mia, "GroupMemberInfoFragment");
        click(info, R.id.deleteMemberButton);
        waitToast("Member selected has been deleted from the group.");
        // The second delete finds no such member in the group.
        click(info, R.id.deleteMemberButton);
        waitToast("This member does not exist in this group.");
    }

    @Test
    public void adminControlsDialog() {
        String name = newGroup("judy", "Controls", R.id.PrivacyPublic);
        join("leo", name);
        // A plain member's menu has no admin controls.
        assertNull(toolbar(openMyGroup("leo", name)).getMenu().findItem(R.id.adminControlsButton));
        SpecificGroupPage page = openMyGroup("judy", name);
        menu(page, R.id.adminControlsButton);
        // Opening it again replaces the dialog rather than stacking a second one.
        menu(page, R.id.adminControlsButton);
        settle();
        // Two menu taps still leave one admin controls container.
        assertEquals(1, count(page, AdminControlContainer.class));
        // The admin controls dialog sits under the addPlayerDialog tag; its third row is not
        // available yet.
        click(dialog(page, "addPlayerDialog"), R.id.third_options_row);
        waitToast(R.string.feature_in_development);
    }

    // ---------------------------------------------------------------- C19

    @Test
    public void groupChatShowsHistoryAndSends() {
        String name = newGroup("judy", "Chat", R.id.PrivacyPublic);
        join("kim", name);
        GroupChatPage chat = chat(openMyGroup("judy", name));
        type(chat, R.id.messageText, "Anyone up for a game?");
        click(chat, R.id.sendButton);
        // The sent message shows in judy's chat.
        row(chat, R.id.inGameChatView, "Anyone up for a game?");

        GroupChatPage kim = chat(openMyGroup("kim", name));
        // kim's chat loads judy's message with judy's name.
        assertEquals("judy", text(row(kim, R.id.inGameChatView, "Anyone up for a game?"), R.id.groupChatParticipantName));
        type(kim, R.id.messageText, "Me!");
        click(kim, R.id.sendButton);
        row(kim, R.id.inGameChatView, "Me!");
    }

    // ---------------------------------------------------------------- helpers

    /** Closes the dialog while its request is out, then lets the answer arrive. */
    private static void closeBeforeAnswer(FragmentActivity activity, String tag) {
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).dismiss();
        // The dismissal is carried out before any reply is let through.
        activity.getSupportFragmentManager().executePendingTransactions();
        // Clears earlier toasts, so a toast seen later can only come from the late reply.
        ShadowToast.reset();
        // The reply arrives to a closed dialog; callers then expect no toast.
        answered();
    }

    private static GroupChatPage chat(SpecificGroupPage page) {
        menu(page, R.id.group_chat);
        // The chat page is opened through the menu, and next checks that it started.
        return next(page, GroupChatPage.class);
    }

    private static GroupMemberListPage memberList(SpecificGroupPage page) {
        menu(page, R.id.groupMemberButton);
        return next(page, GroupMemberListPage.class);
    }

    private static void invite(SpecificGroupPage page, String player, String answer) {
        menu(page, R.id.addGroupMemberButton);
        View d = dialog(page, "addPlayerDialog");
        type(d, R.id.InvitePlayerEditText, player);
        click(d, R.id.InvitePlayerButton);
        waitToast(answer);
    }

    /** Long-presses the member, picks the action and confirms in the dialog (checking its question if given). */
    private static void selectAndConfirm(GroupMemberListPage page, String member, int action, String question) {
        assertTrue(row(page, R.id.groupMemberRecycler, member).performLongClick());
        // The action comes from the toolbar menu shown for the selected member.
        menu(page, action);
        // The confirmation is the newest dialog shown.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // A null question skips the text check.
        if (question != null) assertNotNull(find(confirm.getWindow().getDecorView(), question));
        // Confirms with the positive button, and the settle lets the result be handled.
        assertTrue(confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
        settle();
    }

    /** The comment dialog the post's Comment button shows, once it has loaded the comments. */
    @SuppressWarnings("deprecation")
    private static View commentDialog(SpecificGroupPage page) {
        // The comment dialog is a framework fragment and not a support one, so the support-manager
        // helper dialog cannot find it; this wait polls the activity's framework fragment manager
        // instead.
        View d = until(() -> {
            android.app.Fragment f = page.getFragmentManager().findFragmentByTag("addCommentsUnderCommentsTransaction");
            return f == null ? null : f.getView();
        });
        // Once the view is found, the comment load is let through before the dialog is used.
        answered();
        return d;
    }
}
