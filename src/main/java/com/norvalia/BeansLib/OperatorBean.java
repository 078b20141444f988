/*
 * Mutable holder for one operator or service entry. Most fields are strings; ubServices and
 * iconResId are ints that default to 0. Setters store values unchanged, and unset strings read
 * back as null.
 */
package com.norvalia.BeansLib;

// An operator/service of the local OperatorList table (GetServiceList). One name per value: getOperatorName ->
// getServiceName, getPlanLink/getPlansLink -> getPlanUrl, getOpeCuCare -> getCustomerCare, getImageName -> getServiceId (logo file).
public class OperatorBean {
    private String serviceId;
    private String serviceName;
    private String smsCode;
    private String serviceType;
    private String operatorId;
    private String serviceMode;
    /**
     * Stored as given; nothing checks that it is a well-formed URL.
     */
    private String planUrl;
    /**
     * An int that is 0 until set; this class places no range on it.
     */
    private int ubServices;
    private String customerCare;
    /**
     * Stays 0 until set.
     */
    private int iconResId;
    /**
     * These three fields have getters but no setters, so nothing in this class assigns them; when
     * unassigned they read back as null.
     */
    private String customerLabel;
    private String customerNumberLabel;
    private String pendingMessage;

    public String getServiceId() { return serviceId; }
    public void setServiceId(String serviceId) { this.serviceId = serviceId; }
    public String getServiceName() { return serviceName; }
    public void setServiceName(String serviceName) { this.serviceName = serviceName; }
    public String getSmsCode() { return smsCode; }
    public void setSmsCode(String smsCode) { this.smsCode = smsCode; }
    public String getServiceType() { return serviceType; }
    public void setServiceType(String serviceType) { this.serviceType = serviceType; }
    public String getOperatorId() { return operatorId; }
    public void setOperatorId(String operatorId) { this.operatorId = operatorId; }
    public String getServiceMode() { return serviceMode; }
    public void setServiceMode(String serviceMode) { this.serviceMode = serviceMode; }
    public String getPlanUrl() { return planUrl; }
    public void setPlanUrl(String planUrl) { this.planUrl = planUrl; }
    public int getUbServices() { return ubServices; }
    public void setUbServices(int ubServices) { this.ubServices = ubServices; }
    public String getCustomerCare() { return customerCare; }
    public void setCustomerCare(String customerCare) { this.customerCare = customerCare; }
    public int getIconResId() { return iconResId; }
    public void setIconResId(int iconResId) { this.iconResId = iconResId; }
    // Read by the recharge screens; the service list reply does not carry them.
    public String getCustomerLabel() { return customerLabel; }
    public String getCustomerNumberLabel() { return customerNumberLabel; }
    public String getPendingMessage() { return pendingMessage; }
}
