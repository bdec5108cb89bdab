package ec.net.prokontik.offline.models;

/**
 * One entry of the settings drawer: a label and its Font Awesome glyph (image).
 */
public class AppSettings {

    private String label;
    private String image;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
