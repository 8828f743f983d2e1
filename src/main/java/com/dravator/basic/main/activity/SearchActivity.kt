/*
 * Search screen that shows a per-tool-type search history and takes a query from the search_key
 * extra, the keyboard's search action, a history chip or voice input. The result fragment is
 * placed in fl_body_search. initData must call bindView before anything touches the lateinit
 * views; ARouter injection then fills type, searchKey, channelId, isHomeNews and toolType.
 * doSearch and the "搜索" button save the query to a list stored in SPUtils under "HISTOTY_" plus
 * toolType. initSearchFragment then gets the fragment from getChannelSearchFragment. The label of
 * tvSearch doubles as state: "取消" closes the screen and "搜索" searches.
 */
package com.dravator.basic.main.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.KeyboardUtils
import com.dravator.basic.common.service.PangleService
import com.dravator.basic.common.service.SttService
import com.dravator.basic.common.utils.AppStatisticUtils
import com.dravator.basic.common.utils.DeviceUtils
import com.dravator.basic.common.utils.HToast
import com.dravator.basic.common.utils.NetWorkUtil
import com.dravator.basic.common.utils.SPUtils
import com.dravator.basic.common.utils.StringUtils
import com.dravator.basic.common.widget.EmptyLayout
import com.dravator.basic.core.base.BaseActivity
import com.dravator.basic.core.widget.flow.FlowLayoutManager
import com.dravator.basic.core.widget.media.XYVideoManager
import com.dravator.basic.dao.BooleanConfigOverrides
import com.dravator.basic.dao.ConfigFlags
import com.dravator.basic.dao.model.response.config.AppTheme
import com.dravator.basic.dao.utils.ConfigUtils
import com.dravator.basic.dao.utils.SiteUtil
import com.dravator.basic.main.R
import com.dravator.basic.main.adapter.SearchRecordsAdapter
import com.dravator.basic.main.search.fragment.SearchMainFragment
import com.dravator.basic.main.search.fragment.SearchMainHuiZhouFragment
import com.dravator.basic.main.widget.SearchTypePopMenu

@Route(path = "/main/searchActivity")
class SearchActivity : BaseActivity() {

