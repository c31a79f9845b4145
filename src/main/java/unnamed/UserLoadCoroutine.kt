/*
 * Sets the loading flag, collects the users table observation into UserListCollector until the
 * flow ends or fails, and clears the flag in finally, even on cancellation.
 */
package unnamed

internal suspend fun UserLoadCoroutine(userListViewModel: UserListViewModel) {
        userListViewModel.mutableLoading.value = true
        try {
            val db = userListViewModel.userRepository.db
            QueryFlows.observeTables(db.database, arrayOf("users"), QueryCallbacks(7))
                .collect(UserListCollector(userListViewModel, 1))
        } finally {
            userListViewModel.mutableLoading.value = false
        }
    }
