/*
 * Holds app-wide string constants: Intent extra keys, screen identifiers and server endpoint
 * addresses. Each endpoint is built by appending a script path to BASE_URL. All static fields are
 * set once when the class initializes, in declaration order, so each URL keeps the BASE_URL it saw
 * at that moment. Sender and receiver must read an extra through the same constant, since Intent
 * extras match on the exact key string.
 */
package com.evvomex.chessgame.networking;

public class AppConfig {


    //These are for intents
    public static final String MESSAGE_STRING = "com.evvomex.android.chessgame.MESSAGETEST";
    /**
     * Each key is prefixed with the package-style namespace so it cannot collide with extras added
     * by other code on the same Intent.
     */
    public static final String MESSAGE_SENDER_NAME = "com.evvomex.android.chessgame.SENDERNAME";
    public static final String MESSAGE_SENDER_ID = "com.evvomex.android.chessgame.SENDER";
    public static final String GAME_ID = "com.evvomex.android.chessgame.GAME_ID";
    public static final String IS_WHITE_PLAYER = "com.evvomex.android.chessgame.IS_WHITE_PLAYER";
    public static final String MESSAGE_GAMESTATUS = "com.evvomex.android.chessgame.GAMESTATUS";
    public static final String OPPONENT_ID = "com.evvomex.android.chessgame.OPPONENT_ID";
    public static final String MESSAGE_CONTENT = "com.evvomex.android.chessgame.MESSAGECONTENT";
    public static final String PUSH_IN_GAME_MESSAGE_STRING = "com.evvomex.android.chessgame.PUSHINGAMEMESSAGE";
    public static final String PUSH_IN_GAME_STRING = "com.evvomex.android.chessgame.PUSHINGAME";
    /**
     * This value is the same string as IN_GAME_CHAT_GROUP, so an extra stored under either
     * constant is read back by the other.
     */
    public static final String PUSH_IN_GAME_DRAW_STRING = "com.evvomex.android.chessgame.IN_GAME_CHAT_GROUP_NOTIFICATION";
    public static final String OPPONENT_NAME = "com.evvomex.android.chessgame.OPPONENT_NAME";
    public static final String PUSH_IN_GROUP_MESSAGE_STRING = "com.evvomex.android.chessgame.PUSHINGROUPMESSAGESTRING";
    public static final String HEADER = "com.evvomex.android.chessgame.HEADER";
    public static final String PUSH_TIMEREMAINING = "com.evvomex.android.chessgame.TIMEREMAINING";
    public static final String PUSH_IN_LIST_STRING = "com.evvomex.android.chessgame.PUSHINLIST";

    public static String BASE_URL = System.getProperty("chess.server", "https://chess-server.example/");
    /**
     * Login and registration resolve to the same script address, so the two constants cannot be
     * told apart by URL alone.
     */
    public static String URL_LOGIN = BASE_URL + "chess/android_login_api/index.php" ;
    public static String URL_REGISTER = BASE_URL + "chess/android_login_api/index.php" ;
    public static String URL_GAME_QUEUE = BASE_URL + "chess/Game_Queue.php";
    public static String URL_GAMES_IN_PROGRESS = BASE_URL + "chess/gamesInProgress.php";

    /**
     * GAME_STATUS and MESSAGE_GAMESTATUS hold different strings, so an extra written under one is
     * not found under the other.
     */
    public static final String GAME_STATUS = "com.evvomex.android.chessgame.GAME_STATUS";
    /**
     * Unlike most key constants this field is not final, so an assignment at run time would change
     * the key for every later sender and receiver.
     */
    public static String PUSH_GAMEID = "com.evvomex.android.chessgame.GAMEID";


    /**
     * Like PUSH_GAMEID, this key is not final, so a run-time assignment would affect every later
     * sender and receiver.
     */
    public static String REALTIME_GAME_MATCH = "com.evvomex.android.chessgame.REALTIMEGAMEMATCH";
    public static String URL_TIMERFINISH = BASE_URL + "chess/timerFinish.php";
    public static String URL_MOVEHISTORY = BASE_URL + "chess/MoveHistory.php";
    public static String URL_BOARDSTATEUPDATE = BASE_URL + "chess/repeatedBoardStateUpdateChecker.php";
    public static String URL_MOVECOUNTCHECKER = BASE_URL + "chess/moveCountChecker.php";
    public static String UPDATE_GAME_STATE_URL = BASE_URL + "chess/updateGameState.php";
    public static String URL_GAMEENDUPDATEGAMESTATE = BASE_URL + "chess/gameEndUpdateGameState.php";

