/*
 * Stand-in for AndroidPicturePicker's GlideEngine (io.valuesfeng.picker, not served); the stand-in picker
 * uses the system's image chooser, which loads its own thumbnails.
 */
package io.valuesfeng.picker.engine;

public class GlideEngine implements LoadEngine {
}
