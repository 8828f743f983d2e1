/*
 * When ARouter injects a ReadNewsActivity, copies the "lastPeriod" Parcelable extra from its
 * launch intent into lastPeriodBean. A missing intent or extra leaves the field as it was, and any
 * other target type throws IllegalStateException.
 */
package com.dravator.basic.main.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.dravator.basic.dao.model.response.paper.LastPeriodBean

class `ReadNewsActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as? ReadNewsActivity
            ?: throw IllegalStateException("The target that needs to be injected must be ReadNewsActivity, please check your code!")

        val intent = substitute.intent
        intent?.getParcelableExtra<LastPeriodBean>("lastPeriod")?.let {
            substitute.lastPeriodBean = it
        }
    }
}
