package app.model2;

import java.util.ArrayList;

public class ItemGroup {
    public String title;
    public ArrayList<ItemRecord> items;
}
