package com.dravator.basic.main.search.fragment;

/**
 * The search list of the "hui_zhou" tool: news found for the keyword in all channels.
 */
public class SearchMainHuiZhouFragment extends SearchMainFragment {
}
