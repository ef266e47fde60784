/*
 * Stand-in for EasyRefreshLayout's LoadModel (com.ajguan.library, not served by any registry):
 * whether pulling up at the end of the list loads more. Own code.
 */
package com.ajguan.library;

public enum LoadModel {
    COMMON_MODEL,
    NONE
}
