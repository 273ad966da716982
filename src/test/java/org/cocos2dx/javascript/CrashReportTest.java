package org.cocos2dx.javascript;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {
    @Test
    public void postedExceptionReachesTheGame() {
        Game.start();
        BuglyApi.postException("TypeError", "12:00:01", "main.js:42");
        assertTrue(Game.scripts().contains("EVENT_POST_EXCEPTION(\"ERROR:12:00:01, location: main.js:42\")"));
    }

    @Test
    public void bridgeCallsRunOnTheSetUpSdk() {
        Game.start();
        JsBridgeBase.setBuglyUserId("10086");
        JsBridgeBase.setHotUpdateVersion("1.0.3");
        JsBridgeBase.buglyLog("game", "round started");
        JsBridgeBase.postException(5, "TypeError", "undefined", "main.js:42");
    }
}
