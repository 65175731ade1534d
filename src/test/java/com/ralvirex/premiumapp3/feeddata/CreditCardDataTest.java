package com.ralvirex.premiumapp3.feeddata;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = android.app.Application.class)
public class CreditCardDataTest {
    private CreditCardData card(String json) {
        return new Gson().fromJson(json, CreditCardData.class);
    }

    @Test
    public void cardTypeComesFromTheServerCodeAndUnknownCodesAreNone() {
        // Server code 3 reads as AMEX, whose CV2 has 4 digits. A code with no card type, such as
        // 42, gives NONE rather than null.
        assertEquals(CreditCardData.CardTypes.AMEX, card("{\"CreditCardType\":3}").getCreditCardDataCardType());
        assertEquals(4, card("{\"CreditCardType\":3}").getCreditCardDataCardType().getCv2Length());
        assertEquals(CreditCardData.CardTypes.NONE, card("{\"CreditCardType\":42}").getCreditCardDataCardType());
    }
}
