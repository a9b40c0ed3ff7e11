package com.event;

/**
 * The pause ad is gone: the detail screen may resume playback again.
 */
public class OnResumePlay {
}
