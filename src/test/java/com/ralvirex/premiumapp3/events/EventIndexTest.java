package com.ralvirex.premiumapp3.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import app.events.index.EventSubscriberIndex;
import app.payment.cardverification.LandingPageFragment;
import com.caronaapp.rs.R;
import com.ralvirex.premiumapp3.host.AppHost;
import com.ralvirex.premiumapp3.ui.activities.MainActivity;

import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class EventIndexTest extends AppHost {
    @Test
    public void anEventPostedThroughTheHelperReachesTheActivityThroughTheIndex() {
        // Null here would mean MainActivity's handlers are missing from the index.
        assertNotNull(new EventSubscriberIndex().getSubscriberInfo(MainActivity.class));
        launch();
        waitForScreen(LandingPageFragment.class, 30);
        View dimmer = activity.findViewById(R.id.dimmerPanel);
        // Hidden first, so VISIBLE afterwards can only come from the event.
        dimmer.setVisibility(View.GONE);
        // Only constructed: the test relies on the helper posting the event when it is made.
        new EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_SHOW);
        run(300);
        assertEquals(View.VISIBLE, dimmer.getVisibility());
    }

    /** A handler named in the index that its class doesn't declare with that event type breaks registration. */
    @Test
    public void everyIndexedHandlerExistsWithItsEventType() {
        List<String> broken = new ArrayList<>();
        for (SubscriberInfo info : EventSubscriberIndex.SUBSCRIBER_INDEX.values()) {
            try {
                // Each class's failure is collected, so one run lists every broken entry rather
                // than stopping at the first.
                info.getSubscriberMethods();
            } catch (RuntimeException e) {
                broken.add(info.getSubscriberClass().getName() + ": " + e.getMessage());
            }
        }
        // Compared with an empty list so the failure prints every broken entry.
        assertEquals(new ArrayList<String>(), broken);
    }
}
