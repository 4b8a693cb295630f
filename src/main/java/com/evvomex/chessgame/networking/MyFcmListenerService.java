/*
 * Receives Firebase Cloud Messaging data messages for the chess app and turns them into local
 * broadcasts, system notifications, or both. onMessageReceived reads the header entry of the data
 * map to pick a branch and parses that branch's string fields into typed values. It then
 * broadcasts them through LocalBroadcastManager to any listening screens and calls one of the
 * private send helpers. Each helper builds an Intent for the chess board or front page, wraps it
 * in a one-shot PendingIntent whose request code comes from the current time, and posts a
 * notification with the default sound. SessionManager is read to decide whether a game update
 * needs a notification, and a lazily created NotificationManagerCompat is the only state kept
 * between messages.
 */
package com.evvomex.chessgame.networking;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.evvomex.chessgame.Helper.SessionManager;
import com.evvomex.chessgame.Pages.alt_FrontPage;
import com.evvomex.chessgame.Pages.chessboard;
import com.evvomex.chessgame.R;
import com.evvomex.chessgame.Utilities.Message;

import java.util.Date;
import java.util.Map;

public class MyFcmListenerService extends FirebaseMessagingService {
    /**
     * Public so that receivers in other screens can register for these actions; the game-update
     * branch sends one broadcast under each of the two, so a board screen and a game list can each
     * react to the same push.
     */
    public static final String PUSH_IN_GAME_STRING = "com.evvomex.android.chessgame.PUSHINGAME";
    public static final String PUSH_IN_LIST_STRING = "com.evvomex.android.chessgame.PUSHINLIST";

