/*
 * Holds one group chat message: its text, numeric ID, sender and send time, each set and read as
 * given with no parsing, so TimeSent stays whatever string the caller supplied.
 */
package com.evvomex.chessgame.Models;

public class GroupChat
{
    private String Message;
    private int MessageID;
    private String Sender;
    private String TimeSent;

    public void setMessage(String message)
    {
        Message = message;
    }
    public String getMessage()
    {
        return Message;
    }
    public void setMessageID(int messageid)
    {
        MessageID = messageid;
    }
    public int getMessageID()
    {
        return MessageID;
    }
    public void setSender(String sender)
    {
        Sender = sender;
    }
    public String getSender()
    {
        return Sender;
    }
    public void setTimeSent(String timesent)
    {
        TimeSent = timesent;
    }
    public String getTimeSent()
    {
        return TimeSent;
    }
}
