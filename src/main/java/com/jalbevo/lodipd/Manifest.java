package com.jalbevo.lodipd;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    /**
     * Permission name string, prefixed with this application's package name.
     */
    public static final class permission {
        public static final String C2D_MESSAGE="com.jalbevo.lodipd.permission.C2D_MESSAGE";
    }
}
