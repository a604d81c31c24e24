/*
 * Stand-in for LocationManager 2.x by yayandroid (com.yayandroid.locationmanager.configuration.DefaultProviderConfiguration),
 * which no registry here serves in that form: settings for the platform's GPS and network
 * providers.
 */
package com.yayandroid.locationmanager.configuration;

/**
 * How the platform providers are asked: update interval and distance, which last known fix is
 * good enough, and how long each provider is waited for.
 */
public class DefaultProviderConfiguration {

    /**
     * Provider types for setWaitPeriod.
     */
    public static final int PROVIDER_GPS = 2;
    public static final int PROVIDER_NETWORK = 3;
    public static final int PROVIDER_DEFAULT_PROVIDERS = 4;

    private final long requiredTimeInterval;
    private final long requiredDistanceInterval;
    private final float acceptableAccuracy;
    private final long acceptableTimePeriod;
    private final long gpsWaitPeriod;
    private final long networkWaitPeriod;

    private DefaultProviderConfiguration(Builder builder) {
        this.requiredTimeInterval = builder.requiredTimeInterval;
        this.requiredDistanceInterval = builder.requiredDistanceInterval;
        this.acceptableAccuracy = builder.acceptableAccuracy;
        this.acceptableTimePeriod = builder.acceptableTimePeriod;
        this.gpsWaitPeriod = builder.gpsWaitPeriod;
        this.networkWaitPeriod = builder.networkWaitPeriod;
    }

    /**
     * Minimum time between updates, in milliseconds.
     */
    public long requiredTimeInterval() {
        return requiredTimeInterval;
    }

    /**
     * Minimum distance between updates, in meters.
     */
    public long requiredDistanceInterval() {
        return requiredDistanceInterval;
    }

    /**
     * Largest accuracy radius, in meters, of a last known fix that is used without waiting.
     */
    public float acceptableAccuracy() {
        return acceptableAccuracy;
    }

    /**
     * Largest age, in milliseconds, of a last known fix that is used without waiting.
     */
    public long acceptableTimePeriod() {
        return acceptableTimePeriod;
    }

    public long gpsWaitPeriod() {
        return gpsWaitPeriod;
    }

    public long networkWaitPeriod() {
        return networkWaitPeriod;
    }

    public static class Builder {

        private long requiredTimeInterval = 5 * 60 * 1000;
        private long requiredDistanceInterval = 0;
        private float acceptableAccuracy = 5.0f;
        private long acceptableTimePeriod = 5 * 60 * 1000;
        private long gpsWaitPeriod = 20 * 1000;
        private long networkWaitPeriod = 20 * 1000;

        public Builder requiredTimeInterval(long requiredTimeInterval) {
            this.requiredTimeInterval = requiredTimeInterval;
            return this;
        }

        public Builder requiredDistanceInterval(long requiredDistanceInterval) {
            this.requiredDistanceInterval = requiredDistanceInterval;
            return this;
        }

        public Builder acceptableAccuracy(float acceptableAccuracy) {
            this.acceptableAccuracy = acceptableAccuracy;
            return this;
        }

        public Builder acceptableTimePeriod(long acceptableTimePeriod) {
            this.acceptableTimePeriod = acceptableTimePeriod;
            return this;
        }

        /**
         * How long a provider is waited for before the next one is tried: PROVIDER_GPS (2),
         * PROVIDER_NETWORK (3) or both with PROVIDER_DEFAULT_PROVIDERS (4).
         */
        public Builder setWaitPeriod(int providerType, long milliseconds) {
            if (providerType == PROVIDER_GPS || providerType == PROVIDER_DEFAULT_PROVIDERS) {
                gpsWaitPeriod = milliseconds;
            }
            if (providerType == PROVIDER_NETWORK || providerType == PROVIDER_DEFAULT_PROVIDERS) {
                networkWaitPeriod = milliseconds;
            }
            return this;
        }

        public DefaultProviderConfiguration build() {
            return new DefaultProviderConfiguration(this);
        }
    }
}
