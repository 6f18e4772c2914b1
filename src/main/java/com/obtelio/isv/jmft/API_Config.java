/*
 * Integer request codes, one for each server API, kept distinct so calls can be told apart. The
 * value 2 is not used.
 */
package com.obtelio.isv.jmft;

public class API_Config {
	
	//APi 接口
	/**
	 * 充电Token
	 */
	public static final int API_getChargeToken = 0;

	/**
	 * 获取系统信息
	 */
	public static final int API_systemInfo = 1;

	
	/**
	 * 电桩聚合
	 */
	public static final int API_stubGroupAggregate = 3;
	
	/**
	 * 电桩类别列表
	 */
	public static final int API_stubGroupList = 4;
	
	/**
	 * 电桩收藏列表
	 */
	public static final int API_focusList = 5;
	
	/**
	 * 电桩充电记录列表
	 */
	public static final int API_carChargeList = 6;
	
	/**
	 * 用户信息
	 */
	public static final int API_getUserInfo = 7;

	/**
	 * 充电结束
	 */
	public static final int API_carChargeEnd = 8;

	/**
	 * 充电详情
	 */
	public static final int API_carChargeInfo = 9;

	/**
	 * 订单评价
	 */
	public static final int API_orderScore = 10;
}
