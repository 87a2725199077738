// Stand-in for the ADSuyi ad SDK: its start configuration.
package cn.admobiletop.adsuyi.config;

public class ADSuyiInitConfig {
    private final String appId;
    private final boolean debug;

    private ADSuyiInitConfig(Builder builder) {
        this.appId = builder.appId;
        this.debug = builder.debug;
    }


    public static class Builder {
        private String appId;
        private boolean debug;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public ADSuyiInitConfig build() {
            return new ADSuyiInitConfig(this);
        }
    }
}
