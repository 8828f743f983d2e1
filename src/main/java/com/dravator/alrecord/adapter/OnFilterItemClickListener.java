package com.dravator.alrecord.adapter;

import com.aliyun.svideosdk.common.struct.effect.EffectFilter;

/**
 * Receives the clicked position and a filter built from that row's path.
 */
public interface OnFilterItemClickListener {
    void onFilterItemClick(int position, EffectFilter filter);
}
