/*
 * Holds one product comment's evaluate ids and scores as string lists, plus description, time and
 * general id strings.
 */
package com.belvalix.comestics.entity;

import java.util.ArrayList;

public class ProductDetailComment {
    private ArrayList<String> evaluateid;
    private ArrayList<String> score;
    private String description;
    private String time;
    private String generalid;

    public ArrayList<String> getEvaluateid() {
        // Creates an empty list on first read, so callers get a list to add to instead of null;
        // items they add go into the stored field.
        if (evaluateid == null){
            evaluateid = new ArrayList<>();
            return evaluateid;
        }
        return evaluateid;
    }

    public void setEvaluateid(ArrayList<String> evaluateid) {
        this.evaluateid = evaluateid;
    }

    public ArrayList<String> getScore() {
        if (score == null){
            score = new ArrayList<>();
            return score;
        }
        return score;
    }

    /**
     * Setting null is allowed; the next getScore call replaces it with a fresh empty list.
     */
    public void setScore(ArrayList<String> score) {
        this.score = score;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getGeneralid() {
        return generalid;
    }

    public void setGeneralid(String generalid) {
        this.generalid = generalid;
    }
}
