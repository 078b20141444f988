package com.norvalia.BeansLib;

public class ChatRecord {
    private String message;
    private String messageDate;

    public String getMessage() { return message; }
    public String getMessageDate() { return messageDate; }
}
