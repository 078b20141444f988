/*
 * Mutable holder for one circle name, null until setCircleName runs.
 */
package com.norvalia.BeansLib;

public class CircleBean {
    private String circleName;

    public String getCircleName() { return circleName; }
    public void setCircleName(String circleName) { this.circleName = circleName; }
}
