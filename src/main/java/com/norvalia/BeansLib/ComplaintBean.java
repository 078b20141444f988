/*
 * Plain mutable holder of seven string fields describing one complaint. Every field starts null,
 * and each setter stores its argument unchanged, with no parsing or validation.
 */
package com.norvalia.BeansLib;

// A complaint and its status (CMS), filled by CmpStatusRequest; also called CmpStatusBean.
public class ComplaintBean {
    private String complaintId;
    private String complaintType;
    private String description;
    /**
     * The date is kept as text in whatever form it arrives; nothing here parses it.
     */
    private String complaintDate;
    /**
     * The amount is a string, so callers must parse it before doing arithmetic.
     */
    private String amount;
    private String status;
    /**
     * The reply stays null until it is set.
     */
    private String reply;

    public String getComplaintId() { return complaintId; }
    public void setComplaintId(String complaintId) { this.complaintId = complaintId; }
    public String getComplaintType() { return complaintType; }
    public void setComplaintType(String complaintType) { this.complaintType = complaintType; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getComplaintDate() { return complaintDate; }
    public void setComplaintDate(String complaintDate) { this.complaintDate = complaintDate; }
    public String getAmount() { return amount; }
    public void setAmount(String amount) { this.amount = amount; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public String getReply() { return reply; }
    public void setReply(String reply) { this.reply = reply; }
}
