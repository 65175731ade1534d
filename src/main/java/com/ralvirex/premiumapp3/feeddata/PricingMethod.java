package com.ralvirex.premiumapp3.feeddata;

/**
 * Whether a booking's price was fixed when it was quoted or is an estimate.
 */
public enum PricingMethod
{
    /**
     * If Gson reads these, it matches them by exact name, so renaming one breaks parsing.
     */
    Fixed, Estimated
}