    private static final String TAG = "MyGcmListenerService";
    /**
     * Created by sendChatMessageNotification on its first call and then reused while this service
     * instance lives; the other helpers declare a local NotificationManager with the same name,
     * which hides this field inside them.
     */
    NotificationManagerCompat notificationManager;
    /**
     * A header that matches no branch is ignored, with no broadcast and no notification. In each
     * branch that broadcasts, every field is parsed before the broadcast is sent, so a bad field
     * aborts the branch before anything reaches listeners or the notification shade.
     */
    @Override
    public void onMessageReceived(RemoteMessage message) {
        // For topic messages the sender is a path starting with /topics/; it is only forwarded as
        // an extra in the chat and group message broadcasts.
        String from = message.getFrom();
        Map<String,String> data = message.getData();
        // If the map has no header key, this is null and the first equals call throws
        // NullPointerException, which the catch at the end handles.
        String header = data.get("header");
        try {

            if (header.equals("gameUpdate")) {
                String messageString = data.get("message");

                // Integer.valueOf throws NumberFormatException for null as well as for non-numeric
                // text, so a missing numeric field also lands in the catch. Boolean.valueOf
                // instead returns false for a missing or unrecognized value, so isWhitePlayer
                // never aborts a branch.
                int moveLength = Integer.valueOf(data.get("moveLength"));
                int GameID = Integer.valueOf(data.get("GameID"));
                int gameStatusUpdate = Integer.valueOf(data.get("gameStatus"));
                String opponentName = data.get("opponentName");
                String opponentID = data.get("opponentID");
                int gameType = Integer.valueOf(data.get("gameType"));
                boolean isWhitePlayer = Boolean.valueOf(data.get("isWhitePlayer"));
                int clockType = Integer.valueOf(data.get("clockType"));
                final String messageInterpreted;
                // The keywords resignation and draw are replaced by localized strings formatted
                // with the opponent's name; any other text is shown as received. A null message
                // throws here, before either broadcast.
                if (messageString.equals("resignation")) {
                    String resignationString = getResources().getString(R.string.resignation_message);
                    messageInterpreted = String.format(resignationString, opponentName);
                } else if (messageString.equals("draw")) {
                    String drawString = getResources().getString(R.string.draw_accept_notification);
                    messageInterpreted = String.format(drawString, opponentName);

                } else {
                    messageInterpreted = messageString;
                }
                // Both intents carry the same game ID and status under different actions, so
                // listeners for the open game and for the game list each get their own copy. Both
                // are sent whether or not a notification follows.
                Intent processedIntent = new Intent(PUSH_IN_GAME_STRING)
                        .putExtra(AppConfig.PUSH_GAMEID, GameID)
                        .putExtra("com.evvomex.android.chessgame.GAMESTATUS", gameStatusUpdate);

                Intent gameListIntent = new Intent(PUSH_IN_LIST_STRING)
                        .putExtra(AppConfig.PUSH_GAMEID, GameID)
                        .putExtra("com.evvomex.android.chessgame.GAMESTATUS", gameStatusUpdate);

                LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(getBaseContext());
                lbm.sendBroadcast(processedIntent);
                lbm.sendBroadcast(gameListIntent);

                // SessionManager supplies the screen currently recorded as open and the active
                // game ID, which the check below compares with this update.
                final SessionManager sessionManager = new SessionManager(getBaseContext());

                // Only notify when this game isn't already open on the chessboard
                if (!sessionManager.getCurrentActivity().equals(AppConfig.ACTIVITY_CHESSBOARD) || (sessionManager.getActiveGameID() != GameID)) {
                    // With the board recorded as open on game 7, an update for game 7 skips this
                    // call, while an update for game 8 reaches it.
                    sendGameUpdateNotification(gameStatusUpdate, GameID, opponentName, moveLength, opponentID, gameType, isWhitePlayer, clockType, messageInterpreted);
                }


            } else if (header.equals("gameMessage")) {
                String MessageContent = data.get("messageContent");
                String SenderName = data.get("senderName");
                String SenderID = data.get("senderID");
                int clockType = Integer.valueOf(data.get("clockType"));
                int moveLength = Integer.valueOf(data.get("moveLength"));
                boolean isWhitePlayer = Boolean.valueOf(data.get("isWhitePlayer"));

                // Unlike gameUpdate and drawOffer, this branch reads the game ID from the
                // lowercase key gameID.
                int gameID = Integer.valueOf(data.get("gameID"));

                if (from.startsWith("/topics/")) {
                    // message received from some topic.
                } else {
                    // normal downstream message.
                }

                // Chat text is broadcast and a notification is also posted every time; unlike game
                // updates, there is no check of the open screen here.
                Intent processedIntent = new Intent("com.evvomex.android.chessgame.PUSHINGAMEMESSAGE")
                        .putExtra("com.evvomex.android.chessgame.MESSAGECONTENT", MessageContent)
                        .putExtra("com.evvomex.android.chessgame.SENDER", SenderID)
                        .putExtra("com.evvomex.android.chessgame.SENDERNAME", SenderName)
                        .putExtra("com.evvomex.android.chessgame.FROM", from);

                LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(getBaseContext());
                lbm.sendBroadcast(processedIntent);

                sendChatMessageNotification(MessageContent, SenderName, clockType, moveLength, isWhitePlayer, gameID, SenderID);

            } else if (header.equals("groupMessage")) {
                String MessageContent = data.get("messageContent");
                String SenderName = data.get("senderName");
                String timeSent = data.get("timeSent");

                // Group chat is only broadcast, with no notification, and timeSent is passed on as
                // the raw string from the payload.
                Intent processedIntent = new Intent("com.evvomex.android.chessgame.PUSHINGROUPMESSAGESTRING")
                        .putExtra("com.evvomex.android.chessgame.MESSAGECONTENT", MessageContent)
                        .putExtra("com.evvomex.android.chessgame.TIMESENT", timeSent)
                        .putExtra("com.evvomex.android.chessgame.SENDERNAME", SenderName);

                processedIntent.putExtra("com.evvomex.android.chessgame.FROM", from);

                LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(processedIntent);

            } else if (header.equals("gameMatch")) {
                String opponentName = data.get("opponentName");
                // Integer.parseInt behaves like Integer.valueOf here: null or non-numeric text
                // throws NumberFormatException. Boolean.parseBoolean below likewise yields false
                // for a missing value.
                int GameID = Integer.parseInt(data.get("GameID"));
                int gameStatus = Integer.valueOf(data.get("gameStatus"));
                int moveLength = Integer.valueOf(data.get("moveLength"));
                String opponentID = data.get("opponentID");
                boolean isWhitePlayer = Boolean.parseBoolean(data.get("isWhitePlayer"));

                // clockType is not put in the broadcast below; it only reaches the notification.
                int clockType = Integer.valueOf(data.get("clockType"));

                // An open realtime waiting screen goes straight to the board.
                Intent matchIntent = new Intent(AppConfig.REALTIME_GAME_MATCH)
                        .putExtra(AppConfig.OPPONENT_NAME, opponentName)
                        .putExtra(AppConfig.OPPONENT_ID, opponentID)
                        .putExtra(AppConfig.IS_WHITE_PLAYER, isWhitePlayer)
                        .putExtra(AppConfig.GAME_ID, GameID)
                        .putExtra(AppConfig.GAME_STATUS, gameStatus)
                        .putExtra(AppConfig.MOVE_LENGTH, moveLength);
                LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(matchIntent);

                sendGameMatchNotification(opponentName, opponentID, clockType, moveLength, isWhitePlayer, GameID);

            } else if (header.equals("gameRequest")) {
                String gameRequester = data.get("gameRequester");
                int clockType = Integer.valueOf(data.get("clockType"));
                String clockTypeString;
                // Only 0 selects the correspondence label; every other value, not just 1, is
                // labelled realtime.
                if (clockType == 0) {
                    clockTypeString = getResources().getString(R.string.correspondence_game);
                } else {
                    clockTypeString = getResources().getString(R.string.realtime_game);
                }
                String messageString = getResources().getString(R.string.notification_game_request_message);
                // The format takes the requester name first and the clock label second, so its
                // placeholders must stay in that order.
                String messageStringFinal = String.format(messageString, gameRequester, clockTypeString);

                // Game requests only post a notification; no broadcast is sent.
                sendGameRequestNotification(messageStringFinal);

            } else if (header.equals("gameRequestAcceptance")) {
                String gameAcceptor = data.get("gameAcceptor");
                int gameID = Integer.valueOf(data.get("gameID"));
                int moveLength = Integer.valueOf(data.get("moveLength"));
                String gameAcceptorID = data.get("gameAcceptorID");
                int gameType = Integer.valueOf(data.get("gameType"));
                boolean isWhitePlayer = Boolean.valueOf(data.get("isWhitePlayer"));
                int clockType = Integer.valueOf(data.get("clockType"));

                // Acceptances, like requests, only post a notification; no broadcast is sent.
                sendGameRequestAcceptanceNotification(gameID, gameAcceptor, moveLength, gameAcceptorID, gameType, isWhitePlayer, clockType);

            } else if (header.equals("groupInvitation")) {
                String requesterName = data.get("requesterName");
                String groupName = data.get("groupName");
                String requestFormat = getResources().getString(R.string.group_request_format);
                String requestFormatted = String.format(requestFormat, requesterName, groupName);
                // The invitation text is formatted from the requester name and then the group
                // name, and it is only notified, never broadcast.
                sendGroupRequestNotification(requestFormatted);

            } else if (header.equals("drawOffer")) {
                String drawOffererName = data.get("drawOffererName");
                int gameID = Integer.valueOf(data.get("GameID"));
                int moveLength = Integer.valueOf(data.get("moveLength"));
                String drawOffererID = data.get("drawOffererID");
                int gameType = Integer.valueOf(data.get("gameType"));
                boolean isWhitePlayer = Boolean.valueOf(data.get("isWhitePlayer"));
                int clockType = Integer.valueOf(data.get("clockType"));
                int gameStatus = Integer.valueOf(data.get("gameStatus"));

                // Listeners receive only the game ID under their own action; the other parsed
                // fields feed the notification alone.
                Intent processedIntent = new Intent("com.evvomex.android.chessgame.IN_GAME_CHAT_GROUP_NOTIFICATION")
                        .putExtra(AppConfig.PUSH_GAMEID, gameID);


                LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(getBaseContext());
                lbm.sendBroadcast(processedIntent);

                sendDrawOfferNotification(gameID, gameStatus, drawOffererName, moveLength, drawOffererID, gameType, isWhitePlayer, clockType);

            }
        } catch (NullPointerException | NumberFormatException exception) {
            // A missing field, or a numeric field that is missing or not a number, is caught here.
            // Its text is shown through Message.message, and the rest of that branch is skipped.
            Message.message(getBaseContext(), exception.toString());
        }
    }

