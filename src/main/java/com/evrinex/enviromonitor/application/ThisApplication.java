/*
 * Builds the Dagger component once at start-up and keeps the session objects that other code
 * fetches through it. A static instance is set in onCreate, so get() works anywhere afterwards.
 * The repository and the upload service are created and dropped by explicit calls. The log
 * database opens lazily on first use and then stays open for the life of the process.
 * runOnUiThread lets background code hand work to the main thread.
 */
package com.evrinex.enviromonitor.application;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.room.Room;

import com.evrinex.CommonApplication;
import com.evrinex.commonble.bluetooth.module.ContextAccessor;
import com.evrinex.enviromonitor.dagger.AppComponent;
import com.evrinex.enviromonitor.dagger.ApplicationModule;
import com.evrinex.enviromonitor.dagger.DaggerAppComponent;
import com.evrinex.enviromonitor.repository.DataRepository;
import com.evrinex.enviromonitor.repository.DataRepositoryImpl;
import com.evrinex.enviromonitor.services.ErrorLogDatabase;
import com.evrinex.enviromonitor.services.UploadRetrievedLogService;
import com.evrinex.enviromonitor.services.UploadRetrievedLogServiceImpl;

/**
 * The application: holds the dependency graph, the data repository of the signed-in session, the
 * log upload service and the local log database.
 */
public class ThisApplication extends CommonApplication {

    private static final String ERROR_LOG_DATABASE = "error_log.db";

    /**
     * Null until onCreate runs; get() returns it as it is.
     */
    private static ThisApplication instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AppComponent appComponent;
    private DataRepository dataRepository;
    private UploadRetrievedLogService uploadRetrievedLogService;
    private ErrorLogDatabase errorLogDatabase;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set right after super.onCreate, so get() returns this instance for the rest of the
        // process.
        instance = this;
        ContextAccessor.setContext(this);
        appComponent = DaggerAppComponent.builder()
                .applicationModule(new ApplicationModule(this))
                .build();
    }

    public static ThisApplication get() {
        return instance;
    }

    public static AppComponent getAppComponent(Context context) {
        // Casts the application context, so this throws ClassCastException if another Application
        // class is running. The component is null before onCreate.
        return ((ThisApplication) context.getApplicationContext()).appComponent;
    }

    public DataRepository getDataRepository() {
        // Null until initDataRepository is first called.
        return dataRepository;
    }

    /**
     * Starts a new repository for the signed-in user; the one of an earlier session was released
     * on logout.
     */
    public void initDataRepository() {
        // Each call replaces the field unconditionally. Code still holding the old reference keeps
        // using that old repository.
        dataRepository = new DataRepositoryImpl();
    }

    public void initUploadService() {
        // A second call keeps the existing service rather than making another.
        if (uploadRetrievedLogService == null) {
            uploadRetrievedLogService = new UploadRetrievedLogServiceImpl();
        }
    }

    public void releaseUploadService() {
        if (uploadRetrievedLogService != null) {
            // The service is released before the field is cleared, so a later initUploadService
            // builds a new one. A repeated release does nothing.
            uploadRetrievedLogService.release();
            uploadRetrievedLogService = null;
        }
    }

    public UploadRetrievedLogService getUploadRetrievedLogService() {
        // Null before initUploadService and after releaseUploadService.
        return uploadRetrievedLogService;
    }

    /**
     * Synchronized so that two threads asking at once still build only one Room database; later
     * calls return that same instance.
     */
    public synchronized ErrorLogDatabase getErrorLogDatabase() {
        if (errorLogDatabase == null) {
            errorLogDatabase = Room.databaseBuilder(this, ErrorLogDatabase.class, ERROR_LOG_DATABASE).build();
        }
        return errorLogDatabase;
    }

    /**
     * Runs the action on the main thread: at once when called there, else posted.
     */
    public void runOnUiThread(Runnable action) {
        // Comparing loopers tells whether this is the main thread; there the action runs before
        // the method returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            // From other threads the action is queued and runs later, so its effects may not be
            // visible when this method returns.
            mainHandler.post(action);
        }
    }
}
