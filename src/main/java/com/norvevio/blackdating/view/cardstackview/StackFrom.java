package com.norvevio.blackdating.view.cardstackview;

/**
 * Where the cards under the top card show from behind it.
 */
public enum StackFrom {
    /**
     * Centred behind the top card, only scaled down, so they show on no side.
     */
    None
}
