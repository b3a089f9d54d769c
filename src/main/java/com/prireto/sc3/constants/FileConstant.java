package com.prireto.sc3.constants;

/**
 * The kinds of files the app takes in.
 */
public final class FileConstant {
    /** The images a profile picture can be picked from. */
    public static final String[] IMAGE_MIME_TYPES = {"image/jpeg", "image/png", "image/webp"};

    private FileConstant() {
    }
}
