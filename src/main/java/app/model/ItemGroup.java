/*
 * Pairs a path with a list of item records; both start null.
 */
package app.model;

import java.util.ArrayList;

public class ItemGroup {
    public String path;
    public ArrayList<ItemRecord> items;
}
