/*
 * Immutable wrapper around one description string, the text an option adapter displays.
 */
package com.allmodulelib.model;

public class OptionItem {
    private final String description;

    public OptionItem(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
