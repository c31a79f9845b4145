/*
 * Accepts a UserProfileRequest and ignores it, returning Unit, for callers that need such a
 * callback.
 */
package com.teltavik.bailing.activity

import com.teltavik.bailing.model.UserProfileRequest

internal object VipSubscriptionDialogCallback : (UserProfileRequest) -> Unit {
    override fun invoke(profile: UserProfileRequest) = Unit
}
