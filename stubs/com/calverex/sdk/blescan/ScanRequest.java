// Stand-in for the device SDK's BLE scan library: one scan request, its duration and its listener.
package com.calverex.sdk.blescan;

public class ScanRequest {
    final FilterTypeEnum type;
    final String tag;
    final LeScanResponse response;
    long duration;

    private ScanRequest(Builder builder) {
        type = builder.type;
        tag = builder.tag;
        response = builder.response;
        duration = builder.duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    public String toString() {
        return "ScanRequest{tag=" + tag + ", type=" + type + ", duration=" + duration + "}";
    }

    public static class Builder {
        private FilterTypeEnum type;
        private String tag;
        private LeScanResponse response;
        private long duration;

        public Builder setType(FilterTypeEnum type) {
            this.type = type;
            return this;
        }

        public Builder setDuration(long duration) {
            this.duration = duration;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setResponse(LeScanResponse response) {
            this.response = response;
            return this;
        }

        public ScanRequest build() {
            return new ScanRequest(this);
        }
    }
}
