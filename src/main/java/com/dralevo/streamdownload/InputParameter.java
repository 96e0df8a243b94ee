package com.dralevo.streamdownload;

/**
 * One download: the server's base URL, the file's URL (relative to the base, or absolute) and
 * the local path the file is written to.
 */
public class InputParameter {
    private final String baseUrl;
    private final String relativeUrl;
    private final String downloadFilePath;

    private InputParameter(Builder builder) {
        baseUrl = builder.baseUrl;
        relativeUrl = builder.relativeUrl;
        downloadFilePath = builder.downloadFilePath;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getRelativeUrl() {
        return relativeUrl;
    }

    public String getDownloadFilePath() {
        return downloadFilePath;
    }

    public static class Builder {
        private final String baseUrl;
        private final String relativeUrl;
        private final String downloadFilePath;

        public Builder(String baseUrl, String relativeUrl, String downloadFilePath) {
            this.baseUrl = baseUrl;
            this.relativeUrl = relativeUrl;
            this.downloadFilePath = downloadFilePath;
        }

        public InputParameter build() {
            return new InputParameter(this);
        }
    }
}
