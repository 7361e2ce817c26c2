/*
 * Stand-in for AndroidPicturePicker's image loading engine type (io.valuesfeng.picker, not served).
 */
package io.valuesfeng.picker.engine;

public interface LoadEngine {
}