    /**
     * Opens the chess board for this game when tapped; the gameAcceptor parameter carries the
     * opponent's name. The notification ID is the game ID, so a newer update for the same game
     * replaces the earlier notification, while updates for different games stay separate.
     */
    private void sendGameUpdateNotification(int gameStatus, int gameID, String gameAcceptor, int moveLength, String opponentID, int gameType, boolean isWhitePlayer, int clockType, String message) {
        Intent intent = new Intent(this, chessboard.class);
        Bundle gameDataBundle = new Bundle();
        gameDataBundle.putInt("GameID", gameID);
        gameDataBundle.putInt("gameStatus", gameStatus);
        gameDataBundle.putString("opponentName", gameAcceptor);
        gameDataBundle.putInt("moveLength", moveLength);
        gameDataBundle.putString("opponentID", opponentID);
        gameDataBundle.putInt("gameType", gameType);
        // The key keeps its trailing question mark, and any reader of these extras must use that
        // exact spelling.
        gameDataBundle.putBoolean("isWhitePlayer?", isWhitePlayer);
        gameDataBundle.putInt("clockType", clockType);

        // The request code is the last five decimal digits of the current time in milliseconds. If
        // getTime returns a value ending in 04217, the substring is 04217 and Integer.valueOf
        // gives 4217. Codes therefore always fall in 0 to 99999 and repeat every 100000 ms, that
        // is, every 100 seconds.
        long timeCode = new Date().getTime();
        String tmpStrCode = String.valueOf(timeCode);
        String last4StrCode = tmpStrCode.substring(tmpStrCode.length() - 5);
        int pendingIntentCode = Integer.valueOf(last4StrCode);

        intent.putExtras(gameDataBundle);
        // If a board activity is already in the task, the activities above it are closed before
        // this intent is delivered.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Distinct request codes matter because PendingIntent treats intents that differ only in
        // their extras as the same, so a shared code could hand this notification another game's
        // extras. FLAG_ONE_SHOT lets the pending intent be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, pendingIntentCode, intent,
                PendingIntent.FLAG_ONE_SHOT);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // The group key is the game ID string, the same key the chat summary notifications for
        // that game use, so the system can bundle both under one group.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setContentTitle(getResources().getString(R.string.notification_your_move))
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)
                .setGroup(String.valueOf(gameID))
                .setSmallIcon(R.drawable.social_chess_logo);


        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(gameID, notificationBuilder.build());


    }

    /**
     * Announces an incoming game request and opens the front page when tapped. It always posts
     * under ID 0, so a newer request replaces an older one that is still shown.
     */
    private void sendGameRequestNotification(String message) {
        Intent intent = new Intent(this, alt_FrontPage.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // The request code is derived as in sendGameUpdateNotification, from the last five digits
        // of the clock.
        long timeCode = new Date().getTime();
        String tmpStrCode = String.valueOf(timeCode);
        String last4StrCode = tmpStrCode.substring(tmpStrCode.length() - 5);
        int pendingIntentCode = Integer.valueOf(last4StrCode);

        PendingIntent pendingIntent = PendingIntent.getActivity(this, pendingIntentCode, intent,
                PendingIntent.FLAG_ONE_SHOT);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setContentTitle(getResources().getString(R.string.notification_received_game_request))
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.drawable.social_chess_logo);


        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(0, notificationBuilder.build());
    }

    /**
     * Announces that an opponent accepted a request and opens the board for the new game, with
     * gameStatus fixed at 0 in the bundle.
     */
    private void sendGameRequestAcceptanceNotification(int gameID, String gameAcceptor, int moveLength, String gameAcceptorID, int gameType, boolean isWhitePlayer, int clockType) {
        Intent intent = new Intent(this, chessboard.class);
        Bundle gameDataBundle = new Bundle();
        gameDataBundle.putInt("GameID", gameID);
        gameDataBundle.putInt("gameStatus", 0);
        gameDataBundle.putString("opponentName", gameAcceptor);
        gameDataBundle.putInt("moveLength", moveLength);
        gameDataBundle.putString("opponentID", gameAcceptorID);
        gameDataBundle.putInt("gameType", gameType);
        gameDataBundle.putBoolean("isWhitePlayer?", isWhitePlayer);
        gameDataBundle.putInt("clockType", clockType);
        intent.putExtras(gameDataBundle);
        long timeCode = new Date().getTime();
        String tmpStrCode = String.valueOf(timeCode);
        String last4StrCode = tmpStrCode.substring(tmpStrCode.length() - 5);
        int pendingIntentCode = Integer.valueOf(last4StrCode);

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, pendingIntentCode, intent,
                PendingIntent.FLAG_ONE_SHOT);

        String messageSourceString = getResources().getString(R.string.notification_game_request_accepted_message);
        String messageFormatted = String.format(messageSourceString, gameAcceptor);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setContentTitle(getResources().getString(R.string.notification_game_request_accepted))
                .setContentText(messageFormatted)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.drawable.social_chess_logo);

        // The notification ID comes from a second clock read, derived like the request code, so
        // IDs repeat every 100 seconds. A notification posted with the same ID as one still
        // showing replaces it; otherwise several acceptances show side by side.
        long time = new Date().getTime();
        String tmpStr = String.valueOf(time);
        String last4Str = tmpStr.substring(tmpStr.length() - 5);
        int notificationId = Integer.valueOf(last4Str);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(notificationId, notificationBuilder.build());


    }


    /**
     * Follows the game request helper and opens the front page, but with a time-derived ID, so
     * friend requests stack instead of replacing one another.
     */
    private void sendFriendRequestNotification(String message) {
        Intent intent = new Intent(this, alt_FrontPage.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        long timeCode = new Date().getTime();
        String tmpStrCode = String.valueOf(timeCode);
        String last4StrCode = tmpStrCode.substring(tmpStrCode.length() - 5);
        int pendingIntentCode = Integer.valueOf(last4StrCode);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, pendingIntentCode, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setContentTitle(getResources().getString(R.string.notification_friend_request))
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.drawable.social_chess_logo);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        long time = new Date().getTime();
        String tmpStr = String.valueOf(time);
        String last4Str = tmpStr.substring(tmpStr.length() - 5);
        int notificationId = Integer.valueOf(last4Str);

        notificationManager.notify(notificationId, notificationBuilder.build());
    }

    /**
     * Posts already formatted invitation text under the group invite title, opens the front page,
     * and uses a time-derived ID like the friend request helper.
     */
    private void sendGroupRequestNotification(String message) {
        Intent intent = new Intent(this, alt_FrontPage.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        long timeCode = new Date().getTime();
        String tmpStrCode = String.valueOf(timeCode);
        String last4StrCode = tmpStrCode.substring(tmpStrCode.length() - 5);
        int pendingIntentCode = Integer.valueOf(last4StrCode);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, pendingIntentCode, intent,
                PendingIntent.FLAG_ONE_SHOT);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setContentTitle(getResources().getString(R.string.notification_group_invite))
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.drawable.social_chess_logo);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        long time = new Date().getTime();
        String tmpStr = String.valueOf(time);
        String last4Str = tmpStr.substring(tmpStr.length() - 5);
        int notificationId = Integer.valueOf(last4Str);

        notificationManager.notify(notificationId, notificationBuilder.build());


    }

    /**
     * Opens the board for the chat's game. The bundle carries no gameStatus or gameType, only the
     * values put in below.
     */
    private void sendChatMessageNotification(String message, String senderName, int clockType, int moveLength, boolean isWhitePlayer, int gameID, String opponentID) {
        Intent intent = new Intent(this, chessboard.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Bundle gameDataBundle = new Bundle();
        gameDataBundle.putInt("GameID", gameID);
        gameDataBundle.putString("opponentName", senderName);
        gameDataBundle.putString("opponentID", opponentID);
        gameDataBundle.putInt("moveLength", moveLength);
        gameDataBundle.putBoolean("isWhitePlayer?", isWhitePlayer);
        gameDataBundle.putInt("clockType", clockType);
        intent.putExtras(gameDataBundle);
        long timeCode = new Date().getTime();
        String tmpStrCode = String.valueOf(timeCode);
        String last4StrCode = tmpStrCode.substring(tmpStrCode.length() - 5);
        int pendingIntentCode = Integer.valueOf(last4StrCode);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, pendingIntentCode, intent,
                PendingIntent.FLAG_ONE_SHOT);
        // The sender's name fills the localized title format, and the chat text itself becomes the
        // content line.
        String notificationMessage = getResources().getString(R.string.notification_chat_message);
        String notificationMessageWithName = String.format(notificationMessage, senderName);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // This notification is marked as the summary of the game-ID group, the group key
        // game-update notifications for the same game also use.
        Notification notification = new NotificationCompat.Builder(this)
                .setContentTitle(notificationMessageWithName)
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setGroup(String.valueOf(gameID))
                .setGroupSummary(true)
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.drawable.social_chess_logo)
                .build();


        // Filled on first use and kept for later chat notifications;
        // NotificationManagerCompat.from wraps the system notification service.
        if (notificationManager == null) {
            notificationManager = NotificationManagerCompat.from(this);
        }
        long time = new Date().getTime();
        String tmpStr = String.valueOf(time);
        String last4Str = tmpStr.substring(tmpStr.length() - 5);
        // Each chat message gets its own time-derived ID, so messages stack within the group
        // instead of replacing each other, unless two IDs match within the 100-second cycle.
        int notificationId = Integer.valueOf(last4Str);

        notificationManager.notify(notificationId, notification);
    }

    /**
     * Opens the board for a newly matched game; like the chat helper, it leaves gameStatus and
     * gameType out of the bundle.
     */
    private void sendGameMatchNotification(String opponentName, String opponentID, int clockType, int moveLength, boolean isWhitePlayer, int gameID) {
        Intent intent = new Intent(this, chessboard.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Bundle gameDataBundle = new Bundle();
        gameDataBundle.putInt("GameID", gameID);
        gameDataBundle.putString("opponentName", opponentName);
        gameDataBundle.putString("opponentID", opponentID);
        gameDataBundle.putInt("moveLength", moveLength);
        gameDataBundle.putBoolean("isWhitePlayer?", isWhitePlayer);
        gameDataBundle.putInt("clockType", clockType);

        intent.putExtras(gameDataBundle);
        long timeCode = new Date().getTime();
        String tmpStrCode = String.valueOf(timeCode);
        String last4StrCode = tmpStrCode.substring(tmpStrCode.length() - 5);
        int pendingIntentCode = Integer.valueOf(last4StrCode);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, pendingIntentCode, intent,
                PendingIntent.FLAG_ONE_SHOT);

        String notificationMessage = getResources().getString(R.string.game_match_notification_content);

        // An unlisted move length comes back as an empty string and is still formatted into the
        // text.
        String moveTimeString = getMoveLength(moveLength);
        // Only 1 selects the realtime label here; any other value reads as correspondence.
        String clockTypeString = (clockType == 1) ? getResources().getString(R.string.realtime_game) : getResources().getString(R.string.correspondence_game);
        // The content format takes the clock label and then the move time; the title format takes
        // the opponent's name.
        String gameMatchStringFormatted = String.format(notificationMessage, clockTypeString, moveTimeString);
        String titleFormatted = String.format(getResources().getString(R.string.game_match_notification_title), opponentName);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setContentTitle(titleFormatted)
                .setContentText(gameMatchStringFormatted)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.drawable.social_chess_logo);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        long time = new Date().getTime();
        String tmpStr = String.valueOf(time);
        String last4Str = tmpStr.substring(tmpStr.length() - 5);
        int notificationId = Integer.valueOf(last4Str);

        notificationManager.notify(notificationId, notificationBuilder.build());
    }

    /**
     * Announces a draw offer and opens the board with the full game bundle, including the status
     * received with the offer. Its time-derived ID lets offers from several games stack.
     */
    private void sendDrawOfferNotification(int gameID, int gameStatus, String drawOffererName, int moveLength, String drawOffererID, int gameType, boolean isWhitePlayer, int clockType) {
        Intent intent = new Intent(this, chessboard.class);
        Bundle gameDataBundle = new Bundle();
        gameDataBundle.putInt("GameID", gameID);
        gameDataBundle.putInt("gameStatus", gameStatus);
        gameDataBundle.putString("opponentName", drawOffererName);
        gameDataBundle.putInt("moveLength", moveLength);
        gameDataBundle.putString("opponentID", drawOffererID);
        gameDataBundle.putInt("gameType", gameType);
        gameDataBundle.putBoolean("isWhitePlayer?", isWhitePlayer);
        gameDataBundle.putInt("clockType", clockType);
        intent.putExtras(gameDataBundle);
        long timeCode = new Date().getTime();
        String tmpStrCode = String.valueOf(timeCode);
        String last4StrCode = tmpStrCode.substring(tmpStrCode.length() - 5);
        int pendingIntentCode = Integer.valueOf(last4StrCode);

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, pendingIntentCode, intent,
                PendingIntent.FLAG_ONE_SHOT);

        // The title is a fixed string, so the offerer's name appears only in the content line.
        String messageSourceString = getResources().getString(R.string.draw_offer_notification_string);
        String messageFormatted = String.format(messageSourceString, drawOffererName);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setContentTitle(getResources().getString(R.string.notification_draw_offer))
                .setContentText(messageFormatted)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.drawable.social_chess_logo);

        long time = new Date().getTime();
        String tmpStr = String.valueOf(time);
        String last4Str = tmpStr.substring(tmpStr.length() - 5);
        int notificationId = Integer.valueOf(last4Str);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(notificationId, notificationBuilder.build());

    }

    // Move length is given in seconds
    private String getMoveLength(int moveLength) {
        // Starts empty so that any length without a case, such as 180 or 0, returns an empty
        // string rather than null.
        String moveTimeString = "";
        Resources res = getBaseContext().getResources();
        // Maps each supported per-move limit in seconds to its label: 60 gives the one-minute
        // string, 3600 the one-hour string, 18000 the five-hour string and 259200, which is 3 ×
        // 86400, the three-day string.
        switch (moveLength) {
            case 60:
                moveTimeString = res.getString(R.string.one_minute);
                break;
            case 120:
                moveTimeString = res.getString(R.string.two_minutes);
                break;
            case 300:
                moveTimeString = res.getString(R.string.five_minutes);
                break;
            case 600:
                moveTimeString = res.getString(R.string.ten_minutes);
                break;
            case 1200:
                moveTimeString = res.getString(R.string.twenty_minutes);
                break;
            case 3600:
                moveTimeString = res.getString(R.string.one_hour);
                break;

            case 18000:
                moveTimeString = res.getString(R.string.five_hours);
                break;
            case 86400:
                moveTimeString = res.getString(R.string.one_day);
                break;
            case 259200:
                moveTimeString = res.getString(R.string.three_days);
                break;
        }
        return moveTimeString;
    }
}
