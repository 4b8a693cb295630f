package chessserver;

/*
 * Stand-in for the game's PHP server (not available): the group side (protocol.md sections 9-11, E29/E30),
 * with groups, posts, group game posts, group challenges and group chat kept in memory.
 */

import java.text.SimpleDateFormat;
import java.util.*;

public class GroupEndpoints {
    static final String G = "chess/Group_Scripts/";
    /** An ELO-limited group game post accepts players at most this far from the poster's ELO. */
    static final int ELO_RANGE = 200;
    /** Challenge lengths by spinner index (E59/E60); a length of 0 ("any length") becomes one day. */
    static final int[] CHALLENGE_LENGTHS = {0, 86400, 259200, 432000, 604800};
    static final int DEFAULT_CHALLENGE_LENGTH = 86400;

    static class Group {
        int id, won, lost; String name, description, type;
        final Map<ChessServer.User, String> members = new LinkedHashMap<>();   // role: admin, moderator, member
        final List<Object> feed = new ArrayList<>();                           // Post and GamePost, oldest first
        final List<String[]> chat = new ArrayList<>();                         // sender name, content, time
        Challenge challenge;                                                   // the active one, or null
    }
    static class Post { int id; Group group; ChessServer.User poster; String text, time;
        final Set<ChessServer.User> likes = new HashSet<>(); final List<Comment> comments = new ArrayList<>(); }
    static class Comment { int id; Post post; ChessServer.User user; String text, time; }
    static class GamePost { int id, clockType, time, incr, eloRange; Group group; ChessServer.User requester, acceptedBy; }
    static class Invitation { int id; Group group; ChessServer.User inviter, invitee; String time; Boolean answer; }
    static class JoinRequest { int id; Group group; ChessServer.User user; String time; Boolean answer; }
    static class ChallengeRequest { int id, length; Group from, to; String status = "pending"; }   // to == null: general request
    static class Challenge { int id, points1, points2; Group g1, g2; long end; boolean active = true; }
    static class ChallengeGameRequest { int id, moveLength, incr; Challenge challenge; Group group; ChessServer.User requester; boolean open = true; }
    static class ChallengeGame { Challenge challenge; Group white, black; }

    final ChessServer server;
    final Map<Integer, Group> groups = new LinkedHashMap<>();
    final Map<Integer, Post> posts = new LinkedHashMap<>();
    final Map<Integer, Comment> comments = new LinkedHashMap<>();
    final Map<Integer, GamePost> gamePosts = new LinkedHashMap<>();
    final Map<Integer, Invitation> invitations = new LinkedHashMap<>();
    final Map<Integer, JoinRequest> joinRequests = new LinkedHashMap<>();
    final Map<Integer, ChallengeRequest> challengeRequests = new LinkedHashMap<>();
    final Map<Integer, Challenge> challenges = new LinkedHashMap<>();
    final Map<Integer, ChallengeGameRequest> challengeGameRequests = new LinkedHashMap<>();
    final Map<Integer, ChallengeGame> challengeGames = new HashMap<>();   // by game id, until the game is counted

