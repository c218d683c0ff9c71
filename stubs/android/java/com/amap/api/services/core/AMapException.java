/*
 * Stand-in for AMap's search SDK (com.amap.api.services.core.AMapException): the real SDK searches
 * on a remote server. Holds the result codes a search reports to its listener.
 */
package com.amap.api.services.core;

public class AMapException extends Exception {
    /** The search ran. */
    public static final int CODE_AMAP_SUCCESS = 1000;
    /** The stand-in's place list could not be read. */
    public static final int CODE_AMAP_CLIENT_IO_EXCEPTION = 1902;
}
