package com.dravator.basic.common.service;

/**
 * Reads text aloud. Its state: 1 speaking, 2 paused, 3 stopped.
 */
public interface TtsService {

    int getState();

    void setState(int state);

    void pauseSpeaking();

    void resumeSpeaking();

    void stopSpeaking();
}
