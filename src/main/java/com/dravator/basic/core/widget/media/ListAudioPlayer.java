/*
 * setUpVoicePlayList stores the list and start index, posts onBegin and asks the inner Speech to
 * read the item at index. Speech speaks one title at a time with QUEUE_FLUSH. As each utterance
 * finishes, it moves the shared index forward on the main thread until the list runs out. Every
 * listener event goes through tell, which posts to the main looper. The state int is set to 1
 * while reading, 2 when paused and 3 when finished or closed.
 */
package com.dravator.basic.core.widget.media;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import com.dravator.basic.common.service.TtsService;
import com.dravator.basic.dao.model.response.news.NewsItemBean;

import java.util.ArrayList;

/**
 * Reads a list of news items aloud, one after another, with the device's text-to-speech engine,
 * and tells its listener (on the main thread) when reading begins, starts, pauses, completes or
 * closes. It remembers the page that set it up (pageIdentityHashCode) and the item it plays.
 */
public class ListAudioPlayer {

    /** The player's events. */
    public interface StateChangeListener {
        void onStart();

        void onPause();

        void onCompleted();

        void onBegin();

        void onClose();
    }

    /**
     * Engine progress callbacks may arrive off the main thread. onDone's index handling and all
     * listener events are posted through this handler so they run in order on the main thread.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Speech speech;
    private StateChangeListener listener;
    private int pageIdentityHashCode;
    private ArrayList<NewsItemBean> playList = new ArrayList<>();
    /**
     * Position in playList of the item being read. It equals playList.size() once the last item
     * has finished.
     */
    private int index;
    private MediaType playType;
    private String playNewsId;

    public ListAudioPlayer(Context context) {
        speech = new Speech(context);
    }

    public int getPageIdentityHashCode() {
        return pageIdentityHashCode;
    }

    public void setPageIdentityHashCode(int pageIdentityHashCode) {
        this.pageIdentityHashCode = pageIdentityHashCode;
    }

    public TtsService getTtsService() {
        return speech;
    }

    public void setListener(StateChangeListener listener) {
        this.listener = listener;
    }

    /** Reads the list aloud from the index on. */
    public void setUpVoicePlayList(ArrayList<NewsItemBean> list, int index) {
        // The list is kept by reference, so later changes the caller makes to it affect which
        // items are read next.
        playList = list;
        this.index = index;
        tell(l -> l.onBegin());
        speech.speakCurrent();
    }

    public void setPlayTag(MediaType type, String newsId) {
        playType = type;
        playNewsId = newsId;
    }

    public String getPlayNewsId() {
        return playNewsId;
    }

    /**
     * The listener is checked when the runnable runs, not when it is posted, so an event queued
     * before setListener(null) is dropped.
     */
    private void tell(java.util.function.Consumer<StateChangeListener> event) {
        main.post(() -> {
            if (listener != null) {
                event.accept(listener);
            }
        });
    }

    /** The engine reading the current item's title; the engine has no pause, so a pause stops it and
     * a resume reads the item again. */
    private class Speech extends UtteranceProgressListener implements TtsService, TextToSpeech.OnInitListener {

        private final TextToSpeech engine;
        private boolean ready;
        private boolean waiting;
        /**
         * Starts at 3, the same value set after completion, error or stop, until speakCurrent sets
         * 1.
         */
        private int state = 3;

        Speech(Context context) {
            // The engine is unusable until onInit reports. A speakCurrent call before that only
            // sets waiting.
            engine = new TextToSpeech(context, this);
            engine.setOnUtteranceProgressListener(this);
        }

        @Override
        public void onInit(int status) {
            // If initialisation fails, ready stays false and any waiting request is never spoken.
            ready = status == TextToSpeech.SUCCESS;
            if (ready && waiting) {
                speakCurrent();
            }
        }

        void speakCurrent() {
            // An index at or past the end (an empty list, for instance) reads nothing and leaves
            // state and waiting as they were.
            if (index >= playList.size()) {
                return;
            }
            state = 1;
            // Remembers a request made before initialisation so onInit can replay it once the
            // engine is ready.
            waiting = !ready;
            if (ready) {
                NewsItemBean item = playList.get(index);
                // The item's id is the utterance id, which onDone compares with the current item
                // to decide whether to advance.
                engine.speak(item.getTitle(true), TextToSpeech.QUEUE_FLUSH, null, item.getId());
            }
        }

        @Override
        public void onStart(String utteranceId) {
            tell(l -> l.onStart());
        }

        @Override
        public void onDone(String utteranceId) {
            main.post(() -> {
                // A completion whose id is not the current item's, or one arriving after the list
                // has ended, does not move the index. Example: with 3 items, finishing index 2
                // sets index 3 and reports onCompleted.
                if (index >= playList.size() || !utteranceId.equals(playList.get(index).getId())) {
                    return;
                }
                index++;
                if (index < playList.size()) {
                    speakCurrent();
                } else {
                    state = 3;
                    tell(l -> l.onCompleted());
                }
            });
        }

        @Override
        public void onError(String utteranceId) {
            // Any error closes the whole list. index is not advanced, so resumeSpeaking retries
            // the same item.
            state = 3;
            tell(l -> l.onClose());
        }

        @Override
        public int getState() {
            return state;
        }

        @Override
        public void setState(int state) {
            this.state = state;
        }

        @Override
        public void pauseSpeaking() {
            // index is kept, so resumeSpeaking reads this item again from its first word.
            engine.stop();
            state = 2;
            tell(l -> l.onPause());
        }

        @Override
        public void resumeSpeaking() {
            speakCurrent();
        }

        @Override
        public void stopSpeaking() {
            // Clearing waiting stops a pending initialisation from starting speech. index is left
            // as it was.
            engine.stop();
            waiting = false;
            state = 3;
            tell(l -> l.onClose());
        }
    }
}
