/*
 * Plain mutable holder for one chat message: its text, a long time value, the author as a UserType
 * and a Status; nothing is validated, so unset fields stay null or 0.
 */
package com.norvalia.model;

// One chat bubble (Chat_main_Activity builds it, ChatAdapter shows it).
public class ChatMessage {
    private String message;
    private long time;
    private UserType userType;
    private Status status;

    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public long getTime() { return time; }
    public void setTime(long time) { this.time = time; }
    public UserType getUserType() { return userType; }
    /**
     * Named setType, not setUserType, so bean naming does not pair it with getUserType.
     */
    public void setType(UserType userType) { this.userType = userType; }
    public Status getStatus() { return status; }
    public void setStatus(Status status) { this.status = status; }
}
