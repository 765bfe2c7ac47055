/*
 * Stand-in for the AppsFlyer SDK (com.appsflyer), not the real library: see AppsFlyerLib.
 */
package com.appsflyer;

public interface AFInAppEventParameterName {

    String CONTENT_TYPE = "af_content_type";
}
