/*
 * Declares an empty class with no fields or methods.
 */
package com.lorrono.secretvideorecorder.drive;

public class CreateFolderAsync {
}
