// Stand-in for AndroidAutoSize's CustomAdapt: an activity's own design size for screen adaptation.
// No AutoSize runs here, so the values are only declared by the app's activities.
package me.jessyan.autosize.internal;

public interface CustomAdapt {
    boolean isBaseOnWidth();

    float getSizeInDp();
}
