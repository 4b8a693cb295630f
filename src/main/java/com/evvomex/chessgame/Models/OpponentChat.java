/*
 * Holds one chat message exchanged with a game opponent: its text, who sent it, and an int ID that
 * reads 0 until setMessageID is called.
 */
package com.evvomex.chessgame.Models;

public class OpponentChat {

    private String Message, Sender;
    private int MessageID;

    public void setMessage (String message) {this.Message = message;}

    public String getMessage () {return this.Message;}

    public void setMessageID (int messageid) { this.MessageID = messageid;}

    public int getMessageID () {return this.MessageID;}

    public void setSender (String sender) {this.Sender = sender;}

    public String getSender() {return this.Sender;}
}
