package com.dravator.basic.dao.model.response.alireview;

import java.util.List;

/**
 * The body of a content scan request: the scenes to check and the tasks, each a text or an image URL.
 */
public class ImageScanTaskBean {

    private List<String> scenes;
    private List<TasksBean> tasks;

    public void setScenes(List<String> scenes) {
        this.scenes = scenes;
    }

    public void setTasks(List<TasksBean> tasks) {
        this.tasks = tasks;
    }

    public static class TasksBean {

        private String content;
        private String url;

        public void setContent(String content) {
            this.content = content;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
