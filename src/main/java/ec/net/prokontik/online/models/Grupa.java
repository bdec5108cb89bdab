package ec.net.prokontik.online.models;

/**
 * Article group, a row of table Grupa; parentId links it into the group tree, and 0 is
 * the root ("SVE" with id 0 stands for all groups).
 */
public class Grupa {

    private int id;
    private int parentId;
    private String naziv;

    public Grupa(int id, int parentId, String naziv) {
        this.id = id;
        this.parentId = parentId;
        this.naziv = naziv;
    }

    public int getId() {
        return id;
    }

    public int getParentId() {
        return parentId;
    }

    public String getNaziv() {
        return naziv;
    }

    /**
     * The name, shown by the group spinners and lists.
     */
    @Override
    public String toString() {
        return naziv;
    }
}
