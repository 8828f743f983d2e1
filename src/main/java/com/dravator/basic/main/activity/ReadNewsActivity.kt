/*
 * Screen that hosts a single ReadNewsFragment in fl_body_search. initData calls createFragments,
 * which first runs ARouter injection so that lastPeriodBean is filled from the "lastPeriod" extra.
 * It then hands the fragment every launch extra, plus that bean and a back-button flag.
 */
package com.dravator.basic.main.activity

import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.dravator.basic.core.base.BaseActivity
import com.dravator.basic.dao.model.response.paper.LastPeriodBean
import com.dravator.basic.main.R
import com.dravator.basic.main.fragment.ReadNewsFragment

@Route(path = "/main/epaperActivity")
class ReadNewsActivity : BaseActivity() {

    @JvmField
    @Autowired(name = "lastPeriod")
    var lastPeriodBean: LastPeriodBean? = null

    private fun createFragments(): ReadNewsFragment {
        // Injection has to run before lastPeriodBean is read below; without it the fragment would
        // always get a null bean.
        ARouter.getInstance().inject(this)
        val readNewsSearchFragment = ReadNewsFragment()
        val args = Bundle(intent.extras)
        // The bean is stored again under "lastPeriodBean", a different key from the incoming
        // "lastPeriod", and it is null if that extra was absent.
        args.putParcelable("lastPeriodBean", lastPeriodBean)
        args.putBoolean("SHOW_LEFT_BACK", true)
        readNewsSearchFragment.arguments = args
        return readNewsSearchFragment
    }

    override fun getContentView(): Int {
        return R.layout.activity_read_news
    }

    override fun initData() {
        addFragment(R.id.fl_body_search,createFragments())
    }


}
