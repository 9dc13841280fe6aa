package com.brirenix.hanju.carp.reward;

/**
 * The reward ad slots (scopes) the app asks the server's reward config for: one per place that
 * offers a reward for watching an ad.
 */
public final class RewardSlots {

    public static final Slots slots = new Slots();

    private RewardSlots() {
    }

    public static final class Slots {
        /** Watching an episode that needs a reward token. */
        public int play() {
            return 1;
        }

        /** Caching an episode that needs a reward token. */
        public int download() {
            return 2;
        }

        /** Redeeming a product of the point tasks. */
        public int redeem() {
            return 3;
        }

        /** The point task "watch an ad". */
        public int ad() {
            return 4;
        }

        /** The slot of the point tasks' product exchange. */
        public int exchangeSlot() {
            return redeem();
        }

        /** The slot of the point tasks' video ad task. */
        public int videoSlot() {
            return ad();
        }
    }
}
