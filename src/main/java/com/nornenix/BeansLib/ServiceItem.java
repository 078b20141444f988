/*
 * Holds a service type, a service, or a transaction row in one class with sixteen fields, most
 * reachable through two to five accessor names. DatabaseHelper writes serviceTypeId and
 * serviceTypeName into the type tables, and writes the service fields together with ub and remark
 * into the service table. Because aliases share one field, a value set through any name replaces
 * what another name set.
 */
package com.nornenix.BeansLib;

/**
 * A service type, a service (operator) or a utility report row. ItemServices is the same thing.
 */
public class ServiceItem {
    /**
     * SerId aliases serviceId, which insertServices writes to the SERID column.
     */
    private String serviceId = "";
    /**
     * Five accessor pairs share this field: ServiceTypeId, Id, ServiceType, SerType and
     * TrnSerType. insertServices reads it through getServiceType into SERTYPE, and
     * saveServiceTypes reads it through getServiceTypeId into SERTYPEID.
     */
    private String serviceTypeId = "";
    /**
     * getName returns this type name, not serviceName, so a service's own name must be read
     * through getServiceName or getSerName.
     */
    private String serviceTypeName = "";
    private String serviceName = "";
    private String operatorId = "";
    private String serviceMode = "";
    private String serviceCode = "";
    /**
     * Rem and Remarks are further names for remark, which insertServices stores in the REM column.
     */
    private String remark = "";
    /**
     * Status, UserBalance and Active are all names for this single int, so setting status to 1
     * also makes getUserBalance and getActive return 1. It starts at 0 and is stored in the
     * INTEGER UB column.
     */
    private int ub;
    private String trnNo = "";
    private String trnDate = "";
    private String proId = "";
    private String custNo = "";
    private String amount = "";
    /**
     * SttDesc and SttDsc share this field, while StatusMessage shares sttMsg below, so a status
     * text set through one name replaces what its alias set.
     */
    private String sttDesc = "";
    private String sttMsg = "";

    public String getServiceId() { return serviceId; }
    public void setServiceId(String v) { serviceId = v; }
    public String getSerId() { return serviceId; }
    public void setSerId(String v) { serviceId = v; }
    public String getServiceTypeId() { return serviceTypeId; }
    public void setServiceTypeId(String v) { serviceTypeId = v; }
    public String getId() { return serviceTypeId; }
    public void setId(String v) { serviceTypeId = v; }
    public String getServiceType() { return serviceTypeId; }
    public void setServiceType(String v) { serviceTypeId = v; }
    public String getSerType() { return serviceTypeId; }
    public void setSerType(String v) { serviceTypeId = v; }
    public String getTrnSerType() { return serviceTypeId; }
    public void setTrnSerType(String v) { serviceTypeId = v; }
    public String getServiceTypeName() { return serviceTypeName; }
    public void setServiceTypeName(String v) { serviceTypeName = v; }
    public String getName() { return serviceTypeName; }
    public void setName(String v) { serviceTypeName = v; }
    public String getServiceName() { return serviceName; }
    public void setServiceName(String v) { serviceName = v; }
    public String getSerName() { return serviceName; }
    public void setSerName(String v) { serviceName = v; }
    public String getOperatorId() { return operatorId; }
    public void setOperatorId(String v) { operatorId = v; }
    public String getOprId() { return operatorId; }
    public void setOprId(String v) { operatorId = v; }
    public String getServiceMode() { return serviceMode; }
    public void setServiceMode(String v) { serviceMode = v; }
    public String getSerMode() { return serviceMode; }
    public void setSerMode(String v) { serviceMode = v; }
    public String getServiceCode() { return serviceCode; }
    public void setServiceCode(String v) { serviceCode = v; }
    public String getSerCode() { return serviceCode; }
    public void setSerCode(String v) { serviceCode = v; }
    public String getRemark() { return remark; }
    public void setRemark(String v) { remark = v; }
    public String getRem() { return remark; }
    public void setRem(String v) { remark = v; }
    public String getRemarks() { return remark; }
    public void setRemarks(String v) { remark = v; }
    public int getUb() { return ub; }
    public void setUb(int v) { ub = v; }
    public int getStatus() { return ub; }
    public void setStatus(int v) { ub = v; }
    public int getUserBalance() { return ub; }
    public void setUserBalance(int v) { ub = v; }
    public int getActive() { return ub; }
    public void setActive(int v) { ub = v; }
    public String getTrnNo() { return trnNo; }
    public void setTrnNo(String v) { trnNo = v; }
    public String getTransactionId() { return trnNo; }
    public void setTransactionId(String v) { trnNo = v; }
    public String getTrnDate() { return trnDate; }
    public void setTrnDate(String v) { trnDate = v; }
    public String getTransactionDate() { return trnDate; }
    public void setTransactionDate(String v) { trnDate = v; }
    public String getProId() { return proId; }
    public void setProId(String v) { proId = v; }
    public String getProviderId() { return proId; }
    public void setProviderId(String v) { proId = v; }
    public String getCustNo() { return custNo; }
    public void setCustNo(String v) { custNo = v; }
    public String getCustomerNo() { return custNo; }
    public void setCustomerNo(String v) { custNo = v; }
    public String getAmount() { return amount; }
    public void setAmount(String v) { amount = v; }
    public String getAmt() { return amount; }
    public void setAmt(String v) { amount = v; }
    public String getSttDesc() { return sttDesc; }
    public void setSttDesc(String v) { sttDesc = v; }
    public String getSttDsc() { return sttDesc; }
    public void setSttDsc(String v) { sttDesc = v; }
    public String getSttMsg() { return sttMsg; }
    public void setSttMsg(String v) { sttMsg = v; }
    public String getStatusMessage() { return sttMsg; }
    public void setStatusMessage(String v) { sttMsg = v; }
}
