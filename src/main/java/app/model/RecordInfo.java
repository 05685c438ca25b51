package app.model;

/**
 * One home-page tile: name, icon (drawable id), target and the kind of tile (index).
 */
public class RecordInfo {

    private String name;
    private int total;
    private String description;
    private int index;

    public RecordInfo() {
    }

    public RecordInfo(String name, int total, String description, int index) {
        this.name = name;
        this.total = total;
        this.description = description;
        this.index = index;
    }

    public RecordInfo(String name, int total, int index) {
        this.name = name;
        this.total = total;
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * The tile's target, the same value the constructors store as its description.
     */
    public String getSummary() {
        return description;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
