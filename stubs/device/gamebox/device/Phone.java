/*
 * The start: runs the app on the device stand-in (Device) with the steps given on the command
 * line, printing each screen and saving it as a PNG to target/screens/ where the machine draws
 * (Robolectric's native graphics: x86 Linux and macOS; elsewhere texts alone). Not a test: its
 * name is outside surefire's default includes, README names the command:
 *   mvn -B -q test -Dtest=Phone -Dsurefire.failIfNoSpecifiedTests=false \
 *       -Dextras="actionId=3,gid='2'" -Dsteps="wait:5;tap:tv_jump;type:et_name=abc;drag:game_nsv=600;back"
 * Steps (';' between them): tap:ID-OR-TEXT, type:ID=TEXT, drag:ID-OR-TEXT=DY (pixels, down when
 * positive; 0 touches the view's centre), pick:FILE (the other app asked for a picture answers with
 * that file), back, wait:SECONDS. In TEXT, "{sms X}" stands for the SMS code the stand-in last sent
 * to phone or user X.
 */
package gamebox.device;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(Phone.Runner.class)
@Config(qualifiers = "w360dp-h640dp")
public class Phone {
    static final boolean DRAWS = draws();

    /** Robolectric with native graphics where the machine has them. */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> testClass) throws InitializationError {
            super(graphics(testClass));
        }

        private static Class<?> graphics(Class<?> testClass) {
            if (DRAWS) System.setProperty("robolectric.graphicsMode", "NATIVE");
            return testClass;
        }
    }

    private static boolean draws() {
        String os = System.getProperty("os.name").toLowerCase(), arch = System.getProperty("os.arch");
        return os.contains("mac") || (os.contains("linux") && (arch.equals("amd64") || arch.equals("x86_64")));
    }

    @Test
    public void run() throws Exception {
        String extras = System.getProperty("extras", "").trim();
        String steps = System.getProperty("steps", "").trim();
        if (!DRAWS) System.out.println("(no native graphics on " + System.getProperty("os.arch") + ": texts only, no PNG)");
        long t = System.currentTimeMillis();
        Device d = Device.start(extras.isEmpty() ? new String[0] : extras.split(","));
        try {
            show(d, 0, "launch" + (extras.isEmpty() ? "" : " " + extras), t);
            int n = 0;
            for (String step : steps.isEmpty() ? new String[0] : steps.split(";")) {
                t = System.currentTimeMillis();
                String s = step.trim(), arg = s.contains(":") ? s.substring(s.indexOf(':') + 1) : "";
                if (s.startsWith("tap:")) d.tap(arg);
                else if (s.startsWith("type:")) d.type(arg.substring(0, arg.indexOf('=')), sms(d, arg.substring(arg.indexOf('=') + 1)));
                else if (s.startsWith("drag:")) d.drag(arg.substring(0, arg.lastIndexOf('=')), Float.parseFloat(arg.substring(arg.lastIndexOf('=') + 1)));
                else if (s.startsWith("pick:")) d.pick(new File(arg));
                else if (s.equals("back")) d.back();
                else if (s.startsWith("wait:")) d.waitSeconds(Double.parseDouble(arg));
                else throw new IllegalArgumentException("unknown step \"" + s + "\" (tap:X, type:ID=TEXT, drag:X=DY, pick:FILE, back, wait:N)");
                show(d, ++n, s, t);
            }
        } finally {
            d.stop();
        }
    }

    /** "{sms X}" in typed text: the code the stand-in last sent to phone (or user) X, as read off the phone's messages. */
    private static String sms(Device d, String text) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\{sms (.+?)\\}").matcher(text);
        return m.find() ? text.replace(m.group(), String.valueOf(d.server().state.smsCode(m.group(1)))) : text;
    }

    private static void show(Device d, int n, String step, long began) throws Exception {
        System.out.printf("%n-- %d. %s (%.1f s)%n", n, step, (System.currentTimeMillis() - began) / 1000.0);
        d.print();
        if (!DRAWS || d.current() == null) return;
        List<View> windows = d.windows();
        View screen = windows.get(0);
        Bitmap bmp = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        screen.draw(canvas);
        for (View w : windows.subList(1, windows.size())) {
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) w.getLayoutParams();
            if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) canvas.drawColor((int) (lp.dimAmount * 255) << 24);
            int v = lp.gravity & Gravity.VERTICAL_GRAVITY_MASK;
            int y = v == Gravity.BOTTOM ? bmp.getHeight() - w.getHeight() : v == Gravity.TOP ? lp.y : (bmp.getHeight() - w.getHeight()) / 2;
            canvas.save();
            canvas.translate((bmp.getWidth() - w.getWidth()) / 2f, y);
            w.draw(canvas);
            canvas.restore();
        }
        File out = new File("target/screens", String.format("%02d-%s.png", n, step.replaceAll("[\\s/\\\\:*?\"<>|]+", "_")));
        out.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("png: " + out.getPath());
    }
}
