/*
 * Stand-in for LocationManager 2.x by yayandroid (com.yayandroid.locationmanager.configuration.GooglePlayServicesConfiguration),
 * which no registry here serves in that form. This stand-in has no Google Play services location
 * provider, so only fallbackToDefault has an effect: it decides whether the platform providers are
 * used instead or the request fails.
 */
package com.yayandroid.locationmanager.configuration;

/**
 * Settings for getting the location from Google Play services.
 */
public class GooglePlayServicesConfiguration {

    private final boolean fallbackToDefault;

    private GooglePlayServicesConfiguration(Builder builder) {
        this.fallbackToDefault = builder.fallbackToDefault;
    }

    /**
     * Whether the platform providers are used when Play services cannot give the location.
     */
    public boolean fallbackToDefault() {
        return fallbackToDefault;
    }

    public static class Builder {

        private boolean fallbackToDefault = true;

        public Builder fallbackToDefault(boolean fallbackToDefault) {
            this.fallbackToDefault = fallbackToDefault;
            return this;
        }

        /**
         * No effect here: there is no Play services dialog to show.
         */
        public Builder askForGooglePlayServices(boolean askForGooglePlayServices) {
            return this;
        }

        /**
         * No effect here: there is no settings API to ask.
         */
        public Builder askForSettingsApi(boolean askForSettingsApi) {
            return this;
        }

        /**
         * No effect here: there is no Play services connection.
         */
        public Builder failOnConnectionSuspended(boolean failOnConnectionSuspended) {
            return this;
        }

        /**
         * No effect here: there is no settings API to ask.
         */
        public Builder failOnSettingsApiSuspended(boolean failOnSettingsApiSuspended) {
            return this;
        }

        /**
         * No effect here: Play services' last known location is never read.
         */
        public Builder ignoreLastKnowLocation(boolean ignoreLastKnowLocation) {
            return this;
        }

        /**
         * No effect here: Play services is never waited for.
         */
        public Builder setWaitPeriod(long milliseconds) {
            return this;
        }

        public GooglePlayServicesConfiguration build() {
            return new GooglePlayServicesConfiguration(this);
        }
    }
}
