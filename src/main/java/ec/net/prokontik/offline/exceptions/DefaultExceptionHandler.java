package ec.net.prokontik.offline.exceptions;

import android.app.Activity;

/**
 * The offline activities' name for the same handler as in online mode: log the crash, restart the
 * given activity class, end the process.
 */
public class DefaultExceptionHandler extends ec.net.prokontik.online.exceptions.DefaultExceptionHandler {

    public DefaultExceptionHandler(Activity activity, Class<?> restartClass) {
        super(activity, restartClass);
    }
}
