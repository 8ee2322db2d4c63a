/*
 * Plain data holder for one filter effect: an id, a display name and a checked flag that callers
 * set through setChecked.
 */
package com.belvalix.comestics.entity;

/**
 * A product effect offered by the filter; checked is 0 or 1.
 */
public class Effect {
    private int Id;
    private String Name;
    /**
     * Starts unchecked at 0. Unlike Procedure, nothing here flips it, so callers write 0 or 1
     * themselves.
     */
    private int checked = 0;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public int getChecked() {
        return checked;
    }

    public void setChecked(int checked) {
        this.checked = checked;
    }
}
