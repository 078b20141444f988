package com.norvalia.BeansLib;

// One chat message from the server (GetWhatsAppMessages) and its date; also called BeansLib.ChatMessage.
public class ChatRecord {
    /**
     * Both fields stay null until set. The date is held as text and is not parsed here.
     */
    private String message;
    private String messageDate;

    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public String getMessageDate() { return messageDate; }
    public void setMessageDate(String messageDate) { this.messageDate = messageDate; }
}