    public GroupEndpoints(ChessServer server) {
        this.server = server;
        Map<String, ChessServer.Endpoint> r = server.routes;

        // ---- section 9: groups ----
        r.put(G + "getGroups.php", p -> {                                                     // E37
            ChessServer.User u = user(p, null, "name");
            List<Object> out = new ArrayList<>();
            for (Group g : groups.values())
                if (u != null && g.members.containsKey(u))
                    out.add(ChessServer.obj("GroupID", "" + g.id, "GroupName", g.name, "GroupDescription", g.description,
                            "GroupType", g.type, "MemberCount", g.members.size(), "AverageELO", averageElo(g), "isAnAdmin", isAdmin(g, u)));
            return out.isEmpty() ? "Not in any group." : ChessServer.json(out);     // "none" is a body that is not an array
        });
        r.put(G + "createGroup.php", p -> {                                                   // E38, plain text
            ChessServer.User u = user(p, "FounderID", "FounderName");
            String name = p.getOrDefault("GroupName", "").trim(), type = p.get("GroupType");
            if (u == null) return "Unknown player.";
            if (name.isEmpty()) return "Please enter a group name.";
            if (!Arrays.asList("Public", "Private", "Secret").contains(type)) return "Please choose a group type.";
            for (Group g : groups.values())
                if (g.name.equals(name) && isAdmin(g, u)) return "You already have a group called " + name + ".";
            Group g = new Group();
            g.id = groups.size() + 1; g.name = name; g.type = type; g.description = p.getOrDefault("GroupDescription", "");
            g.members.put(u, "admin");
            groups.put(g.id, g);
            return "Group " + name + " has been created.";
        });
        r.put(G + "groupSearchByName.php", p -> {                                             // E39
            ChessServer.User u = user(p, null, "ProspectiveMemberName");
            String term = p.getOrDefault("GroupName", "").trim().toLowerCase();
            if (term.isEmpty()) return j("Match", false, "Response", "Enter a group name to search for.");
            List<Object> rows = new ArrayList<>();
            for (Group g : groups.values())
                if (g.name.toLowerCase().contains(term) && (!g.type.equals("Secret") || g.members.containsKey(u)))
                    rows.add(searchRow(g, u));
            return rows.isEmpty() ? j("Match", false, "Response", "No groups found for \"" + p.get("GroupName").trim() + "\".")
                                  : j("Match", true, "Response", rows);
        });
        r.put(G + "getGroupRecommendations.php", p -> {                                       // E40
            ChessServer.User u = user(p, "myID", "myName");
            List<Group> found = new ArrayList<>();
            for (Group g : groups.values())
                if (u != null && !g.members.containsKey(u) && !g.type.equals("Secret")) found.add(g);
            found.sort(Comparator.comparingInt(g -> Math.abs(averageElo(g) - u.elo)));
            List<Object> rows = new ArrayList<>();
            for (Group g : found.subList(0, Math.min(10, found.size()))) rows.add(searchRow(g, u));
            return rows.isEmpty() ? j("Match", false, "Response", "No group recommendations at the moment.")
                                  : j("Match", true, "Response", rows);
        });
        r.put(G + "joinGroup.php", p -> {                                                     // E41
            ChessServer.User u = user(p, "MemberID", "MemberName");
            Group g = group(p.get("GroupID"));
            if (u == null || g == null) return j("Result", "false", "Message", "This group does not exist.");
            if (g.members.containsKey(u)) return j("Result", "true", "Message", "You are already a member of " + g.name + ".");
            if (g.type.equals("Public")) {
                g.members.put(u, "member");
                return j("Result", "true", "Message", "You have joined " + g.name + ".");
            }
            if (g.type.equals("Secret")) return j("Result", "false", "Message", g.name + " can only be joined by invitation.");
            if (pendingJoinRequest(g, u) == null) {
                JoinRequest q = new JoinRequest();
                q.id = joinRequests.size() + 1; q.group = g; q.user = u; q.time = now();
                joinRequests.put(q.id, q);
            }
            return j("Result", "true", "Message", "Your request to join " + g.name + " has been sent to its admin.");
        });
        r.put(G + "respondToJoinGroupRequest.php", p -> {                                     // E42, reply ignored
            JoinRequest q = joinRequests.get(num(p.get("JoinGroupRequestID")));
            if (q == null) return j("Result", "false");
            if (q.answer == null) {
                q.answer = "true".equals(p.get("Response"));
                if (q.answer) q.group.members.putIfAbsent(q.user, "member");
            }
            return j("Result", "true");
        });
        r.put(G + "sendGroupInvitationToPlayer.php", p -> {                                   // E44, plain text
            ChessServer.User inviter = user(p, "RequesterID", "RequesterName");
            Group g = group(p.get("GroupID"));
            String name = p.getOrDefault("RequestedPlayerName", "");
            ChessServer.User invitee = server.userByName(name);
            if (g == null) return "This group does not exist.";
            if (inviter == null || !g.members.containsKey(inviter)) return "Only members of " + g.name + " can invite players.";
            if (name.isEmpty()) return "Please enter a player's name.";
            if (invitee == null) return "There is no player called " + name + ".";
            if (g.members.containsKey(invitee)) return name + " is already a member of " + g.name + ".";
            for (Invitation v : invitations.values())
                if (v.group == g && v.invitee == invitee && v.answer == null) return name + " has already been invited to " + g.name + ".";
            Invitation v = new Invitation();
            v.id = invitations.size() + 1; v.group = g; v.inviter = inviter; v.invitee = invitee; v.time = now();
            invitations.put(v.id, v);
            return "Invitation to " + g.name + " sent to " + name + ".";
        });
        r.put(G + "respondToGroupInvitation.php", p -> {                                      // E45
            Invitation v = invitations.get(num(p.get("InvitationID")));
            ChessServer.User u = user(p, "MyID", "MyName");
            if (v == null || u != v.invitee) return j("Response", "false", "Message", "This invitation does not exist.");
            if (v.answer == null) {
                v.answer = "true".equals(p.get("InvitationResponse"));
                if (v.answer) {
                    v.group.members.putIfAbsent(u, "member");
                    JoinRequest q = pendingJoinRequest(v.group, u);
                    if (q != null) q.answer = true;
                }
            }
            return j("Response", "true", "Message", v.answer ? "You have joined " + v.group.name + "."
                                                              : "You declined the invitation to " + v.group.name + ".");
        });
        r.put("chess/getGroupMembers.php", p -> {                                             // E47
            Group g = group(p.get("GroupID"));
            List<Object> out = new ArrayList<>();
            if (g != null) for (ChessServer.User m : g.members.keySet()) out.add(ChessServer.obj("MemberName", m.name));
            return ChessServer.json(out);
        });
        r.put(G + "promoteGroupAdmin.php", p -> adminAction(p, "NewAdminName", (g, m) -> {   // E48
            for (Map.Entry<ChessServer.User, String> e : g.members.entrySet())
                if (e.getValue().equals("admin")) e.setValue("member");
            g.members.put(m, "admin");
        }));
        r.put(G + "promoteGroupModerator.php", p -> adminAction(p, "ModeratorName", (g, m) -> g.members.put(m, "moderator")));   // E49
        r.put(G + "deleteGroupMember.php", p -> adminAction(p, "MemberName", (g, m) -> g.members.remove(m)));                    // E50

        // ---- section 10: posts, comments, group game posts ----
        r.put(G + "GetGroupPosts.php", p -> {                                                 // E51
            Group g = group(p.get("GroupID"));
            ChessServer.User u = user(p, "UserID", null);
            if (g == null) return "{}";
            Challenge c = activeChallenge(g);
            Group other = c == null ? null : (c.g1 == g ? c.g2 : c.g1);
            List<Object> feed = new ArrayList<>();
            if (g.type.equals("Public") || g.members.containsKey(u))
                for (int i = g.feed.size() - 1; i >= 0; i--) {
                    Object o = g.feed.get(i);
                    if (o instanceof Post) {
                        Post t = (Post) o;
                        feed.add(ChessServer.obj("isGroupGamePost", false, "PosterName", t.poster.name, "ThePostItself", t.text,
                                "GroupPostID", "" + t.id, "TimePosted", t.time, "Likes", "" + t.likes.size(),
                                "Comments", "" + t.comments.size(), "Liked", "" + t.likes.contains(u)));
                    } else if (((GamePost) o).acceptedBy == null) {
                        GamePost t = (GamePost) o;
                        feed.add(ChessServer.obj("isGroupGamePost", true, "GroupGamePost_ID", "" + t.id,
                                "GroupGamePost_RequesterID", "" + t.requester.id, "GroupGamePost_RequesterName", t.requester.name,
                                "GroupGamePost_ClockType", "" + t.clockType, "GroupGamePost_Time", "" + t.time,
                                "GroupGamePost_ELORange", "" + t.eloRange, "GroupGamePost_Incr", "" + t.incr));
                    }
                }
            boolean canPlay = c != null && g.members.containsKey(u) && !other.members.containsKey(u);
            return j("OurContent", c == null ? g.won : points(c, g), "TheirContent", c == null ? g.lost : points(c, other),
                    "Group1Name", g.name, "Group2Name", c == null ? "" : other.name, "GroupPosts", feed,
                    "GroupDataArray", ChessServer.obj("TimeRemaining", c == null ? 0L : Math.max(0L, (c.end - server.now()) / 1000),
                            "ActiveChallenge", c != null, "canParticipateInChallenge", canPlay ? 1 : 0, "GroupChallengeID", c == null ? 0 : c.id));
        });
        r.put(G + "PostToGroupMessageBoard.php", p -> {                                       // E52
            Group g = group(p.get("GroupID"));
            ChessServer.User u = user(p, null, "PosterName");
            String text = p.getOrDefault("ThePostItself", "");
            if (g == null || !g.members.containsKey(u) || text.trim().isEmpty()) return j("Result", "false");
            Post t = new Post();
            t.id = posts.size() + 1; t.group = g; t.poster = u; t.text = text; t.time = now();
            posts.put(t.id, t);
            g.feed.add(t);
            return j("Result", "true", "TimePosted", t.time, "GroupPostID", "" + t.id);
        });
        r.put(G + "likeButtonClick.php", p -> {                                               // E53, reply ignored
            Post t = posts.get(num(p.get("GroupPostID")));
            ChessServer.User u = user(p, "UniqueID", null);
            if (t == null || u == null) return j("Result", "false");
            if ("true".equals(p.get("LikedBool"))) t.likes.add(u); else t.likes.remove(u);
            return j("Result", "true", "Likes", "" + t.likes.size());
        });
        r.put(G + "getSubComments.php", p -> {                                                // E54
            Post t = posts.get(num(p.get("PostID")));
            List<Object> out = new ArrayList<>();
            if (t != null) for (Comment c : t.comments)
                out.add(ChessServer.obj("SubPost_ID", "" + c.id, "ParentPost_ID", "" + t.id, "SubCommentCommenter", c.user.name,
                        "SubCommentText", c.text, "SubCommentTime", c.time, "SubCommentCommenter_ID", "" + c.user.id));
            return ChessServer.json(out);
        });
        r.put(G + "postSubComment.php", p -> {                                                // E55
            Post t = posts.get(num(p.get("PostID")));
            ChessServer.User u = user(p, "UserID", "UserName");
            String text = p.getOrDefault("PostText", "");
            if (t == null || u == null || text.isEmpty()) return j("Result", "false");
            Comment c = new Comment();
            c.id = comments.size() + 1; c.post = t; c.user = u; c.text = text; c.time = now();
            comments.put(c.id, c);
            t.comments.add(c);
            return j("Result", "true", "SubCommentTime", c.time, "SubPost_ID", "" + c.id);
        });
        r.put(G + "addToGroupGameQueue.php", p -> {                                           // E56
            Group g = group(p.get("groupID"));
            ChessServer.User u = user(p, "userID", "userName");
            int clockType = num(p.get("clockType")), time = num(p.get("moveLengthString")), incr = num(p.get("incrString"));
            int range = num(p.get("limitRatingClass"));
            if (g == null || !g.members.containsKey(u) || clockType < 0 || time < 0 || incr < 0 || range < 0) return j("Result", false);
            for (Object o : g.feed)
                if (o instanceof GamePost) {
                    GamePost t = (GamePost) o;
                    if (t.acceptedBy == null && t.requester == u && t.clockType == clockType && t.time == time
                            && t.incr == incr && t.eloRange == range) return j("Result", true);   // a repeat of an open post
                }
            GamePost t = new GamePost();
            t.id = gamePosts.size() + 1; t.group = g; t.requester = u;
            t.clockType = clockType; t.time = time; t.incr = incr; t.eloRange = range;
            gamePosts.put(t.id, t);
            g.feed.add(t);
            return j("Result", true);
        });
        r.put(G + "acceptGroupGamePost.php", p -> {                                           // E57: 0 created, 1 taken, 2 ELO, 3 refused
            GamePost t = gamePosts.get(num(p.get("PostID")));
            ChessServer.User u = user(p, "UserID", "UserName");
            if (t == null) return j("Result", "1");
            if (t.acceptedBy != null) return j("Result", t.acceptedBy == u ? "0" : "1");
            if (u == null || u == t.requester || !t.group.members.containsKey(u)) return j("Result", "3");
            if (t.eloRange == 1 && Math.abs(u.elo - t.requester.elo) > ELO_RANGE) return j("Result", "2");
            t.acceptedBy = u;
            server.newGame(t.requester, u, t.time, t.clockType, 0).increment = t.incr;
            return j("Result", "0");
        });

        // ---- section 11: group challenges ----
        r.put(G + "generalGroupChallengeRequest.php", p -> {                                  // E58: 0 pending, 1 sent, 2 matched
            Group g = group(p.get("GroupID"));
            int length = num(p.get("challengeLength"));
            if (g == null || length < 0 || activeChallenge(g) != null) return j("Response", 3);
            for (ChallengeRequest q : challengeRequests.values())
                if (q.to == null && q.from == g && q.status.equals("pending")) return j("Response", 0);
            for (ChallengeRequest q : challengeRequests.values())
                if (q.to == null && q.status.equals("pending") && activeChallenge(q.from) == null
                        && (q.length == length || q.length == 0 || length == 0)) {
                    q.status = "accepted";
                    startChallenge(q.from, g, Math.max(q.length, length));
                    return j("Response", 2, "GroupName", q.from.name);
                }
            ChallengeRequest q = new ChallengeRequest();
            q.id = challengeRequests.size() + 1; q.from = g; q.length = length;
            challengeRequests.put(q.id, q);
            return j("Response", 1);
        });
        r.put("dev/sendGroupChallengeRequest_Test.php", p -> {                                // E59: 0 none, 1 pending, 2 sent, 3 error, 4 several
            Group g = group(p.get("GroupID"));
            String name = p.getOrDefault("TargetGroupName", "").trim();
            List<Group> found = new ArrayList<>();
            for (Group t : groups.values())
                if (t != g && !t.type.equals("Secret") && t.name.equalsIgnoreCase(name)) found.add(t);
            if (g == null) return j("Result", 3);
            if (found.isEmpty()) return j("Result", 0);
            if (found.size() == 1) return j("Result", challengeRequest(g, found.get(0), p.get("ItemPositionString")));
            List<Object> rows = new ArrayList<>();
            for (Group t : found)
                rows.add(ChessServer.obj("GroupName", t.name, "GroupType", t.type, "GroupDescription", t.description,
                        "MemberCount", t.members.size(), "AvgELO", averageElo(t), "GroupID", t.id));
            return j("Result", 4, "multiGroupObject", rows);
        });
        r.put(G + "sendSpecificGroupChallengeRequest.php", p -> {                             // E60
            Group g = group(p.get("GroupID")), t = group(p.get("TargetGroupID"));
            if (g == null) return j("Result", 3);
            if (t == null || t == g) return j("Result", 0);
            return j("Result", challengeRequest(g, t, p.get("ItemPositionString")));
        });
        r.put(G + "getGroupChallengeRequests.php", p -> {                                     // E61
            Group g = group(p.get("GroupID"));
            List<Object> out = new ArrayList<>();
            for (ChallengeRequest q : challengeRequests.values())
                if (g != null && q.to == g && q.status.equals("pending"))
                    out.add(ChessServer.obj("GroupName", q.from.name, "GroupChallengeRequestID", "" + q.id,
                            "MemberCount", q.from.members.size(), "AverageELO", averageElo(q.from), "GroupChallengeLength", q.length));
            return ChessServer.json(out);
        });
        r.put(G + "acceptGroupChallengeRequest.php", p -> {                                   // E62
            ChallengeRequest q = challengeRequests.get(num(p.get("RequestID")));
            if (q == null || q.to == null || q.status.equals("rejected")) return j("Result", "false", "Message", -1);
            if (q.status.equals("pending")) {
                if (activeChallenge(q.from) != null || activeChallenge(q.to) != null) return j("Result", "false", "Message", -1);
                q.status = "accepted";
                startChallenge(q.from, q.to, q.length);
            }
            return j("Result", "true", "Message", 0);
        });
        r.put(G + "rejectGroupChallengeRequest.php", p -> {                                   // E63
            ChallengeRequest q = challengeRequests.get(num(p.get("RequestID")));
            if (q == null || q.to == null || q.status.equals("accepted")) return j("Result", "false", "Message", -1);
            q.status = "rejected";
            return j("Result", "true", "Message", 1);
        });
        r.put(G + "getChallengeGameRequests.php", p -> {                                      // E64
            Group g = group(p.get("GroupID"));
            Challenge c = challenges.get(num(p.get("ChallengeID")));
            List<Object> out = new ArrayList<>();
            if (g != null && c != null && activeChallenge(g) == c)
                for (ChallengeGameRequest q : challengeGameRequests.values())
                    if (q.challenge == c && q.open && q.group != g)
                        out.add(ChessServer.obj("Challenge_Game_Request_Time", "" + q.moveLength, "Challenge_Game_Requester_ELO", "" + q.requester.elo,
                                "Challenge_Game_Requester_Name", q.requester.name, "Challenge_Game_Request_ID", "" + q.id));
            return ChessServer.json(out);
        });
        r.put(G + "sendChallengeGameRequest.php", p -> {                                      // E65
            ChessServer.User u = user(p, "RequesterID", "RequesterName");
            Group g = group(p.get("GroupID"));
            Challenge c = challenges.get(num(p.get("ChallengeID")));
            int moveLength = num(p.get("MoveLengthRequest")), incr = num(p.get("incrementLength"));
            if (g == null || c == null || activeChallenge(g) != c || !canPlay(c, g, u) || moveLength < 0 || incr < 0) return "{}";
            for (ChallengeGameRequest q : challengeGameRequests.values())
                if (q.challenge == c && q.open && q.group != g && q.moveLength == moveLength && q.incr == incr) {
                    challengeGame(q, u);
                    return j("match", true);
                }
            for (ChallengeGameRequest q : challengeGameRequests.values())
                if (q.challenge == c && q.open && q.requester == u && q.moveLength == moveLength && q.incr == incr) return j("match", false);
            ChallengeGameRequest q = new ChallengeGameRequest();
            q.id = challengeGameRequests.size() + 1; q.challenge = c; q.group = g; q.requester = u; q.moveLength = moveLength; q.incr = incr;
            challengeGameRequests.put(q.id, q);
            return j("match", false);
        });
        r.put(G + "respondToChallengeGameRequest.php", p -> {                                 // E66, reply ignored
            ChallengeGameRequest q = challengeGameRequests.get(num(p.get("ChallengeGameRequestID")));
            ChessServer.User u = user(p, "ResponderID", "ResponderName");
            if (q == null || !q.open) return j("Result", "false");
            Group other = q.challenge.g1 == q.group ? q.challenge.g2 : q.challenge.g1;
            if (activeChallenge(other) != q.challenge || !canPlay(q.challenge, other, u)) return j("Result", "false");
            if ("true".equals(p.get("Response"))) challengeGame(q, u); else q.open = false;
            return j("Result", "true");
        });
        r.put(G + "groupChallengeFinish.php", p -> {                                          // E67, reply ignored
            Challenge c = challenges.get(num(p.get("GroupChallengeID")));
            if (c == null) return j("Result", "false");
            finish(c);
            return j("Result", "true");
        });

        // ---- group chat (E29, E30) ----
        r.put("chess/sendMessageToGroupChat.php", p -> {
            Group g = group(p.get("GroupID"));
            ChessServer.User u = user(p, null, "Sender");
            if (g == null || !g.members.containsKey(u)) return "{}";
            String[] m = {u.name, p.getOrDefault("MessageContent", ""), now()};
            g.chat.add(m);
            return j("Sender", m[0], "MessageContent", m[1], "TimeSent", m[2]);
        });
        r.put(G + "Group_Scripts/getGroupChatMessages.php", p -> {
            Group g = group(p.get("GroupID"));
            List<Object> out = new ArrayList<>();
            if (g != null) for (String[] m : g.chat) out.add(ChessServer.obj("MessageContent", m[1], "Sender", m[0], "TimeSent", m[2]));
            return ChessServer.json(out);
        });
    }

