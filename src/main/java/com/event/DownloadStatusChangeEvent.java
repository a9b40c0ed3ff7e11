package com.event;

/**
 * A download was added, removed or changed: the download lists reload.
 */
public class DownloadStatusChangeEvent {
}
