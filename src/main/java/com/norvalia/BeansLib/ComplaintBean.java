package com.norvalia.BeansLib;

public class ComplaintBean {
    private String complaintDate;
    private String complaintId;
    private String complaintType;
    private String description;
    private String reply;
    private String status;

    public String getComplaintDate() { return complaintDate; }
    public String getComplaintId() { return complaintId; }
    public String getComplaintType() { return complaintType; }
    public String getDescription() { return description; }
    public String getReply() { return reply; }
    public String getStatus() { return status; }
}
