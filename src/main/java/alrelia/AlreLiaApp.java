package alrelia;

import java.awt.Window;

import org.jdesktop.application.Application;
import org.jdesktop.application.SingleFrameApplication;

/**
 * Single-frame entry point; the frame shown at startup is a AlreLiaView built around this
 * application instance.
 */
public class AlreLiaApp extends SingleFrameApplication {

    /**
     * At startup create and show the main frame of the application.
     */
    @Override
    protected void startup() {
        try{
	   show(new AlreLiaView(this));
	}catch(Exception ex){
	   throw new RuntimeException(ex); // the framework logs a failed launch
	}
    }    
    
    /**
     * This method is to initialize the specified window by injecting resources.
     * No additional configuration is done here.
     */
    @Override
    protected void configureWindow(Window root) {
    }

    /**
     * A convenient static getter for the application instance.
     * @return the instance of AlreLiaApp
     */
    public static AlreLiaApp getApplication() {
        // Returns the one instance created by launch, so this only works once main has run.
        return Application.getInstance(AlreLiaApp.class);
    }

    /**
     * Main method launching the application.
     */
    public static void main(String[] args) {
        launch(AlreLiaApp.class, args);
    }
}
