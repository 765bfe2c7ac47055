/*
 * Holds one status value behind a getter; this class gives a meaning only to 0.
 */
package com.torvovio.newhiyou.app.network.request.vos;

/**
 * The anchor application state; 0 means no application yet.
 */
public class ApplyzhuboVos {

    public int status;

    public int getStatus() {
        return status;
    }
}
