package com.liulishuo.filedownloader.vo;

import java.io.Serializable;

/** Carries a page-resolve request through CoreService so that a retry can start it again. */
public class RetryObj implements Serializable {
    private String fatherUrl;

    public RetryObj() {
    }

    public String getFatherUrl() {
        return fatherUrl;
    }

    public void setFatherUrl(String fatherUrl) {
        this.fatherUrl = fatherUrl;
    }
}
