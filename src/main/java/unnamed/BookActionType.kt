package unnamed

/** Entries of a book's action menu, in menu order. */
enum class BookActionType { INFO, CHANGE_COVER, LOCK, EDIT_CATEGORY, SHARE, DELETE }
