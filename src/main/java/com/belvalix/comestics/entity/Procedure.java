package com.belvalix.comestics.entity;

/**
 * A care procedure (skincare or makeup step) offered by the filter; checked is kept as 0 or 1
 * so changeState can flip it, as in Brand.
 */
public class Procedure {
    private int Id;
    private String Name;
    private int checked = 0;

    public void changeState() {
        this.checked = 1 - this.checked;
    }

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
}
