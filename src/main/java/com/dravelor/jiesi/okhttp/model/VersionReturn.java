package com.dravelor.jiesi.okhttp.model;

/**
 * Latest app version: version is compared with the installed versionCode, summary is shown in the
 * update dialog and link_url is the APK download address.
 */
public class VersionReturn extends BaseReturn<VersionReturn.VersionData> {

    public static class VersionData {
        private int version;
        private String summary;
        private String link_url;

        public int getVersion() {
            return version;
        }

        public String getSummary() {
            return summary;
        }

        public String getLink_url() {
            return link_url;
        }
    }
}
