// Stand-in for TensorFlow Lite's Delegate interface (no delegate exists on the host; no GpuDelegate class, so the CPU path runs).
package org.tensorflow.lite;

public interface Delegate {
    long getNativeHandle();
}
