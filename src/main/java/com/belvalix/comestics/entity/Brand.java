/*
 * Holds one brand's id, Chinese and English names, first character and a 0/1 checked flag, with
 * plain accessors.
 */
package com.belvalix.comestics.entity;

public class Brand {
    private int Id;
    private String ChineseName, EnglishName;

    private String FirstChar;
    /**
     * Starts unchecked; changeState flips it between 0 and 1.
     */
    private int checked=0;

    public void changeState(){
        // One minus the value toggles 0 to 1 and 1 to 0; a value set to 2 through setChecked would
        // become -1.
        this.checked=1-this.checked;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getChineseName() {
        return ChineseName;
    }

    public void setChineseName(String chineseName) {
        ChineseName = chineseName;
    }

    public String getEnglishName() {
        return EnglishName;
    }

    public void setEnglishName(String englishName) {
        EnglishName = englishName;
    }

    public String getFirstChar() {
        return FirstChar;
    }

    public void setFirstChar(String firstChar) {
        FirstChar = firstChar;
    }

    public String getIndicator(){
        return getFirstChar();
    }

    public int getChecked() {
        return checked;
    }

    public void setChecked(int checked) {
        this.checked = checked;
    }
}
