/*
 * Integer codes for search filters, sort order, station type and charge status. Most filter groups
 * use -1 for no filter, 0 for all, and 1 for the narrower choice.
 */
package com.obtelio.isv.jmft.data;

public class Constant {
    /**
     * Sort order: 0 sorts by distance, 1 by price.
     */
    public static int S_orderType_distance = 0;
    public static int S_orderType_price = 1;

    /**
     * Keyword search uses 1 for yes and -1 for no; this group has no 0 value.
     */
    public static int S_keywords_yes = 1;
    public static int S_keywords_no = -1;

    public static int S_showIdle_no = -1;
    public static int S_showIdle_all = 0;
    public static int S_showIdle_spare = 1;

    public static int S_hasGun_no = -1;
    public static int S_hasGun_all = 0;
    public static int S_hasGun_has = 1;

    public static int S_chargeMode_no = -1;
    /**
     * The fast mode is 0, the same value AdaPileGroup checks to show its bg_dc icon.
     */
    public static int S_chargeMode_fast = 0;
    public static int S_chargeMode_slow = 1;

    /**
     * Score filters use the minimum star value itself (5, 4 or 3), with -1 for no filter.
     */
    public static int S_score_no = -1;
    public static int S_score_5 = 5;
    public static int S_score_4 = 4;
    public static int S_score_3 = 3;

    public static int S_parkingFree_no = -1;
    public static int S_parkingFree_all = 0;
    public static int S_parkingFree_free = 1;

    public static int S_serviceAllTime_no = -1;
    public static int S_serviceAllTime_all = 0;
    public static int S_serviceAllTime_all_time = 1;

    public static int S_hasIdleParking_no = -1;
    public static int S_hasIdelParking_all = 0;
    public static int S_hasIdelParking_spare = 1;//有空闲车位  非0 因为判断时候区分开

    /**
     * Station type: -1 none, 0 public, 1 personal and 2 special. The last two are declared out of
     * numeric order.
     */
    public static int S_pilegroup_no = -1;
    public static int S_pilegroup_public = 0;

    public static int S_pilegroup_special = 2;
    public static int S_pilegroup_personal = 1;


    /**
     * Charge status uses 0 for not charging, 1 for charging and 9 for finished. No values between
     * 1 and 9 are named here.
     */
    public static int STATUE_CHARGE_NO = 0;
    public static int STATUE_CHARGE_NOW = 1;
    public static int STATUE_CHARGE_FINISHED = 9;

}
