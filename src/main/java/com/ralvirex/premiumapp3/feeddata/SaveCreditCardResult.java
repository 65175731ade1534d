package com.ralvirex.premiumapp3.feeddata;

/**
 * A card sent to the gateway through the server; a refusal says why in info.messages.
 */
public class SaveCreditCardResult extends BaseResult
{
}
