/*
 * Keeps an ordered list of key/value parameters, changed one key at a time and read back as a
 * String[][]. Setting a key to the select value deletes it, and any other value inserts it or
 * overwrites it. getReFreshParam turns the list into postParam, which Log prints.
 */
package com.obtelio.isv.jmft.XFrame;

import android.text.TextUtils;

import com.obtelio.isv.jmft.utils.LogUtils;

import java.util.ArrayList;

public final class RequestParamUtils {
	private ArrayList<String[]> strList = new ArrayList<String[]>();
	private String[] param;
	private String[][] postParam;
	
	/**
	 * With selectText "all", ("type","all","all") removes type, while ("type","2","all") adds
	 * [type, 2] or overwrites its value. Empty keys are ignored, and exceptions such as a null
	 * value are logged, not thrown.
	 */
	public void setReFreshParam(String key, String value, String selectText) {
		try {
			if (!TextUtils.isEmpty(key)) {
				if(value.equals(selectText))
					removeParam(key);
				else
					addParam(key, value);
			}
		} catch (Exception e) {
			LogUtils.e(e);
		}
	}

	public String[][] getReFreshParam() {
		try {
			postParam = new String[strList.size()][];
			postParam = strList.toArray(postParam);
		} catch (Exception e) {
			LogUtils.e(e);
		}
		return postParam;
	}
	
	//新增属性
	private void addParam(String key, String value ) {
		try {
			// An existing key is updated in place, so it keeps its first position in the list.
			if(getIndexPostData(key) != -1){
				strList.get(getIndexPostData(key))[1] = value;
			} else{
				strList.add(new String[] { key, value });
			}
		} catch (Exception e) {
			LogUtils.e(e);
		}
	}
	//移除属性
	private void removeParam(String key) {
		try {
			for (int i = 0; i < strList.size(); i++) {
				if (strList.get(i)[0].equals(key))
					strList.remove(i);
			}
		} catch (Exception e) {
			LogUtils.e(e);
		}
	}
	/**
	 * 判断数据是否存在，返回所在位置，不存在时返回-1
	 */
	private int getIndexPostData(String key) {
		try {
			for (int i = 0; i < strList.size(); i++) {
				if (strList.get(i)[0].equals(key))
					return i;
			}
		} catch (Exception e) {
			LogUtils.e(e);
		}
		return -1;
	}
	
	public void Log() {
		for(int i=0; i< postParam.length;i++)
		LogUtils.d("key: " + postParam[i][0] + "    value: "+postParam[i][1]);
	}
	
}
