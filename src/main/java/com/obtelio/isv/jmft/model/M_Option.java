package com.obtelio.isv.jmft.model;

/**
 * 系统信息中的选项 (systemInfo "cityList" and "chargeList"): a name and its value, e.g. a city
 * name and the city's code.
 */
public class M_Option {

    private String name;
    /**
     * value is what goes to the server; name is shown and is what getCityCode matches.
     */
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