    /** E70's group side: open invitations to u, and open join requests to the groups u administers. */
    public List<Map<String, Object>> notificationsFor(ChessServer.User u) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Invitation v : invitations.values())
            if (v.invitee == u && v.answer == null)
                out.add(ChessServer.obj("notificationType", "groupInvitation", "InviterName", v.inviter.name, "InviteeName", u.name,
                        "TheGroup", v.group.name, "InviterID", "" + v.inviter.id, "InviteeID", "" + u.id,
                        "GroupInvitations_ID", "" + v.id, "TheGroupID", "" + v.group.id, "timeSent", v.time));
        for (JoinRequest q : joinRequests.values())
            if (q.answer == null && isAdmin(q.group, u))
                out.add(ChessServer.obj("notificationType", "groupMembershipRequest", "JoinGroupRequestsID", "" + q.id,
                        "ProspectiveMemberName", q.user.name, "ProspectiveMemberID", "" + q.user.id, "GroupName", q.group.name,
                        "ProspectiveGroupID", "" + q.group.id, "timeSent", q.time));
        return out;
    }

    /** A finished challenge game gives its winner's group a point, if the challenge is still running. */
    public void gameFinished(ChessServer.Game game) {
        ChallengeGame cg = challengeGames.get(game.id);
        if (cg == null || game.status < 3) return;
        challengeGames.remove(game.id);
        if (activeChallenge(cg.white) != cg.challenge) return;
        Group winner = game.status == 3 ? cg.white : game.status == 4 ? cg.black : null;
        if (winner == cg.challenge.g1) cg.challenge.points1++;
        else if (winner == cg.challenge.g2) cg.challenge.points2++;
    }

    interface MemberAction { void apply(Group g, ChessServer.User member); }

    /** E48-E50: the reply is a bare integer (1 done, -1 error, -2 the admin themself, -5 not a member, -6 not the admin). */
    String adminAction(Map<String, String> p, String targetKey, MemberAction action) {
        Group g = group(p.get("GroupID"));
        ChessServer.User admin = user(p, "AdminID", null), m = user(p, null, targetKey);
        if (g == null || admin == null) return "-1";
        if (!isAdmin(g, admin)) return "-6";
        if (m == null || !g.members.containsKey(m)) return "-5";
        if (m == admin) return "-2";
        action.apply(g, m);
        return "1";
    }

    /** E59/E60: 1 when this request is already pending, 2 when sent, 3 when either group is in a challenge. */
    int challengeRequest(Group g, Group target, String index) {
        int i = num(index);
        if (activeChallenge(g) != null || activeChallenge(target) != null) return 3;
        for (ChallengeRequest q : challengeRequests.values())
            if (q.from == g && q.to == target && q.status.equals("pending")) return 1;
        ChallengeRequest q = new ChallengeRequest();
        q.id = challengeRequests.size() + 1; q.from = g; q.to = target;
        q.length = i >= 0 && i < CHALLENGE_LENGTHS.length ? CHALLENGE_LENGTHS[i] : DEFAULT_CHALLENGE_LENGTH;
        challengeRequests.put(q.id, q);
        return 2;
    }

    void startChallenge(Group a, Group b, int length) {
        Challenge c = new Challenge();
        c.id = challenges.size() + 1; c.g1 = a; c.g2 = b;
        c.end = server.now() + 1000L * (length == 0 ? DEFAULT_CHALLENGE_LENGTH : length);
        challenges.put(c.id, c);
        a.challenge = c; b.challenge = c;
        for (ChallengeRequest q : challengeRequests.values())   // a busy group leaves the general queue
            if (q.to == null && (q.from == a || q.from == b) && q.status.equals("pending")) q.status = "rejected";
    }

    /** The group's running challenge, after closing one whose time is up. */
    Challenge activeChallenge(Group g) {
        if (g.challenge != null && server.now() >= g.challenge.end) finish(g.challenge);
        return g.challenge;
    }

    /** Closes a challenge once: the group with more points wins; equal points count for neither. */
    void finish(Challenge c) {
        if (!c.active) return;
        c.active = false;
        c.g1.challenge = null; c.g2.challenge = null;
        if (c.points1 > c.points2) { c.g1.won++; c.g2.lost++; }
        else if (c.points2 > c.points1) { c.g2.won++; c.g1.lost++; }
        for (ChallengeGameRequest q : challengeGameRequests.values()) if (q.challenge == c) q.open = false;
    }

    /** A challenge game: the requester plays white, the player who takes the request black. */
    void challengeGame(ChallengeGameRequest q, ChessServer.User taker) {
        q.open = false;
        ChessServer.Game game = server.newGame(q.requester, taker, q.moveLength, 1, 1);
        game.increment = q.incr;
        ChallengeGame cg = new ChallengeGame();
        cg.challenge = q.challenge; cg.white = q.group; cg.black = q.challenge.g1 == q.group ? q.challenge.g2 : q.challenge.g1;
        challengeGames.put(game.id, cg);
    }

    /** A member of g may play for g in c unless they also belong to the other group. */
    static boolean canPlay(Challenge c, Group g, ChessServer.User u) {
        Group other = c.g1 == g ? c.g2 : c.g1;
        return u != null && g.members.containsKey(u) && !other.members.containsKey(u);
    }

    static int points(Challenge c, Group g) { return c.g1 == g ? c.points1 : c.points2; }

    Map<String, Object> searchRow(Group g, ChessServer.User u) {   // E39/E40 element
        return ChessServer.obj("GroupName", g.name, "MemberCount", "" + g.members.size(), "GroupType", g.type, "GroupID", "" + g.id,
                "isAMember", g.members.containsKey(u), "isAnAdmin", isAdmin(g, u), "pendingRequest", pendingJoinRequest(g, u) != null,
                "GroupDescription", g.description);
    }

    JoinRequest pendingJoinRequest(Group g, ChessServer.User u) {
        for (JoinRequest q : joinRequests.values()) if (q.group == g && q.user == u && q.answer == null) return q;
        return null;
    }

    static boolean isAdmin(Group g, ChessServer.User u) { return "admin".equals(g.members.get(u)); }

    static int averageElo(Group g) {
        long sum = 0;
        for (ChessServer.User m : g.members.keySet()) sum += m.elo;
        return g.members.isEmpty() ? 0 : Math.round((float) sum / g.members.size());
    }

    /** The user named by id under idKey, else by name under nameKey. */
    ChessServer.User user(Map<String, String> p, String idKey, String nameKey) {
        String id = idKey == null ? null : p.get(idKey), name = nameKey == null ? null : p.get(nameKey);
        ChessServer.User u = id == null ? null : server.userById(id);
        return u != null || name == null ? u : server.userByName(name);
    }

    Group group(String id) { return groups.get(num(id)); }

    /** Decimal text to int; -1 for anything else (the client sends "null" for a missing id). */
    static int num(String s) {
        try { return Integer.parseInt(s.trim()); } catch (RuntimeException e) { return -1; }
    }

    static String j(Object... keyValues) { return ChessServer.json(ChessServer.obj(keyValues)); }

    static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }
}
