/*
 * Checks the throttle on log uploads done by LiveRoom's init. Three inits in a row send nothing. A
 * fourth init sends one upload after the stored last-upload time is moved back past an hour, and a
 * fifth init right after sends none.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.utils;

import com.evnerio.mobmedia.creeksdk.creeklibrary.LiveRoom;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import gameserver.GameServer;
import support.Await;

import static org.junit.Assert.assertEquals;

/**
 * The host's init uploads the day's Logan log to LOGAN_URL, but not on the first inits and
 * then at most once an hour.
 */
@RunWith(RobolectricTestRunner.class)
public class LogUploadTest {

    @Rule
    public final LiveRoom room = new LiveRoom();

    /**
     * Events accumulate across calls. Waiting for count initStatus 1001 events therefore means
     * this call's init has answered too, for example 3 on the third call.
     */
    private void init(int count) throws Exception {
        room.init("gss-demo-app-key", "US", "en");
        Await.until("init " + count, () -> room.events.stream()
                .filter(LiveRoom.status("initStatus", "1001")::equals).count() == count);
    }

    @Test
    public void initUploadsTheLogAtMostHourly() throws Exception {
        init(1);
        init(2);
        init(3);
        assertEquals(0, GameServer.current().state().uploads().size());
        // the last init was an hour and a minute ago (the device's stored settings say)
        AuthCheckConfig config = AuthCheckConfig.getInstance(room.activity);
        // Sixty-one minutes puts the stored time just past the hourly limit, so only init(4) may
        // upload.
        config.setLatestUploadTime(System.currentTimeMillis() - Duration.ofMinutes(61).toMillis());
        init(4);
        Await.until("the upload", () -> GameServer.current().state().uploads().size() == 1);
        init(5);
        assertEquals(1, GameServer.current().state().uploads().size());
    }
}
