/*
 * Stand-in for the old WeChat SDK's IWXAPI (billing, not to be had here). Own code.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelpay.PayReq;

public interface IWXAPI {
    boolean isWXAppInstalled();

    boolean registerApp(String appId);

    /** False: the request was not handed on. */
    boolean sendReq(PayReq req);
}
