package com.obtelio.isv.jmft.act.user.cars;

import com.obtelio.isv.jmft.A_ZSearch.GroupMemberBean;

/**
 * 品牌列表的一行: the A–Z row (name, sort letter) with the brand's id.
 */
public class SortModel extends GroupMemberBean {

    /**
     * The brand's id. The adapter itself reads only the name and letter.
     */
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
