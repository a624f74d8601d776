/*
 * Writes a module report and a plain line through LoganHelper, uploads them to a GameServer set as
 * LOGAN_URL, and checks the single upload the server recorded. The upload's date must be today's
 * in yyyy-MM-dd form, and its log must hold both entries in the order they were written.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.utils;

import android.app.Application;

import com.evnerio.mobmedia.creeksdk.creeklibrary.GSSLib;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import gameserver.GameServer;
import support.Await;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoganHelperTest {

    @After
    public void tearDown() throws Exception {
        GameServer.stop();
    }

    @Test
    public void theDaysLogIsWrittenAndUploadedToLoganUrl() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // LOGAN_URL is set before LoganHelper.init and upload run.
        GSSLib.LOGAN_URL = GameServer.start(0);
        LoganHelper.init(app);
        // GssModuleReport("InitWithKey", "SUCCESS") is expected to appear in the log as
        // FE_GSS_InitWithKey_SUCCESS.
        LoganHelper.GssModuleReport("InitWithKey", "SUCCESS");
        LoganHelper.w("method_open: {}");
        LoganHelper.upload(app);

        Await.until("the upload", () -> GameServer.current().state().uploads().size() == 1);
        JsonObject upload = GameServer.current().state().uploads().get(0);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), upload.get("date").getAsString());
        String log = upload.get("log").getAsString();
        assertTrue(log, log.contains("FE_GSS_InitWithKey_SUCCESS"));
        // The indexOf comparison checks that the report comes before the plain line, matching the
        // order of the calls.
        assertTrue(log, log.indexOf("FE_GSS_InitWithKey_SUCCESS") < log.indexOf("method_open: {}"));
    }
}
