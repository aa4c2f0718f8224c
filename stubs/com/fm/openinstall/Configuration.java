// Stand-in for OpenInstall's Configuration (SDK not served by any registry); only the builder calls the app makes.
package com.fm.openinstall;

public class Configuration {
    final boolean adEnabled;
    final String oaid;

    private Configuration(Builder builder) {
        this.adEnabled = builder.adEnabled;
        this.oaid = builder.oaid;
    }

    public static class Builder {
        private boolean adEnabled;
        private String oaid;

        public Builder adEnabled(boolean adEnabled) {
            this.adEnabled = adEnabled;
            return this;
        }

        public Builder oaid(String oaid) {
            this.oaid = oaid;
            return this;
        }

        public Configuration build() {
            return new Configuration(this);
        }
    }
}
