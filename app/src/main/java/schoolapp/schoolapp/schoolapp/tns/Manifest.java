/*
 * Holds the fully qualified name of this package's C2D_MESSAGE permission as a constant.
 */
package schoolapp.schoolapp.schoolapp.tns;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "schoolapp.schoolapp.schoolapp.tns.permission.C2D_MESSAGE";
    }
}
