// Stand-in for the fir.im update service (host not rebuilt here): the answer to a version check.
package im.fir.sdk;

public abstract class VersionCheckCallback {

    public void onSuccess(String versionJson) {
    }

    public void onFail(Exception exception) {
    }
}
