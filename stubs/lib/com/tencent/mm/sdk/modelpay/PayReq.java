/*
 * Stand-in for the old WeChat SDK's PayReq (billing, not to be had here): a payment request as
 * the app fills it. Own code.
 */
package com.tencent.mm.sdk.modelpay;

public class PayReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;
    public String extData;
}
