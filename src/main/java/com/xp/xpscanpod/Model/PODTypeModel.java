/*
 * Gson holder for one element of the list that getTypeOfPod returns, which
 * ScanViewModel.findPodType posts to podType; each @SerializedName gives the exact JSON key read
 * into the field below it.
 */
package com.xp.xpscanpod.Model;

import com.google.gson.annotations.SerializedName;

public class PODTypeModel {

    /**
     * Without an annotation, Gson reads this from the JSON key spelled exactly result.
     */
    public String result;
    @SerializedName("InvoiceNo")
    public String invoiceNo;
    @SerializedName("InvoiceDate")
    public String invoiceDate;
    @SerializedName("InvoiceValue")
    public String invoiceValue;
    @SerializedName("EwaybillNo")
    public String ewaybillNo;
    @SerializedName("EwaybillDate")
    public String ewaybillDate;
    @SerializedName("XpcnCode")
    public String xpcnCode;
    @SerializedName("XpcnDate")
    public String xpcnDate;
    @SerializedName("ConsignorName")
    public String consignorName;
    @SerializedName("ConsignorGST")
    public String consignorGST;
    @SerializedName("ConsigneeName")
    public String consigneeName;
    @SerializedName("ConsigneeGST")
    public String consigneeGST;
    @SerializedName("CustomerName")
    public String customerName;
    @SerializedName("DeliveryDate")
    public String deliveryDate;
    @SerializedName("PoLr")
    public Object poLr;
    @SerializedName("TotalBoxes")
    public int totalBoxes;
    @SerializedName("COFStatus")
    public String cOFStatus;
    @SerializedName("Service")
    public String service;

}
