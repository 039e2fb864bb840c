/*
 * Gson holder for the data part of the scan_pod reply, which ScanViewModel.findUploadStatus posts
 * to scanPodLive; unannotated fields match JSON keys spelled exactly like the field, and int
 * fields stay 0 when their key is absent.
 */
package com.xp.xpscanpod.Model;

import com.google.gson.annotations.SerializedName;

public class ScanModel {

    public int int_xpcn_status;
    public int int_order_id;
    public int int_xpcn_id;
    public String vc_xpcn_status;
    public String vc_xpcn_no;
    public int int_tally_id;
    public String vc_order_id;
    @SerializedName("TOTAL_TALLY_DD")
    public int tOTAL_TALLY_DD;
    public int int_xpts_id;
    public int arrival_point;
    public String vc_service_type;
    @SerializedName("Dispatch_intrasit_date")
    public String dispatch_intrasit_date;
    public String dt_via1_arrival;
    public String dt_via1_departed;
    public String dt_via2_arrival;
    public String dt_via2_departed;
    public String origin_departed_date;
    public String dt_destination_arrival;

}
