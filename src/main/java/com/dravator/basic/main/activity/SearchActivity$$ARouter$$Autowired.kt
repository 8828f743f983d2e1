/*
 * Fills SearchActivity's routed fields from the extras of its launch intent when ARouter injects
 * it. The string fields toolType, channelId and searchKey are overwritten only when their key is
 * present and holds a non-null string. For type and is_home_news, the field's current value is
 * passed as the fallback, so a missing key keeps the default. Any target that is not a
 * SearchActivity throws IllegalStateException.
 */
package com.dravator.basic.main.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `SearchActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as? SearchActivity
            ?: throw IllegalStateException("The target that needs to be injected must be SearchActivity, please check your code!")

        val intent = substitute.intent
        intent?.extras?.takeIf { it.containsKey("toolType") }?.getString("toolType")?.let {
            substitute.toolType = it
        }

        val intent1 = substitute.intent
        intent1?.extras?.takeIf { it.containsKey("channelId") }
            ?.getString("channelId")?.let {
                substitute.channelId = it
            }

        val intent2 = substitute.intent
        intent2?.extras?.let {
            // The second argument is the fallback: with no "type" extra, getInt returns the
            // current value, e.g. 0, and type is left unchanged.
            substitute.type = it.getInt("type", substitute.type)
        }

        val intent3 = substitute.intent
        intent3?.extras?.let {
            substitute.isHomeNews = it.getBoolean("is_home_news", substitute.isHomeNews)
        }

        val intent4 = substitute.intent
        intent4?.extras?.takeIf { it.containsKey("search_key") }
            ?.getString("search_key")?.let {
                substitute.searchKey = it
            }
    }
}
