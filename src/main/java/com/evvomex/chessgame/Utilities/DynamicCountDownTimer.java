/*
 * Keeps a per-game countdown running and remembers how much time is left, so it can be bound to a
 * text view and resumed from that point. Each restart cancels the running CountDownTimer first, so
 * at most one ticks per object. Only the bound variant updates text and sends the game-finish
 * request.
 */
package com.evvomex.chessgame.Utilities;

import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.evvomex.chessgame.Adapters.AdapterGames;
import com.evvomex.chessgame.Helper.TimerCountdownFinish;
import com.evvomex.chessgame.Models.Game;

import java.util.concurrent.TimeUnit;

public class DynamicCountDownTimer {
    private static final String FORMAT = "%02d:%02d:%02d";
    /**
     * Updated on every tick, so it trails the true remaining time by up to one 1000 ms interval;
     * it is the start value for any restart.
     */
    private long milliRemaining;
    private int GameID;
    private CountDownTimer countDownTimer;

    /**
     * Starts counting at once with no view, so time keeps passing before a text view is bound.
     */
    public DynamicCountDownTimer(long timeDiff, int gameID){
        GameID=gameID;
        milliRemaining=timeDiff;
        setCountdownWithoutBoundTextView();
    }

    public int getGameID() {
        return GameID;
    }

    public void cancelCountDownTimer(){
        if(countDownTimer!=null){
            countDownTimer.cancel();
            countDownTimer=null;
        }
    }

    public void resetCountdownWithBoundTextView(Activity activity, Game currentGame, AdapterGames.ViewHolderGames holder, TextView timeRemainingText){
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        countDownTimer = new CountDownTimer(milliRemaining, 1000) {
            @Override
            public void onTick(long millis) {
                milliRemaining = millis;
                //check if timeRemainingText isn't null
                if (timeRemainingText != null) {
                    timeRemainingText.setText(formatTimeString(millis));
                }
            }

            @Override
            public void onFinish() {
                TimerCountdownFinish timerCountdownFinisher=new TimerCountdownFinish(activity);
                timerCountdownFinisher.sendGameFinishRequestFromList(currentGame, holder);
            }
        }.start();
    }


    public void setCountdownWithoutBoundTextView(){
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        countDownTimer = new CountDownTimer(milliRemaining, 1000) {
            @Override
            public void onTick(long millis) {
                milliRemaining = millis;
            }

            @Override
            public void onFinish() {}
        }.start();
    }

    /**
     * Splits millis into hours plus the leftover minutes and seconds: 3,725,000 ms gives 1 hour,
     * 62 - 60 = 2 minutes and 3725 - 3720 = 5 seconds, shown as "01:02:05".
     */
    private String formatTimeString(long millis){
        return ""+String.format(FORMAT,
                TimeUnit.MILLISECONDS.toHours(millis),
                TimeUnit.MILLISECONDS.toMinutes(millis) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis)),
                TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
    }
}
