// Test hook of the stand-in host: tests load through the weaving loader, so they see the woven
// classes.
package standin.boot;

import org.junit.platform.launcher.LauncherSession;
import org.junit.platform.launcher.LauncherSessionListener;

public class WeavingSessionListener implements LauncherSessionListener {
    @Override
    public void launcherSessionOpened(LauncherSession session) {
        try {
            Thread.currentThread().setContextClassLoader(Bootstrap.weavingLoader());
        } catch (Exception e) {
            throw new IllegalStateException("Mixin bootstrap failed", e);
        }
    }
}
