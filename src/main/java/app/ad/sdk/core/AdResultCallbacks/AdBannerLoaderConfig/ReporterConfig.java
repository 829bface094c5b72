/*
 * Holds a tag, an enabled flag and an ActivationReporter, filled in through the nested Builder:
 * call its setters, then build(), which copies the builder's three fields into a new
 * ReporterConfig.
 */
package app.ad.sdk.core.AdResultCallbacks.AdBannerLoaderConfig;

import androidx.annotation.NonNull;

import app.ad.sdk.core.AdResultCallbacks.AdBannerLoader.ActivationReporter;

public class ReporterConfig {
    public String tag;

    public boolean enabled;

    public ActivationReporter reporter;

    public boolean isEnabled() {
        return enabled;
    }

    public String getTag() {
        return tag;
    }

    public ActivationReporter getReporter(){
        return reporter;
    }

    /**
     * Values are copied once here, so changing the builder afterwards does not affect this config.
     */
    public ReporterConfig(Builder builder) {
        this.tag = builder.tag;
        this.enabled = builder.enabled;
        this.reporter = builder.reporter;

    }

    public static class Builder {

        public ActivationReporter reporter;
        public String tag;
        /**
         * Builder has no setter for this flag, so it stays false unless the public field is
         * assigned before build().
         */
        public boolean enabled;


        public Builder setReporter(@NonNull ActivationReporter reporter) {
            this.reporter = reporter;
            return this;
        }

        public ReporterConfig build() {
            return new ReporterConfig(this);
        }

        public Builder setTag(@NonNull String tag) {
            this.tag = tag;
            return this;
        }
    }
}