    companion object {
        const val TOOL_TYPE_LIVE_TRAIN = "live_train"
        const val TOOL_TYPE_LIVE_TASK = "live_task"
        const val TOOL_TYPE_HUI_ZHOU = "hui_zhou"

        /**
         * Maps a tool type to its search-results fragment. hui_zhou builds
         * SearchMainHuiZhouFragment directly, and live_train and live_task are fetched from
         * ARouter with the key inside a "bundle" extra. Any other value is parsed as an
         * AppTheme.ToolType name and routed with the key, plus type for rft and politic, and
         * channelId for paipai, community and bbs. A null toolType that gets past the first three
         * checks throws at the !!, and a name that is not a ToolType constant makes valueOf throw
         * IllegalArgumentException.
         */
        @JvmStatic
        fun getChannelSearchFragment(
            searchKey: String?,
            toolType: String?,
            channelId: String?,
            type: Int,
            isHomeNews: Boolean
        ): Fragment? {
            // TextUtils.equals accepts nulls, so a null toolType falls through to the following
            // checks instead of throwing here.
            val fragment: Fragment? = if(TextUtils.equals(toolType, TOOL_TYPE_HUI_ZHOU)) {
                SearchMainHuiZhouFragment().apply {
                    arguments = Bundle().apply {
                        putString("search_key", searchKey)
                    }
                }
            } else if (TextUtils.equals(toolType, TOOL_TYPE_LIVE_TRAIN)) {
                // If navigation() returns null, the nullable cast passes the null through.
                ARouter.getInstance().build("/live_train/fragment/LiveListFragment")
                    .withBundle("bundle", bundleOf("keyword" to searchKey))
                    .navigation() as Fragment?
            } else if (TextUtils.equals(toolType, TOOL_TYPE_LIVE_TASK)) {
                ARouter.getInstance().build("/live_train/activity/LiveTaskFragment")
                    .withBundle("bundle", bundleOf("keyword" to searchKey))
                    .navigation() as Fragment?
            } else {
                when (AppTheme.ToolType.valueOf(toolType!!)) {
                    AppTheme.ToolType.news -> {
                        return SearchMainFragment.newInstance(channelId, searchKey, isHomeNews, false)
                    }
                    AppTheme.ToolType.topic -> {
                        return ARouter.getInstance().build("/news/topicFragment").withString("searchKey", searchKey).navigation() as Fragment?
                    }
                    AppTheme.ToolType.scene -> {
                        return ARouter.getInstance().build("/news/liveFragment").withString("searchKey", searchKey).navigation() as Fragment?
                    }
                    AppTheme.ToolType.newScene -> {
                        return ARouter.getInstance().build("/news/LiveNewSearchFragment").withString("searchKey", searchKey).navigation() as Fragment?
                    }
                    AppTheme.ToolType.video -> {
                        return ARouter.getInstance().build("/news/videoFragment").withString("searchKey", searchKey).navigation() as Fragment?
                    }
                    AppTheme.ToolType.rft -> {
                        return ARouter.getInstance().build("/rft/rftSerachFragment").withString("searchKey", searchKey).withInt("type", type).navigation() as Fragment?
                    }
                    AppTheme.ToolType.wemedia -> {
                        return ARouter.getInstance().build("/subscribe/subscribeSearchFragment").withString("searchKey", searchKey).navigation() as Fragment?
                    }
                    AppTheme.ToolType.politic -> {
                        return ARouter.getInstance().build("/politics/politicSearchFragment").withString("searchKey", searchKey).withInt("type", type).navigation() as Fragment?
                    }
                    AppTheme.ToolType.paipai -> {
                        return ARouter.getInstance().build("/subscribe/PaiFragment").withBundle("bundle", bundleOf("channelId" to channelId, "keyword" to searchKey)).navigation() as Fragment?
                    }
                    AppTheme.ToolType.lighthouse -> {
                        return ARouter.getInstance().build("/me/videoListFragment").withString("keyword", searchKey).navigation() as Fragment?
                    }
                    // community and bbs share one fragment, and this route takes the key as
                    // "search_key" rather than "searchKey".
                    AppTheme.ToolType.community, AppTheme.ToolType.bbs -> {
                        return ARouter.getInstance().build("/community/fragment/CommunitySearchFragment").withString("channelId", channelId).withString("search_key", searchKey).navigation() as Fragment?
                    }
                    else -> {
                    }
                }

                // Reached only for ToolType constants that have no branch above.
                return null
            }
            // Only the three fixed tool types get here; each enum branch returns directly.
            return fragment
        }


    }

    private var adapter: SearchRecordsAdapter? = null
    /**
     * Most recent query first and capped at 10 by addSearchHistory. initHistory replaces the whole
     * list from SPUtils, so any change must be written back with putList or it is lost on the next
     * reload.
     */
    private var historySearch: MutableList<String> = mutableListOf()

    @JvmField
    @Autowired(name = "type")
    var type: Int = 0

    /**
     * The current query: set from the extra, the text box or a tapped history chip, and read by
     * initSearchFragment.
     */
    @JvmField
    @Autowired(name = "search_key")
    var searchKey: String = ""

    @JvmField
    @Autowired(name = "channelId")
    var channelId : String? = null

    @JvmField
    @Autowired(name = "is_home_news")
    var isHomeNews : Boolean = false

    /**
     * Chooses both the result fragment and the history storage key, so each tool type keeps a
     * separate history.
     */
    @JvmField
    @Autowired(name = "toolType")
    var toolType: String? = null

    /**
     * Switches between title search and full-text search; the choice is stored under
     * KEY_IS_TITLE_SEARCH.
     */
    private lateinit var tvSearchType: TextView

    /** 搜索框 */
    private lateinit var etSearchKey: EditText

    /** 删除当前 */
    private lateinit var ivClear: ImageView

    /** 删除历史记录 */
    private lateinit var clearHistory: ImageView

    /** 搜索 */
    private lateinit var tvSearch: TextView

    private lateinit var recyclerview: RecyclerView

    /** Frag 容器 */
    private lateinit var flBodySearch: FrameLayout

    /** 空布局 */
    private lateinit var emptyView: EmptyLayout

    /** 搜索历史 */
    private lateinit var rlSearchHistory: RelativeLayout

    /** 语音搜索 */
    private lateinit var ivSpeech: ImageView

    private lateinit var flBannerContainer: FrameLayout

