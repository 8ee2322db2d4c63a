package com.belvalix.comestics.entity;

/**
 * One evaluation item of a product, with the labels of its two ends. totalval is the product's
 * total score and avgval this item's average, both 0 to 100.
 */
public class EvaluateItem {
    private int Id;
    private String Name;
    private String low;
    private String high;
    private int totalval;
    private int avgval;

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

    public String getLow() {
        return low;
    }

    public void setLow(String low) {
        this.low = low;
    }

    public String getHigh() {
        return high;
    }

    public void setHigh(String high) {
        this.high = high;
    }

    public int getTotalval() {
        return totalval;
    }

    public void setTotalval(int totalval) {
        this.totalval = totalval;
    }

    public int getAvgval() {
        return avgval;
    }

    public void setAvgval(int avgval) {
        this.avgval = avgval;
    }
}
