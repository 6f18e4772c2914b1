// Replacement for library xUtils 2 (not served): the body of a request, either file parts (multipart) or one entity.
package com.lidroid.xutils.http;

import org.apache.http.HttpEntity;

import java.io.File;
import java.util.LinkedHashMap;

public class RequestParams {
    private final LinkedHashMap<String, File> fileParams = new LinkedHashMap<String, File>();
    private HttpEntity bodyEntity;

    /**
     * Files only; xUtils also takes string body and query parameters.
     */
    public void addBodyParameter(String name, File file) {
        fileParams.put(name, file);
    }

    public void setBodyEntity(HttpEntity bodyEntity) {
        this.bodyEntity = bodyEntity;
    }

    public LinkedHashMap<String, File> getFileParams() {
        return fileParams;
    }

    public HttpEntity getBodyEntity() {
        return bodyEntity;
    }
}