    public static String URL_GAMES_FINISHED = BASE_URL + "chess/finishedGames.php";
    public static String URL_GLOBAL_RANKINGS = BASE_URL + "chess/globalRankings.php";
    public static String URL_UFO = BASE_URL + "chess/ufo.php";
    public static String URL_PASSIVE_FETCHENDGAMEDATA = BASE_URL + "chess/passiveFetchEndGameData.php";

    //GCM STUFF
    public static String URL_GCM_TOKEN = BASE_URL + "GCM/addGCMToken.php";
    /**
     * The messaging and friend endpoints from here on live directly under chess/ and follow the
     * same concatenation rule as the rest.
     */
    public static String URL_OPPONENT_MESSAGES = BASE_URL + "chess/OpponentChat.php";
    public static String URL_SEND_MESSAGE_TO_OPPONENT = BASE_URL + "chess/sendMessageToOpponent.php";
    public static String URL_FETCH_PLAYER_INFO = BASE_URL + "chess/playerInfoFetch.php";
    public static String URL_FRIENDREQUEST_QUEUE = BASE_URL + "chess/friendRequester.php";
    public static String URL_ACTIVEFRIENDREQUESTS = BASE_URL + "chess/retrieveActiveFriendRequests.php";
    public static String URL_FRIENDREQUESTRESPONSE = BASE_URL + "chess/friendRequestResponse.php";
    public static String URL_INDIVIDUALGAMEREQUEST = BASE_URL + "chess/individualGameRequest.php";
    public static String URL_GETACTIVEGAMEREQUESTS = BASE_URL + "chess/getActiveGameRequests.php";
    public static String URL_GAMEREQUESTRESPONSE = BASE_URL + "chess/gameRequestResponse.php";

    //These are strings that will be used to identify activities
    public static String ACTIVITY_CHESSBOARD = "Chessboard_Activity";
    public static String ACTIVITY_GROUP = "Group_Activity";
    public static String ACTIVITY_NONE = "None";

    /**
     * FROM follows the namespaced key pattern of the other extras.
     */
    public static final String FROM = "com.evvomex.android.chessgame.FROM";

    //Group stuff
    public static String URL_GETGROUPS = BASE_URL + "chess/Group_Scripts/getGroups.php";
    public static String URL_SEND_MESSAGE_TO_GROUP_CHAT = BASE_URL + "chess/sendMessageToGroupChat.php";
    public static String URL_GETGROUPMEMBERS = BASE_URL + "chess/getGroupMembers.php";
    public static String URL_GROUP_CHAT_MESSAGES = BASE_URL + "chess/Group_Scripts/Group_Scripts/getGroupChatMessages.php";

    /**
     * These three keys are final, so their values are fixed for any code that reads or writes
     * these extras.
     */
    public static final String GROUP_MESSAGE_TIME_SENT = "com.evvomex.android.chessgame.TIMESENT";
    public static final String MOVE_LENGTH = "com.evvomex.android.chessgame.MOVE_LENGTH";
    public static final String IN_GAME_CHAT_GROUP = "com.evvomex.android.chessgame.IN_GAME_CHAT_GROUP_NOTIFICATION";

    /**
     * Friends list and other-player info are separate scripts from URL_FETCH_PLAYER_INFO, each
     * with its own address.
     */
    public static String URL_GET_FRIENDS_LIST = BASE_URL + "chess/getFriendList.php";

    public static String URL_GET_PLAYER_INFO = BASE_URL + "chess/OtherPlayerInfo.php";

