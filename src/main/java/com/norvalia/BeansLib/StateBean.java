package com.norvalia.BeansLib;

public class StateBean {
    private String memberId;
    private int stateId;
    private String stateName;

    public String getMemberId() { return memberId; }
    public int getStateId() { return stateId; }
    public void setStateId(int stateId) { this.stateId = stateId; }
    public String getStateName() { return stateName; }
    public void setStateName(String stateName) { this.stateName = stateName; }
}
