/*
 * Sorts order entries ascending by their start time; both arguments must be M_OrderInfo or the
 * cast throws.
 */
package com.obtelio.isv.jmft.model;

import java.util.Comparator;

/**
 * 订单列表的排序方式
 */

public class OrderListSortClass implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        M_OrderInfo m1 = (M_OrderInfo) o1;
        M_OrderInfo m2 = (M_OrderInfo) o2;
        return m1.getTimeStart().compareTo(m2.getTimeStart());
    }
}
