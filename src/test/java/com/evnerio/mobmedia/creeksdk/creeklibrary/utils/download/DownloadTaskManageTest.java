/*
 * Starts two download tasks for the same animation file from a GameServer, one keyed by the gift's
 * real MD5 and one by a hash that cannot match. Only the file whose content matches its key may
 * stay, named md5 + ".mp4", while the other task leaves no file and no path.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.utils.download;

import android.app.Application;

import com.evnerio.mobmedia.creeksdk.creeklibrary.GSSLib;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import gameserver.GameServer;
import support.Await;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class DownloadTaskManageTest {

    @After
    public void tearDown() throws Exception {
        GameServer.stop();
    }

    @Test
    public void aGiftAnimationIsKeptOnlyWhenItsMd5Matches() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GSSLib.BASE_URL = GameServer.start(0);
        // the gift list gives an animated gift's file and its MD5
        JsonObject rocket = GameServer.current().state().gift("rocket");
        // The file URL starts with BASE_URL, and hits is keyed by the path after it. Two hits
        // means each of the two tasks fetched the file once.
        String url = rocket.get("gzip").getAsString();
        String md5 = rocket.get("hash").getAsString();
        String wrong = "0123456789abcdef0123456789abcdef";
        DownloadTaskManage manage = DownloadTaskManage.getInstance(app);
        manage.checkLocalPath();

        manage.addDownloadTask(wrong, url);
        manage.addDownloadTask(md5, url);
        // The matching file can appear before the other task's file is removed, so the directory
        // is polled until it holds one entry.
        Await.until("the matching file", () -> manage.getPath(md5) != null);
        File kept = new File(manage.getPath(md5));
        Await.until("only that file left", () -> kept.getParentFile().list().length == 1);

        assertArrayEquals(new String[] {md5 + ".mp4"}, kept.getParentFile().list());
        assertEquals(md5, DownloadTaskManage.file2MD5(kept));
        assertNull(manage.getPath(wrong));
        // each task fetched its file once
        assertEquals(2, GameServer.current().state().hits(url.substring(GSSLib.BASE_URL.length())));
    }
}
