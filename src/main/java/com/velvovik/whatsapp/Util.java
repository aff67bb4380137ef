package com.velvovik.whatsapp;

/**
 * Folder names under external storage: saved audio lives in rootDir/audDir, saved profile
 * pictures in rootDir/dpDir.
 */
public class Util {
    public static final String rootDir = "StorySaver";
    public static final String audDir = "Audio";
    public static final String dpDir = "DP";
}
