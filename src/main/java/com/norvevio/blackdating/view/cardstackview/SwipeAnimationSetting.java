package com.norvevio.blackdating.view.cardstackview;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;

/**
 * How a card leaves the deck: the side for CardStackView.swipe(), and for every swipe the duration,
 * the interpolator and the auto flag reported to CardStackListener.onCardSwiped.
 */
public class SwipeAnimationSetting {
    private final Direction direction;
    private final int duration;
    private final Interpolator interpolator;
    private boolean isAuto;

    private SwipeAnimationSetting(Direction direction, int duration, Interpolator interpolator, boolean isAuto) {
        this.direction = direction;
        this.duration = duration;
        this.interpolator = interpolator;
        this.isAuto = isAuto;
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

    public boolean isAuto() {
        return isAuto;
    }

    /**
     * Changes the flag the next swipe reports; the other values are fixed by the builder.
     */
    public void setAuto(boolean auto) {
        isAuto = auto;
    }

    /**
     * Defaults: to the right, 200 ms, accelerating, not auto.
     */
    public static class Builder {
        private Direction direction = Direction.Right;
        private int duration = 200;
        private Interpolator interpolator = new AccelerateInterpolator();
        private boolean isAuto;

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

        public Builder setIsAuto(boolean isAuto) {
            this.isAuto = isAuto;
            return this;
        }

        public SwipeAnimationSetting build() {
            return new SwipeAnimationSetting(direction, duration, interpolator, isAuto);
        }
    }
}
