/*
 * Plain holder for a path and an integer rank, both set by the constructor.
 */
package app.model;

public class ItemRecord {

    public String path;
    public int rank;

    public ItemRecord(String path, Boolean isUnlock, int rank) {
        this.path = path;
        this.rank = rank;
    }

}
