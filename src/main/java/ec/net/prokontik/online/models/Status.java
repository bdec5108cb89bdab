package ec.net.prokontik.online.models;

/**
 * Document status (RegSif rows with dtID 10414); boja is a "#RRGGBB" colour that paints
 * the status spinner.
 */
public class Status {

    private int id;
    private String naziv;
    private String boja;

    public Status(int id, String naziv, String boja) {
        this.id = id;
        this.naziv = naziv;
        this.boja = boja;
    }

    public int getId() {
        return id;
    }

    public String getBoja() {
        return boja;
    }

    /**
     * The name, shown by the status spinners.
     */
    @Override
    public String toString() {
        return naziv;
    }
}
