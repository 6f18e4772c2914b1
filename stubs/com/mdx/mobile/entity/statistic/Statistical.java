// Replacement for the mdx app framework (not served): the statistics report body, serialized with Gson.
package com.mdx.mobile.entity.statistic;

import java.util.List;

public class Statistical {

    private StatisticalBase base;
    private List<StatisticalEvent> logList;

    public void setBase(StatisticalBase base) {
        this.base = base;
    }

    public void setLogList(List<StatisticalEvent> logList) {
        this.logList = logList;
    }
}
