package com.alnorix.school.app;

public final class Manifest {
    public static final class permission {
        /**
         * This constant lets code refer to the permission name without repeating the literal.
         */
        public static final String C2D_MESSAGE="com.alnorix.school.app.permission.C2D_MESSAGE";
    }
}
