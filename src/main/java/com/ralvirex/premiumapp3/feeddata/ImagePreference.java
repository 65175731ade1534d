package com.ralvirex.premiumapp3.feeddata;

/**
 * An image setting; its signature tells a changed image apart in the image cache.
 */
public class ImagePreference extends BlobPreference
{
}
