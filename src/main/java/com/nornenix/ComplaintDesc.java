package com.nornenix;

/** Complaint reason of a BBPS transaction (NPWA_UBGetComplaintDespBA: NM, ID). */
public class ComplaintDesc {
    private String name = "";
    private String id = "";

    public String getName() { return name; }
    public void setName(String v) { name = v; }
    public String getId() { return id; }
    public void setId(String v) { id = v; }
    /**
     * Spinner rows show this text, so changing it changes what users see.
     */
    @Override public String toString() { return name; }
}
