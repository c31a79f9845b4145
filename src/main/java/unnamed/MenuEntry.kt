package unnamed

import androidx.annotation.DrawableRes

/**
 * Модель данных для пунктов меню действий
 */
data class MenuEntry(
    val label: String,
    val action: BookActionType,
    @DrawableRes val iconRes: Int,
)
