/*
 * Holds how a rewound card comes back: the side, the duration and the interpolator. Values are set
 * on a Builder, copied into the setting by build(), and fixed from then on, since the fields are
 * final and have no setters; unlike SwipeAnimationSetting it has no flag to change later.
 */
package com.norvevio.blackdating.view.cardstackview;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

/**
 * How a card comes back on CardStackView.rewind(): the side it comes in from, the duration and the
 * interpolator.
 */
public class RewindAnimationSetting {
    private final Direction direction;
    private final int duration;
    private final Interpolator interpolator;

    /**
     * Private, so a setting comes only from Builder.build().
     */
    private RewindAnimationSetting(Direction direction, int duration, Interpolator interpolator) {
        this.direction = direction;
        this.duration = duration;
        this.interpolator = interpolator;
    }

    public Direction getDirection() {
        return direction;
    }

    public int getDuration() {
        return duration;
    }

    public Interpolator getInterpolator() {
        return interpolator;
    }

    /**
     * Defaults: from the left, 200 ms, decelerating.
     */
    public static class Builder {
        private Direction direction = Direction.Left;
        private int duration = 200;
        /**
         * Each Builder makes its own interpolator, and every setting built from that builder
         * shares that same object.
         */
        private Interpolator interpolator = new DecelerateInterpolator();

        public Builder setDirection(Direction direction) {
            this.direction = direction;
            return this;
        }

        /**
         * @param duration in milliseconds
         */
        public Builder setDuration(int duration) {
            this.duration = duration;
            return this;
        }

        public Builder setInterpolator(Interpolator interpolator) {
            this.interpolator = interpolator;
            return this;
        }

        /**
         * Can be called again after more setter calls; each call gives a new setting with the
         * builder's current values, and earlier settings keep theirs.
         */
        public RewindAnimationSetting build() {
            return new RewindAnimationSetting(direction, duration, interpolator);
        }
    }
}
