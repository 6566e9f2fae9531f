package stub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start command (mvn -q test -Dtest=Launcher): the device stand-in launches the app with the
 * server stand-in up, lets it run, prints what the screen shows and writes target/start.png.
 * Surefire's default includes skip this class, so `mvn test` does not run it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
    @Test
    public void start() throws Exception {
        Device.launch();
        Device.run(Long.getLong("start.millis", 3000));
        Device.printScreen(System.out);
        File png = new File(System.getProperty("start.png", "target/start.png"));
        Device.screenshot(png);
        System.out.println("== screenshot: " + png.getAbsolutePath());
    }
}
