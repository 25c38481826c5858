package jp.co.ralmetro.hmi.common;

import java.util.ArrayList;

/**
 * A group of named items
 */
public class NamedItemGroup {
    /* A name which group ID */
    private String name;
    /* Label something like group name to be displayed in the UI */
    private String label;

    private ArrayList items;

    /* To be used as additional information */
    private ArrayList extraItems;


    /**
     * The lists are stored by reference, as given, and may be null. items has no setter, but
     * extraItems can be replaced later.
     */
    public NamedItemGroup(String name, String label, ArrayList items, ArrayList extraItems) {
        this.name = name;
        this.label = label;
        this.items = items;
        this.extraItems = extraItems;
    }


    public void setExtraItems(ArrayList extraItems) {
        this.extraItems = extraItems;
    }

    public ArrayList getExtraItems() {
        return extraItems;
    }

    public String getLabel() {
        return label;
    }


    public String getName() {
        return name;
    }

    public ArrayList getItems() {
        return items;
    }


}
