/*
 * Holds the package's C2D_MESSAGE permission name as a string constant.
 */
package ua.com.lanvaza.a4pic_5_en;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="ua.com.lanvaza.a4pic_5_en.permission.C2D_MESSAGE";
    }
}
