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
        // -Dstart.register=name:password: the player registers on the login screen and plays
        String register = System.getProperty("start.register");
        if (register != null) {
            Device.tap("btn_main_register");
            Device.type("et_register_account", register.split(":", 2)[0]);
            Device.type("et_register_pwd", register.split(":", 2)[1]);
            Device.tap("ckb_user_agreement");
            Device.tap("btn_register");
        }
        Device.run(Long.getLong("start.millis", 3000));
        Device.printScreen(System.out);
        File png = new File(System.getProperty("start.png", "target/start.png"));
        Device.screenshot(png);
        System.out.println("== screenshot: " + png.getAbsolutePath());
    }
}