    /**
     * Created on the first tap of tv_search_type and reused afterwards.
     */
    private var searchTypePopMenu : SearchTypePopMenu? = null

    override fun getContentView(): Int {
        return R.layout.activity_search
    }

    override fun initData() {
        // Must come first, because every later step uses the lateinit views.
        bindView(rootView)
        // Injection has to run before the searchKey check below, which decides whether to search
        // at once.
        ARouter.getInstance().inject(this)
        emptyView.setErrorType(2)
        tvSearch.text = "取消"
        // Touches ConfigUtils' domain list; the value is not used
        val defaultDomains = ConfigUtils.DEFAULT_DOMAINS
        if (SiteUtil.isSearchTypeHidden()) {
            tvSearchType.visibility = View.GONE
        } else {
            tvSearchType.visibility = View.VISIBLE
            // The label reflects the stored mode: title search if KEY_IS_TITLE_SEARCH is true,
            // otherwise full text.
            tvSearchType.text = getString(if (SPUtils.getBoolean(context, "KEY_IS_TITLE_SEARCH")) R.string.str_title else R.string.full_text)
        }
        initRecyclerview()
        initHistory()
        etSearchKey.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            // An empty box turns the button into cancel and hides the clear icon; any text turns
            // it into search.
            override fun afterTextChanged(s: Editable) {
                if (TextUtils.isEmpty(s)) {
                    ivClear.visibility = View.GONE
                    tvSearch.text = "取消"
                } else {
                    ivClear.visibility = View.VISIBLE
                    tvSearch.text = "搜索"
                }
            }

        })

        // Returns false after a search, so the action is not consumed; any other action returns
        // true.
        etSearchKey.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                doSearch()
                return@setOnEditorActionListener false
            }

            true
        }

        etSearchKey.isFocusable = true
        etSearchKey.isFocusableInTouchMode = true
        etSearchKey.requestFocus()

        // Refocusing the box returns to history mode: the result container is hidden, mFragment is
        // hidden and cleared, and the history is reloaded.
        etSearchKey.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                if (TextUtils.isEmpty(etSearchKey.text.toString())) {
                    ivClear.visibility = View.GONE
                } else {
                    ivClear.visibility = View.VISIBLE
                }

                flBodySearch.visibility = View.GONE
                hideFragment(mFragment)
                mFragment = null
                initHistory()
            } else {
                ivClear.visibility = View.GONE
            }
        }


        // With no incoming key, the keyboard opens after 200 ms. Otherwise the key is put in the
        // box and searched at once.
        if (TextUtils.isEmpty(searchKey)) {
            etSearchKey.postDelayed({
                DeviceUtils.showKeyboard(this@SearchActivity, etSearchKey)
            }, 200)
        } else {
            etSearchKey.setText(searchKey)
            doSearch()
        }

        // In safe mode the voice button is always hidden, whatever the config says.
        if (!SPUtils.getBoolean(context, "KEY_IS_OPEN_SAFE_MODE",false)) {
            // A configured value wins over the site defaults
            val hideSpeech = if (BooleanConfigOverrides.contains("hideSpeechSearch")) {
                ConfigFlags.isEnabled("hideSpeechSearch")
            } else {
                SiteUtil.isSpeechSearchHidden() || SiteUtil.isSpeechSearchDisabled()
            }
            if (hideSpeech) {
                ivSpeech.visibility = View.GONE
            }
        } else {
            ivSpeech.visibility = View.GONE
        }
        // The banner container is shown even if no PangleService is registered; the ad is
        // initialised, loaded and shown only when navigation returns one.
        if (SiteUtil.isBannerAdEnabled()) {
            flBannerContainer.visibility = View.VISIBLE
            ARouter.getInstance().navigation(PangleService::class.java)?.let {
                it.init(this)
                it.loadAd()
                it.showAd()
            }
        }
    }

    private fun initRecyclerview() {
        adapter = SearchRecordsAdapter()
        recyclerview.adapter = adapter
        val layoutManager = FlowLayoutManager()
        recyclerview.layoutManager = layoutManager
        // Searching from a chip skips addSearchHistory, so tapping an old query does not move it
        // in the list.
        adapter!!.setOnItemClickListener { adapter, view, position ->
            searchKey = adapter.getItem(position) as String
            etSearchKey.setText(searchKey)
            initSearchFragment()

            etSearchKey.clearFocus()
            ivClear.visibility = View.GONE
        }

    }

    private fun initSearchFragment() {
        // An empty key only shows a toast. Offline, the error state is shown and the method
        // returns before any fragment is added.
        if (TextUtils.isEmpty(searchKey)) {
            HToast.showToast("搜索内容不能为空")
        } else {
            if (!NetWorkUtil.isNetworkAvailable(this)) {
                emptyView.setErrorType(1)
                tvSearch.isEnabled = true
                return
            }
            KeyboardUtils.hideSoftInput(this)
            emptyView.setErrorType(4)
            // The label is reset to "取消" even though the box still holds text, so the next tap on
            // the button closes the screen instead of searching again.
            tvSearch.text = "取消"
            // This can be null for a tool type without a matching route, and it is passed to
            // addFragment unchanged.
            val searchFragment : Fragment? = getChannelSearchFragment(searchKey, toolType, channelId, type, isHomeNews)
            addFragment(R.id.fl_body_search, searchFragment)
            flBodySearch.visibility = View.VISIBLE
            AppStatisticUtils.getInstance().search(searchKey)
        }
        // Re-enables the search button that doSearch and the "搜索" branch disable before searching
        // (the offline return above does the same).
        tvSearch.isEnabled = true
    }

    private fun initHistory() {
        // Rereads the stored list on every call and replaces the in-memory one. Because the key is
        // built by string concatenation, a null toolType gives "HISTOTY_null".
        historySearch = SPUtils.getList(context, String::class.java, "HISTOTY_" + toolType)
        if (historySearch.isEmpty()) {
            rlSearchHistory.visibility = View.GONE
            emptyView.setErrorType(18)
        } else {
            emptyView.setErrorType(4)
            adapter!!.setList(historySearch)
        }
    }

    private fun onViewClicked(view: View) {
        when (view.id) {
            R.id.tv_search_type -> {
                if(searchTypePopMenu == null) {
                    searchTypePopMenu = SearchTypePopMenu(context).apply {
                        onSearchTypeSelectedListener = SearchTypePopMenu.OnSearchTypeSelectedListener { isTitle ->
                            if(isTitle != SPUtils.getBoolean(this@SearchActivity.context, "KEY_IS_TITLE_SEARCH")) {
                                tvSearchType.text = if (isTitle) this@SearchActivity.resources.getString(R.string.str_title) else this@SearchActivity.resources.getString(R.string.full_text)
                                SPUtils.putBoolean(this@SearchActivity.context, "KEY_IS_TITLE_SEARCH", isTitle)
                                if (!TextUtils.isEmpty(etSearchKey.text)) {
                                    initSearchFragment()
                                }
                            }
                            searchTypePopMenu?.dismiss()
                        }
                        // Closing the menu restores the expand arrow; the collapsed arrow is set
                        // each time the menu opens.
                        setOnDismissListener { tvSearchType.setCompoundDrawablesWithIntrinsicBounds(null, null, this@SearchActivity.context.getDrawable(R.mipmap.ic_full_text_expand), null) }
                    }
                }
                tvSearchType.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getDrawable(R.mipmap.ic_full_text_collapsed), null)
                searchTypePopMenu?.showAsDropDown(tvSearchType)
            }
            R.id.iv_clear -> {
                etSearchKey.setText("")
                flBodySearch.visibility = View.GONE
                initHistory()
            }
            R.id.tv_search -> {
                // The label decides the action: "取消" finishes, "搜索" searches, and any other text
                // does nothing.
                if (tvSearch.text.toString() == "取消") {
                    finish()
                    return
                } else if (tvSearch.text.toString() == "搜索") {
                    // Stays disabled until initSearchFragment re-enables it, which blocks repeated
                    // taps during a search.
                    tvSearch.isEnabled = false
                    searchKey = etSearchKey.text.toString()
                    addSearchHistory()
                    initSearchFragment()
                }

            }
            R.id.iv_history_clear -> {

                // Clears the history in memory, in the adapter and in storage, so initHistory will
                // not bring it back.
                historySearch.clear()
                adapter!!.setList(null)
                SPUtils.putList(context, "HISTOTY_" + toolType, historySearch)
                rlSearchHistory.visibility = View.GONE
                emptyView.setErrorType(18)
            }
            R.id.iv_speech -> {
                KeyboardUtils.hideSoftInput(this)
                // The keyboard is hidden first and the voice dialog opens 200 ms later. A
                // non-empty result goes into the box with the cursor at the end, is searched, and
                // the keyboard is shown again after a further 200 ms.
                ivSpeech.postDelayed({
                    ARouter.getInstance().navigation(SttService::class.java)?.showTtsDialog(context) { text ->
                        if (!TextUtils.isEmpty(text)) {
                            etSearchKey?.let {
                                it.setText(text)
                                it.setSelection(text?.length ?: 0)
                                it.postDelayed({
                                    DeviceUtils.showKeyboard(this@SearchActivity, etSearchKey)
                                }, 200)
                                doSearch()
                            }
                        }
                    }
                }, 200)
            }
        }
    }

    /**
     * Reads the box through StringUtils.getText, records the query, runs the search and then drops
     * focus. Dropping focus also triggers the focus listener's non-focus branch.
     */
    private fun doSearch() {
        tvSearch.isEnabled = false
        searchKey = StringUtils.getText(etSearchKey)
        addSearchHistory()
        initSearchFragment()

        etSearchKey.clearFocus()
        ivClear.visibility = View.GONE
    }

    /**
     * Moves the key to the front, or inserts it there, and caps the list at 10. Example: [a, b, c]
     * plus b gives [b, a, c]. With 10 entries and a new key, index 9 (the oldest) is removed
     * before the insert, so the size stays 10. Empty keys are not recorded.
     */
    private fun addSearchHistory() {
        if (!TextUtils.isEmpty(searchKey)) {
            if (historySearch.isEmpty()) {
                // The history section becomes visible when the first entry is added.
                rlSearchHistory.visibility = View.VISIBLE
            }
            if (historySearch.contains(searchKey)) {
                // Each remove deletes only the first match, so these two calls clear at most two
                // copies of the key.
                historySearch.remove(searchKey)
                historySearch.remove(searchKey)
            }
            if (historySearch.size == 10) {
                historySearch.removeAt(9)
            }
            historySearch.add(0, searchKey)
            SPUtils.putList(context, "HISTOTY_" + toolType, historySearch)
        }

    }

    private fun bindView(rootView: View) {
        tvSearchType = rootView.findViewById(R.id.tv_search_type)
        etSearchKey = rootView.findViewById(R.id.searchkey)
        ivClear = rootView.findViewById(R.id.iv_clear)
        clearHistory = rootView.findViewById(R.id.iv_history_clear)
        tvSearch = rootView.findViewById(R.id.tv_search)
        recyclerview = rootView.findViewById(R.id.recyclerview)
        flBodySearch = rootView.findViewById(R.id.fl_body_search)
        emptyView = rootView.findViewById(R.id.empty_view)
        rlSearchHistory = rootView.findViewById(R.id.rl_serarch_history)
        ivSpeech = rootView.findViewById(R.id.iv_speech)
        flBannerContainer = rootView.findViewById(R.id.fl_banner_container)
        tvSearchType.setOnClickListener { onViewClicked(it) }
        ivClear.setOnClickListener { onViewClicked(it) }
        tvSearch.setOnClickListener { onViewClicked(it) }
        clearHistory.setOnClickListener { onViewClicked(it) }
        etSearchKey.setOnClickListener { onViewClicked(it) }
        ivSpeech.setOnClickListener { onViewClicked(it) }
    }

    override fun onBackPressed() {
        // If a video is in full-window mode it is exited first; the screen closes only when
        // backFromWindowFull returns false.
        if (XYVideoManager.backFromWindowFull(this)) return
        super.onBackPressed()
    }

    override fun onStop() {
        super.onStop()
        // Pauses the voice dialog when the screen is no longer visible; it is released only in
        // onDestroy.
        ARouter.getInstance().navigation(SttService::class.java)?.pauseTtsDialog()
    }

    override fun onDestroy() {
        ARouter.getInstance().navigation(SttService::class.java)?.releaseTtsDialog()
        // Resets the static SearchMainFragment.lastSearchId to 0 when this screen is destroyed.
        SearchMainFragment.lastSearchId = 0
        super.onDestroy()
    }

}
