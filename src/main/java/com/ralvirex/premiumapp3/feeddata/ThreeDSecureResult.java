package com.ralvirex.premiumapp3.feeddata;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

/**
 * The card issuer's 3-D Secure page a booking's payment waits on.
 */
public class ThreeDSecureResult implements Serializable
{
    @SerializedName("ThreeDSecurePostPage")
    public String threeDSecurePostPage;
    @SerializedName("PaReq")
    public String paReq;
    @SerializedName("AcsUrl")
    public String acsUrl;

    public String getThreeDSecurePostPage()
    {
        return threeDSecurePostPage;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ThreeDSecureResult that = (ThreeDSecureResult) o;
        // All three fields compare null-safely, so the same page with the same request and URL
        // counts as equal.
        return Objects.equals(threeDSecurePostPage, that.threeDSecurePostPage) && Objects.equals(paReq, that.paReq) && Objects.equals(acsUrl, that.acsUrl);
    }

    @Override
    public int hashCode()
    {
        // Hashes exactly the fields that equals compares, so equal results hash alike.
        return Objects.hash(threeDSecurePostPage, paReq, acsUrl);
    }
}
