package com.dravator.alrecord.activity;

import com.dravator.basic.core.activity.VideoCoverSelectActivity;

/**
 * The cover editor of route /al/CoverEditActivity: choosing a video's cover, as
 * VideoCoverSelectActivity does (extra extra_video_path; result_cover_base64 and
 * result_cover_path come back).
 */
public class CoverEditActivity extends VideoCoverSelectActivity {
}
