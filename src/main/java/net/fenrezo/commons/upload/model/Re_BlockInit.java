/*
 * Response holder for block init: status, error code, host and savetoken.
 */
package net.fenrezo.commons.upload.model;

public class Re_BlockInit {
    public boolean status;
    public int error;
    public String host;
    public String savetoken;
}
