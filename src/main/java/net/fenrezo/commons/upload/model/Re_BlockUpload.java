/*
 * Response holder that carries only a status flag and an error code.
 */
package net.fenrezo.commons.upload.model;

public class Re_BlockUpload {
    public boolean status;
    public int error;
}
