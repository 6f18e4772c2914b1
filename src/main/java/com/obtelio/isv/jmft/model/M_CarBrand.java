package com.obtelio.isv.jmft.model;

import java.io.Serializable;

/**
 * 车辆分类: a power type, a brand or a series of the car catalogue.
 */
public class M_CarBrand implements Serializable {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
