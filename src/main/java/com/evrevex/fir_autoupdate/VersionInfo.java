/*
 * Plain data holder for the fir.im version check reply: each field has only a getter and a setter
 * with no checks, so any field that is never set stays null. The nested Binary holds the package
 * size.
 */
package com.evrevex.fir_autoupdate;

/**
 * fir.im 版本信息 (the JSON of its version check).
 */
public class VersionInfo {

    private String name;
    private String versionShort;
    private String build;
    private String changelog;
    private String install_url;
    /**
     * Null until set, so a caller reading getBinary().getFsize() has to check getBinary() first.
     */
    private Binary binary;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVersionShort() {
        return versionShort;
    }

    public void setVersionShort(String versionShort) {
        this.versionShort = versionShort;
    }

    public String getBuild() {
        return build;
    }

    public void setBuild(String build) {
        this.build = build;
    }

    public String getChangelog() {
        return changelog;
    }

    public void setChangelog(String changelog) {
        this.changelog = changelog;
    }

    public String getInstall_url() {
        return install_url;
    }

    public void setInstall_url(String install_url) {
        this.install_url = install_url;
    }

    public Binary getBinary() {
        return binary;
    }

    public void setBinary(Binary binary) {
        this.binary = binary;
    }

    /**
     * 安装包信息: fsize is the size in bytes.
     */
    public static class Binary {

        /**
         * Boxed Long, so it can be null; unboxing it into a long while unset throws
         * NullPointerException.
         */
        private Long fsize;

        public Long getFsize() {
            return fsize;
        }

        public void setFsize(Long fsize) {
            this.fsize = fsize;
        }
    }
}
