/*
 * Wraps a delete-group result: on code 200 it removes the group matching bookcaseGroupId from
 * LifeCache.bookGroup, then calls callback and refreshes MainActivity with 4; any other code does
 * nothing.
 */
package com.teltavik.bailing

import com.teltavik.bailing.activity.MainActivity
import com.teltavik.bailing.model.DataBean
import com.teltavik.bailing.model.fy.response.BaseResponse

/**
 * 删除书籍分组回调包装器
 */
internal class BizzRemoveBookcaseGroupCallback(
    private val callback: (BaseResponse<*>) -> Unit,
    private val bookcaseGroupId: String
) : (BaseResponse<*>) -> Unit {

    override fun invoke(response: BaseResponse<*>) {
        if (response.code == 200) {
            LifeCache.bookGroup!!.data = LifeCache.bookGroup?.data?.filter { it.bookcaseGroupId != bookcaseGroupId } as MutableList<DataBean>?
            callback(response)
            MainActivity.refresh(4)
        }
    }
}
