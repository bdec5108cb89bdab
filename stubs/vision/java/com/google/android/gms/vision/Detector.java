/*
 * Stand-in for the camera barcode scanner of Google Play services vision
 * (com.google.android.gms.vision), which no registry here serves and which drives a device: only
 * the members the app calls. A detector hands its detections to the registered Processor.
 */
package com.google.android.gms.vision;

import android.util.SparseArray;

public abstract class Detector<T> {

    private Processor<T> processor;

    public void setProcessor(Processor<T> processor) {
        this.processor = processor;
    }

    /**
     * Releases the processor, as the real detector does; nothing more is delivered after this.
     */
    public void release() {
        if (processor != null) {
            processor.release();
            processor = null;
        }
    }

    protected void deliver(SparseArray<T> detectedItems) {
        if (processor != null) {
            processor.receiveDetections(new Detections<T>(detectedItems));
        }
    }

    public interface Processor<T> {

        void release();

        void receiveDetections(Detections<T> detections);
    }

    public static class Detections<T> {

        private final SparseArray<T> detectedItems;

        public Detections(SparseArray<T> detectedItems) {
            this.detectedItems = detectedItems;
        }

        public SparseArray<T> getDetectedItems() {
            return detectedItems;
        }
    }
}
