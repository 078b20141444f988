package com.norvalia.BeansLib;

public class OperatorBean {
    private String customerLabel;
    private String customerNumberLabel;
    private String imageName;
    private String opeCuCare;
    private String operatorCode;
    private String operatorId;
    private String operatorName;
    private String pendingMessage;
    private String planLink;
    private String planUrl;
    private String plansLink;
    private String serviceId;
    private String serviceMode;
    private String serviceName;
    private String serviceType;
    private String smsCode;
    private int ubServices;
    private String customerCare;
    private String helpline;
    private int iconResId;
    private String link;
    private String operatorType;
    private String status;
    private int ub;

    public String getCustomerLabel() { return customerLabel; }
    public String getCustomerNumberLabel() { return customerNumberLabel; }
    public String getImageName() { return imageName; }
    public String getOpeCuCare() { return opeCuCare; }
    public String getOperatorCode() { return operatorCode; }
    public void setOperatorCode(String operatorCode) { this.operatorCode = operatorCode; }
    public String getOperatorId() { return operatorId; }
    public void setOperatorId(String operatorId) { this.operatorId = operatorId; }
    public String getOperatorName() { return operatorName; }
    public void setOperatorName(String operatorName) { this.operatorName = operatorName; }
    public String getPendingMessage() { return pendingMessage; }
    public String getPlanLink() { return planLink; }
    public String getPlanUrl() { return planUrl; }
    public void setPlanUrl(String planUrl) { this.planUrl = planUrl; }
    public String getPlansLink() { return plansLink; }
    public String getServiceId() { return serviceId; }
    public void setServiceId(String serviceId) { this.serviceId = serviceId; }
    public String getServiceMode() { return serviceMode; }
    public void setServiceMode(String serviceMode) { this.serviceMode = serviceMode; }
    public String getServiceName() { return serviceName; }
    public void setServiceName(String serviceName) { this.serviceName = serviceName; }
    public String getServiceType() { return serviceType; }
    public void setServiceType(String serviceType) { this.serviceType = serviceType; }
    public String getSmsCode() { return smsCode; }
    public void setSmsCode(String smsCode) { this.smsCode = smsCode; }
    public int getUbServices() { return ubServices; }
    public void setUbServices(int ubServices) { this.ubServices = ubServices; }
    public void setCustomerCare(String customerCare) { this.customerCare = customerCare; }
    public void setHelpline(String helpline) { this.helpline = helpline; }
    public void setIconResId(int iconResId) { this.iconResId = iconResId; }
    public void setLink(String link) { this.link = link; }
    public void setOperatorType(String operatorType) { this.operatorType = operatorType; }
    public void setStatus(String status) { this.status = status; }
    public void setUb(int ub) { this.ub = ub; }
}
