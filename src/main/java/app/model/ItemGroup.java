package app.model;

import java.util.ArrayList;

public class ItemGroup {
    public String title;
    public ArrayList<ItemRecord> items;
}
