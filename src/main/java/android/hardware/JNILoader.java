package android.hardware;

public class JNILoader {
    static {
        // Runs once at class initialization. A missing library throws UnsatisfiedLinkError.
        System.loadLibrary("bmmcamera_jni");    
    }
    
    /**
     *  Calling this ensures the class, and so the native library, is loaded.
     */
    public static boolean load() {
       // do nothing
        return true;
    }
}
