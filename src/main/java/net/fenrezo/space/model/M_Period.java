/*
 * Pairs a code with a name, each in a private string field with a getter and setter, serializable
 * so it can be passed as a whole.
 */
package net.fenrezo.space.model;

import java.io.Serializable;

public class M_Period implements Serializable {

    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
