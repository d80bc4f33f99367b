package com.sms.cash.counter.calculator.crash;

import android.app.Activity;

import com.sms.cash.counter.calculator.utils.CommonUtils;
import com.sms.cash.counter.calculator.utils.Logger;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Sends a report of the stack trace, then hands the crash to the handler that was the default
 * when this was built.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private Thread.UncaughtExceptionHandler defaultHandler;
    private Activity activity;

    public CrashHandler(Activity activity) {
        // This must be captured before this instance is installed as the default. Otherwise it
        // would delegate to itself.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        this.activity = activity;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable exception) {
        final StringWriter result = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(result);
        exception.printStackTrace(printWriter);
        String errorLog = result.toString();
        printWriter.close();
        // The upload runs on a background thread, and get() waits for it to end: the default
        // handler then ends the process.
        if (CommonUtils.isNetworkAvailable(activity))
            try {
                new ErrorReportTask(activity).execute(errorLog).get();
            } catch (Exception e) {
                Logger.logException(e);
            }

        defaultHandler.uncaughtException(thread, exception);

    }
}
