package net.fenrezo.app.growup.model;

/**
 * A place the location picker offers: its name and address.
 */
public class LocationDetail {
    private String name;
    private String address;

    public LocationDetail(String name, String address) {
        this.name = name;
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }
}
