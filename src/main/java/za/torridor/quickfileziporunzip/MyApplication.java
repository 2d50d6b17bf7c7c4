/*
 * Installs a process-wide handler for uncaught exceptions when the application starts, and keeps
 * the application context in a static field. The handler builds a text report from the throwable's
 * trace and the crashing thread's frames. It logs the trace and hands the report to the current
 * activity instance to send by email.
 */
package za.torridor.quickfileziporunzip;

import android.app.Application;
import android.content.Context;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Calendar;

import za.torridor.quickfileziporunzip.generics.AbstractQuickZipActivity;

public class MyApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		
		// Runs before the context field is set, so the handler is in place first.
		appInitialization();
		context = getApplicationContext();
	}

	private Thread.UncaughtExceptionHandler defaultUEH;
	private Thread.UncaughtExceptionHandler uncaughtExceptionHandler =
			new Thread.UncaughtExceptionHandler() {
		@Override
		public void uncaughtException(Thread t, Throwable ex) {

			// A null throwable is replaced so the report still has a trace to print.
			if(ex==null){
				ex = new Exception("Unknown Error");
			}
			StringWriter sw = new StringWriter();
			sw.write("Fatal Error information \n");                
			PrintWriter pw = new PrintWriter(sw);
			ex.printStackTrace(pw);
			sw.write("\n\n");                
			// Appends the crashing thread's frames after the exception's own trace.
			for(StackTraceElement frame : t.getStackTrace()){
				sw.write("\tat " + frame + "\n");
			}

			ex.printStackTrace();//print to logcat
			
			AbstractQuickZipActivity.getInstance().
				sendEmail("crashreports@mail.example", "Exception "+Calendar.getInstance().getTime(), sw.toString());
		}
	};
	
	private static Context context;

	/**
	 * Returns null until onCreate has run.
	 */
	public static Context getContext(){
		return context;
	}
	
	private void appInitialization(){
		defaultUEH = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(uncaughtExceptionHandler);
	}
}
