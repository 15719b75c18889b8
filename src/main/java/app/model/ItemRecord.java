package app.model;

public class ItemRecord {

    public String name;
    public int rank;

    public ItemRecord(String name, Boolean isUnlock, int rank) {
        this.name = name;
        this.rank = rank;
    }

}
