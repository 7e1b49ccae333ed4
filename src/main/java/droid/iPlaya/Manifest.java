package droid.iPlaya;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
    public static final class permission {
        /**
         * This name is built from the app package and must match the permission declared in the
         * manifest.
         */
        public static final String C2D_MESSAGE = "droid.iPlaya.permission.C2D_MESSAGE";
    }
}
