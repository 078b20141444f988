package com.norvalia.BeansLib;

public class TrnStatusItem {
    private int imageResourceId;
    private String operatorCode;
    private String serviceId;
    private String serviceName;
    private String serviceType;
    private String trnAmount;
    private String trnId;
    private String trnMessage;
    private String trnRefValue;
    private String trnReference;
    private String trnRemarks;

    public void setImageResourceId(int imageResourceId) { this.imageResourceId = imageResourceId; }
    public void setOperatorCode(String operatorCode) { this.operatorCode = operatorCode; }
    public void setServiceId(String serviceId) { this.serviceId = serviceId; }
    public void setServiceName(String serviceName) { this.serviceName = serviceName; }
    public void setServiceType(String serviceType) { this.serviceType = serviceType; }
    public void setTrnAmount(String trnAmount) { this.trnAmount = trnAmount; }
    public void setTrnId(String trnId) { this.trnId = trnId; }
    public void setTrnMessage(String trnMessage) { this.trnMessage = trnMessage; }
    public void setTrnRefValue(String trnRefValue) { this.trnRefValue = trnRefValue; }
    public void setTrnReference(String trnReference) { this.trnReference = trnReference; }
    public void setTrnRemarks(String trnRemarks) { this.trnRemarks = trnRemarks; }
}
