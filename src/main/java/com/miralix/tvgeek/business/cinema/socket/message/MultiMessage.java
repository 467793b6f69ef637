/*
 * Holds one row of the chat list, built in code rather than parsed. The constructor fixes what
 * kind of row it is. Setters then fill in the text, the sender's id, nickname and head picture,
 * the room, and the flags used when drawing the row.
 */
package com.miralix.tvgeek.business.cinema.socket.message;

/**
 * One row of the chat list: a chat message or a room event (join, leave, ...), by its ChatAction.
 */
public class MultiMessage {

    /**
     * The only value set at construction. The other ints start at 0, ownMessage at false and the
     * strings at null until their setters are called.
     */
    private int chatAction;
    private int chatType;
    private int messageState;
    private int messageType;
    /**
     * Distinguishes the local user's rows from other users' rows; it defaults to false.
     */
    private boolean ownMessage;
    private String message;
    private String nickName;
    private String userId;
    private String roomId;
    private String userHead;

    /**
     * Callers pick the row kind here; setChatAction can change it later.
     */
    public MultiMessage(int chatAction) {
        this.chatAction = chatAction;
    }

    public int getChatAction() {
        return chatAction;
    }

    public void setChatAction(int chatAction) {
        this.chatAction = chatAction;
    }

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public int getMessageState() {
        return messageState;
    }

    public void setMessageState(int messageState) {
        this.messageState = messageState;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public boolean isOwnMessage() {
        return ownMessage;
    }

    public void setOwnMessage(boolean ownMessage) {
        this.ownMessage = ownMessage;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getUserHead() {
        return userHead;
    }

    public void setUserHead(String userHead) {
        this.userHead = userHead;
    }
}
