package com.norvalia.BeansLib;

// A state of the StateInfo table (state id and name).
public class StateBean {
    /**
     * stateId is 0 and stateName null until set.
     */
    private int stateId;
    private String stateName;

    public int getStateId() { return stateId; }
    public void setStateId(int stateId) { this.stateId = stateId; }
    public String getStateName() { return stateName; }
    public void setStateName(String stateName) { this.stateName = stateName; }
}
