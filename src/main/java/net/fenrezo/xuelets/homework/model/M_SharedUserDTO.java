package net.fenrezo.xuelets.homework.model;

import java.io.Serializable;

/** The user who shared a question to the library. */
public class M_SharedUserDTO implements Serializable {
    public String userId;
}
