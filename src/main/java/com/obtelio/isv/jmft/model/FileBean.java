/*
 * Holds the data part of an upload reply, the list of file ids the server returned, for binding
 * through its getters and setters, with a toString that prints the nested list for logging.
 */
package com.obtelio.isv.jmft.model;

import java.util.List;

/**
 * 文件上传返回: {"code":..,"text":..,"data":{"fileIdList":[..]}}.
 */
public class FileBean {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "FileBean{data=" + data + "}";
    }

    public static class Data {

        /**
         * Stays null when the reply carries no fileIdList.
         */
        private List<String> fileIdList;

        public List<String> getFileIdList() {
            return fileIdList;
        }

        public void setFileIdList(List<String> fileIdList) {
            this.fileIdList = fileIdList;
        }

        @Override
        public String toString() {
            return "{fileIdList=" + fileIdList + "}";
        }
    }
}