    public static String URL_CREATE_GROUP = BASE_URL + "chess/Group_Scripts/createGroup.php";
    public static String URL_GROUP_SEARCH_BY_NAME = BASE_URL + "chess/Group_Scripts/groupSearchByName.php";
    public static String URL_POST_TO_GROUP_MESSAGE_BOARD = BASE_URL + "chess/Group_Scripts/PostToGroupMessageBoard.php";
    public static String URL_GET_GROUP_DATA = BASE_URL + "chess/Group_Scripts/GetGroupPosts.php";
    public static String URL_GET_GROUP_INVITATIONS = BASE_URL + "chess/Group_Scripts/getGroupInvitations.php";
    public static String URL_FRIENDS_RANKINGS = BASE_URL + "chess/FriendsRankings.php";
    public static String URL_GROUP_INVITATION_RESPONSE = BASE_URL + "chess/Group_Scripts/respondToGroupInvitation.php";
    public static String URL_JOIN_GROUP = BASE_URL + "chess/Group_Scripts/joinGroup.php";
    public static String URL_RESPOND_TO_JOIN_GROUP_REQUEST = BASE_URL + "chess/Group_Scripts/respondToJoinGroupRequest.php";
    public static String URL_SEND_GROUP_INVITATION_TO_PLAYER = BASE_URL + "chess/Group_Scripts/sendGroupInvitationToPlayer.php";
    public static String URL_GET_REQUESTS_TO_JOIN = BASE_URL + "chess/Group_Scripts/getRequestsToJoin.php";
    public static String URL_FACEBOOK_LOGIN = BASE_URL + "chess/android_login_api/facebookLogin.php";
    public static String URL_GET_GROUP_CHALLENGE_REQUESTS = BASE_URL + "chess/Group_Scripts/getGroupChallengeRequests.php";
    public static String URL_ACCEPT_GROUP_CHALLENGE_REQUEST = BASE_URL + "chess/Group_Scripts/acceptGroupChallengeRequest.php";
    public static String URL_REJECT_GROUP_CHALLENGE_REQUEST = BASE_URL + "chess/Group_Scripts/rejectGroupChallengeRequest.php";
    public static String URL_GROUP_CHALLENGE_FINISH = BASE_URL + "chess/Group_Scripts/groupChallengeFinish.php";
    /**
     * This endpoint is named without the URL_ prefix used by the other addresses, but it is built
     * the same way from BASE_URL.
     */
    public static String RESIGN_FROM_GAME = BASE_URL + "chess/resignFromGame.php";
    public static String URL_REGISTER_LIKE_BUTTON_CLICK = BASE_URL + "chess/Group_Scripts/likeButtonClick.php";
    public static String URL_GET_SUB_COMMENTS = BASE_URL + "chess/Group_Scripts/getSubComments.php";
    public static String URL_POST_SUB_COMMENT = BASE_URL + "chess/Group_Scripts/postSubComment.php";
    public static String URL_GET_CHALLENGE_GAME_REQUESTS = BASE_URL + "chess/Group_Scripts/getChallengeGameRequests.php";
    public static String URL_RESPOND_TO_CHALLENGE_GAME_REQUEST = BASE_URL + "chess/Group_Scripts/respondToChallengeGameRequest.php";
    public static String URL_SEND_CHALLENGE_GAME_REQUEST = BASE_URL + "chess/Group_Scripts/sendChallengeGameRequest.php";
    public static String URL_SET_NEW_ADMIN = BASE_URL + "chess/Group_Scripts/promoteGroupAdmin.php";
    public static String URL_ADD_MODERATOR = BASE_URL + "chess/Group_Scripts/promoteGroupModerator.php";
    public static String URL_DELETE_MEMBER = BASE_URL + "chess/Group_Scripts/deleteGroupMember.php";

    public static String URL_SEND_GROUP_CHALLENGE_REQUEST = BASE_URL + "dev/sendGroupChallengeRequest_Test.php";

    /**
     * These notification, friend, draw-offer and search endpoints are direct children of chess/
     * and use the same concatenation rule.
     */
    public static String URL_GET_NOTIFICATIONS = BASE_URL + "chess/getNotifications.php";
    public static String URL_UNFRIEND = BASE_URL + "chess/unfriend.php";
    public static String URL_SEND_DRAW_OFFER = BASE_URL + "chess/sendDrawOffer.php";
    public static String URL_RESPOND_TO_DRAW_OFFER = BASE_URL + "chess/respondToDrawOffer.php";
    public static String URL_GET_ACTIVE_DRAW_REQUEST_DATA = BASE_URL + "chess/getActiveDrawRequestData.php";
    public static String URL_PEOPLE_SEARCH_BY_NAME = BASE_URL + "chess/peopleSearchByName.php";
    public static String URL_SEND_GENERAL_GROUP_CHALLENGE_REQUEST = BASE_URL + "chess/Group_Scripts/generalGroupChallengeRequest.php";
    public static String URL_GET_GROUP_RECOMMENDATIONS = BASE_URL + "chess/Group_Scripts/getGroupRecommendations.php";
    public static String URL_ADD_TO_GROUP_GAME_QUEUE = BASE_URL + "chess/Group_Scripts/addToGroupGameQueue.php";
    public static String URL_ACCEPT_GROUP_GAME_POST = BASE_URL + "chess/Group_Scripts/acceptGroupGamePost.php";

    /**
     * Unlike the .php scripts, this address names a directory-style path ending in a slash under
     * api/.
     */
    public static String URL_SUBMIT_FEEDBACK = BASE_URL + "api/feedback/";

    /**
     * Password recovery goes to its own script, separate from the shared login and registration
     * address.
     */
    public static String URL_RESET_PASSWORD = BASE_URL + "chess/emailRecovery.php";

    /**
     * This specific-group challenge endpoint is a separate address from
     * URL_SEND_GENERAL_GROUP_CHALLENGE_REQUEST and URL_SEND_GROUP_CHALLENGE_REQUEST.
     */
    public static String URL_SEND_SPECIFIC_GROUP_CHALLENGE_REQUEST = BASE_URL + "chess/Group_Scripts/sendSpecificGroupChallengeRequest.php";

}
