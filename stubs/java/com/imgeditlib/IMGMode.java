// Stand-in for the image editor library (com.imgeditlib): IMGMode, what a touch on IMGView does:
// nothing, draw (DOODLE), or adjust the crop frame (CLIP).
package com.imgeditlib;

public enum IMGMode {
    NONE,
    DOODLE,
    CLIP
}
