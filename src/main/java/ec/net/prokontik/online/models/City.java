package ec.net.prokontik.online.models;

/**
 * Town for the partner filter; zipCode is the post code the partners carry.
 */
public class City {

    private String name;
    private String zipCode;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }
}
