/*
 * Immutable triple of strings. Each adapter picks one of the three to show, so the same list can
 * be rendered by name, by label or by description.
 */
package com.allmodulelib.model;

public class ListItem {
    private final String name;
    private final String label;
    private final String description;

    public ListItem(String name, String label, String description) {
        this.name = name;
        this.label = label;
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public String getLabel() {
        return label;
    }

    public String getDescription() {
        return description;
    }
}
