package com.obtelio.isv.jmft.A_ZSearch;

/**
 * A–Z 列表的一行: a name, its code, and the letter it is filed under ("A"–"Z" or "#").
 */
public class GroupMemberBean {

    private String name;
    private String code;
    /**
     * The adapter reads charAt(0) and the comparator calls equals on this value, so it must be set
     * and non-empty.
     */
    private String sortLetters;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
